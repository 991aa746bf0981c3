/*
 * Runs a slider verification puzzle: a PictureVerifyView shows a background bitmap and a block
 * bitmap, and a SeekBar moves the block. The caller supplies the bitmaps through setBitmap and
 * receives results through a CallBack. Releasing the slider turns its progress into a distance in
 * the 460-wide picture's coordinates and passes it to onCheck, while the refresh button asks for a
 * new puzzle through onRefresh. The caller then answers with setFailed, reset or setBitmap.
 * Dismissing the dialog resets the view and the slider.
 */
package com.ralrizo.pimcenter.main.ui.view.slid_verify;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.pimcenter.R;

/**
 * <p>滑块验证码弹窗。</p>
 */
public class SlideVerifyDialog extends BaseDialog {

    /** 底图宽 */
    public static final int PICTURE_WIDTH = 460;
    /** 底图高 */
    public static final int PICTURE_HEIGHT = 211;
    /** 滑块边长，正方形 */
    public static final int BLOCK_SIZE = 75;

    /** 视图验证码 */
    private PictureVerifyView verifyView;
    /** 移动滑块 */
    private SeekBar seekBar;
    /** 文字提示 */
    private TextView tipsTv;

    /** 背景图 */
    private Bitmap mBackgroundBitmap;
    /** 滑块 */
    private Bitmap mBlockBitmap;
    /** 滑块的 Y 坐标 */
    private int mBlockHeight;
    /** 验证码回调 */
    private CallBack mCallBack;

    public SlideVerifyDialog() {
    }

    public SlideVerifyDialog(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates has neither the callback nor the puzzle, so it closes.
        // The login screen shows a new one when the user asks for a code again.
        if (mCallBack == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_slide_verify;
    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.refresh_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is needed here because onCreate dismisses any instance created
                // without a callback.
                mCallBack.onRefresh();
            }
        });

        verifyView = mRootView.findViewById(R.id.picture_verify_view);
         // The picture fills the dialog width (80% of the screen) minus 30dp and keeps the 460:211
         // ratio. On a 1080px screen at density 3 this gives w = 864 − 90 = 774 and h = 774 × 211
         // / 460 = 355 with integer division.
         int w = (int) (ScreenUtils.getScreenWidth() * 0.8) - SizeUtils.dp2px(30);
         int h = w * PICTURE_HEIGHT / PICTURE_WIDTH;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        verifyView.setLayoutParams(layoutParams);

        seekBar = mRootView.findViewById(R.id.verify_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                verifyView.move(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a new drag from a nonzero position restarts the puzzle first; because
                // reset sets the progress to 0, down then receives 0.
                if (seekBar.getProgress() > 0) {
                    reset();
                }
                verifyView.down(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Letting go at 0 sends no check.
                if (seekBar.getProgress() > 0) {
                    verifyView.loose();
                    // Reads progress as a percentage of the block's travel, 460 − 75 = 385 picture
                    // units; for example, progress 50 gives 50 × 385 / 100 = 192.
                    mCallBack.onCheck(seekBar.getProgress() * (PICTURE_WIDTH - BLOCK_SIZE) / 100);
                }
            }
        });

        tipsTv = mRootView.findViewById(R.id.tips_tv);
    }

    @Override
    public void initData() {
        // post defers the call until the view is attached and its new layout params have been
        // applied, instead of drawing while initData runs.
        verifyView.post(new Runnable() {
            @Override
            public void run() {
                verifyView.setBitmap(mBackgroundBitmap, mBlockBitmap, mBlockHeight);
            }
        });
    }

    /**
     * This may be called before or after the views exist. The bitmaps are always stored for
     * initData, and when the view is already built they are applied at once and the slider is
     * reset.
     */
    public void setBitmap(Bitmap backgroundBitmap, Bitmap blockBitmap, int blockHeight) {
        mBackgroundBitmap = backgroundBitmap;
        mBlockBitmap = blockBitmap;
        mBlockHeight = blockHeight;
        if (verifyView != null) {
            verifyView.setBitmap(backgroundBitmap, blockBitmap, blockHeight);
            reset();
        }
    }

    // 重置
    public void reset() {
        // reset needs initView to have run. Setting the progress to 0 calls onProgressChanged when
        // the value changes, which moves the block back through move(0).
        seekBar.setProgress(0);
        tipsTv.setTextColor(ColorUtils.getColor(R.color.color_second_level));
        tipsTv.setText(R.string.swipe_right_to);
        verifyView.reset();
    }

    /**
     * Only the tip text changes; the slider and the block stay where the user left them until
     * reset or a new setBitmap.
     */
    public void setFailed() {
        tipsTv.setTextColor(ColorUtils.getColor(R.color.base_red));
        tipsTv.setText(R.string.verify_failed);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clears the block position and the slider so that the same instance starts fresh if it is
        // shown again.
        verifyView.reset();
        seekBar.setProgress(0);
    }

    public interface CallBack {

        void onCheck(int distance);

        void onRefresh();
    }
}
