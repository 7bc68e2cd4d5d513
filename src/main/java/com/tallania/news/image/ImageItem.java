/*
 * Holds one image's path, media id, orientation and selection flag.
 */
package com.tallania.news.image;

public class ImageItem {
    public String path;
    public boolean selected = false;
    protected int orientation = -1;
    public int imageId;

}
