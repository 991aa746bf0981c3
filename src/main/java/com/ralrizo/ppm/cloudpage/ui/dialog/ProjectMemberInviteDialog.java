/*
 * Shows a single-choice list of ISelectModel items in a bottom-anchored BaseDialog. getLayoutResID
 * supplies the layout and initView binds the views from mRootView. The constructor fixes the
 * starting selection and sets each item's select flag. While the dialog is open,
 * mAdapter.singleSelect updates the flags and mSelectPosition follows the tapped index. Confirm
 * hands the index and the item to InviteDialogListener.onConfirm, and cancel dismisses and then
 * calls onCancel.
 */
package com.ralrizo.ppm.cloudpage.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectAdapter;
import com.ralrizo.ppm.R;

import java.util.List;

public class ProjectMemberInviteDialog<T extends ISelectModel> extends BaseDialog {

    private List<T> mSelectObjects; // 选择对象的列表
    /**
     * -1 means nothing is selected, but the constructor replaces it with a concrete index.
     */
    private int mSelectPosition = -1; // 选择的位置

    private TextView cancelTv, confirmTv; // 取消和确认按钮
    private RecyclerView contentRv; // 内容区域的RecyclerView
    private SingleSelectAdapter<T> mAdapter; // 单选适配器

    private String mCancelStr; // 取消按钮显示的文本
    private String mConfirmStr; // 确认按钮显示的文本
    private InviteDialogListener<T> mListener; // 对话框监听器

    public ProjectMemberInviteDialog(List<T> objects, int defPosition, InviteDialogListener<T> listener) {
        mSelectObjects = objects;
        // A default outside the list's range falls back to 0. For example, defPosition 5 with 3
        // items selects index 0.
        if (defPosition >= 0 && defPosition < mSelectObjects.size()) {
            mSelectPosition = defPosition;
        } else {
            mSelectPosition = 0;
        }
        // This writes select flags on the caller's own objects, so exactly the item at
        // mSelectPosition is marked when the list has items.
        for (int i = 0; i < mSelectObjects.size(); i++) {
            mSelectObjects.get(i).setSelect(i == mSelectPosition);
        }
        mListener = listener;
    }

    /**
     * 设置取消按钮显示的文本
     */
    public void setCancelStr(String cancelStr) {
        // This takes effect only if it is called before initView reads the field. A null or empty
        // value keeps the layout's text.
        mCancelStr = cancelStr;
    }

    /**
     * 设置确认按钮显示的文本
     */
    public void setConfirmStr(String confirmStr) {
        mConfirmStr = confirmStr;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window geometry is applied in onResume, through getDialog(), on every resume, using
        // the same bottom placement and 90% width as the other sheets.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0.025F;
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_project_member_invite;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        cancelTv = mRootView.findViewById(R.id.cancel_tv);
        confirmTv = mRootView.findViewById(R.id.confirm_tv);
        contentRv = mRootView.findViewById(R.id.content_rv);
        mAdapter = new SingleSelectAdapter<>(com.ralrizo.base.baseproject.R.layout.item_single_select, mSelectObjects);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter updates the item flags while mSelectPosition mirrors the index, so
                // confirm reads the same item that is highlighted.
                mAdapter.singleSelect(position);
                mSelectPosition = position;
            }
        });
        contentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        contentRv.setAdapter(mAdapter);
        if (!TextUtils.isEmpty(mCancelStr)) {
            cancelTv.setText(mCancelStr);
        }
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told about the cancel.
                dismiss();
                mListener.onCancel();
            }
        });
        if (!TextUtils.isEmpty(mConfirmStr)) {
            confirmTv.setText(mConfirmStr);
        }
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectPosition == -1) {
                    ToastUtils.showLong(R.string.select_hint);
                } else {
                    dismiss();
                    // getData() is the list given to the adapter, so this returns the item at the
                    // confirmed index.
                    mListener.onConfirm(mSelectPosition, mAdapter.getData().get(mSelectPosition));
                }
            }
        });
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    /**
     * 单选底部弹窗回调接口
     */
    public interface InviteDialogListener<T extends ISelectModel> {
        void onConfirm(int position, T item);

        void onCancel();
    }

}
