/*
 * Parses URL-encoded form data into a map from each name to all of its values, in the order they
 * appear. parseQueryString splits on '&' and then on the first '=', and decodes both parts with
 * decodeToken. parsePostData first reads exactly contentLength bytes from the stream, then parses
 * them as a query string in the same charset. Bad escapes and short reads are reported as
 * IllegalArgumentException.
 */
package com.daldetix.portal.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletInputStream;

/**
 * Utility class that can parse a query string (HTTP POST and GET) or straight dynamic data POSTs into a map.
 * 
 */
public class HttpRequestParser {
    /**
     * Parses a query string normally used on a GET HTTP request or a normal POST one.
     * 
     * @param queryString Query string.
     * @param charset Charset.
     * @return Parsed map. All lookups on this map will return a <code>String[]</code>.
     */
    @SuppressWarnings({"unchecked","deprecation"})
    public static Map<String,String[]> parseQueryString(String queryString, Charset charset) {
        // A null query string is rejected. Callers pass an empty map themselves when there is no
        // query.
        if (queryString == null)
            throw new IllegalArgumentException();

        Map<String,String[]> map = new HashMap();
        // StringTokenizer skips empty tokens, so "a=1&&b=2" yields only two pairs.
        StringTokenizer tokenizer = new StringTokenizer(queryString, "&");

        String key, value;
        int pos;
        String [] currentVector;
        String next;

        while (tokenizer.hasMoreTokens()) {
            next = tokenizer.nextToken();

            key = value = null;
            // Only the first '=' splits the pair, so "a=b=c" gives key "a" and value "b=c".
            pos = next.indexOf('=');

            if (pos == -1) {
                // A name without '=' has the empty value, as containers give it.
                key = decodeToken(next, charset);
                value = "";
            }
            else {
                key = decodeToken(next.substring(0, pos), charset);
                value = decodeToken(next.substring(pos + 1, next.length()), charset);
            }

            // Repeated names grow the array by one each time. For example, "a=1&a=2" maps "a" to
            // {"1","2"}.
            if (map.get(key) == null)
                map.put(key, new String[] {value});
            else {
                currentVector = map.get(key);
                String[] values = new String[currentVector.length + 1];

                for (int count = 0; count < currentVector.length; count++)
                    values[count] = currentVector[count];
                values[currentVector.length] = value;

                map.put(key, values);
            }
        }

        return map;
    }
    /**
     * Parses data posted dynamically through an <code>InputStream</code>.
     * <p>
     * This method should be used by <code>ServletRequest</code>s that have their
     * <code>getParameter(String name)/getParameterNames/getParameterValues/getParameterMap</code> methods called for the
     * first time.
     * 
     * @param inputStream Object from where we read the data.
     * @param contentLength Number of bytes to read from the <code>InputStream</code>.
     * @param charset Charset.
     * @return Parsed data, in the form of <code>key</code>-<code>array of values</code> duos. 
     */
     public static Map<String,String[]> parsePostData(int contentLength, ServletInputStream inputStream,
                                                      Charset charset) {
         // A zero or negative length returns an empty map before the stream is even checked for
         // null.
         if (contentLength <= 0)
             return new HashMap<String,String[]>();
         if (inputStream == null)
             throw new IllegalArgumentException();

         // The array is sized by the declared length. The loop below must fill all of it.
         byte[] postedBytes = new byte[contentLength];
         int inputLen, offset = 0;

         try {
             do {
                 // read may return fewer bytes than asked for, so reading continues at offset
                 // until contentLength bytes have arrived.
                 inputLen = inputStream.read(postedBytes, offset, contentLength - offset);
                 // A result of -1 (end of stream) or 0 before the body is complete means the
                 // declared length was not met.
                 if (inputLen <= 0) {
                     throw new IllegalArgumentException();
                 }
                 offset += inputLen;
             } while ((contentLength - offset) > 0);
         }
         catch (java.io.IOException e) {
             throw new IllegalArgumentException(e.getMessage());
         }

         // The bytes are turned into text with the same charset that decodeToken later uses for
         // the escaped bytes.
         return parseQueryString(new String(postedBytes, 0, contentLength, charset), charset);
     }


    /**
     * Decodes a URL-encoded token.
     * 
     * @param token Encoded token.
     * @param charset Charset.
     * @return Decoded token.
     */
    private static String decodeToken(String token, Charset charset) {
        // Escapes are collected as raw bytes and decoded all at once at the end, so a multi-byte
        // sequence such as "%C3%A9" in UTF-8 becomes one character.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < token.length(); i++) { // For each character,
            char c = token.charAt(i);
            switch (c) {
                case '+' : // if it has a +,
                    baos.write(' '); // substitute it with a space.
                    break;
                case '%' : // But if it's a % character,
                    // substring throws when fewer than two characters follow the '%'. A non-hex
                    // pair makes parseInt throw.
                    try {
                        // The next two characters are a hex code, so we discover them and add them to the current
                        // working token:
                        baos.write((byte) Integer.parseInt(token.substring(i+1,i+3),16));
                        // We need to remember we passed two characters further:
                        i += 2;
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException(); // Notify something is wrong...
                    } catch (StringIndexOutOfBoundsException e) {
                        // ... or that the remainder string was unusable:
                        String rest  = token.substring(i);
                        // A trailing "%" or "%X" is kept literally, in the charset's bytes.
                        try {
                            baos.write(rest.getBytes(charset));
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        // For a two-character remainder such as "%4", this skips the '4' that was
                        // just written.
                        if (rest.length()==2)
                            i++;
                    }
                    break;
                default :
                    // Add this char to the current working token, encoded as the charset decodes it back.
                    int end = token.offsetByCodePoints(i, 1);
                    // offsetByCodePoints keeps both halves of a surrogate pair together, so a
                    // supplementary character is encoded whole and not as two lone surrogates.
                    baos.writeBytes(token.substring(i, end).getBytes(charset));
                    i = end - 1;
                    break;
            }
        }

        // For example, "a%20b+c" decodes to "a b c".
        return new String(baos.toByteArray(), charset);
    }
 }
