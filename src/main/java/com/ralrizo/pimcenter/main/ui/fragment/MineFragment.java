/*
 * Drives the "mine" tab: it shows the signed-in user's avatar, name and membership usage, and
 * routes each tapped entry to another screen or a presenter call. initView must follow bindView,
 * because it fills the cached views and, only when logged in, loads mUser and subscribes to RxBus
 * events. onLazyLoad asks MinePresenter for user info, space info and privileges. Their results
 * come back through the IMineView callbacks and are cached in mUser, mSpaceModel and
 * mPrivilegeModels for the profile editor. Logging out clears the saved session and the local user
 * table before the SMS login screen opens.
 */
package com.ralrizo.pimcenter.main.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.InputDialog;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.OApplication;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.UserInfoEvent;
import com.ralrizo.pimcenter.main.mvp.IMineView;
import com.ralrizo.pimcenter.main.mvp.MinePresenter;
import com.ralrizo.pimcenter.main.ui.activity.AboutActivity;
import com.ralrizo.pimcenter.main.ui.activity.EditUserInfoActivity;
import com.ralrizo.pimcenter.main.ui.activity.HelpAndFeedbackActivity;
import com.ralrizo.pimcenter.main.ui.activity.LoginSmsActivity;
import com.ralrizo.pimcenter.main.ui.activity.SettingActivity;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.UserSpaceModel;
import com.ralrizo.ppm.pay.ui.activity.DiscountActivity;
import com.ralrizo.ppm.pay.ui.activity.MembershipActivity;
import com.ralrizo.ppm.share.ui.activity.ShareActivity;
import com.ralrizo.ppm.team.ui.activity.TeamActivity;
import com.ralrizo.ppm.team.ui.activity.TeamQrCodeDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MineFragment extends BaseMVPFragment<MinePresenter> implements IMineView {
    private ImageView userLogoIv;
    private TextView nickNameTv;
    /**
     * Membership label and the "used/all" space text, both filled by refreshMemberShipInfo.
     */
    private TextView memberTypeTv, userSpaceTv;
    private ProgressBar userSpacePb;
    private TextView parseCountTv;
    private ImageView viewProfileIv;
    /**
     * Shown or hidden according to whether the space model allows binding an invite code.
     */
    private TextView inviteCodeTv;
    /**
     * Made visible only when a login is saved.
     */
    private TextView loginOutTv;

    /**
     * Cached current user read in initView; onGetMyUserInfo writes fresh account and avatar into
     * it and persists it.
     */
    private UserModel mUser;
    /**
     * Latest space info, from either the presenter or an RxBus post. It stays null until one of
     * them arrives.
     */
    private UserSpaceModel mSpaceModel;
    /**
     * Latest privilege list, passed to the profile editor along with mSpaceModel; null until
     * onGetMemberPrivilege runs.
     */
    private ArrayList<MemberPrivilegeModel> mPrivilegeModels;


    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // The view fields must be bound before the login branch below touches them.
        bindView(mRootView);

        if (SharedPrefUtils.getHasLogin()) {

            // Any UserInfoEvent posted elsewhere triggers a fresh user-info request, so edits made
            // on other screens show up here.
            RxBus.getDefault().subscribe(this, new RxBus.Callback<UserInfoEvent>() {
                @Override
                public void onEvent(UserInfoEvent userInfoEvent) {
                    mPresenter.getMyUserInfo();
                }
            });

            // A UserSpaceModel posted on the bus goes through the same path as the presenter's
            // response, refreshing the cached model and the membership views.
            RxBus.getDefault().subscribe(this, new RxBus.Callback<UserSpaceModel>() {
                @Override
                public void onEvent(UserSpaceModel spaceModel) {
                    onGetUserSpaceInfo(spaceModel);
                }
            });

            // Seeds the header from the locally stored user before the network response arrives.
            mUser = UserUtils.getInstance().getCurrentUser();

            GlideImgHelper.displayPersonLogo(getContext(), mUser.getAvatar(), userLogoIv, null);
            nickNameTv.setText(mUser.getAccount());

            loginOutTv.setVisibility(View.VISIBLE);
            viewProfileIv.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        // Drops both subscriptions made in initView with this fragment as subscriber, so no
        // callback reaches views that are gone.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onLazyLoad() {
        // The three requests are independent; each result arrives through its own callback in
        // whatever order the presenter delivers it.
        mPresenter.getMyUserInfo();

        mPresenter.getUserSpaceInfo();

        mPresenter.getMemberPrivilege();

        // Clears the inherited flag once the requests are sent.
        mIsDataInitiated = false;
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.team_qrcode_tv:
                // Opens the team QR code screen with the literal key "qrCode".
                TeamQrCodeDetailActivity.start("qrCode");
                break;
            case R.id.scan_iv:
                // Uses the scan helper inherited from the base fragment with the host activity.
                requestScan(getActivity());
                break;
            case R.id.user_info_layout:
                // The cached privileges and space model may still be null if their responses have
                // not arrived yet.
                EditUserInfoActivity.start(getContext(), mPrivilegeModels, mSpaceModel);

                break;
            case R.id.member_center_layout:
                // Each membership entry passes its own int argument to MembershipActivity.start;
                // 0, 3 and 4 are used here.
                MembershipActivity.start(getContext(), 0);

                break;
            case R.id.discount_center_layout:
                ActivityUtils.startActivity(DiscountActivity.class);
                break;
            case R.id.expansion_tv:
                MembershipActivity.start(getContext(), 3);
                break;
            case R.id.recharge_tv:
                MembershipActivity.start(getContext(), 4);
                break;
            case R.id.team_tv:

                TeamActivity.start();

                break;
            case R.id.invite_code_tv:

                showInviteCodeDialog();

                break;
            case R.id.share_tv:

                ShareActivity.start();
                break;
            case R.id.about_tv:
                ActivityUtils.startActivity(AboutActivity.class);
                break;
            case R.id.setting_tv:
                ActivityUtils.startActivity(SettingActivity.class);
                break;
            case R.id.logout_tv:
                // Only asks the presenter; the local session is cleared later, in onLoginOut.
                mPresenter.logOut();
                break;
            case R.id.support:
                // ACTION_DIAL only fills in the dialer and needs no call permission; the user
                // still has to place the call.
                Intent support = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"));
                support.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(support);
                break;
            case R.id.help_and_feedback_tv:
                ActivityUtils.startActivity(HelpAndFeedbackActivity.class);
                break;
            default:
                break;
        }
    }

    private void showNicknameDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitleStr(R.string.set_nickname);
        confirmDialog.setContentStr(R.string.set_nickname_tip);
        confirmDialog.setConfirmStr(R.string.go_to_set);
        confirmDialog.setCancelStr(R.string.skip);

        // Clearing the flag on dismiss as well as on confirm means the prompt is shown at most
        // once, whether the user skips it or goes to set a name.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPrefUtils.pubShowNicknameDialog(false);
            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                SharedPrefUtils.pubShowNicknameDialog(false);
                // Opens the same editor as the profile row, with whatever privilege and space data
                // is cached at that moment.
                EditUserInfoActivity.start(getContext(), mPrivilegeModels, mSpaceModel);
            }
        });
        confirmDialog.show();
    }

    private void showInviteCodeDialog() {
        InputDialog inputDialog = new InputDialog(getContext());
        inputDialog.setTitleStr(getResources().getString(R.string.enter_invite_code));
        inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String inputContent) {
                // The raw text from the dialog is handed to the presenter without any checks here.
                mPresenter.bindInviteCode(inputContent);
            }
        });
        inputDialog.show();
    }

    @Override
    public void onGetMyUserInfo(UserInfoModel userInfoModel) {

        // Copies account and avatar into the cached user and writes it back through greenDAO, so
        // the next initView starts with fresh values.
        mUser.setAccount(userInfoModel.getAccount());
        GlideImgHelper.displayPersonLogo(getContext(), userInfoModel.getAvatar(), userLogoIv, null);
        nickNameTv.setText(userInfoModel.getAccount());

        mUser.setAvatar(userInfoModel.getAvatar());
        OApplication.getDaoSession().getUserModelDao().update(mUser);


        // Prompts for a nickname only when the account still carries the "pim_" prefix and the
        // stored flag has not been cleared by an earlier prompt.
        if (userInfoModel.getAccount().startsWith("pim_") && SharedPrefUtils.getShowNicknameDialog()) {
            showNicknameDialog();
        }
    }

    @Override
    public void onGetUserSpaceInfo(UserSpaceModel userSpaceModel) {

        mSpaceModel = userSpaceModel;

        refreshMemberShipInfo(userSpaceModel);
    }

    @Override
    public void onGetMemberPrivilege(ArrayList<MemberPrivilegeModel> memberPrivilegeModels) {
        mPrivilegeModels = memberPrivilegeModels;
    }

    @Override
    public void onLoginOut() {

        // The order matters: analytics sign-off, then login flag, token and tenant id, then the
        // local user rows, and only then is the login screen opened.
        MobclickAgent.onProfileSignOff();

        SharedPrefUtils.putLogin(false);

        SharedPrefUtils.putToken("");
        SharedPrefUtils.putTenantIdStr("");
        // Removes every stored user row, not only the current one.
        OApplication.getDaoSession().getUserModelDao().deleteAll();

        LoginSmsActivity.start(getContext(), "");

    }

    private void refreshMemberShipInfo(UserSpaceModel userSpaceModel) {
        // The membership type text comes from the model, which resolves it against this context.
        memberTypeTv.setText(userSpaceModel.getMemberTypeStr(getContext()));

        userSpaceTv.setText(userSpaceModel.getUsedSpaceUnit() + "/" + userSpaceModel.getAllSpaceUnit());
        long totalSpace = userSpaceModel.getPersonalSpace();
        int usedNum = 0;
        // Both values must be positive, so an empty or zero quota leaves the bar at 0 and division
        // by zero cannot happen. Otherwise the percentage uses integer division: for example, 250
        // used of 1000 gives 250*100/1000 = 25.
        if (userSpaceModel.getUsePersonalSpace() > 0 && totalSpace > 0) {
            usedNum = Integer.parseInt(String.valueOf(userSpaceModel.getUsePersonalSpace() * 100 / userSpaceModel.getPersonalSpace()));
        }
        // ProgressBar's default maximum is 100, which matches the percentage computed above.
        userSpacePb.setProgress(usedNum);


        // Fills the remaining-parse-count template with the count from the model.
        parseCountTv.setText(String.format(getString(R.string.model_parse_remain_times), userSpaceModel.getParseCount()));

        // GONE, rather than INVISIBLE, lets the rows below close the gap when no invite code can
        // be bound.
        inviteCodeTv.setVisibility(userSpaceModel.isCanBindInviteCode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Caches the views that are changed later and routes every clickable entry to onViewClicked.
     * Entries not wired here never reach its switch.
     */
    private void bindView(View root) {
        root.findViewById(R.id.user_info_layout).setOnClickListener(this::onViewClicked);
        userLogoIv = root.findViewById(R.id.user_logo_iv);
        nickNameTv = root.findViewById(R.id.nick_name_tv);
        memberTypeTv = root.findViewById(R.id.member_type_tv);
        userSpaceTv = root.findViewById(R.id.used_space_tv);
        userSpacePb = root.findViewById(R.id.used_space_pb);
        parseCountTv = root.findViewById(R.id.parse_count_tv);
        root.findViewById(R.id.member_center_layout).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.discount_center_layout).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.expansion_tv).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.recharge_tv).setOnClickListener(this::onViewClicked);
        viewProfileIv = root.findViewById(R.id.view_profile_iv);
        root.findViewById(R.id.team_tv).setOnClickListener(this::onViewClicked);
        inviteCodeTv = root.findViewById(R.id.invite_code_tv);
        inviteCodeTv.setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.share_tv).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.about_tv).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.setting_tv).setOnClickListener(this::onViewClicked);
        loginOutTv = root.findViewById(R.id.logout_tv);
        loginOutTv.setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.support).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.help_and_feedback_tv).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.scan_iv).setOnClickListener(this::onViewClicked);
        root.findViewById(R.id.team_qrcode_tv).setOnClickListener(this::onViewClicked);

    }
}
