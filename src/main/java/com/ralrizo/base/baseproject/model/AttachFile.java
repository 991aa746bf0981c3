package com.ralrizo.base.baseproject.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrizo.base.baseproject.ui.adapter.BaseMediaAdapter;

/**
 * A picked attachment file of the media list.
 */
public class AttachFile implements MultiItemEntity {

    @Override
    public int getItemType() {
        return BaseMediaAdapter.TYPE_FILE;
    }
}
