/*
 * Shows a breadcrumb path as a list. addPath appends a node, and backToPrevious and removePath cut
 * the list back. Each change of the current node is reported to the listener given at
 * construction. convert colours the last entry as the current one, so the whole list is redrawn
 * after each change.
 */
package com.ralrizo.ppm.common.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;

import java.util.List;

public class PathAdapter<T extends IPathItem> extends BaseQuickAdapter<T, BaseViewHolder> {


    //用于在点击或新增PathItem时,通知选择的节点内容
    private CurrentNodeChangeListener mCurrentNodeChangeListener;

    //选中的路径节点
    private T mCurrentDir;

    public PathAdapter(CurrentNodeChangeListener currentNodeChangeListener) {
        super(R.layout.item_path);
        mCurrentNodeChangeListener = currentNodeChangeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {

        // The last row is the current node, so it is blue and has no trailing separator.
        if (helper.getAdapterPosition() == getItemCount() - 1) {

            helper.setText(R.id.node_path_name_tv, item.getPathName());
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.base_blue_first));

        } else {

            helper.setText(R.id.node_path_name_tv, item.getPathName() + " > ");
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.color_second_level));
        }
    }

    /**
     * 追加路径节点
     *
     * @param pathItem 继承自{@link IPathItem},已存在(equals)的节点不会重复添加
     */
    public void addPath(T pathItem) {

        // Duplicates found by equals are ignored, so neither the current node nor the listener
        // changes.
        if (!mData.contains(pathItem)) {

            mData.add(pathItem);
            notifyDataSetChanged();

            mCurrentDir = pathItem;

            if (mCurrentNodeChangeListener != null) {
                mCurrentNodeChangeListener.onCurrentNodeChange(pathItem);
            }
        }
    }


    /**
     * 返回上一个节点
     *
     * @return 有上级节点,返回true;无上级节点(即根节点),返回false
     */
    public boolean backToPrevious() {

        if (mData.size() > 1) {

            // Keeping up to index size-2 drops only the last node; with one node there is no
            // parent and nothing changes.
            removePath(mData.size() - 2);
            return true;
        } else {
            return false;
        }

    }


    /**
     * 设置新的路径节点
     *
     * @param position 指定路径最后一个节点的索引,为-1时清空全部节点
     */
    public void removePath(int position) {

        // Position size-1 is already the last node, so it returns without notifying; for three
        // nodes the valid positions are -1, 0 and 1.
        if (position >= mData.size() - 1 || position < -1) {
            //不处理越界情况和悖论情况
            return;
        }


        if (position == -1) {
            //直接清空用setNewData(null)即可清除添加了空视图的adapter里的item
            setNewData(null);
            if (mCurrentNodeChangeListener != null) {
                mCurrentNodeChangeListener.onCurrentNodeChange(null);
            }
        } else {

            // For position 1, nodes 0 and 1 remain and node 1 becomes the current one.
            List<T> dataList = mData.subList(0, position + 1);
            setNewData(dataList);
            mCurrentDir = dataList.get(dataList.size() - 1);
            if (mCurrentNodeChangeListener != null) {
                mCurrentNodeChangeListener.onCurrentNodeChange(mCurrentDir);
            }
        }


    }


    public interface CurrentNodeChangeListener {
        <T extends IPathItem> void onCurrentNodeChange(T pathItem);
    }

}
