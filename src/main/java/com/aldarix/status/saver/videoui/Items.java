/*
 * Holds one status file's name, file size, thumbnail value and path, all set once by the
 * constructor; name, size and path are read back through getters.
 */
package com.aldarix.status.saver.videoui;

public class Items {
    private String name;
    private long size;
    private int thumbnail;
    private String path;

    public Items(String name, long size, int thumbnail, String path) {
        this.name = name;
        this.size = size;
        this.thumbnail = thumbnail;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
