package com.aldarix.status.saver.videoui;

public class Items {
    private String name;
    private long numOfSongs;
    private int thumbnail;
    private String path;

    public Items(String name, long numOfSongs, int thumbnail, String path) {
        this.name = name;
        this.numOfSongs = numOfSongs;
        this.thumbnail = thumbnail;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getNumOfSongs() {
        return numOfSongs;
    }

    public String getPath() {
        return path;
    }
}
