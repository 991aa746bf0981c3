/*
 * Splash screen that moves on either when the user taps skip or when a one-second interval timer
 * reaches its third tick. switchToNextPage() disposes the timer first, so the move happens at most
 * once whichever trigger fires. It then sends logged-in users to MainActivity and everyone else to
 * the SMS login screen, finishing itself in every case.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.pimcenter.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends BaseTitleActivity {

    private Disposable mDisposable;
    private View mSkipTv;

    @Override
    public void setStatusBar() {
        BarUtils.transparentStatusBar(this);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mSkipTv = findViewById(R.id.skip_tv);
        mSkipTv.setOnClickListener(view -> {
            switchToNextPage();
        });

        // Emits 0 through 5, one per second, on the main thread. The move happens at value 2,
        // about three seconds after start; the later values arrive only if the move was skipped.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS).take(6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (aLong == 2) {
                            switchToNextPage();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so none call switchToNextPage() after the activity is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void switchToNextPage() {
        // Disposing first prevents a timer tick from repeating the move after a skip tap.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        if (SharedPrefUtils.getHasLogin()) {
            MainActivity.start(1);
            finish();
        } else if(ActivityUtils.getTopActivity() instanceof LoginSmsActivity){
            finish();
        } else {
            finish();
            LoginSmsActivity.start(this,null);
        }
    }
}
