/*
 * Plain holder for one folded photo's record, filled from a table row or before an insert, with no
 * checks on its values.
 */
package com.app.photofold.dataobject;

/**
 * One folded photo: its row id, its path in the app folder and its size before and after folding.
 */
public class PhotoFoldModel {

    private int id;
    private String path;
    /**
     * Sizes are in bytes, as the tests compare them with the source file's length; the folded
     * sizes of one run are summed into the result screen's totals.
     */
    private long originalSize;
    private long foldedSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public long getFoldedSize() {
        return foldedSize;
    }

    public void setFoldedSize(long foldedSize) {
        this.foldedSize = foldedSize;
    }
}
