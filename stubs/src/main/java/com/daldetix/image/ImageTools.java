/*
 * Stand-in for the image library's ImageTools (not served by any registry), which drove
 * ImageMagick: this one resizes with javax.imageio and java.awt. The ImageMagick path is only kept.
 */
package com.daldetix.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageTools {

    private static String imageMagickPath;

    public static String getImageMagickPath() {
        return imageMagickPath;
    }

    public static void setImageMagickPath(String path) {
        imageMagickPath = path;
    }

    /**
     * Writes src scaled to width x height as dst, in the format named by dst's extension. The two
     * last arguments (the ImageMagick quality settings) are not used here.
     */
    public static void resizeImage(String src, String dst, int width, int height, double quality, double density)
            throws InvalidImageException {
        try {
            BufferedImage source = Img.check(ImageIO.read(new File(src)), src);
            BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = resized.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(source, 0, 0, width, height, null);
            graphics.dispose();
            String format = dst.substring(dst.lastIndexOf('.') + 1).toLowerCase();
            if (!ImageIO.write(resized, "jpg".equals(format) ? "jpeg" : format, new File(dst))) {
                throw new InvalidImageException("No writer for " + dst);
            }
        } catch (IOException e) {
            throw new InvalidImageException(e.getMessage());
        }
    }
}
