/*
 * Base fragment that inflates its layout once, runs the subclass init hooks, and delays a one-time
 * data load until the fragment both has a view and is visible to the user. onCreateView keeps the
 * inflated root across view recreations, detaching it from an old parent before reuse, then calls
 * initVariables with the arguments and then initView. onViewCreated marks the view ready and calls
 * initData. It and setUserVisibleHint both call prepareLoadData, whose flags let onLazyLoad fire
 * only once both conditions hold, in whichever order they arrive.
 */
package com.ralrizo.base.baseproject.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseActivity;
import com.ralrizo.base.baseproject.ui.delegate.IFragment;

public abstract class BaseFragment extends Fragment implements IFragment {

    /**
     * Set in onAttach by casting the context, so the host must be a BaseActivity or attaching
     * throws ClassCastException.
     */
    protected BaseActivity mActivity;

    protected View mRootView;

    // fragment visible to user
    private boolean mIsVisibleToUser;

    //fragment View Created
    private boolean mIsViewInitiated;

    //fragment data init
    protected boolean mIsDataInitiated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse path: a root kept from an earlier view is removed from its previous parent, since
        // a view cannot be attached to two parents.
        if (mRootView == null && getLayoutResID() > 0) {
            mRootView = inflater.inflate(getLayoutResID(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        if (getArguments() != null) {
            // initVariables receives the arguments bundle, not savedInstanceState, and is skipped
            // when no arguments were set.
            initVariables(getArguments());
        }
        initView(savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsViewInitiated = true;
        initData();
        prepareLoadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisibleToUser = isVisibleToUser;
        prepareLoadData(false);
    }

    public boolean prepareLoadData(boolean forceUpdate) {
        // Loads once unless forceUpdate is true; e.g. view ready, visible, data already loaded and
        // forceUpdate false returns false without calling onLazyLoad.
        if (mIsViewInitiated && mIsVisibleToUser && (!mIsDataInitiated || forceUpdate)) {
            // The flag is set before onLazyLoad runs, so a nested call from inside it does not
            // load again.
            mIsDataInitiated = true;
            onLazyLoad();
            return true;
        }
        return false;
    }

    @Override
    public void showToast(CharSequence msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showToast(int stringResId) {
        // A resource id of 0 or below is ignored instead of looked up.
        if (stringResId > 0) {
            ToastUtils.showShort(getResources().getString(stringResId));
        }
    }

    @Override
    public void showKeyboard(View target) {
        KeyboardUtils.showSoftInput(target);
    }

    @Override
    public void closeKeyboard(View target) {
        KeyboardUtils.hideSoftInput(target);
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
