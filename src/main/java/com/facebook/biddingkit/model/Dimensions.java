package com.facebook.biddingkit.model;

/**
 * Width and height pair stored as ints through setters; both read 0 until set.
 */
public class Dimensions {
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
