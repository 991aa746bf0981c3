/*
 * Shows one team member's details and offers share, SMS invite and removal. start() routes here
 * with the record and an isFromInvite flag as extras. initView injects them into the two fields
 * before binding views, because bindView reads the record at once. Status 1 records show account,
 * nickname and user phone; any other status shows a red unregistered label, the invite phone, and
 * the share and SMS actions. Requests go through the presenter, and updateView closes the screen.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ColorUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyTeamListView;
import com.ralrizo.ppm.team.mvp.MyTeamListPresenter;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

/**
 * desc   : 成员详情   参数  数据  是否从邀请进入
 */
@Route(path = "/ppm/TeamDetailActivity")
public class TeamDetailActivity extends BaseMVPActivity<MyTeamListPresenter> implements IMyTeamListView {
    private ImageView headPortraitIv;
    private TextView accountTv;
    private TextView phoneTv;
    private TextView nickNameTv;
    private TextView sendMessageTv;
    private TextView shareTv;
    private TextView removeTv;

    // filled in by TeamDetailActivity$$ARouter$$Autowired
    RecordsModel memberModelInfo;
    /**
     * True when opened from phone search after an invite; keeps the remove action hidden.
     */
    boolean isFromInvite;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_team_member_detail;
    }

    @Override
    public void setStatusBar() {
        // The title bar and the status bar are both set to the same gray page color.
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
    }

    public static void start(RecordsModel memberModelInfo, boolean isFromInvite) {
        // These extra keys must match the ones the injector reads: extra_member_model and
        // extra_from_invite.
        ARouter.getInstance().build("/ppm/TeamDetailActivity")
                .withSerializable("extra_member_model", memberModelInfo)
                .withBoolean("extra_from_invite", isFromInvite)
                .navigation();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public void initView(Bundle bundle) {
        // Injection must come before bindView, which dereferences memberModelInfo straight away.
        ARouter.getInstance().inject(this);
        bindView();
        mTitleBar.setTitle(R.string.member_detail_info);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.share_link_tv) {
            String tail = getResources().getString(R.string.share_link_end);
            // The same share text as the team search menu: start string, current account, end
            // string, base URL and "}.".
            String text = getResources().getString(R.string.share_link_start)
                    + UserUtils.getInstance().getCurrentUser().getAccount() + tail + SharedPrefUtils.getBaseUrl() + "}.";
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_link)));
        } else if (id == R.id.send_message_tv) {
            // The SMS and removal requests both send only the record's id.
            mPresenter.sendInviteSms(memberModelInfo.getId());
        } else if (id == R.id.remove_tv) {     //删除逻辑同我的团队里面的一致
            mPresenter.sureToRemove(memberModelInfo.getId());
        }
    }

    private void bindView() {
        headPortraitIv = (ImageView) findViewById(R.id.head_portrait_iv);
        accountTv = (TextView) findViewById(R.id.account_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        sendMessageTv = (TextView) findViewById(R.id.send_message_tv);
        shareTv = (TextView) findViewById(R.id.share_link_tv);
        removeTv = (TextView) findViewById(R.id.remove_tv);
        GlideImgHelper.displayPersonLogo(this, memberModelInfo.getAvatar(), headPortraitIv, null);
        // Any status other than 1 counts as unregistered, so a status 2 record from phone search
        // lands here; the nickname row is hidden in this branch.
        if (memberModelInfo.getTstatus() != 1) {
            String secStr = getResources().getString(R.string.un_register);
            accountTv.setText(secStr);
            accountTv.setTextColor(getResources().getColor(R.color.base_red));  //文字需要标红
            phoneTv.setText(memberModelInfo.getTphone());
            sendMessageTv.setVisibility(View.VISIBLE);
            shareTv.setVisibility(View.VISIBLE);
            nickNameTv.setVisibility(View.GONE);
        } else {
            // Registered members show uphone rather than tphone and get no share or SMS action.
            accountTv.setText(memberModelInfo.getAccount());
            nickNameTv.setText(memberModelInfo.getMemberName());
            phoneTv.setText(memberModelInfo.getUphone());
            sendMessageTv.setVisibility(View.GONE);
            shareTv.setVisibility(View.GONE);
        }
        // The || short-circuits, so getFkMemberId is read only when isFromInvite is false; remove
        // is also hidden when that id equals the current user's id.
        if (isFromInvite || memberModelInfo.getFkMemberId().equals(UserUtils.getInstance().getCurrentUser().getUser_id())) {
            removeTv.setVisibility(View.GONE);
        }
        // Listeners are attached even to hidden views; a GONE view cannot be clicked, so hiding a
        // view is enough to disable its action.
        sendMessageTv.setOnClickListener(this::onViewClicked);
        shareTv.setOnClickListener(this::onViewClicked);
        removeTv.setOnClickListener(this::onViewClicked);
    }

    /**
     * The list callbacks of the shared view interface have no use on a single-member screen and
     * are left empty.
     */
    @Override
    public void onGetDataSuccess(boolean isRefresh, int totalCount, List<RecordsModel> dataList) {

    }

    @Override
    public void onGetDataFailed(boolean isRefresh) {

    }

    @Override
    public void getMyMembersSuccess() {

    }

    @Override
    public void updateView() {
        // This screen has nothing to refresh, so a view update from the presenter simply closes
        // it.
        finish();
    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> list) {

    }
}
