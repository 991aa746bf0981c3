/*
 * Binds one row per cloud project: logo, archive tag, name, creator label, storage used, serial
 * number, and the edit and leave buttons. Which controls show depends on getIsDefault, where 1 and
 * 2 get the system label and any other value is handled as an ordinary project. For ordinary
 * projects it also depends on the user's role. The upload-select mode set by the second
 * constructor then hides edit and leave on top of that. Taps on edit and leave are reported
 * through the adapter's child click listener.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;

/**
 * @describe 云项目列表
 */
public class CloudProjectAdapter extends BaseQuickAdapter<CloudProjectModel, BaseViewHolder> {

    // 上传选择模式下隐藏编辑、退出按钮
    private boolean mIsUploadSelect;

    public CloudProjectAdapter() {
        super(R.layout.item_cloud_project);
    }

    /**
     * Passing true hides the edit and leave buttons in every row. The no-argument constructor
     * leaves the flag false.
     */
    public CloudProjectAdapter(boolean uploadSelect) {
        super(R.layout.item_cloud_project);
        mIsUploadSelect = uploadSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudProjectModel item) {
        ImageView logoIv = helper.getView(R.id.project_iv);
        if (!ObjectUtils.isEmpty(item.getAvatar())) {
            GlideImgHelper.displayImg(mContext, item.getAvatar(), logoIv, R.drawable.project_image_empty, R.drawable.project_image_empty);
        } else {
            logoIv.setImageResource(R.drawable.project_image_empty);
        }
        // 归档状态
        if (item.getStatus() == 0) {
            // Status 0 shows the archive tag, and any other status hides it.
            helper.setVisible(R.id.project_status, true);
        } else {
            helper.setVisible(R.id.project_status, false);
        }
        //名称
        helper.setText(R.id.project_name_tv, item.getProjectName());
        // 项目创建者
        if (item.getIsDefault() == 1 || item.getIsDefault() == 2) {
            // isDefault 1 and 2 show the system label instead of a creator.
            helper.setText(R.id.creator_tv, R.string.project_system);
        } else {
            // The creator id is compared with the current user's id ignoring case, so ABC and abc
            // match and show the "my create" label.
            if (item.getCreateUser().equalsIgnoreCase(UserUtils.getInstance().getCurrentUser().getUser_id())) {
                helper.setText(R.id.creator_tv, R.string.project_my_create);
            } else {
                helper.setText(R.id.creator_tv, item.getCreateUserName());
            }
        }
        /**
         *  编辑按钮 -> 创建者和管理员可以编辑 项目文件夹
         */
        if (item.getIsDefault() == 2) {
            helper.setGone(R.id.project_edit_iv, false);
            helper.setGone(R.id.project_out_tv, false);
            helper.setGone(R.id.memory_tv, false);

        } else if (item.getIsDefault() == 1) {
            helper.setGone(R.id.project_edit_iv, false);
            helper.setGone(R.id.project_out_tv, false);
        } else {
            //移除项目按钮
            if (TextUtils.equals("creator", item.getUserRoleStatus()) || TextUtils.equals("admin", item.getUserRoleStatus())) {
                helper.setGone(R.id.project_edit_iv, true);
                helper.setGone(R.id.project_out_tv, false);
                helper.setGone(R.id.memory_tv, true);
            } else {
                helper.setGone(R.id.project_edit_iv, false);
                helper.setGone(R.id.project_out_tv, true);
                helper.setGone(R.id.memory_tv, true);
            }
        }
        /**
         *  占用内存
         */
        if (item.getIsDefault() == 0 || item.getIsDefault() == 1) {
            // The storage text is filled only for isDefault 0 and 1, and other values clear it.
            helper.setText(R.id.memory_tv, item.getUsedSpaceUnit());
        } else {
            helper.setText(R.id.memory_tv, "");
        }
        //项目编号
        if (!(TextUtils.equals("-1", item.getSerialNumber()))) {
            helper.setVisible(R.id.serial_number_tv, true);
            helper.setText(R.id.serial_number_tv, mContext.getString(R.string.project_id) + item.getSerialNumber());
        } else {
            helper.setVisible(R.id.serial_number_tv, false);
        }
        // 点击 - 编辑
        helper.addOnClickListener(R.id.project_edit_iv);
        // 点击 - 退出
        helper.addOnClickListener(R.id.project_out_tv);

        // This is applied last, so it overrides the role-based visibility set above.
        if (mIsUploadSelect) {
            helper.setGone(R.id.project_edit_iv, false);
            helper.setGone(R.id.project_out_tv, false);
        }
    }
}
