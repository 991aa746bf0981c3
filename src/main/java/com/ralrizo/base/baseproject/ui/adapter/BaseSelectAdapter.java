/*
 * Base list adapter for items that carry their own selection flag, offering bulk and single-choice
 * selection over the adapter's current data. Selection state lives in each item through
 * ISelectModel, not in the adapter. The queries read the flags directly, and each mutator rewrites
 * them and then refreshes the whole list with notifyDataSetChanged. Every method treats a null or
 * empty data list as a no-op, and the mutators then skip the refresh.
 */
package com.ralrizo.base.baseproject.ui.adapter;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择or全选
 */
public abstract class BaseSelectAdapter<T extends ISelectModel> extends BaseQuickAdapter<T, BaseViewHolder> {
    public BaseSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseSelectAdapter(List<T> data) {
        super(data);
    }

    public BaseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 获取选中的数据
     */
    public List<T> getSelectData() {
        // Builds a new list in adapter order; it is empty when nothing is selected or there is no
        // data.
        List<T> selectList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(getData())) {
            for (T data : getData()) {
                if (data.isSelect()) {
                    selectList.add(data);
                }
            }
        }
        return selectList;
    }

    /**
     * 是否全选
     */
    public boolean isAllSelect() {
        // Stops at the first unselected item; a null or empty list falls through and yields true.
        if (!ObjectUtils.isEmpty(getData())) {
            for (T data : getData()) {
                if (!data.isSelect()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 全选
     */
    public void selectAll() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (T data : getData()) {
                data.setSelect(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 全部不选
     */
    public void unSelectAll() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (T data : getData()) {
                data.setSelect(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 全部反选
     */
    public void reverseSelect() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (T data : getData()) {
                // Flips each flag on its own, e.g. [true, false, false] becomes [false, true,
                // true].
                data.setSelect(!data.isSelect());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 单选
     */
    public void singleSelect(int position) {
        if (!ObjectUtils.isEmpty(getData())) {
            // Sets only the item at position and clears all others; a position outside 0..size-1
            // clears every item without throwing.
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setSelect(position == i);
            }
            notifyDataSetChanged();
        }
    }


}
