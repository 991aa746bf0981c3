/*
 * Binds each notice model to one row of the item_notice layout in a selectable list. The row shows
 * an unread marker while status is 0, the category name as title, the content, a time without
 * seconds and the category icon. Content of categories 18 and 19 is rendered from HTML, and every
 * other category is set as raw text.
 */
package com.ralrizo.ppm.information.ui.adapter;

import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.information.model.NoticeModel;

public class NoticeAdapter extends BaseSelectAdapter<NoticeModel> {

    public NoticeAdapter() {
        super(R.layout.item_notice);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeModel item) {
        helper.setVisible(R.id.unread_view, item.getStatus() == 0);
        helper.setText(R.id.notice_title_tv, item.getCategoryName());
        String sender;
        if (StringUtils.isEmpty(item.getCreator().getAccount()) || item.getCreator().getAccount().equalsIgnoreCase("null")) {
            sender = mContext.getString(R.string.app_name);
        } else {
            sender = item.getCreator().getAccount();
        }
        if (item.getCategory() == 19 || item.getCategory() == 18) {
            Spanned spanned = Html.fromHtml(item.getContent(),Html.FROM_HTML_MODE_COMPACT);
            helper.setText(R.id.notice_content_tv, spanned);
        } else {
            helper.setText(R.id.notice_content_tv, item.getContent());
        }
        helper.setText(R.id.time_tv, DmsUtils.getTimeNoSecond(item.getCreateTime()));
        ImageView noticeTypeIV = helper.getView(R.id.notice_type_iv);
        noticeTypeIV.setImageResource(item.getCategoryDrawable());
        // setGone shows the button only for categories 5, 11, 18 and 26 and otherwise removes it
        // from the layout; these are the categories the list fragment's child-click handler
        // routes.
        helper.setGone(R.id.view_immediately_tv, item.getCategory() == 5 || item.getCategory() == 11 || item.getCategory() == 18 || item.getCategory() == 26);
        // Registering the child click lets taps on the button reach the adapter's child-click
        // listener rather than the row's item click.
        helper.addOnClickListener(R.id.view_immediately_tv);
    }
}
