/*
 * Lists saved viewpoints by display name and highlights the selected one, tracked through
 * mCurrentSelectModel and each model's select flag.
 */
package com.ralrizo.ezwalker.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ez.R;
import com.ralrizo.ezwalker.model.ViewPointModel;

/**
 * 描述：视角Adapter
 */
public class ViewpointAdapter extends BaseQuickAdapter<ViewPointModel, BaseViewHolder> {

    private ViewPointModel mCurrentSelectModel;

    /**
     * Only replaces the reference; it neither changes select flags nor refreshes rows.
     */
    public void setmCurrentSelectModel(ViewPointModel item) {
        mCurrentSelectModel = item;
    }

    public ViewPointModel getCurrentSelectModel() {
        return mCurrentSelectModel;
    }

    /**
     * Returns null for a position out of range, and the current model unchanged when it is tapped
     * again; otherwise it moves the select flag and redraws.
     */
    public ViewPointModel selectModel(int position) {
        if (position < 0 || position >= getData().size()) {
            return null;
        }
        ViewPointModel viewPointModel = getItem(position);
        if (viewPointModel == mCurrentSelectModel) {
            return mCurrentSelectModel;
        }
        if (mCurrentSelectModel != null) {
            mCurrentSelectModel.setSelect(false);
        }
        mCurrentSelectModel = viewPointModel;
        mCurrentSelectModel.setSelect(true);
        notifyDataSetChanged();

        return mCurrentSelectModel;
    }

    public ViewpointAdapter() {
        super(R.layout.item_vulkan_viewpoint);
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewPointModel item) {
        helper.setText(R.id.viewpoint_name_tv, item.getDisplayName());
        // The selected state drives the text view's state-based styling.
        helper.getView(R.id.viewpoint_name_tv).setSelected(item.isSelect());
    }
}
