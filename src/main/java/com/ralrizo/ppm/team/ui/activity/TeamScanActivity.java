/*
 * Shows the result of opening a team or project invite and lets the user apply to join, or enter
 * once accepted; an empty project id means a team invite throughout. Route extras are injected in
 * initVariables, views are bound in initView, and initData then loads the sharer's or owner's
 * profile. The profile callback fills the header, stores the current user and asks the presenter
 * for the application status, which getCheckStatus turns into one of five layouts. The join button
 * opens the team or project when the status is "passed" and otherwise submits an application;
 * updateView checks the status again.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity;
import com.ralrizo.ppm.team.mvp.TeamScanP;
import com.ralrizo.ppm.team.mvp.TeamScanV;
import com.jaeger.library.StatusBarUtil;

/**
 * 扫描二维码结果 界面
 */
@Route(path = "/ppm/TeamScanActivity")
public class TeamScanActivity extends BaseMVPActivity<TeamScanP>
        implements TeamScanV {
    @Autowired(name = "extra_project_id")
    String mProjectId;

    @Autowired(name = "extra_fkOwnerId")
    String mOwnerId;

    @Autowired(name = "extra_sharerId")
    String mSharerId;

    @Autowired(name = "extra_linkId")
    String mLinkId;

    /**
     * Set from the second argument of getCheckStatus and used in project texts and when opening
     * the project.
     */
    private String mProjectName;

    private UserModel mTeamOwnerUser;
    /**
     * Assigned in getPersonInfoSuccess; the apply path and updateView read its user id, so that
     * callback must have run first.
     */
    private UserModel currentUser;
    /**
     * Holds the last status from getCheckStatus; it starts empty, so a click before any status
     * arrives takes the apply path.
     */
    private String mCurrentStatus = "";
    private ImageView headPortraitIv;
    private TextView accountTv;
    private EditText nickNameEt;
    private EditText reasonEt;
    private TextView counterTv;
    private Button applyBtn;
    private TextView statusTv;
    private TextView statusDescTv;
    private ImageView statusIv;

    private LinearLayout headPortraitLl;
    private LinearLayout nickNameLl;
    private LinearLayout statusLl;


    @Override
    public void setStatusBar() {
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
    }


    public static void start(String projectId, String fkOwnerId, String sharerId, String linkId) {
        ARouter.getInstance()
                .build("/ppm/TeamScanActivity")
                .withString("extra_project_id", projectId)
                .withString("extra_fkOwnerId", fkOwnerId)
                .withString("extra_sharerId", sharerId)
                .withString("extra_linkId", linkId)
                .navigation();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_team_qrcode_scan_result;
    }

    @Override
    public void initVariables(Bundle extras) {
        // initView and initData read the injected fields: the project id for the hint and all four
        // ids for the queries.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        applyBtn = findViewById(R.id.join_btn);
        applyBtn.setOnClickListener(this::onViewClicked);

        headPortraitIv = findViewById(R.id.head_portrait_iv);
        accountTv = findViewById(R.id.account_tv);
        counterTv = findViewById(R.id.application_reason_counter_tv);
        nickNameEt = findViewById(R.id.nickname_et);
        // An empty or null project id gets the team hint, and any other value gets the project
        // hint.
        if (TextUtils.isEmpty(mProjectId)) {
            nickNameEt.setHint(getString(R.string.input_hint_nickname_join_team));
        } else {
            nickNameEt.setHint(getString(R.string.input_hint_nickname_join_project));
        }
        reasonEt = findViewById(R.id.application_reason_et);
        headPortraitLl = findViewById(R.id.head_portrait_ll);
        nickNameLl = findViewById(R.id.nickname_ll);
        statusLl = findViewById(R.id.status_ll);
        statusIv = findViewById(R.id.status_iv);
        statusTv = findViewById(R.id.status_tv);
        statusDescTv = findViewById(R.id.status_desc_tv);

        reasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the typed length out of 200; for example, 37 characters read "37/200".
                // This callback only displays the count.
                counterTv.setText(editable.length() + "/200");
            }
        });
    }

    @Override
    public void initData() {
        //有分享人ID时查询分享人信息，否则查询OwnerID的信息
        String mUserId = TextUtils.isEmpty(mSharerId) ? mOwnerId : mSharerId;
        mPresenter.personInfo(mUserId);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.join_btn) {
            // An accepted user enters directly, opening the team list, or the project with the
            // name taken from getCheckStatus.
            if (mCurrentStatus.equals("passed")) {
                if (TextUtils.isEmpty(mProjectId)) {
                    TeamActivity.start();
                } else {
                    ProjectFileActivity.start(mProjectId, mProjectName, 0);
                }
            } else {
                // The nickname is required and the reason may be empty; an empty nickname shows a
                // toast and sends nothing.
                if (TextUtils.isEmpty(nickNameEt.getText())) {
                    showToast(R.string.input_hint_nickname_join_team);
                    return;
                }
                // The application is sent to the owner id, not the sharer, along with the project
                // id, which is empty or null for a team.
                mPresenter.applicationSave(mProjectId, currentUser.getUser_id(),
                        mOwnerId, nickNameEt.getText().toString(), reasonEt.getText().toString());
            }
        }
    }

    @Override
    public void getPersonInfoSuccess(UserModel mFkOwnerId) {
        mTeamOwnerUser = mFkOwnerId;
        GlideImgHelper.displayPersonLogo(this, mTeamOwnerUser.getAvatar(), headPortraitIv, null);
        accountTv.setText(mTeamOwnerUser.getAccount());
        // The title is the shown user's account followed by the invite tip.
        mTitleBar.setTitle(mTeamOwnerUser.getAccount() + " " + StringUtils.getString(R.string.team_qrcode_user_tips));
        currentUser = UserUtils.getInstance().getCurrentUser();
        // Uses the current user stored on the line above, and sends the project, link, user and
        // owner ids to fetch the status.
        mPresenter.checkApplication(mProjectId, mLinkId, currentUser.getUser_id(), mOwnerId);
    }

    @Override
    public void getCheckStatus(String status, String CurrentStatus) {
        // A status other than the five handled below leaves the layout as it was, but
        // mCurrentStatus still changes.
        mCurrentStatus = status;
        mProjectName = CurrentStatus;
        // For example, a name "Alpha" shows "Alpha " followed by the project word in place of the
        // account.
        if (!TextUtils.isEmpty(CurrentStatus)) {
            accountTv.setText(CurrentStatus + " " + getString(R.string.project));
        }
        //1. 第一次申请显示状态 pending
        if (status.equals("pending")) {
            //隐藏头像和昵称
            headPortraitLl.setVisibility(View.GONE);
            nickNameLl.setVisibility(View.GONE);
            applyBtn.setVisibility(View.GONE);
            statusLl.setVisibility(View.VISIBLE);
            statusIv.setImageResource(R.drawable.ic_qrcode_waiting);
            statusTv.setText(R.string.applying);
            // A pending team request names the owner's account with the team word; a project
            // request uses the project suffix after the account.
            if (TextUtils.isEmpty(mProjectId)) {
                statusDescTv.setText(getString(R.string.applying_desc) + " " + mTeamOwnerUser.getAccount() + " " + getString(R.string.team));
            } else {
                statusDescTv.setText(getString(R.string.applying_desc) + " " + mTeamOwnerUser.getAccount() + " " + getString(R.string.project_suffix));
            }

        } else if (status.equals("refuse")) {
            // 2.如果申请被拒绝显示状态
            headPortraitLl.setVisibility(View.GONE);
            // A refusal shows the nickname form again and relabels the button as reapply, so the
            // user can submit a new application.
            nickNameLl.setVisibility(View.VISIBLE);

            statusLl.setVisibility(View.VISIBLE);
            statusIv.setImageResource(R.drawable.ic_qrcode_refuse);
            statusTv.setText(R.string.apply_refuse);
            if (TextUtils.isEmpty(mProjectId)) {
                statusDescTv.setText(getString(R.string.apply_refuse_desc) + " " + mTeamOwnerUser.getAccount() + " " + getString(R.string.team));
            } else {
                statusDescTv.setText(getString(R.string.apply_refuse_desc) + " " + mProjectName + " " + getString(R.string.project));
            }
            applyBtn.setText(R.string.reapply);
            applyBtn.setVisibility(View.VISIBLE);
        } else if (status.equals("true")) {
            // 3.第一次申请允许加入
            headPortraitLl.setVisibility(View.VISIBLE);
            // "true" means no application yet: the form and the join button show and the status
            // block is hidden.
            nickNameLl.setVisibility(View.VISIBLE);
            statusLl.setVisibility(View.GONE);
            applyBtn.setVisibility(View.VISIBLE);
        } else if (status.equals("expired")) {
//                4.点击链接超过有效期
            headPortraitLl.setVisibility(View.GONE);
            // An expired link hides the form and the button and shows only the expiry notice.
            nickNameLl.setVisibility(View.GONE);
            applyBtn.setVisibility(View.GONE);
            statusLl.setVisibility(View.VISIBLE);
            statusIv.setImageResource(R.drawable.ic_qrcode_error);
            statusTv.setText(R.string.apply_expired);
            statusDescTv.setText(R.string.apply_expired_desc);
        } else if (status.equals("passed")) {
//                5.已通过
            nickNameLl.setVisibility(View.GONE);
            headPortraitLl.setVisibility(View.VISIBLE);
            statusLl.setVisibility(View.GONE);
            applyBtn.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mProjectId)) {
                accountTv.setText(getString(R.string.apply_passed_desc) + " " + mTeamOwnerUser.getAccount() + " " + getString(R.string.team));
                applyBtn.setText(R.string.enter_team);
            } else {
                accountTv.setText(getString(R.string.apply_passed_desc) + " " + mProjectName + " " + getString(R.string.project));
                applyBtn.setText(R.string.enter_project);
            }
        }
    }

    @Override
    public void updateView() {
        // Repeats the status query with the same ids as getPersonInfoSuccess, so getCheckStatus
        // redraws the layout.
        mPresenter.checkApplication(mProjectId, mLinkId, currentUser.getUser_id(), mOwnerId);
    }
}
