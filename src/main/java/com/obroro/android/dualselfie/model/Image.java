/*
 * Holds one image record, with all three fields set once in the constructor and only read
 * afterwards.
 */
package com.obroro.android.dualselfie.model;

import java.util.Date;

/**
 * One saved image as stored by DbDataProvider: its row id, when it was saved and its uri string.
 */
public class Image {

    private long id;
    /**
     * The Date object is handed out as is, so a caller that changes it also changes this image's
     * date.
     */
    private Date date;
    private String path;

    public Image(long id, Date date, String path) {
        this.id = id;
        this.date = date;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }
}
