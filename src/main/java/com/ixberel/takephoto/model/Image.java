package com.ixberel.takephoto.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One image of the media store. Two images are the same image when their paths are.
 */
public class Image implements Serializable {
    public String path;
    public String name;
    public long time;

    public Image() {
    }

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && TextUtils.equals(path, ((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
