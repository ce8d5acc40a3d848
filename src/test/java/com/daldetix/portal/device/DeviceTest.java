/*
 * Starts the example site once for the whole class and sends requests for "/" with different
 * User-Agent headers. Each test reads the device line of the page, which shows the identifier, the
 * screen size and the user interface chosen for that agent. The expected identifiers show which
 * source answered: the site's device files, the DeviceManagement zip, or WURFL with its generic
 * ids. The last test checks that the interface picks the Content-Type and template, and that fpui
 * forces an interface for one request only.
 */
package com.daldetix.portal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldetix.portal.Site;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example site's device chain (disk, DeviceManagement 2, WURFL) and the page's user interface.
 */
public class DeviceTest {

    @BeforeClass
    public static void start() throws Exception {
        // Runs the example site with its files as they are, because the setup lambda ignores the
        // directory it is given.
        Site.start("DeviceTest", dir -> { });
    }

    /**
     * Requires status 200, then returns the text between "Device: " (8 characters, hence the +8)
     * and the next "</p>". For example, "Device: nokia6600 176x208, interface xhtml</p>" gives
     * "nokia6600 176x208, interface xhtml".
     */
    static String device(String userAgent) throws Exception {
        Site.Response response = Site.get("/", "User-Agent", userAgent);
        assertEquals(200, response.status);
        String page = response.body;
        return page.substring(page.indexOf("Device: ") + 8, page.indexOf("</p>", page.indexOf("Device: ")));
    }

    @Test
    public void diskDevicesMatchTheirUserAgent() throws Exception {
        // The constant Site.NOKIA agent is expected to be found among the device files on disk.
        assertEquals("nokia6600 176x208, interface xhtml", device(Site.NOKIA));
        // only the part before the first space and slash is known
        assertEquals("nokia3410 96x65, interface wml", device("Nokia3410/4.20 (03.12)"));
    }

    @Test
    public void wurflGivesBrandModelAndInterface() throws Exception {
        // WURFL ids keep their WURFL form, such as apple_iphone_ver1, and are mapped to one of the
        // portal's interfaces.
        assertEquals("apple_iphone_ver1 320x480, interface iphone", device(Site.IPHONE));
        assertEquals("sonyericsson_k750i_ver1 176x220, interface xhtmlHigh",
                device("SonyEricssonK750i/R1CA Browser/SEMC-Browser/4.2 Profile/MIDP-2.0 Configuration/CLDC-1.1"));
        // The processor log records the brand and model together with the mapping from the WURFL
        // id to the interface.
        assertTrue(Site.log().contains("Device: Apple iPhone | WURFL device apple_iphone_ver1 mapped to iphone"));
    }

    @Test
    public void wurflAnswersUnknownAgentsWithTheGenericIdsOfItsMatchers() throws Exception {
        String firefox = "Mozilla/5.0 (Windows NT 6.1; rv:2.0) Gecko/20100101 Firefox/4.0";
        // An agent that no source knows exactly is answered with a generic WURFL id, and every
        // generic answer in this test reports 90x90.
        assertEquals("mot_mib22_generic 90x90, interface wml", device(DeviceProvidersTest.MOTOROLA));
        Site.Response desktop = Site.get("/", "User-Agent", firefox);
        // A desktop browser gets an HTML page and the xhtml3G interface rather than an error.
        assertTrue(desktop.header("Content-Type").startsWith("text/html")
                && desktop.body.contains("Device: generic_web_browser 90x90, interface xhtml3G"));
        assertEquals("generic_android_ver2_2 90x90, interface iphone", device("Mozilla/5.0 (Linux; U; Android 2.2; en-us; "
                + "Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"));
    }

    @Test
    public void deviceManagement2FindsTheDevicesOfItsZip() throws Exception {
        // Identifiers found in the DeviceManagement zip come without the WURFL "_ver" suffix and
        // carry their own screen sizes and interfaces.
        assertEquals("SamsungGT-S5230 240x400, interface xhtmlHigh", device("SAMSUNG-GT-S5230/S5230XEIE1 SHP/VPP/R5 "
                + "Jasmine/1.0 Nextreaming SMM-MMS/1.2.0 profile/MIDP-2.1 configuration/CLDC-1.1"));
        assertEquals("LGKU990 240x320, interface touch", device("LG-KU990/V10a Browser/Obigo-Q05A/3.6 MMS/LG-MMS-V1.0/1.2 "
                + "Java/ASVM/1.1 Profile/MIDP-2.0 Configuration/CLDC-1.1"));
    }

    @Test
    public void emptyUserAgentUsesTheDefault() throws Exception {
        // An empty agent resolves to the same device as Site.NOKIA, so that device is the default.
        assertEquals("nokia6600 176x208, interface xhtml", device(""));
    }

    @Test
    public void pageTemplateFollowsTheUserInterface() throws Exception {
        // "Nokia3410" alone resolves to a wml device, as in the disk test, so the page is WML with
        // a card.
        Site.Response wml = Site.get("/", "User-Agent", "Nokia3410");
        assertTrue(wml.header("Content-Type").startsWith("text/vnd.wap.wml") && wml.body.contains("<card id=\"page\""));
        Site.Response xhtml = Site.get("/", "User-Agent", Site.IPHONE);
        assertTrue(xhtml.header("Content-Type").startsWith("text/html") && xhtml.body.contains("<h1>Home</h1>"));
        // fpui=wml overrides the iPhone's own interface for this request.
        assertTrue(Site.get("/?fpui=wml", "User-Agent", Site.IPHONE).body.contains("<card id=\"page\""));
        // forcing is for one request: the stored device keeps its interface
        assertTrue(Site.get("/?fpui=wml", "User-Agent", Site.NOKIA).body.contains("<card id=\"page\""));
        // After the forced WML request, a plain request from the same agent gets the XHTML
        // template again.
        assertTrue(Site.get("/", "User-Agent", Site.NOKIA).body.contains("<h1>Home</h1>"));
    }
}
