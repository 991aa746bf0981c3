/*
 * Binds a mixed list of media entries to list rows, choosing a layout for each entry by its item
 * type. The constructor maps the six type codes to layouts. Add-photo and add-video tiles get
 * their own layouts, add-file reuses the add-video layout, and photo, video and attachment entries
 * share item_media. convert then fills only the media rows. Photos and videos get a local
 * thumbnail, and all three register a click on delete_iv for the adapter's child-click listener.
 * Add tiles are left as inflated.
 */
package com.ralrizo.base.baseproject.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.model.AttachFile;
import com.ralrizo.base.baseproject.model.CameraFile;
import com.ralrizo.base.baseproject.model.VideoFile;

import java.util.List;

public class BaseMediaAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_ADD_PHOTO = 0;

    public static final int TYPE_ADD_VIDEO = 1;

    public static final int TYPE_CAMERA_FILE = 2;

    public static final int TYPE_VIDEO_FILE = 3;

    public static final int TYPE_ADD_FILE = 4;

    public static final int TYPE_FILE = 5;

    public BaseMediaAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_ADD_PHOTO, R.layout.item_add_photo);
        addItemType(TYPE_ADD_VIDEO, R.layout.item_add_video);
        // Photos, videos and attachments all inflate item_media, so that layout must carry
        // delete_iv for all three and media_thumbnail_iv for the first two.
        addItemType(TYPE_CAMERA_FILE, R.layout.item_media);
        addItemType(TYPE_VIDEO_FILE, R.layout.item_media);
        addItemType(TYPE_ADD_FILE, R.layout.item_add_video);
        addItemType(TYPE_FILE, R.layout.item_media);
    }


    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Each branch casts by item type, so an entry reporting TYPE_CAMERA_FILE must be a
        // CameraFile, and likewise for the other two; a mismatch throws ClassCastException.
        if (item.getItemType() == TYPE_CAMERA_FILE) {
            CameraFile cameraFile = (CameraFile) item;
            String ori = TextUtils.isEmpty(cameraFile.getClipImg()) ? cameraFile.getOriImg() : cameraFile.getClipImg();
            GlideImgHelper.displayPhonePic(mContext, "file://" + ori, (ImageView) holder.getView(R.id.media_thumbnail_iv));
            holder.addOnClickListener(R.id.delete_iv);
        } else if (item.getItemType() == TYPE_VIDEO_FILE) {
            VideoFile videoFile = (VideoFile) item;
            GlideImgHelper.displayPhonePic(mContext, "file://" + videoFile.getThumbnail(), (ImageView) holder.getView(R.id.media_thumbnail_iv));
            holder.addOnClickListener(R.id.delete_iv);
        } else if (item.getItemType() == TYPE_FILE) {
            AttachFile attachFile = (AttachFile) item;
            holder.addOnClickListener(R.id.delete_iv);
        }
    }
}
