/*
 * Starts a copy of the example site with use_log4j switched on and checks that a request's
 * messages appear in the log4j layout under the portal.system and portal.processor loggers.
 */
package com.daldetix.portal.log;

import static org.junit.Assert.assertTrue;

import com.daldetix.portal.Site;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With use_log4j set, the portal's messages go through the log4j loggers of the site's log4j.xml.
 */
public class Log4jTest {

    @BeforeClass
    public static void start() throws Exception {
        // The setup rewrites the copied properties file before the site starts. If the exact text
        // "use_log4j=false" were missing, replace would change nothing and the default logging
        // would run instead.
        Site.start("Log4jTest", dir -> {
            Site.write("WEB-INF/portal.properties",
                    Site.read("WEB-INF/portal.properties").replace("use_log4j=false", "use_log4j=true"));
        });
    }

    @Test
    public void messagesGoToThePortalLoggers() throws Exception {
        Site.get("/about/", "User-Agent", "Nokia3410");
        // (?s) lets ".*" cross line breaks. [0-9:]{8} matches a HH:mm:ss time, and the line lists
        // host, url, device, user agent and a trailing null for a value this request does not
        // supply.
        assertTrue(Site.log(), Site.log().matches("(?s).*[0-9:]{8} INFO  \\[portal.system\\] 127.0.0.1 about/ +"
                + "nokia3410 Nokia3410 null\n.*"));
        assertTrue(Site.log().contains("INFO  [portal.processor] [URI:/about/] | UserAgent: Nokia3410"));
    }
}
