/*
 * Tests image contents on a site copy that adds a file which is not a valid image. Image URLs are
 * cut out of the home page rendered for each user agent, and sizes are checked by reading the
 * generated files themselves with ImageIO. The resize test registers a file in ContentFileStorage
 * and removes it again, so storage is shared with the running site.
 */
package com.daldetix.portal.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldetix.portal.Site;
import com.daldetix.portal.device.Device;
import com.daldetix.portal.image.ImageManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Image contents of the example site: their files, the image for the device, and resizing.
 */
public class ContentTest {

    @BeforeClass
    public static void start() throws Exception {
        Site.start("ContentTest", dir -> {
            // Text saved with an image extension, so loading it must fail and the file must be
            // skipped.
            Site.write("images/broken.jpg", "not an image");
        });
    }

    static String image(String userAgent) throws Exception {
        String page = Site.get("/", "User-Agent", userAgent).body;
        // 10 is the length of <img src=", so the cut starts at the URL. It ends where the logo's
        // alt attribute starts, so the logo must be the first image on the page.
        return page.substring(page.indexOf("<img src=\"") + 10, page.indexOf("\" alt=\"logo\""));
    }

    static String size(String file) throws Exception {
        // Reads the real pixel size of the file on disk, not the size recorded in storage.
        BufferedImage image = ImageIO.read(new File(Site.dir, file));
        return image.getWidth() + "x" + image.getHeight();
    }

    @Test
    public void contentFilesLoadWithTheirSizesAndBadFilesAreSkipped() {
        ImageFile logo = (ImageFile) ContentFileStorage.getInstance().get("images/logo.jpg");
        assertEquals(400, logo.getWidth());
        assertEquals(300, logo.getHeight());
        assertNull(ContentFileStorage.getInstance().get("images/broken.jpg"));
        // logged through the log "system" once it is loaded, to the standard log before
        assertTrue(Site.log().matches("(?s).*images/broken.jpg\"? (message=\")?Problems loading image file.*"));
        // "missing.jpg" is declared but has no file
        assertEquals(2, ((Image) ContentProvider.getInstance().getContent("logo")).getImageFiles().size());
    }

    @Test
    public void pageGetsAnImageResizedForEachScreenOnce() throws Exception {
        // Each screen gets its own file, 88x88 for the first agent and 160x120 for the second,
        // with the size in the generated name.
        assertEquals("/images/logo_small_88x88.jpg", image(Site.NOKIA));
        assertEquals("88x88", size("images/logo_small_88x88.jpg"));
        assertEquals("/images/logo_160x120.jpg", image(Site.IPHONE));
        assertEquals("160x120", size("images/logo_160x120.jpg"));
        // Generated names are written back into the content's definition file.
        assertTrue(Site.read("images/images.content").contains("\"logo_small_88x88.jpg\", \"logo_160x120.jpg\"]"));
        // The same size again reuses the file, so no numbered _1 copy is made.
        assertEquals("/images/logo_160x120.jpg", image(Site.IPHONE));
        assertFalse(new File(Site.dir, "images/logo_160x120_1.jpg").exists());

        Site.Response served = Site.get("/images/logo_160x120.jpg");
        assertEquals("image/jpeg", served.header("Content-Type"));
        // 31536000 seconds is 365 × 86400, one year.
        assertEquals("public,max-age=31536000", served.header("Cache-Control"));
        assertTrue(served.header("Expires") != null);
    }

    @Test
    public void resizeStartsFromTheSmallestLargerFileOrTheWidest() throws Exception {
        Content logo = ContentProvider.getInstance().getContent("logo");
        Device device = new Device("test");
        // the 100x100 file is the smallest wider than 50
        assertEquals("50x50", size(new ImageManager().createImage(logo, device, 50, 0).getFileName()));
        // only the 400x300 file is taller than 150
        ImageFile tall = new ImageManager().createImage(logo, device, 0, 150);
        assertEquals("200x150", tall.getWidth() + "x" + tall.getHeight());
        assertEquals("200x150", size(tall.getFileName()));
        // none is wider than 500: the widest is resized up
        assertEquals("500x375", size(new ImageManager().createImage(logo, device, 500, 0).getFileName()));
        // a registered file that can't be read: no image, and nothing recorded
        ContentFileStorage.getInstance().add(new ImageFile("images/missing.jpg", 1000, 1000));
        try {
            assertNull(new ImageManager().createImage(logo, device, 900, 0));
            assertNull(ContentFileStorage.getInstance().get("images/missing_900x900.jpg"));
            assertFalse(Site.read("images/images.content").contains("missing_900x900.jpg"));
        } finally {
            // Removed even when an assertion fails, so later tests see storage as the site loaded
            // it.
            ContentFileStorage.getInstance().remove("images/missing.jpg");
        }
    }
}
