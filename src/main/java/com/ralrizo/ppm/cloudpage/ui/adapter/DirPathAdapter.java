/*
 * Holds the stack of opened folders as a breadcrumb, from the root at index 0 to the current
 * folder at the end. addPath pushes a folder, removePath cuts the path back to a chosen node, and
 * backToPrevious drops the last node. Each push or cut that changes the path updates mCurrentDir
 * and tells the CurrentNodeChangeListener which folder is now current.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;

import java.util.List;

public class DirPathAdapter extends BaseQuickAdapter<ProjectFileOrDirModel, BaseViewHolder> {
    /**
     * May be null, in which case node-change notifications are skipped.
     */
    private CurrentNodeChangeListener mCurrentNodeChangeListener;
    /**
     * Always the last node after a change made through addPath or removePath.
     */
    private ProjectFileOrDirModel mCurrentDir;

    public DirPathAdapter(List<ProjectFileOrDirModel> data, CurrentNodeChangeListener l) {
        super(R.layout.project_dir_path_item_node, data);
        this.mCurrentNodeChangeListener = l;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectFileOrDirModel item) {
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setText(R.id.node_path_name_tv, item.getFileName());
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.base_blue_first));
        } else {
            helper.setText(R.id.node_path_name_tv, (item.getFileName() + " > "));
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.color_second_level));
        }

    }

    /**
     * 进入文件夹
     */
    public void addPath(ProjectFileOrDirModel item) {
        //避免重复添加
        if (mData.contains(item)) return;
        // A folder already on the path, judged by equals, returns above without any notification.
        mData.add(item);
        notifyDataSetChanged();
        this.mCurrentDir = item;
        if (mCurrentNodeChangeListener != null) {
            mCurrentNodeChangeListener.onCurrentNodeChange(item);
        }
    }

    /**
     * 返回上一个节点
     */
    public boolean backToPrevious() {
        if (mData.size() > 1) {
            // For example, the path [Root, A, B] is cut back to index 1, leaving [Root, A] with A
            // as current. A path holding only the root returns false.
            removePath(mData.size() - 2);
            return true;
        }
        return false;
    }

    /**
     * 返回某个节点
     */
    public void removePath(int toPosition) {
        // Choosing the current node does nothing and sends no callback.
        if (toPosition == mData.size() - 1) {
            return;
        }
        // Keeps indices 0 through toPosition, so toPosition 0 leaves only the root.
        List<ProjectFileOrDirModel> data = mData.subList(0, toPosition + 1);
        setNewData(data);
        ProjectFileOrDirModel node = data.get(data.size() - 1);
        mCurrentDir = node;
        if (mCurrentNodeChangeListener != null) {
            mCurrentNodeChangeListener.onCurrentNodeChange(node);
        }
    }

    /**
     * Called with the folder that became current after addPath or removePath.
     */
    public interface CurrentNodeChangeListener {
        void onCurrentNodeChange(ProjectFileOrDirModel currentDir);
    }

}
