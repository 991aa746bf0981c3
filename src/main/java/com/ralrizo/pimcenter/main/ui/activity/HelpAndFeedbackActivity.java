/*
 * Menu screen with three entries. The help center opens in a title-less web view, feedback opens
 * FeedBackActivity, and "my feedback" opens a titled web view. Both web addresses are built as a
 * base URL, plus UrlPath.getWebParam(), plus "&userId=" and the current user's id.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebNoTitleActivity;
import com.ralrizo.pimcenter.R;

/**
 * 帮助与反馈
 */
public class HelpAndFeedbackActivity extends BaseTitleActivity implements View.OnClickListener {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.help_and_feedback);
        findViewById(R.id.help_center_tv).setOnClickListener(this);
        findViewById(R.id.feedback_tv).setOnClickListener(this);
        findViewById(R.id.my_feedback_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.help_center_tv) {
            // getCurrentUser() is dereferenced directly, so a current user must exist when this
            // entry is tapped.
            X5WebNoTitleActivity.start(this, UrlPath.HELP_URL + UrlPath.getWebParam()+"&userId="+ UserUtils.getInstance().getCurrentUser().getUser_id());
        } else if (id == R.id.feedback_tv) {
            ActivityUtils.startActivity(FeedBackActivity.class);
        } else if (id == R.id.my_feedback_tv) {
            // The page title comes from the my_feedback string, and the URL is built the same way
            // as the help center's.
            X5WebActivity.start(this,getResources().getString(R.string.my_feedback), UrlPath.MY_FEEDBACK_URL + UrlPath.getWebParam()+"&userId="+ UserUtils.getInstance().getCurrentUser().getUser_id());
        }
    }

}
