/*
 * Adds a TitleBar to activities that have a support action bar. It is created before
 * BaseActivity's onCreate runs, so initView in subclasses can use mTitleBar.
 */
package com.ralrizo.base.baseproject.ui.activity;

import android.os.Bundle;

import com.ralrizo.base.baseproject.ui.widget.TitleBar;

/**
 * 支持标题栏的baseActivity
 */
public abstract class BaseTitleActivity extends BaseActivity {
    protected TitleBar mTitleBar;

    public void setTitleBar() {
        if (getSupportActionBar() != null) {
            mTitleBar = new TitleBar(this);
            mTitleBar.attachActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleBar();
        super.onCreate(savedInstanceState);
    }
}
