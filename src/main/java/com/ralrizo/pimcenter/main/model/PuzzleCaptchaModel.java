package com.ralrizo.pimcenter.main.model;

import android.graphics.Bitmap;

/**
 * A slider puzzle: the background image with a hole and the piece that fills it (base64 data
 * URLs), the piece's height position, and the key to send back with where it was dropped. The
 * bitmaps are decoded from the images on the client.
 */
public class PuzzleCaptchaModel {
    private String key;
    private String image;
    private String blockImage;
    private int blockY;
    private transient Bitmap imgBitmap;
    private transient Bitmap blockBitmap;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    public String getBlockImage() {
        return blockImage;
    }

    public int getBlockY() {
        return blockY;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public Bitmap getBlockBitmap() {
        return blockBitmap;
    }

    public void setBlockBitmap(Bitmap blockBitmap) {
        this.blockBitmap = blockBitmap;
    }
}
