/*
 * Test harness that copies the example webapp into a directory per test class and lets the caller
 * edit the copy. It then starts the copy on a free port in embedded Jetty and offers HTTP calls,
 * file access and polling against it. All state is static: start sets dir, server and port, which
 * get, read and write then use. Standard output is copied into an in-memory buffer that log
 * returns, so tests can search for log lines.
 */
package com.daldetix.portal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The example site of src/main/webapp, copied to target/sites/NAME and started in an embedded
 * Jetty as mvn jetty:run starts it. Standard output is kept, so tests can read the logs.
 */
public class Site {

    /**
     * User agents of an XHTML device known to the disk provider, and of one known to WURFL.
     */
    public static final String NOKIA = "Nokia6600/4.09.1 (26.02) Profile/MIDP-2.0 Configuration/CLDC-1.0";
    public static final String IPHONE = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) "
            + "AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";

    /**
     * Absolute path of the running copy. It is set before the preparation runs, so Preparation
     * code can already use read and write.
     */
    public static File dir;
    static Server server;
    static int port;
    /**
     * Collects everything printed since the first start; no code here ever clears it.
     */
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Changes the site's copy before it starts.
     */
    public interface Preparation {
        void prepare(File dir) throws Exception;
    }

    /**
     * Result of one call, with the status, the whole body and the connection for reading headers.
     */
    public static class Response {
        public int status;
        public HttpURLConnection connection;
        public String body;

        public String header(String name) {
            return connection.getHeaderField(name);
        }
    }

    /**
     * Starts the site once prepare has changed its copy, and waits until it has loaded.
     */
    public static void start(String name, Preparation preparation) throws Exception {
        // Kept so printed output still reaches the real console.
        PrintStream console = System.out;
        // Each byte goes to the previous System.out and to the buffer. Autoflush pushes println
        // output through at once.
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                console.write(b);
                output.write(b);
            }
        }, true));
        dir = new File("target/sites/" + name).getAbsoluteFile();
        // Removes a copy left from an earlier run, so every start begins from the unmodified
        // sources.
        FileUtils.deleteDirectory(dir);
        FileUtils.copyDirectory(new File("src/main/webapp"), dir);
        // Runs after the copy and before the server starts, so edits are in place when the site
        // first loads.
        preparation.prepare(dir);
        // Port 0 lets the system pick a free port; the real port is read from the connector after
        // start.
        server = new Server(0);
        // Adds annotation scanning before the jetty-web.xml step, so annotated classes of the
        // webapp are picked up.
        Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext context = new WebAppContext(dir.getPath(), "/");
        // Only container jars whose file names contain jstl or taglibs are scanned, for their tag
        // libraries.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*(jstl|taglibs)[^/]*\\.jar$");
        // Parent-first class loading makes the webapp use the test classpath's classes, so static
        // state such as the tree and content storages is the same object the tests query.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // the ten definition files of the example site, and the device provider that starts apart
        waitUntil(() -> log().split(" Loaded ").length > 10 && log().contains("DeviceManagement 2 provider initialized!")
                && get("/").status == 200);
    }

    public static Response get(String path, String... headers) throws IOException {
        return request("GET", path, null, null, headers);
    }

    /**
     * headers are pairs of name and value; a body is sent with its content type.
     */
    public static Response request(String method, String path, byte[] body, String contentType, String... headers)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        connection.setRequestMethod(method);
        // Redirects are not followed, so tests see the 302 status and its Location header.
        connection.setInstanceFollowRedirects(false);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            // Only a non-null body switches the connection to output and sets its content type.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.getOutputStream().write(body);
        }
        Response response = new Response();
        response.connection = connection;
        // Reading the code sends the request.
        response.status = connection.getResponseCode();
        // An error status carries its body in the error stream. getErrorStream can return null
        // when there is no body, which gives an empty string.
        InputStream input = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        response.body = input == null ? "" : new String(input.readAllBytes(), StandardCharsets.UTF_8);
        return response;
    }

    public static String log() {
        // ByteArrayOutputStream's methods lock on the stream itself, so this snapshot never
        // interleaves with a write.
        synchronized (output) {
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static String read(String file) throws IOException {
        // Paths are relative to the site copy and decoded as UTF-8.
        return new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8);
    }

    public static void write(String file, String content) throws IOException {
        // Replaces the whole file, encoded as UTF-8.
        Files.write(new File(dir, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Waits up to 40 seconds, time enough for the file controller to see a change.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 40000 ms. The condition is called before the deadline check, so it
        // always runs at least once, and an exception from it ends the wait at once.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met in time");
            }
            // Polls every 200 ms.
            Thread.sleep(200);
        }
    }
}
