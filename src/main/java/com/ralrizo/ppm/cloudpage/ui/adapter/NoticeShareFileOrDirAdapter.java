/*
 * Binds the rows of a notice-share list of files and folders. Each row shows an optional selection
 * checkbox, a type icon, the name, a creator/time/size line and a download button. The caller sets
 * three flags. Only setIsDelete redraws at once; mHideLine and downState take effect the next time
 * rows are bound. Clicks on the download button and the checkbox are registered as child clicks,
 * so the caller's child-click listener handles them.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;

public class NoticeShareFileOrDirAdapter extends BaseSelectAdapter<ProjectFileOrDirModel> {
    private boolean mIsDelete;

    private boolean mHideLine;

    /**
     * The download button is visible only when this is 1 and the row is a file; any other value
     * hides it for every row.
     */
    private int downState;

    public void setHideLine(boolean hideLine) {
        mHideLine = hideLine;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public boolean isIsDelete() {
        return mIsDelete;
    }


    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
        // Rebinds every row so that the checkboxes appear or disappear at once, instead of waiting
        // for rows to be recycled.
        notifyDataSetChanged();
    }

    public NoticeShareFileOrDirAdapter() {
        super(R.layout.item_notice_share_file_dir);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectFileOrDirModel item) {
        helper.setGone(R.id.line_view,mHideLine);
        //编辑模式，选择框的显示/隐藏
        CheckBox mCheckBox = helper.getView(R.id.select_cb);
        if (mIsDelete) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setChecked(item.isSelect());
        } else {
            mCheckBox.setVisibility(View.GONE);
        }

        //文件/文件夹类型切换显示
        int resId;
        // An isFile of 0 means a folder. Otherwise the leading dot is cut from the suffix, so
        // ".pdf" looks up "ic_file_type_pdf"; the suffix is not lowercased here.
        if (item.getIsFile() == 0) {
            //文件夹
            resId = R.drawable.ic_file_folder_normal;
        } else {
            //文件类型
            resId = ResourceUtils.getDrawableIdByName(
                    "ic_file_type_" + item.getFileSuffix().substring(1));
        }
        // getDrawableIdByName returns 0 when no drawable has that name, so an unknown suffix falls
        // back to the generic icon.
        if (resId == 0) {
            resId = R.drawable.ic_file_type_other;
        }
        helper.setImageResource(R.id.type_iv, resId);
        //文件名
        helper.setText(R.id.file_name, item.getFileName());
        //上传人/创建人 | 更新时间 | 文件大小
        String tempStr = item.getUserName();
        // A user "Li" gives the prefix "Li | ". An empty name gives no prefix, so the line starts
        // with the time.
        if (StringUtils.isEmpty(item.getUserName())) {
            tempStr = "";
        } else {
            tempStr += " | ";
        }
        if (item.getIsFile() == 0) {
            //文件夹
            helper.setText(R.id.file_size, tempStr + item.getTime());
        } else {
            //文件类型
            helper.setText(R.id.file_size, tempStr + item.getTime() + " | " + item.getFileSize());
        }
        // setGone(id, true) makes the view visible and false makes it GONE.
        if (downState == 1 && item.getIsFile() == 1) {
            helper.setGone(R.id.download_tv, true);
        } else {
            helper.setGone(R.id.download_tv, false);
        }
        helper.addOnClickListener(R.id.download_tv);
        helper.addOnClickListener(R.id.select_cb);
    }
}
