/*
 * Immutable holder for an image URL and its pixel width and height, all set once in the
 * constructor.
 */
package net.pelbera.bulknavi.domain.entity;

/**
 * An image found on a page, with its size in pixels.
 */
public class ImageSource {

    public final String url;
    public final int width;
    public final int height;

    public ImageSource(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
