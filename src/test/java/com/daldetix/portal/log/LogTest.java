/*
 * Starts the example site and sends one request whose log lines all tests read. The tests check
 * the standard output log, the named accessLog with its arguments and its text file, and the
 * fallbacks for a log that has no definition. They also build connectors and logs by hand to check
 * the messages for outputs that cannot be found.
 */
package com.daldetix.portal.log;

import static org.junit.Assert.assertTrue;

import com.daldetix.portal.Site;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;

import java.io.File;
import java.util.Arrays;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The logs of the example site: the standard log, its defined logs and their connectors.
 */
public class LogTest {

    @BeforeClass
    public static void start() throws Exception {
        Site.start("LogTest", dir -> { });
        // X-Msisdn and Referer supply the user and referer fields that the accessLog test expects.
        Site.get("/about/", "User-Agent", "Nokia3410", "X-Msisdn", "5511", "Referer", "http://example.com/");
    }

    @Test
    public void messagesOfNoDefinedLogGoToStandardOutput() {
        assertTrue(Site.log().contains("[processor.deviceIdentifier] [URI:/about/] | UserAgent: Nokia3410 | Device: "));
        assertTrue(Site.log().contains("HTTP headers for request: "));
    }

    @Test
    public void definedLogPairsArgumentsByPositionOrFallsBack() {
        // accessLog pairs the logged values with its argument names by position: host, url, user,
        // device, userAgent, referer.
        assertTrue(Site.log(), Site.log().matches("(?s).*\n[0-9]{2}:[0-9]{2}:[0-9]{2} \\[system\\|accessLog\\] "
                + "host=\"127.0.0.1\" url=\"about/\" user=\"5511\" device=\"nokia3410\" userAgent=\"Nokia3410\" "
                + "referer=\"http://example.com/\"\n.*"));
        // system.traffic defines more arguments than the one given, so the line carries "log
        // error" in place of the entry name.
        Logger.log("system.traffic", "one argument");
        assertTrue(Site.log().contains("[system.traffic|log error] one argument\n"));
        // A log with no definition prints its name and its arguments joined by spaces, leaving out
        // null: ("a", null, 3) gives "a 3".
        Logger.log("nothing.defined", "a", null, 3);
        assertTrue(Site.log().contains("[nothing.defined] a 3\n"));
    }

    @Test
    public void textFileConnectorAppendsToTheDatedFile() throws Exception {
        // The text file connector writes to a file named with today's date in yyyy-MM-dd form.
        String file = "WEB-INF/access-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
        // waitUntil repeats the check, so the line does not need to be in the file when the
        // response arrives.
        Site.waitUntil(() -> Site.read(file).contains("[system|accessLog] host=\"127.0.0.1\" url=\"about/\""));
        assertTrue(Site.read(file).endsWith("referer=\"http://example.com/\"\r\n"));
    }

    @Test
    public void textFileConnectorOpensItsFileOnceItCan() throws Exception {
        // The file path points into a directory that does not exist yet, so the first message
        // cannot be written. After mkdir, the second message is, and the file ends with it alone.
        TextFileLogger entry = new TextFileLogger();
        Item item = new Item("later");
        item.addAttribute(new Attribute("file", "later/log.txt"));
        entry.initiate(item);
        entry.log("checks", "later", Arrays.asList(new LogParameter("m", "first")));
        new File(Site.dir, "later").mkdir();
        entry.log("checks", "later", Arrays.asList(new LogParameter("m", "second")));
        entry.terminate();
        assertTrue(Site.read("later/log.txt").endsWith("[checks|later] second\r\n"));
    }

    @Test
    public void outputsWithoutTheirConnectorAreReported() {
        // Connector "quiet" has only the entry "only" and no default. The entry "all" sends to an
        // unknown connector, an unknown entry, the bare connector and the one valid entry, and
        // this yields three reports in order before the valid line.
        LogConnector quiet = new LogConnector("quiet");
        StandardOutputLogger entry = new StandardOutputLogger();
        entry.setName("only");
        entry.initiate(new Item("only"));
        quiet.addLogConnectorEntry(entry);
        LogConnectorStorage.getInstance().add(quiet, "test");
        Log log = new Log("checks");
        LogEntry checks = new LogEntry("all");
        checks.addArgument("value");
        checks.addOutput("nowhere");
        checks.addOutput("quiet.other");
        checks.addOutput("quiet");
        checks.addOutput("quiet.only");
        log.addLogEntry(checks);
        LogStorage.getInstance().add(log, "test");
        Logger.log("checks.all", "x");
        assertTrue(Site.log().contains("Log connector 'nowhere' not found\n"
                + "Log connector 'quiet' has no 'other' or default entry defined\n"
                + "No default entry found for log connector 'quiet'\n"));
        assertTrue(Site.log().matches("(?s).*[0-9:]{8} \\[checks\\|all\\] x\n.*"));
    }
}
