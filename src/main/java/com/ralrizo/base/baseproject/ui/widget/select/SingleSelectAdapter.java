/*
 * Binds each row in convert, reading the item's text and selected flag every time the row is
 * bound. A change in selection therefore only shows once the rows are rebound.
 */
package com.ralrizo.base.baseproject.ui.widget.select;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;

import java.util.List;

/**
 * Shows each item's name in the layout's single_select_name_tv, the selected one in the primary
 * colour.
 */
public class SingleSelectAdapter<T extends ISelectModel> extends BaseSelectAdapter<T> {

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        helper.setText(R.id.single_select_name_tv, item.getDisplayName());
        // The colour is set on every bind, because recycled row views would otherwise keep the
        // colour of the item they showed before.
        helper.setTextColor(R.id.single_select_name_tv, ContextCompat.getColor(mContext,
                item.isSelect() ? R.color.color_primary_normal : R.color.base_black));
    }
}
