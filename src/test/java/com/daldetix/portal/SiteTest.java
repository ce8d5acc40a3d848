/*
 * Integration tests on one example site, shared by every test of the class and started once with
 * three extra files: a tree with a syntax error, a service file with two nested services, and a
 * life-cycle listener setting. Several tests edit or delete site files and then poll pages, the
 * log or counters until the file controller reacts. Their assertions therefore depend on the
 * shared state of that one copy.
 */
package com.daldetix.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.property.ArrayProperty;
import com.daldetix.portal.property.ChannelProperty;
import com.daldetix.portal.property.Property.PropertyType;
import com.daldetix.portal.property.PropertyCreationException;
import com.daldetix.portal.property.PropertyProvider;
import com.daldetix.portal.servlet.ApplicationLifeCycleListener;
import com.daldetix.portal.servlet.ApplicationServerListener;
import com.daldetix.portal.service.Service;
import com.daldetix.portal.time.Time;
import com.daldetix.portal.tree.Tree;
import com.daldetix.portal.tree.TreeProvider;
import com.daldetix.portal.util.TreeUtils;

import java.io.File;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Startup, pages, not found and redirects, reload, the property service and the utilities, on the
 * example site.
 */
public class SiteTest {

    public static class RecordingListener implements ApplicationLifeCycleListener {
        /**
         * Static because the portal creates the listener itself from the class name in
         * portal.properties; the test reads what that instance recorded.
         */
        static Properties started;
        static boolean stopped;

        public void startup(Properties basicProperties) {
            started = basicProperties;
        }

        public void shutdown() {
            stopped = true;
        }
    }

    /**
     * Counts the services of its chains that are terminated.
     */
    public static class RecordingService extends Service {
        /**
         * Static for the same reason: the service loader creates the instances, and the count adds
         * up over both of them.
         */
        static int terminated;

        protected void initiate(Item item) {
        }

        public void terminate() {
            terminated++;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Site.start("SiteTest", dir -> {
            // The second line lacks '=' or '{'. The lexeme "x" ends at its closing quote,
            // character 10 of `footer "x"`, hence the expected column 10.
            Site.write("WEB-INF/site/broken.tree", "title = \"Broken\"\nfooter \"x\"\n");
            // Defines recording with two nested items, one and two, each naming RecordingService
            // as its class.
            Site.write("WEB-INF/site/recording.service", "recording {\n\tone { class = \"" + RecordingService.class.getName()
                    + "\" }\n\ttwo { class = \"" + RecordingService.class.getName() + "\" }\n}\n");
            // Appends to the site's own properties, so the listener is registered without dropping
            // the existing settings.
            Site.write("WEB-INF/portal.properties", Site.read("WEB-INF/portal.properties")
                    + "lifeCycleListener_className=" + RecordingListener.class.getName() + "\n");
        });
    }

    @Test
    public void startupLoadsTheDefinitionsAndReportsASyntaxError() throws Exception {
        assertTrue(Site.log().contains("[Startup] Parser com.daldetix.portal.parser.bracket.BracketParser registered"));
        assertTrue(Site.log().contains("[processLoader.general] Loading process definitions from WEB-INF"
                + File.separator + "processes" + File.separator + "portal.process (NEW)"));
        assertTrue(Site.log().contains("[processLoader.general] trees Process started"));
        assertTrue(Site.log().contains("trees Loaded WEB-INF" + File.separator + "site" + File.separator + "main.tree"));
        assertTrue(Site.log(), Site.log().contains(
                "Parse error on file 'WEB-INF" + File.separator + "site" + File.separator + "broken.tree'"));
        // The message quotes the unexpected lexeme with its quotes and its end position.
        assertTrue(Site.log().contains("Expected '=' or '{', found '\"x\"' (line 2, column 10)"));
        assertNotNull(TreeProvider.getTreeFromProvider("main"));
        // The listener received the basic properties, including the process directory read from
        // portal.properties.
        assertEquals("WEB-INF/processes", RecordingListener.started.getProperty("processLoader_directory"));
    }

    @AfterClass
    public static void shutdownNotifiesTheListener() {
        // Called directly, outside the container, with a null event. As an @AfterClass method it
        // runs after every test.
        new ApplicationServerListener().contextDestroyed(null);
        assertTrue(RecordingListener.stopped);
    }

    @Test
    public void pageShowsItsPropertiesAndLinksToItsChildren() throws Exception {
        // Requests send the first user agent of Site, whose comment says the disk provider knows
        // it.
        String home = Site.get("/", "User-Agent", Site.NOKIA).body;
        assertTrue(home, home.contains("<h1>Home</h1>") && home.contains("Welcome to the example portal"));
        assertTrue(home.contains("<a href=\"about/\">About us</a>") && home.contains("<a href=\"news/\">News</a>"));
        // Child links are relative to the page, while the news link here is absolute and its entry
        // link uses the query parameters cp and en.
        assertTrue(home.contains("<a href=\"/news/\">News</a>") && home.contains("<h2>Latest news</h2>"));
        assertTrue(home.contains("<a href=\"?cp=news&en=launch\">The portal is up</a>"));
        assertTrue(home.contains("<p class=\"home\"><a href=\"/\">Home</a></p>"));
        String about = Site.get("/about/", "User-Agent", Site.NOKIA).body;
        assertTrue(about, about.contains("<h1>About us</h1>") && about.contains("<a href=\"team/\">"));
        // the footer is inherited, the local welcome is not
        assertTrue(about.contains("Example portal") && about.contains("<p class=\"welcome\"></p>"));
    }

    @Test
    public void unknownPathIsNotFoundAndRedirectsAreSent() throws Exception {
        // An unknown path gives 404. A path missing its trailing slash is redirected with the
        // slash added and the query kept, and /old/ redirects to /about/.
        assertEquals(404, Site.get("/nothing/").status);
        Site.Response withoutSlash = Site.get("/about?x=1");
        assertEquals(302, withoutSlash.status);
        assertTrue(withoutSlash.header("Location").endsWith("/about/?x=1"));
        assertTrue(Site.get("/old/").header("Location").endsWith("/about/"));
    }

    @Test
    public void editedDefinitionChangesTheNextPage() throws Exception {
        // The new title has a non-ASCII character. Site writes and reads UTF-8, so the match also
        // checks that the character survives reloading and rendering.
        Site.write("WEB-INF/site/main.tree", Site.read("WEB-INF/site/main.tree").replace("title = \"Team\"",
                "title = \"Our team in S\u00e3o Paulo\""));
        // Polls because the file controller reloads the tree some time after the edit; earlier
        // pages still show the old title.
        Site.waitUntil(() -> Site.get("/about/team/", "User-Agent", Site.NOKIA).body.contains(
                "<h1>Our team in S\u00e3o Paulo</h1>"));
    }

    @Test
    public void redefinedLoaderAloneLoadsItsFiles() throws Exception {
        String loaded = "trees Loaded WEB-INF" + File.separator + "site" + File.separator + "main.tree";
        // split gives the occurrences plus one, so loads is a baseline and only differences from
        // it are compared.
        int loads = Site.log().split(loaded).length;
        // Adding a log attribute changes the loader's definition, so the process is started anew.
        Site.write("WEB-INF/processes/portal.process", Site.read("WEB-INF/processes/portal.process").replace(
                "extension = \".tree\"", "extension = \".tree\"\n\tlog = \"standard\""));
        // the new loader loads the tree again; once the old one has stopped, an edit is loaded once
        Site.waitUntil(() -> Site.log().split("trees Process started").length == 3
                && Site.log().split(loaded).length == loads + 1);
        // An edit made after the restart, which exactly one running loader should load.
        Site.write("WEB-INF/site/main.tree", Site.read("WEB-INF/site/main.tree") + "\nextra = \"x\"\n");
        Site.waitUntil(() -> Site.log().split(loaded).length > loads + 1);
        // Leaves a still running old loader time to load the file a second time, which the exact
        // count below would catch.
        Thread.sleep(2500);
        // The expected loads + 2 means one load when the new loader starts and one for the edit.
        assertEquals(loads + 2, Site.log().split(loaded).length);
    }

    @Test
    public void removedServiceChainIsTerminatedWhole() throws Exception {
        // Deleting the definition file removes the chain. The wait ends only when both services
        // have been terminated.
        new File(Site.dir, "WEB-INF/site/recording.service").delete();
        Site.waitUntil(() -> RecordingService.terminated == 2);
    }

    @Test
    public void propertyServiceMakesEachKindOfProperty() throws Exception {
        Tree home = TreeProvider.getTreeFromProvider("main");
        assertEquals(PropertyType.SIMPLE, home.getProperty("title").getType());
        // Only element 1 of the links array is checked to be a link.
        assertEquals(PropertyType.LINK, ((ArrayProperty) home.getProperty("links")).getElement(1).getType());
        assertEquals(PropertyType.CONTENT, home.getProperty("logo").getType());
        assertEquals(PropertyType.TEMPLATE, home.getProperty("template").getType());
        assertEquals(PropertyType.TREE, home.getProperty("home").getType());
        assertEquals("element", ((ChannelProperty) home.getProperty("news")).getElementTemplate().getTemplateId());
        assertEquals(PropertyType.PROCESSOR, home.getChild("news").getProperty("processor").getType());
        try {
            // A function value of an unknown type must fail with PropertyCreationException. If
            // nothing is thrown, assertFalse(true) fails the test.
            PropertyProvider.getInstance().getProperty("x", new FunctionValue("color", "red"));
            assertFalse(true);
        } catch (PropertyCreationException e) {
            assertEquals("Function type 'color' is invalid", e.getMessage());
        }
    }

    @Test
    public void utilitiesPrintPathsAndParseTimes() {
        Tree team = TreeProvider.getTreeFromProvider("main").getChild("about").getChild("team");
        // The path runs from the root tree's name down through each child.
        assertEquals("/main/about/team", TreeUtils.printAllPathNode(team));
        // Units are ms, s, M for minutes, h and d. For example, 2M gives 2 × 60000 = 120000 ms and
        // 1d gives 24 × 3600000 = 86400000 ms.
        assertEquals(5L, Time.parse("5ms").getTimeInMillis());
        assertEquals(30000L, Time.parse("30s").getTimeInMillis());
        assertEquals(120000L, Time.parse("2M").getTimeInMillis());
        assertEquals(3600000L, Time.parse("1h").getTimeInMillis());
        assertEquals(86400000L, Time.parse("1d").getTimeInMillis());
        // A space before the unit, or an unknown unit, gives null instead of an exception.
        assertEquals(null, Time.parse("5 s"));
        assertEquals(null, Time.parse("5w"));
    }
}
