package com.ixberel.takephoto.model;

import java.util.List;

/**
 * A folder of images: its name, its path, the image shown for it and its images.
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    public Folder() {
    }
}
