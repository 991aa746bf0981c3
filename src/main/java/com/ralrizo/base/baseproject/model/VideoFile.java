package com.ralrizo.base.baseproject.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrizo.base.baseproject.ui.adapter.BaseMediaAdapter;

/**
 * A picked video, shown by the path of its thumbnail image.
 */
public class VideoFile implements MultiItemEntity {

    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public int getItemType() {
        return BaseMediaAdapter.TYPE_VIDEO_FILE;
    }
}
