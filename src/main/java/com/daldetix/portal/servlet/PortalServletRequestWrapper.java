/*
 * Wraps a request so that its body can be read any number of times and its parameters are parsed
 * once, up front. The constructor copies the whole body into a buffer, chooses the charset, parses
 * the query string, then adds body parameters. Multipart form fields are appended to the parameter
 * map and uploaded files are set as request attributes. Any other non-empty body is parsed as
 * URL-encoded data and merged in. Every later getInputStream call returns a fresh stream over the
 * same buffer.
 */
package com.daldetix.portal.servlet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.ArrayUtils;

/**
 * Class that handles the copying of the request channel to an internal secure location, so
 * we can ensure the stream remains available.
 * 
 */
public class PortalServletRequestWrapper extends HttpServletRequestWrapper {
    /**
     * Buffer holding a "secured" version of the request.
     */
    private byte[] buffer;
    /**
     * Hash map holding discovered GET/POST parameters.
     */
    private Map<String,String[]> parameters;
    /**
     * Charset of the request, or the default one when it names none or an unknown one.
     */
    private Charset charset;


    @Override
    public ServletInputStream getInputStream() throws IOException {
        // A new stream is made on each call, so every reader starts at the beginning of the
        // buffered body.
        return new PortalServletInputStream(buffer);
    }
    @Override
    public BufferedReader getReader() throws IOException {
        // The reader decodes with the charset resolved in the constructor, not the one the request
        // reports at the time of the call.
        return new BufferedReader(new InputStreamReader(getInputStream(), charset));
    }

    @Override
    public String getParameter(String name) {
        // Only the first value is returned, which is the query-string value when the same name
        // also appears in the body.
        return parameters.get(name) == null ? null : parameters.get(name)[0];
    }
    @SuppressWarnings("rawtypes")
    @Override
    public Map getParameterMap() {
        // Returns the wrapper's own map instance, with String[] values.
        return parameters;
    }
    @SuppressWarnings({"unchecked","rawtypes"})
    @Override
    public Enumeration getParameterNames() {
        // The names are copied into a Vector, so the enumeration does not see later changes to the
        // map.
        return new Vector(parameters.keySet()).elements();
    }
    @Override
    public String[] getParameterValues(String name) {
        return parameters.get(name);
    }


    /**
     * Creates an object that will wrap the request object of the servlet.
     * 
     * @param wrappedRequest Request object that will get wrapped. All calls on this object that have any relation with
     * requests will be redirected to this one, except those that are overloaded by <code>HttpServletRequestWrapper</code>.
     * @throws IOException If the body can't be read, or its multipart content can't be parsed.
     * @throws IllegalArgumentException If the query string or the body is not properly URL-encoded.
     */
    public PortalServletRequestWrapper(HttpServletRequest wrappedRequest) throws IOException {
        super(wrappedRequest);

        // The body must be buffered first: the parsing below reads it through this wrapper's
        // getInputStream.
        backupStreamToBuffer();

        String encoding = wrappedRequest.getCharacterEncoding();
        try {
            if (encoding != null)
                charset = Charset.forName(encoding);
        }
        catch (IllegalArgumentException e) {
            // An unknown or malformed charset name leaves the default charset.
        }
        // This covers both a request with no encoding and one whose encoding name was rejected
        // above.
        if (charset == null)
            charset = Charset.defaultCharset();

        // The query string's parameters come first, and those of a body are added after them.
        parameters = (wrappedRequest.getQueryString() == null) ? new HashMap<String,String[]>()
            : HttpRequestParser.parseQueryString(wrappedRequest.getQueryString(), charset);

        // commons-fileupload reads the body through this wrapper, that is, from the buffer. In the
        // other branch the body is parsed whatever its content type, and repeated names are
        // concatenated after the query values: query "a=1" with body "a=2" gives a = {"1","2"}.
        if (ServletFileUpload.isMultipartContent(this)) {
            FileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);

            try {
                // Items are handled in the order the parser returns them.
                java.util.List<FileItem> fileItems = upload.parseRequest(this);
                Iterator<FileItem> iterator = fileItems.iterator();
                FileItem item = null;
                while (iterator.hasNext()) {
                    item = iterator.next();
                    if (item.isFormField()) 
                        addFieldParameter(item, charset);
                    else
                        saveFileToAttribute(item);
                }
            } catch (FileUploadException e) {
                // A parse failure is rethrown as IOException, which the constructor declares.
                throw new IOException(e);
            }
        }
        else {
            // If the request carries a body, we parse it as POST data.
            if (buffer.length > 0)
                for (Map.Entry<String,String[]> entry :
                        HttpRequestParser.parsePostData(buffer.length, getInputStream(), charset).entrySet())
                    parameters.merge(entry.getKey(), entry.getValue(),
                        (queryValues, bodyValues) -> (String[])ArrayUtils.addAll(queryValues, bodyValues));
        }
    }
    /**
     * If this is a field, we must add info to the parameters map. That's what is done here.
     * 
     * @param fileItem Uploaded file.
     * @param charset Request charset.
     */
    private void addFieldParameter(FileItem fileItem, Charset charset) {
        // A repeated field name is appended after the existing values, including values that came
        // from the query string.
        if (parameters.get(fileItem.getFieldName()) != null) {
            String[] currentVector = parameters.get(fileItem.getFieldName());
            String[] values = new String[currentVector.length + 1];

            for (int count = 0; count < currentVector.length; count++)
                values[count] = currentVector[count];
            // The raw field bytes are decoded with the request charset.
            values[currentVector.length] = new String(fileItem.get(), charset);

            parameters.put(fileItem.getFieldName(), values);
        }
        else
            parameters.put(
                fileItem.getFieldName(),
                new String[] {new String(fileItem.get(), charset)}
            );
    }
    /**
     * This method saves an attribute containing a <code>FileItem</code> to the <code>request</code> object.
     * 
     * @param fileItem Uploaded file.
     */
    private void saveFileToAttribute(FileItem fileItem) {
        // Files are stored under their field name. A second file with the same name replaces the
        // first attribute.
        this.setAttribute(fileItem.getFieldName(), fileItem);
    }

    /**
     * This method copies the contents of the request to a safe place - an internal buffer - so we can get independent
     * calls to <code>getInputStream</code>.
     */
    private void backupStreamToBuffer() throws IOException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            // The wrapped request's stream is read to its end, so nothing is left in it after
            // construction.
            InputStream in = super.getInputStream();

            int i = 0;
            // The loop reads in 1024-byte chunks until read returns -1. An empty body gives a
            // zero-length buffer.
            while ( (i=in.read(b)) > -1)
                baos.write(b, 0, i);

            buffer = baos.toByteArray();
            baos.close();
        }
        catch (Exception e) {
            System.out.println("[RequestWrapper] Error! "+ e.getMessage());
            // The exception is only printed and then rethrown unchanged, so the constructor still
            // fails with it.
            throw e;
        }
    }
 }
