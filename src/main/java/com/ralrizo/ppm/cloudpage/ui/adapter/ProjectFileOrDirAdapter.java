/*
 * Binds project file and folder rows in list or grid form. Delete mode shows a selection checkbox;
 * otherwise an edit icon shows, or is invisible for a sample project. Each row also has a type
 * icon, the name, a model status badge, the size and a creator/time line. getItemView inflates the
 * grid layout when mIsGrid is set, and convert branches on the same flag, so setGrid must come
 * before rows are created. Only setIsDelete triggers a redraw.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;

/**
 * 项目文件管理列表 Adapter
 */
public class ProjectFileOrDirAdapter extends BaseSelectAdapter<ProjectFileOrDirModel> {
    /**
     * Goes between the creator and the time in the list-mode summary.
     */
    private static final String DIVIDER = " | ";
    private boolean mIsDelete;
    private boolean mIsGrid;
    private boolean isSampleProject;

    public boolean isSampleProject() {
        return isSampleProject;
    }

    public void setSampleProject(boolean sampleProject) {
        isSampleProject = sampleProject;
    }

    public ProjectFileOrDirAdapter() {
        super(R.layout.item_project_file_dir);
    }

    public boolean isIsDelete() {
        return mIsDelete;
    }


    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
        notifyDataSetChanged();
    }

    public void setGrid(boolean isGrid) {
        mIsGrid = isGrid;
    }

    public boolean isGrid() {
        return mIsGrid;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // The flag is read only when a view is inflated, so holders that already exist keep the
        // layout they were created with.
        if (layoutResId == R.layout.item_project_file_dir && mIsGrid) {
            layoutResId = R.layout.item_project_file_grid;
        }
        return super.getItemView(layoutResId, parent);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectFileOrDirModel item) {
        //编辑模式，选择框的显示/隐藏
        CheckBox mCheckBox = helper.getView(R.id.select_cb);
        ImageView editIv = helper.getView(R.id.file_edit_iv);
        // In delete mode the edit icon is GONE. Outside it, a sample project makes the icon
        // INVISIBLE, so it still takes its space and the row layout stays the same.
        if (mIsDelete) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setChecked(item.isSelect());
            editIv.setVisibility(View.GONE);
        } else {
            mCheckBox.setVisibility(View.GONE);
            //是否是示例工程
            editIv.setVisibility(isSampleProject ? View.INVISIBLE : View.VISIBLE);
        }

        //文件/文件夹类型切换显示
        int resId;
        // The suffix is lowercased after the dot is cut, so ".DWG" looks up "ic_file_type_dwg".
        if (item.getIsFile() == 0) {
            //文件夹
            resId = ResourceUtils.getDrawableIdByName("ic_file_folder_normal");
        } else {
            //文件类型
            resId = ResourceUtils.getDrawableIdByName(
                    "ic_file_type_" + item.getFileSuffix().substring(1).toLowerCase());
        }

        // The lookup gives 0 for a name with no drawable, so the generic "others" icon is used.
        if (resId == 0) {
            resId = ResourceUtils.getDrawableIdByName("ic_file_type_others");
        }
        helper.setImageResource(R.id.type_iv, resId);

        //文件名
        helper.setText(R.id.file_name, item.getFileName());

        /* 文件转换状态：
         * 1-转换未开始，2-转换中，3-转换成功，-1转换失败
         */

        if (TextUtils.isEmpty(item.getIsModel())){
            // With no isModel value the badge is hidden. Otherwise the upgrade status in
            // isWlkModel ("2", "3", "-1") is checked first and wins over isModel. For example,
            // isWlkModel "3" with isModel "-1" shows "upgraded", not "parse failed".
            helper.setGone(R.id.parse_status_tv,false);
        }else {
            helper.setGone(R.id.parse_status_tv,true);
            if (TextUtils.equals("2", item.getIsWlkModel())) {
                helper.setBackgroundRes(R.id.parse_status_tv, R.drawable.bg_status_warning);
                helper.setText(R.id.parse_status_tv, R.string.model_upgrading);
            } else if (TextUtils.equals("3", item.getIsWlkModel()) ) {
                helper.setBackgroundRes(R.id.parse_status_tv,R.drawable.bg_status_success);
                helper.setText(R.id.parse_status_tv,R.string.model_upgraded);
            } else if (TextUtils.equals("-1", item.getIsWlkModel()) ) {
                helper.setBackgroundRes(R.id.parse_status_tv,R.drawable.bg_status_error);
                helper.setText(R.id.parse_status_tv,R.string.model_upgrade_failed);
            } else if (TextUtils.equals("-1", item.getIsModel())) {
                helper.setBackgroundRes(R.id.parse_status_tv,R.drawable.bg_status_error);
                helper.setText(R.id.parse_status_tv,R.string.model_parse_fail);
            } else if ("1".equals(item.getIsModel())) {

                helper.setBackgroundRes(R.id.parse_status_tv,R.drawable.bg_status_warning);
                helper.setText(R.id.parse_status_tv,R.string.model_parse_not_start);
            } else if ("2".equals(item.getIsModel())) {
                helper.setBackgroundRes(R.id.parse_status_tv,R.drawable.bg_status_warning);
                helper.setText(R.id.parse_status_tv,R.string.model_parse_ing);
            } else if ("3".equals(item.getIsModel())) {
                // A parsed ".wlkx" file shows no badge; other parsed files show the success badge.
                if (item.getFileSuffix().toLowerCase().equalsIgnoreCase(".wlkx")){
                    helper.setGone(R.id.parse_status_tv,false);
                }else {
                    helper.setBackgroundRes(R.id.parse_status_tv,R.drawable.bg_status_success);
                    helper.setText(R.id.parse_status_tv,R.string.model_parse_success);
                }
            }
        }

        //上传人/创建人 | 更新时间 | 文件大小
        String tempStr = "";
        if (!StringUtils.isEmpty(item.getUserName())) {
            tempStr = item.getUserName();
        }

        String fileSize = "";
        // A size of "-" counts as no size, which hides the size view.
        if (!item.getFileSize().equalsIgnoreCase("-")) {
            fileSize = item.getFileSize();
        }
        if (StringUtils.isEmpty(fileSize)) {
            helper.setGone(R.id.file_size, false);
        } else {
            helper.setGone(R.id.file_size, true);
        }

        // In list mode the folder line is "creator | time" and the file line is the same. With an
        // empty creator it starts with the divider, e.g. " | time". In grid mode this text is not
        // shown.
        if (item.getIsFile() == 0) {
            //文件夹
            if (!mIsGrid) {
                tempStr += DIVIDER + item.getTime();
            }
        } else {
            //文件类型
            if (mIsGrid) {
                tempStr = fileSize;
            } else {
                tempStr += DIVIDER + item.getTime();
            }
        }
        // The size view is filled in both modes; its visibility was already set from the same
        // fileSize value.
        helper.setText(R.id.file_size, fileSize);
        if (!mIsGrid) {
            helper.setText(R.id.file_creator_time, DmsUtils.getTimeNoSecond(tempStr));
        }

        // Only the edit icon is registered as a child click here.
        helper.addOnClickListener(R.id.file_edit_iv);
    }
}
