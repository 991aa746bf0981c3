/*
 * Shows one project member's avatar, account and phone, and lets the viewer remove that member
 * from the project. ARouter injection runs inside initView just before bindView. bindView fills
 * the views from memberModelInfo and hides the remove button when the member has no id or is the
 * current user. A remove click asks MyProjectTeamPresent to remove that single id, and
 * removeMembersSuccess closes the screen; the other view callbacks do nothing.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ColorUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;
import com.ralrizo.ppm.cloudpage.mvp.IMyProjectTeamView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectTeamPresent;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

/**
 * <p>
 * desc    : 团队成员详情
 * </p>
 */
@Route(path = "/ppm/ProjectTeamDetailActivity")
public class ProjectTeamDetailActivity extends BaseMVPActivity<MyProjectTeamPresent>
        implements IMyProjectTeamView {

    private ImageView headPortraitIv;
    private TextView accountTv;
    private TextView phoneTv;
    private TextView sendMessageTv;
    private TextView shareTv;
    private TextView removeTv;

    // Filled in by ProjectTeamDetailActivity$$ARouter$$Autowired
    ProjectTeamModel memberModelInfo;
    String projectId;


    /**
     * Opens this screen with the member as a serializable extra and the project id as a string;
     * the keys match those the generated injector reads.
     */
    public static void start(ProjectTeamModel memberModelInfo, String projectId) {
        ARouter.getInstance()
                .build("/ppm/ProjectTeamDetailActivity")
                .withSerializable("extra_member_model", memberModelInfo)
                .withString("extra_project_id", projectId)
                .navigation();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_team_member_detail;
    }

    @Override
    public void setStatusBar() {
        // The title bar and the status bar get the same gray page background.
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Injection has to come before bindView, which dereferences memberModelInfo straight away.
        ARouter.getInstance().inject(this);
        bindView();
        mTitleBar.setTitle(R.string.member_detail_info);
    }

    @Override
    public void initData() {

    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.remove_tv) {
            // Passes the one member id as the id string with a count of 1, the same call the
            // remove-members screen makes with comma-joined ids.
            mPresenter.sureToRemove(projectId, memberModelInfo.getId(), 1);
        }
    }

    private void bindView() {
        headPortraitIv = findViewById(R.id.head_portrait_iv);
        accountTv = findViewById(R.id.account_tv);
        phoneTv = findViewById(R.id.phone_tv);
        sendMessageTv = findViewById(R.id.send_message_tv);
        shareTv = findViewById(R.id.share_link_tv);
        removeTv = findViewById(R.id.remove_tv);

        GlideImgHelper.displayPersonLogo(this, memberModelInfo.getAvatar(), headPortraitIv, null);
        accountTv.setText(memberModelInfo.getAccount());
        phoneTv.setText(memberModelInfo.getPhone());
        // The message and share actions are always hidden on this screen.
        sendMessageTv.setVisibility(View.GONE);
        shareTv.setVisibility(View.GONE);
        // Members without an id and the current user cannot be removed here
        if (TextUtils.isEmpty(memberModelInfo.getId())
                || memberModelInfo.getId().equals(UserUtils.getInstance().getCurrentUser().getUser_id())) {
            removeTv.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden; a view that is gone takes no clicks.
        removeTv.setOnClickListener(this::onViewClicked);
    }

    /**
     * These list and id callbacks of IMyProjectTeamView do nothing on this screen.
     */
    @Override
    public void onGetDataFailed(boolean isRefresh) {

    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int pages, List<ProjectTeamModel> list) {

    }

    @Override
    public void getMyProjectMembersIdSuccess(String[] ids) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void removeMembersSuccess() {
        // After a successful removal the screen closes and returns to the caller.
        finish();
    }


}
