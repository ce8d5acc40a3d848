/*
 * Tests device providers created here instead of by the site. Each is initiated from an Item built
 * with the attribute names a definition would use, then queried directly or through the device
 * identifier processor with a request from Requests. Providers that may not answer at once are
 * polled through lookUp. The site starts unchanged, so its device script, archive and resource
 * files are on disk under Site.dir.
 */
package com.daldetix.portal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldetix.portal.Requests;
import com.daldetix.portal.Site;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.process.WURFLResourceUpdaterProcess;
import com.daldetix.portal.processor.DeviceIdentifierProcessor;
import com.daldetix.portal.processor.ProvidersBundle;
import com.daldetix.portal.processor.result.ErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;

import java.io.File;
import java.io.FilenameFilter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The providers that the example site does not chain, set up from definitions as the service
 * loader sets them up, and the fallbacks of the chain.
 */
public class DeviceProvidersTest {

    static final String MOTOROLA = "MOT-V3/0E.40.3CR MIB/2.2.1 Profile/MIDP-2.0 Configuration/CLDC-1.1";

    @BeforeClass
    public static void start() throws Exception {
        Site.start("DeviceProvidersTest", dir -> { });
    }

    static Item item(String... attributes) {
        Item item = new Item("device");
        // Names and values alternate, as in Requests.request.
        for (int i = 0; i < attributes.length; i += 2) {
            item.addAttribute(new Attribute(attributes[i], attributes[i + 1]));
        }
        return item;
    }

    static Device lookUp(DeviceProvider provider, String userAgent) throws Exception {
        // Waits, within Site's 40 second limit, for a non-null answer, then asks once more for the
        // returned device.
        Site.waitUntil(() -> provider.getDeviceByUserAgent(userAgent) != null);
        return provider.getDeviceByUserAgent(userAgent);
    }

    /**
     * Runs the device identifier over the chain; gives the device found, or the error result.
     */
    static Object identify(DeviceProvider chain, String userAgent, String defaultUserAgent) throws Exception {
        DeviceIdentifierProcessor processor = new DeviceIdentifierProcessor();
        // The default user agent reaches the processor through its definition item, as in a site
        // definition.
        processor.initiate(item("default_user_agent", defaultUserAgent));
        HttpServletRequest request = Requests.request("/", "User-Agent", userAgent);
        // Only the fourth argument, the provider chain, is given. The processor takes the bundle
        // from the providersBundle request attribute.
        request.setAttribute("providersBundle", new ProvidersBundle(null, null, null, chain));
        ProcessorResult result = processor.process(request, null);
        // On success the device is read from the request attribute device; otherwise the result
        // itself, such as an ErrorResult, is returned.
        return result.isSuccess() ? request.getAttribute("device") : result;
    }

    @Test
    public void deviceManagerFindsDevicesByDatabaseFileAndByJdbcURL() throws Exception {
        DMProvider failing = new DMProvider();
        // A JDBC URL that no driver accepts, so initialisation fails and logs an error.
        failing.initiate(item("databaseType", "h2", "connectionType", "jdbc", "databaseDriver", "org.h2.Driver",
                "databaseURL", "jdbc:nothing:here", "databaseUsername", "sa", "databasePassword", "",
                "validationQuery", "SELECT 1"));
        Site.waitUntil(() -> Site.log().contains("Error initializing database device provider."));
        DiskDeviceProvider disk = new DiskDeviceProvider();
        // With the failed provider first, the lookup must go on through next to the disk provider.
        failing.setNext(disk);
        assertEquals("nokia3410", ((Device) identify(failing, "Nokia3410", "")).getName());

        DMProvider local = new DMProvider();
        // Loads devices from the SQL script in the site copy.
        local.initiate(item("localDatabaseFileName", "WEB-INF/devices.sql"));
        Device motorola = lookUp(local, MOTOROLA);
        assertEquals("MotorolaV3 176x220 xhtmlHigh", motorola.getName() + " " + motorola.getWidth() + "x"
                + motorola.getHeight() + " " + motorola.getUserInterface());
        assertTrue(motorola.isSupportsMMS() && !motorola.isSupportsPolyphonic());
        // The provider writes deviceManagement.log into the site directory.
        assertTrue(new File(Site.dir, "deviceManagement.log").exists());

        DMProvider jdbc = new DMProvider();
        // An H2 in-memory database that runs the same script when connected, so the JDBC path
        // finds devices from the same data as the file path.
        jdbc.initiate(item("databaseType", "h2", "connectionType", "jdbc", "databaseDriver", "org.h2.Driver",
                "databaseURL", "jdbc:h2:mem:devices;INIT=RUNSCRIPT FROM '" + Site.dir + "/WEB-INF/devices.sql'",
                "databaseUsername", "sa", "databasePassword", "", "validationQuery", "SELECT 1"));
        assertEquals("wml", lookUp(jdbc, "SIE-C65/16 UP.Browser/7.0.0.1.c.3 (GUI) MMP/2.0 Profile/MIDP-2.0 "
                + "Configuration/CLDC-1.1").getUserInterface());
    }

    @Test
    public void deviceManagement2FromItsURLGivesTheGenericDeviceWhenAsked() throws Exception {
        DM2Provider provider = new DM2Provider();
        // A file URL to the serialized devices archive, with the generic fallback switched on.
        provider.initiate(item("return_generic_device_when_not_found", "true",
                "urlService", new File(Site.dir, "SerializedDevices.zip").toURI().toString()));
        Device generic = lookUp(provider, "Unknown/1.0");
        // The generic device keeps the user agent that was asked for.
        assertEquals("GenericPhone 128x128 xhtml Unknown/1.0", generic.getName() + " " + generic.getWidth() + "x"
                + generic.getHeight() + " " + generic.getUserInterface() + " " + generic.getUserAgent());
    }

    @Test
    public void chainWithoutTheAgentAnswersInternalError() throws Exception {
        // Neither the agent nor the default agent is known to the disk provider, so identification
        // fails with code 500 and logs the agent.
        assertEquals(500, ((ErrorResult) identify(new DiskDeviceProvider(), "Unknown/1.0", "Unknown/2.0")).getErrorCode());
        assertTrue(Site.log().contains("[processor.deviceIdentifier_devicesNotFound] Unknown/1.0 Device not found"));
    }

    @Test
    public void wurflUpdaterCopiesTheResource() throws Exception {
        File copy = new File(Site.dir, "wurfl-copy.xml");
        // The download's temporary files start with wurlf_tmp_ in the system temporary directory;
        // the count taken first is the baseline.
        FilenameFilter temporary = (dir, name) -> name.startsWith("wurlf_tmp_");
        File temporaryDir = new File(System.getProperty("java.io.tmpdir"));
        int temporaryFiles = temporaryDir.list(temporary).length;
        WURFLResourceUpdaterProcess updater = new WURFLResourceUpdaterProcess();
        updater.initiate(item("wurfl_resource_service_url", new File(Site.dir, "WEB-INF/wurfl.xml").toURI().toString(),
                "wurfl_resource_dest_path", copy.getPath(), "wurfl_update_period_millis", "300000"));
        updater.start();
        updater.interrupt();
        // Waits until the copy has the full length, then compares the contents byte for byte.
        Site.waitUntil(() -> copy.exists() && copy.length() == new File(Site.dir, "WEB-INF/wurfl.xml").length());
        assertTrue(FileUtils.contentEquals(copy, new File(Site.dir, "WEB-INF/wurfl.xml")));
        // the download's temporary file is removed
        Site.waitUntil(() -> temporaryDir.list(temporary).length == temporaryFiles);
        updater.terminateProcess();
        updater.interrupt();
    }
}
