/*
 * Shows a file path in a bottom dialog with a close button, sized in onResume to most of the
 * screen width. The path comes in through the constructor's arguments, initVariables reads it
 * back, and initData writes it into the TextView that initView found.
 */
package com.ralrizo.ppm.common.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;

/**
 * 说明:显示文件所在位置的底部弹窗
 */
public class FileLocationDialog extends BaseDialog {

    private TextView fileLocationTv;
    private String mFileLocalPath;


    /**
     * Needed so the system can recreate the dialog; the path then comes only from the arguments.
     */
    public FileLocationDialog() {
    }

    /**
     * The path is stored here and in the arguments, which initVariables reads back, also for a
     * dialog that the system recreates. It is shown in initData, after initView has found the
     * TextView.
     */
    public FileLocationDialog(String localPath) {

        mFileLocalPath = localPath;
        Bundle args = new Bundle();
        args.putString("extra_local_path", localPath);
        setArguments(args);
    }


    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The margin is a fraction of the screen height, lifting the dialog 2.5% off the bottom.
        params.verticalMargin = 0.025f;

        // 90% of the screen width, e.g. 972 px on a 1080 px wide screen.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }


    @Override
    public int getLayoutResID() {
        return R.layout.dialog_file_location;
    }


    @Override
    public void initView(Bundle savedInstanceState) {


        fileLocationTv = mRootView.findViewById(R.id.file_location_tv);

        mRootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    @Override
    public void initVariables(Bundle arguments) {
        mFileLocalPath = arguments.getString("extra_local_path");
    }


    @Override
    public void initData() {
        fileLocationTv.setText(mFileLocalPath);
    }

}
