package com.ralrizo.base.baseproject.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralrizo.base.baseproject.ui.delegate.IDialog;

/**
 * Dialog base on the template of BaseFragment: the layout of getLayoutResID() becomes mRootView,
 * then initVariables (only with arguments), initView, and initData once the view exists.
 * Subclasses size and place the window in onResume.
 */
public abstract class BaseDialog extends DialogFragment implements IDialog {

    protected View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        if (getArguments() != null) {
            initVariables(getArguments());
        }
        initView(savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
}
