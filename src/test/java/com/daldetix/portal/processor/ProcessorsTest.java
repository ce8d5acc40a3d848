/*
 * Starts the example site with ResultsProcessor added and a color attribute put into news.channel.
 * The tests then check the results of channel and element parameters, actions, users, node
 * processors and gateway results. They also cover a processor reload that fails, the debug
 * listing, the traffic byte count and POST bodies. Many checks search the site log, which keeps
 * growing across tests, so counts must allow for earlier requests.
 */
package com.daldetix.portal.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldetix.portal.Site;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example site's processors: channels, actions, users, customized processors, the gateway's
 * answers and the parameters of each kind of request.
 */
public class ProcessorsTest {

    @BeforeClass
    public static void start() throws Exception {
        Site.start("ProcessorsTest", dir -> {
            // The processor file plugs ResultsProcessor in for every URL except those under
            // images/, placed after providersBundler and before nodeFinder.
            Site.write("WEB-INF/site/results.processor", "results {\n\tclass = \"" + ResultsProcessor.class.getName()
                    + "\"\n\turl_rules = notMatches(\"images/.*\")\n\torder_rules = [after(providersBundler), "
                    + "before(nodeFinder)]\n}\n");
            // a property that no provider makes, before those of the element
            Site.write("WEB-INF/site/news.channel", Site.read("WEB-INF/site/news.channel").replace("launch {\n",
                    "launch {\n\tcolor = color(\"red\")\n"));
        });
    }

    /**
     * Prepends the Site.NOKIA User-Agent to the given header pairs and returns only the body.
     */
    static String page(String path, String... headers) throws Exception {
        String[] all = new String[headers.length + 2];
        all[0] = "User-Agent";
        all[1] = Site.NOKIA;
        System.arraycopy(headers, 0, all, 2, headers.length);
        return Site.get(path, all).body;
    }

    @Test
    public void channelAndElementComeFromTheParameters() throws Exception {
        // cn names the channel and en the element. With cp instead, the element is rendered as the
        // page heading.
        assertTrue(page("/?cn=news&en=launch").contains("<p class=\"element\">Latest news: The portal is up</p>"));
        String element = page("/?cp=news&en=devices");
        assertTrue(element, element.contains("<h1>Latest news: More devices</h1>"));
        Site.Response unknown = Site.get("/?cn=nothing&en=launch");
        assertEquals(500, unknown.status);
        // The unknown channel fails the whole request with 500, and the apostrophes in the message
        // come escaped as &apos;.
        assertTrue(unknown.body.contains("Channel &apos;nothing&apos; not found"));
    }

    @Test
    public void actionResultIsShownAndAnUnknownActionFails() throws Exception {
        assertTrue(page("/?action=hello&name=Ana").contains("<p class=\"action\">Hello, Ana</p>"));
        assertEquals(500, Site.get("/?action=nothing").status);
    }

    @Test
    public void userComesFromTheFirstConfiguredHeader() throws Exception {
        // Without the header, the user paragraph is left out entirely rather than printed empty.
        assertTrue(page("/", "X-Up-Calling-Line-Id", "5511").contains("<p class=\"user\">User: 5511</p>"));
        assertFalse(page("/").contains("class=\"user\""));
    }

    @Test
    public void nodeProcessorRunsForThatNodeOnly() throws Exception {
        page("/news/", "X-Probe", "news");
        page("/", "X-Probe", "home");
        // split returns one more piece than there are occurrences. "news" appears twice and "home"
        // once, and the extra line for /news/ is the one the node processor adds.
        assertEquals(3, Site.log().split("X-Probe=\"news\"").length);
        assertEquals(2, Site.log().split("X-Probe=\"home\"").length);
    }

    @Test
    public void gatewaySendsEachResult() throws Exception {
        // ResultsProcessor returns a restart on its first pass. The second pass falls through to
        // success, so the response is 200 with X-Passes 2.
        Site.Response restarted = Site.get("/?result=restart", "User-Agent", Site.NOKIA);
        assertEquals(200, restarted.status);
        assertEquals("2", restarted.header("X-Passes"));
        assertEquals(304, Site.get("/?result=notModified").status);
        // Nothing handles REPROCESS, so the gateway answers 500.
        Site.Response reprocessed = Site.get("/?result=reprocess");
        assertEquals(500, reprocessed.status);
        assertTrue(reprocessed.body.contains("Re-process call not caught by any processor"));
    }

    @Test
    public void processorThatFailsToLoadLeavesTheRunningOne() throws Exception {
        // The rule becomes matches("("), an invalid regex, so reloading the processor fails with a
        // java.util.regex exception.
        Site.write("WEB-INF/site/results.processor", Site.read("WEB-INF/site/results.processor").replace(
                "notMatches(\"images/.*\")", "matches(\"(\")"));
        Site.waitUntil(() -> Site.log().contains("results Exception initializing processor (java.util.regex."));
        // The processor loaded before the failed reload keeps answering, so the result is still
        // 304.
        assertEquals(304, Site.get("/?result=notModified").status);
    }

    @Test
    public void debugParameterPrintsTheOrderAndTheRules() throws Exception {
        // /about without the trailing slash ends in a REDIRECT result, which cancels
        // templateHandler through its previous-result rule. The listing numbers the processors in
        // run order.
        Site.get("/about?DEBUG_REQUEST_GATEWAY");
        String log = Site.log();
        assertTrue(log, log.contains("(URL about)]\n1) urlIdentifier\n2) reservedURLFilter\n"));
        assertTrue(log.contains("[Execution cancelled for templateHandler - PreviousResult rule (REDIRECT)]"));
        Site.get("/images/logo.jpg?DEBUG_REQUEST_GATEWAY");
        // The images URL fails the notMatches rule from the setup, so results is cancelled.
        assertTrue(Site.log().contains("[Execution cancelled for results - URL rule (images/logo.jpg with NOT_MATCHES"));
    }

    @Test
    public void trafficLogCountsTheBytesWritten() throws Exception {
        Site.Response about = Site.get("/about/", "User-Agent", Site.NOKIA);
        int bytes = about.body.getBytes(StandardCharsets.UTF_8).length;
        // The byte count is the UTF-8 length of the body, and the URL carries the port the site
        // runs on.
        assertTrue(Site.log().contains("[system|traffic] url=\"http://localhost:" + about.connection.getURL().getPort()
                + "/about/\" bytes=\"" + bytes + "\""));
    }

    @Test
    public void postedFormsReachThePage() throws Exception {
        // The UTF-8 form body decodes "Jo%C3%A3o" to "João".
        String form = Site.request("POST", "/about/", "action=hello&name=Jo%C3%A3o".getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8", "User-Agent", Site.NOKIA).body;
        assertTrue(form, form.contains("Hello, João"));
        // Query and body parameters are merged: action comes from the query and name from the
        // body.
        String withQuery = Site.request("POST", "/about/?action=hello", "name=Jo".getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded", "User-Agent", Site.NOKIA).body;
        assertTrue(withQuery, withQuery.contains("Hello, Jo</p>"));
        // Multipart body with boundary "b": a field action=hello and a file part notes.txt whose
        // content "some notes" is 10 bytes. No name is sent, so the greeting is plain "Hello".
        String multipart = "--b\r\nContent-Disposition: form-data; name=\"action\"\r\n\r\nhello\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"notes.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nsome notes\r\n--b--\r\n";
        String uploaded = Site.request("POST", "/", multipart.getBytes(StandardCharsets.UTF_8),
                "multipart/form-data; boundary=b", "User-Agent", Site.NOKIA).body;
        assertTrue(uploaded, uploaded.contains("Hello</p>") && uploaded.contains("Uploaded notes.txt, 10 bytes"));
    }
}
