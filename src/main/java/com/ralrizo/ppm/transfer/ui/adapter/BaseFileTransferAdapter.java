/*
 * Abstract list adapter shared by the download and upload screens. Every row uses the
 * item_file_transfer layout, and each view holder it creates receives the action name that
 * FileTransferVH puts into its status texts. Subclasses fill the list from stored tasks and
 * implement the bulk checks and actions declared here.
 */
package com.ralrizo.ppm.transfer.ui.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.ppm.R;

public abstract class BaseFileTransferAdapter<T> extends BaseQuickAdapter<T, FileTransferVH> {

    public static final String TAG = "FileTransferAdapter";

    /**
     * Passed as dataType to choose which stored tasks updateData loads: all of them, finished
     * ones, or those still in progress.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FINISH = 1;
    public static final int TYPE_ING = 2;
    
    private String mActionName;
    protected int mDataType;

    public BaseFileTransferAdapter(String actionName, int dataType) {
        super(R.layout.item_file_transfer);
        mActionName = actionName;
        mDataType = dataType;
    }

    @Override
    protected FileTransferVH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        FileTransferVH vh = super.onCreateDefViewHolder(parent, viewType);
        vh.setActionName(mActionName);
        return  vh;
    }

    public abstract void updateData();

    public abstract boolean hasIngTask();

    public abstract boolean hasPausedTask();

    public abstract boolean isAllError();

    public abstract void continueAll();

    public abstract void pauseAll();

    public abstract void removeAll();
}
