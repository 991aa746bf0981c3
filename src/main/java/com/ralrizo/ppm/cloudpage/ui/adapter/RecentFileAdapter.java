/*
 * Binds recently accessed items. A type icon is chosen from the suffix of the accessed source's
 * name. The row shows that name, a location line and a creator/access-time line formatted to the
 * minute. The type string is stored at construction.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.RecentFileModel;

import java.text.SimpleDateFormat;

/**
 * 最近文件
 */
public class RecentFileAdapter extends BaseQuickAdapter<RecentFileModel, BaseViewHolder> {
    /**
     * One formatter per adapter; it gives minute precision in the device's default time zone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String mType;

    public RecentFileAdapter(String type) {
        super(R.layout.item_recent_file);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentFileModel item) {
        //文件/文件夹类型切换显示
        int resId;
        String fileSuffix = DmsUtils.getFileNameSuffix(item.getAccessSourceName());
        // A name with no suffix is treated as a folder.
        if (StringUtils.isEmpty(fileSuffix)) {
            //文件夹
            resId = R.drawable.ic_file_folder_normal;
        } else {
            //文件类型
            resId = ResourceUtils.getDrawableIdByName(
                    "ic_file_type_" + fileSuffix.substring(1).toLowerCase());
        }

        // A suffix with no matching drawable falls back to the link icon.
        if (resId == 0) {
            resId = R.drawable.ic_file_type_link;
        }
        helper.setImageResource(R.id.file_type_iv, resId);
        //文件名
        helper.setText(R.id.file_name_tv, item.getAccessSourceName());
        //文件位置和 创建人 创建时间
        helper.setText(R.id.file_location_tv, mContext.getString(R.string.file_location) + item.getAccessSourceLocation());
        // getDate adds 0 × 1000 ms to the access time, so the access time is used as epoch
        // milliseconds unchanged.
        helper.setText(R.id.file_create_info_tv,
                mContext.getString(R.string.file_creator) + item.getAccessSourceCreatorName()
                        + " | " + mDateFormat.format(TimeUtils.getDate(item.getAccessTime(), 0, 1000)));
    }
}
