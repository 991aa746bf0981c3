/*
 * Shows one notice in a non-cancelable, centered, full-width dialog with a title and HTML-rendered
 * content. The model travels through the fragment arguments: createInstance stores it,
 * initVariables reads it back, and initData fills the views found in initView. Because of this,
 * data binding needs both earlier steps to have run first. Only the close icon dismisses the
 * dialog.
 */
package com.ralrizo.ppm.information.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.information.model.NoticePopModel;

public class NoticePopDialog extends BaseDialog {

    private TextView contentTv;
    private TextView titleTv;

    public static NoticePopDialog createInstance(NoticePopModel popModel) {
        NoticePopDialog dialog = new NoticePopDialog();
        Bundle bundle = new Bundle();
        // The key must match the one read in initVariables; keeping the model in the arguments
        // Bundle lets it survive fragment recreation.
        bundle.putSerializable("extra_notice_model", popModel);
        dialog.setArguments(bundle);
        return dialog;
    }

    private NoticePopModel mNoticeModel;

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_notice_pop;
    }

    @Override
    public void initVariables(Bundle bundle) {
        mNoticeModel = (NoticePopModel) bundle.getSerializable("extra_notice_model");
    }

    @Override
    public void initView(Bundle bundle) {
        // Turns off dismissal by the back key and by touches outside, so the close icon is the
        // only exit.
        setCancelable(false);
        titleTv = (TextView) mRootView.findViewById(R.id.title_tv);
        contentTv = (TextView) mRootView.findViewById(R.id.content_tv);
        mRootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        titleTv.setText(mNoticeModel.getTitle());
        Spanned spanned = Html.fromHtml(mNoticeModel.getContent(),Html.FROM_HTML_MODE_COMPACT);
        contentTv.setText(spanned);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame so only the layout's own
            // drawing shows; width matches the screen and height wraps the content.
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

}
