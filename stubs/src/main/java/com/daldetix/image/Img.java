/*
 * Stand-in for the image library's Img (not served by any registry): reads an image with
 * javax.imageio and gives its size.
 */
package com.daldetix.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Img {

    private final BufferedImage image;

    public Img(InputStream input) throws IOException, InvalidImageException {
        image = check(ImageIO.read(input), "stream");
    }

    public Img(String path) throws IOException, InvalidImageException {
        image = check(ImageIO.read(new File(path)), path);
    }

    static BufferedImage check(BufferedImage image, String source) throws InvalidImageException {
        if (image == null) {
            throw new InvalidImageException("Not a readable image: " + source);
        }
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
