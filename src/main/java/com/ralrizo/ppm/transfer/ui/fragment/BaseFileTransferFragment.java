/*
 * Shows one transfer direction, upload (0) or download (1), as an in-progress list and a finished
 * list. Each list is backed by an adapter that a subclass supplies. The action type travels
 * through the fragment arguments into mActionName, which labels buttons and dialogs, so it must be
 * set before initView runs. initData reloads the in-progress adapter, and refreshInProgressView
 * then recomputes that list's header. Bulk buttons are dispatched by their displayed text:
 * refreshInProgressView writes a label, and onClick maps the label back to pause, continue or
 * remove.
 */
package com.ralrizo.ppm.transfer.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.transfer.ui.adapter.BaseFileTransferAdapter;

public abstract class BaseFileTransferFragment<T, P extends BasePresenter<?>> extends BaseMVPFragment<P> implements View.OnClickListener,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    //0 上传文件  1 下载文件
    protected int mActionType;
    /**
     * Header row of the in-progress list; it is hidden together with the list whenever the adapter
     * has no data.
     */
    private LinearLayout inProgressTitleLayout;
    protected TextView inProgressNumTv, startAllTv, inProgressRemoveTv;
    protected RecyclerView inProgressRv;
    /**
     * Built once in initView from getInProgressAdapter and read by every refresh and bulk action;
     * its data list gives the in-progress count.
     */
    protected BaseFileTransferAdapter<T> mInProgressAdapter;
    /**
     * Localized upload or download word. It stays null for any action type other than 0 or 1, and
     * it is appended to the cancel label and to the dialog texts.
     */
    protected String mActionName;
    protected TextView finishNumTv, finishRemoveTv;
    protected RecyclerView finishRv;

    /**
     * Stores the type in the arguments bundle under extra_action_type, where initVariables reads
     * it back.
     */
    public BaseFileTransferFragment(int actionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_action_type", actionType);
        setArguments(bundle);
    }

    @Override
    public void initVariables(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, which selects upload.
        mActionType = bundle.getInt("extra_action_type");
        if (mActionType == 0){
            mActionName = StringUtils.getString(R.string.upload);
        }else if (mActionType == 1){
            mActionName = StringUtils.getString(R.string.download);
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_file_transfer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        inProgressNumTv = (TextView)mRootView.findViewById(R.id.in_progress_num_tv);
        inProgressTitleLayout = (LinearLayout) mRootView.findViewById(R.id.in_progress_title_layout);
        startAllTv = (TextView) mRootView.findViewById(R.id.start_all_tv);
        startAllTv.setOnClickListener(this);
        inProgressRemoveTv = (TextView)mRootView.findViewById(R.id.in_progress_remove_tv);
        // The label is the cancel word followed by mActionName, and actionByName matches this
        // exact concatenation, so both places must build it the same way.
        inProgressRemoveTv.setText(StringUtils.getString(R.string.cancel) + mActionName);
        inProgressRemoveTv.setOnClickListener(this);
        inProgressRv = (RecyclerView)mRootView.findViewById(R.id.in_progress_rv);
        // Subclass adapters are created here, after initVariables, because they receive
        // mActionName.
        mInProgressAdapter = getInProgressAdapter();
        mInProgressAdapter.setOnItemClickListener(this);
        mInProgressAdapter.setOnItemChildClickListener(this);
        mInProgressAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data,null));
        inProgressRv.setLayoutManager(new LinearLayoutManager(getContext()));
        inProgressRv.setAdapter(mInProgressAdapter);
        finishNumTv = (TextView)mRootView.findViewById(R.id.finish_num_tv);
        finishRemoveTv = (TextView)mRootView.findViewById(R.id.finish_remove_tv);
        finishRemoveTv.setOnClickListener(this);
        finishRv = (RecyclerView)mRootView.findViewById(R.id.finish_rv);
        finishRv.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter finishAdapter = getFinishAdapter();
        finishAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data,null));
        finishRv.setAdapter(finishAdapter);
    }

    public abstract BaseFileTransferAdapter getInProgressAdapter();
    public abstract BaseQuickAdapter getFinishAdapter();

    @Override
    public void initData() {
        mInProgressAdapter.updateData();
        refreshInProgressView();
    }

    /**
     * Recomputes the in-progress header from the adapter data; call it after any change to task
     * state or list contents.
     */
    protected void refreshInProgressView(){
        if (mActionType == 0) {
            // For example, three uploading tasks show the uploading word followed by a space and
            // 3.
            inProgressNumTv.setText(StringUtils.getString(R.string.uploading) + " " + mInProgressAdapter.getData().size());
        }else {
            inProgressNumTv.setText(StringUtils.getString(R.string.downloading) + " " + mInProgressAdapter.getData().size());
        }
        if (ObjectUtils.isEmpty(mInProgressAdapter.getData())){
            inProgressTitleLayout.setVisibility(View.GONE);
            inProgressRv.setVisibility(View.GONE);
        }else {
            inProgressTitleLayout.setVisibility(View.VISIBLE);
            inProgressRv.setVisibility(View.VISIBLE);
        }
        // Button rules are checked in priority order. Any running task shows only pause all.
        // Otherwise, a list of only failed tasks shows only clear all. Otherwise, any paused task
        // shows continue all and cancel. A non-empty list that matches none of these leaves both
        // buttons as they were.
        if (mInProgressAdapter.getData().isEmpty()){
            startAllTv.setVisibility(View.GONE);
            inProgressRemoveTv.setVisibility(View.GONE);
        }else if (mInProgressAdapter.hasIngTask()){
            startAllTv.setVisibility(View.VISIBLE);
            startAllTv.setText(R.string.pause_all);
            inProgressRemoveTv.setVisibility(View.GONE);
        }else if (mInProgressAdapter.isAllError()){
            startAllTv.setVisibility(View.GONE);
            inProgressRemoveTv.setVisibility(View.VISIBLE);
            inProgressRemoveTv.setText(R.string.clear_all);
        }else if (mInProgressAdapter.hasPausedTask()){
            startAllTv.setVisibility(View.VISIBLE);
            startAllTv.setText(R.string.continue_all);
            inProgressRemoveTv.setVisibility(View.VISIBLE);
            inProgressRemoveTv.setText(StringUtils.getString(R.string.cancel) + mActionName);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_all_tv) {
            // The current label decides the action, so this relies on refreshInProgressView having
            // set it.
            actionByName(startAllTv.getText().toString());
        } else if (id == R.id.in_progress_remove_tv) {
            actionByName(inProgressRemoveTv.getText().toString());
        } else if (id == R.id.finish_remove_tv) {
            removeAllFinishRecord();
        }
    }

    private void actionByName(String actionName){
        if (TextUtils.equals(StringUtils.getString(R.string.pause_all),actionName)) {
            mInProgressAdapter.pauseAll();
            refreshInProgressView();
        } else if (TextUtils.equals(StringUtils.getString(R.string.continue_all),actionName)) {
            mInProgressAdapter.continueAll();
            refreshInProgressView();
        } else if (TextUtils.equals(StringUtils.getString(R.string.cancel) + mActionName,actionName) ||
            TextUtils.equals(StringUtils.getString(R.string.clear_all),actionName)) {
            removeAllIngTask();
        }
    }

    /**
     * 移除所有任务
     */
    private void removeAllIngTask(){
        // Does nothing when there is no in-progress task, so no dialog is shown for an empty list.
        if (!mInProgressAdapter.getData().isEmpty()) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTitleStr(String.format(StringUtils.getString(R.string.cancel_task),mActionName));
            dialog.setContentStr(String.format(StringUtils.getString(R.string.weather_to_cancel_all),mActionName,mActionName));
            dialog.setConfirmStr(getString(R.string.go_on) + mActionName);
            // The confirm button is labelled go on plus the action name, and it resumes every task
            // instead of removing them.
            dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
                @Override
                public void onConfirm() {
                    mInProgressAdapter.continueAll();
                    refreshInProgressView();
                }
            });
            dialog.setCancelStr(getString(R.string.cancel) + mActionName);
            // The dialog's cancel button performs the removal: removeAll, then updateData reloads
            // the adapter, then the header is recomputed.
            dialog.setCancelListener(new ConfirmDialog.ICancelListener() {
                @Override
                public void onCancel() {
                    mInProgressAdapter.removeAll();
                    mInProgressAdapter.updateData();
                    refreshInProgressView();
                }
            });
            dialog.show();
        }
    }

    /**
     * 移除所有的结束列表
     */
    public abstract void removeAllFinishRecord();
}
