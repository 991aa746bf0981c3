/*
 * Base activity that fixes the screen to portrait and paints a white status bar with dark icons.
 * It then drives setup through the IActivity hooks: onCreate inflates getLayoutResID(), passes the
 * Intent extras to initVariables, then calls initView and initData in that order. It also provides
 * toast and soft-keyboard helpers, and cancels any pending toast on destroy.
 */
package com.ralrizo.base.baseproject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.ui.delegate.IActivity;
import com.jaeger.library.StatusBarUtil;

/**
 * <p>描述：Activity基类</p>
 */
public abstract class BaseActivity extends AppCompatActivity implements IActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LanguageUtils before the framework stores it, so this
        // activity's resources resolve in the language LanguageUtils has set.
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setStatusBar();

        // A zero or negative layout id skips all of setup: no content view is set, and none of
        // initVariables, initView or initData run.
        if (getLayoutResID() > 0) {
            setContentView(getLayoutResID());
            Intent intent = getIntent();
            // initVariables is skipped when there are no extras, so any fields it would set keep
            // their defaults when initView runs.
            if (intent != null && intent.getExtras() != null) {
                initVariables(intent.getExtras());
            }
            initView(savedInstanceState);
            initData();
        }
    }

    @Override
    public void showToast(@StringRes int id) {
        // Ids of zero or below are ignored, so passing 0 shows nothing.
        if (id > 0) {
            ToastUtils.showShort(getResources().getString(id));
        }
    }

    @Override
    protected void onDestroy() {
        ToastUtils.cancel();
        super.onDestroy();
    }

    @Override
    public void showToast(CharSequence text) {
        ToastUtils.showShort(text);
    }

    @Override
    public void showKeyboard(View editText) {
        KeyboardUtils.showSoftInput(editText);
    }

    @Override
    public void closeKeyboard(View editText) {
        KeyboardUtils.hideSoftInput(editText);
    }

    public void setStatusBar() {
        // The third argument is the alpha of the overlay StatusBarUtil draws; 0 leaves the white
        // color unshaded.
        StatusBarUtil.setColor(BaseActivity.this,// 设置状态栏颜色
                ContextCompat.getColor(this, R.color.base_white), 0);
        Window window = BaseActivity.this.getWindow();
        // Replaces every system UI flag with only the light-status-bar flag, which asks for dark
        // icons so they show on the white bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

}
