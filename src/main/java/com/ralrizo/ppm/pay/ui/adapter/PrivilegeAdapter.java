/*
 * Shows member privileges, each with an icon and a title. One entry is recognised as the "more"
 * item by its title alone, and it gets the local more icon and localized text. Every other entry
 * loads its icon from the model and picks the Chinese or English title according to the app
 * language.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.LanguageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;

import java.util.Locale;

/**
 * describe: 特权适配
 */

public class PrivilegeAdapter extends BaseQuickAdapter<MemberPrivilegeModel, BaseViewHolder> {

    public PrivilegeAdapter() {
        super(R.layout.item_member_privilege);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberPrivilegeModel item) {
        ImageView iconIv = helper.getView(R.id.privilege_icon_iv);
        //“更多”项使用本地图标和标题
        if (TextUtils.equals(mContext.getString(R.string.privilege_more), item.getPrivilegeTitle())) {
            // The title is compared with the current locale's privilege_more string, so the model
            // must carry exactly that text for the entry to be treated as "more"; any mismatch
            // falls to the normal branch.
            GlideImgHelper.displayImg(mContext, item.getPrivilegeIcon(), iconIv, R.drawable.ic_privilege_more
                    , R.drawable.ic_privilege_more);
            helper.setText(R.id.privilege_title_tv, mContext.getString(R.string.privilege_more));
        } else {
            // Regular entries pass the generic privilege placeholder as both drawable arguments.
            GlideImgHelper.displayImg(mContext, item.getPrivilegeIcon(), iconIv, R.drawable.ic_place_holder_privilege,
                    R.drawable.ic_place_holder_privilege);
            //手机支持中英文切换
            if (TextUtils.equals(Locale.CHINESE.getLanguage(), LanguageUtils.getAppContextLanguage().getLanguage())) {
                helper.setText(R.id.privilege_title_tv, item.getPrivilegeTitle());
            } else {
                helper.setText(R.id.privilege_title_tv, item.getPrivilegeTitleEn());
            }
        }
    }
}
