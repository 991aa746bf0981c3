package com.ralrizo.base.baseproject.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrizo.base.baseproject.ui.adapter.BaseMediaAdapter;

/**
 * A picked photo: the original path and the path of its cropped copy (empty when not cropped).
 */
public class CameraFile implements MultiItemEntity {

    private String oriImg;
    private String clipImg;

    public String getOriImg() {
        return oriImg;
    }

    public void setOriImg(String oriImg) {
        this.oriImg = oriImg;
    }

    public String getClipImg() {
        return clipImg;
    }

    public void setClipImg(String clipImg) {
        this.clipImg = clipImg;
    }

    @Override
    public int getItemType() {
        return BaseMediaAdapter.TYPE_CAMERA_FILE;
    }
}
