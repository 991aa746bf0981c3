/*
 * Fills one row of the membership comparison table with a privilege name and what each of four
 * tiers gets. convert picks the Chinese or English fields according to the app's current language.
 * getShowValue then turns each tier's raw value into display text according to the privilege code,
 * which is the same for all four cells of the row.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.PrivilegeModel;

import java.util.Locale;

/**
 * describe: 对比会员权益
 */
public class CheckVipAdapter extends BaseQuickAdapter<PrivilegeModel, BaseViewHolder> {

    public CheckVipAdapter() {
        super(R.layout.item_check_vip_tips_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivilegeModel item) {
        String code = item.getEquityCode();
        //手机支持中英文切换
        if (TextUtils.equals(LanguageUtils.getAppContextLanguage().getLanguage(), Locale.CHINESE.getLanguage())) {
            // Only the language code "zh" counts as Chinese, whatever the region; every other
            // language uses the English fields.
            helper.setText(R.id.equity_name_tv, item.getEquityName());
            helper.setText(R.id.flag_member_tv, getShowValue(code, item.getFlagshipMember()));
            helper.setText(R.id.super_member_tv, getShowValue(code, item.getSuperMember()));
            helper.setText(R.id.member_tv, getShowValue(code, item.getMember()));
            helper.setText(R.id.no_member_tv, getShowValue(code, item.getNonMember()));
        } else {
            helper.setText(R.id.equity_name_tv, item.getEquityNameEn());
            helper.setText(R.id.flag_member_tv, getShowValue(code, item.getFlagshipMemberEn()));
            helper.setText(R.id.super_member_tv, getShowValue(code, item.getSuperMemberEn()));
            helper.setText(R.id.member_tv, getShowValue(code, item.getMemberEn()));
            helper.setText(R.id.no_member_tv, getShowValue(code, item.getNonMemberEn()));
        }
    }

    /**
     * Support-type codes treat "1" as supported and any other value, including null, as not
     * supported. Count-type codes show the value as it is. For parse, "-1" shows the unlimited
     * text and other values pass through. For storage the value gets a GB suffix, so "50" becomes
     * "50GB". Unknown codes give an empty string, so a new code shows blank cells until it is
     * added here.
     */
    private String getShowValue(String code, String memberShip) {
        String equityValue;
        if (TextUtils.equals(code, "downAnalysis") ||
                TextUtils.equals(code, "downSpeed") ||
                TextUtils.equals(code, "exclusiveAnalyze") ||
                TextUtils.equals(code, "priorityFile")) {
            equityValue = TextUtils.equals("1", memberShip) ?
                    mContext.getString(R.string.function_support) :
                    mContext.getString(R.string.function_nonsupport);
        } else if (TextUtils.equals(code, "team") ||
                TextUtils.equals(code, "projectUserNum") ||
                TextUtils.equals(code, "project")) {
            equityValue = memberShip;
        } else if (TextUtils.equals(code, "parse")) {
            //-1代表不限
            if (TextUtils.equals("-1", memberShip)) {
                equityValue = mContext.getString(R.string.unlimited);
            } else {
                equityValue = memberShip;
            }
        } else if (TextUtils.equals(code, "storage")) {
            //个人空间容量
            equityValue = memberShip + "GB";
        } else {
            equityValue = "";
        }
        return equityValue;
    }
}
