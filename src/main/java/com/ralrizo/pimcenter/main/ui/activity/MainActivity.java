/*
 * Main tabbed screen: a ViewPager of five fragments is switched by a bottom RadioGroup, opening on
 * the tab index passed in the start extras. RxBus events show or hide the tab bar and trigger a
 * recount of the notice badge, and every subscription is released in onDestroy. Once the views
 * exist, initData shows either the set-password dialog or the help tips, then asks the presenters
 * for a notice popup, the model operate log and an app update. Clipboard text on resume and
 * scanned codes both go to the presenter as possible links, and presenter callbacks open share
 * pages, update dialogs or the login screen.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.badge_radio_button.BadgeRadioButton;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.pimcenter.OApplication;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.CloseDownDialogEvent;
import com.ralrizo.pimcenter.main.model.AppInfoModel;
import com.ralrizo.pimcenter.main.mvp.CheckUpdatePresenter;
import com.ralrizo.pimcenter.main.mvp.CheckUpdateView;
import com.ralrizo.pimcenter.main.mvp.MainP;
import com.ralrizo.pimcenter.main.mvp.MainV;
import com.ralrizo.pimcenter.main.ui.fragment.MineFragment;
import com.ralrizo.pimcenter.main.ui.fragment.RecentFragment;
import com.ralrizo.pimcenter.main.ui.view.HelpTipsDialog;
import com.ralrizo.pimcenter.main.ui.view.UpdateDialog;
import com.ralrizo.ppm.cloudpage.ui.dialog.ShareOpenDialogTip;
import com.ralrizo.ppm.cloudpage.ui.fragment.CloudFragment;
import com.ralrizo.ppm.ezwalker.event.ChangeBottomNavigationBarEvent;
import com.ralrizo.ppm.ezwalker.ui.fragment.LocalListFragment;
import com.ralrizo.ppm.information.event.RefreshNoticeNumEvent;
import com.ralrizo.ppm.information.model.NoticePopModel;
import com.ralrizo.ppm.information.ui.dialog.NoticePopDialog;
import com.ralrizo.ppm.information.ui.fragment.NoticeTypeFragment;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMVPActivity<MainP> implements MainV, CheckUpdateView {
    /**
     * Request code that onActivityResult matches when handling a scanner result.
     */
    public static final int REQUEST_CODE_SCAN_ONE = 1;

    @PresenterVariable
    CheckUpdatePresenter mUpdatePresenter;
    public RadioGroup pageSwitchRg;
    private BadgeRadioButton noticeRb;
    private ViewPager pageVp;
    List<BaseFragment> mFragmentList;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Static, so it keeps the value from the last launch's extras; initData reads it to choose the
     * password dialog over the help tips.
     */
    public static boolean NEW_REGISTER;
    /**
     * Pager and tab index to open on; 1 is the cloud tab in the order the fragments are added
     * below.
     */
    private int mCurrentFragment = 1;

    /**
     * Starts this screen on the given tab as a normal (not newly registered) user.
     */
    public static void start(int currentFragment) {
        start(currentFragment, false);
    }

    public static void start(int currentFragment, boolean newRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_current_fragment", currentFragment);
        bundle.putBoolean("extra_new_register", newRegister);
        ActivityUtils.startActivity(bundle, MainActivity.class);
    }

    @Override
    public void initVariables(Bundle bundle) {
        // Both keys are the ones written by start; a missing index falls back to the cloud tab,
        // and a missing flag reads as false.
        mCurrentFragment = bundle.getInt("extra_current_fragment", 1);
        NEW_REGISTER = bundle.getBoolean("extra_new_register");
    }

    @Override
    public void setStatusBar() {
        // The light-status-bar flag gives dark status icons, which stay readable once the bar is
        // made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        BarUtils.transparentStatusBar(this);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().subscribe(this, new RxBus.Callback<ChangeBottomNavigationBarEvent>() {
            @Override
            public void onEvent(ChangeBottomNavigationBarEvent changeBottomNavigationBarEvent) {
                // Lets a child screen hide the bottom tabs (for example while it shows its own
                // full-screen content) and bring them back.
                pageSwitchRg.setVisibility(changeBottomNavigationBarEvent.isIsShow() ? View.VISIBLE : View.GONE);
            }
        });
        RxBus.getDefault().subscribe(this, new RxBus.Callback<RefreshNoticeNumEvent>() {
            @Override
            public void onEvent(RefreshNoticeNumEvent refreshNoticeNumEvent) {
                // The event may arrive off the main thread, so the badge query is moved onto the
                // UI thread before the presenter runs it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.queryInfoNum();
                    }
                });
            }
        });
        mPresenter.initConfig();
        pageVp = findViewById(R.id.page_vp);
        pageSwitchRg = findViewById(R.id.page_switch_rg);
        noticeRb = findViewById(R.id.notice_rb);

        // List order defines the pager positions 0 to 4 that the switch below and onNewIntent rely
        // on.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new RecentFragment());
        mFragmentList.add(new CloudFragment());
        mFragmentList.add(new LocalListFragment());
        mFragmentList.add(new NoticeTypeFragment());
        mFragmentList.add(new MineFragment());
        FragmentPagerAdapter mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        // Setting the limit to the list size keeps all five fragments alive instead of recreating
        // them when the user switches tabs.
        pageVp.setOffscreenPageLimit(mFragmentList.size());
        pageVp.setAdapter(mPageAdapter);
        pageVp.setCurrentItem(mCurrentFragment);

        // Requires mCurrentFragment in 0 to 4 and the RadioGroup children in the same order as the
        // fragments. Checking before the listener is set means this initial check doesn't move the
        // pager again.
        pageSwitchRg.check(pageSwitchRg.getChildAt(mCurrentFragment).getId());

        pageSwitchRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each tab button to its pager position; an unknown id leaves the pager where
                // it is.
                switch (checkedId) {
                    case R.id.recent_rb:
                        pageVp.setCurrentItem(0);
                        break;
                    case R.id.cloud_rb:
                        pageVp.setCurrentItem(1);
                        break;
                    case R.id.local_rb:
                        pageVp.setCurrentItem(2);
                        break;
                    case R.id.notice_rb:
                        pageVp.setCurrentItem(3);
                        break;
                    case R.id.mine_rb:
                        pageVp.setCurrentItem(4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the radio group is changed here, and the pager follows through the checked-change
        // listener. Index 1 checks the cloud tab and 3 checks the notice tab. Any other value
        // leaves the current tab as it is.
        int index = intent.getIntExtra("extra_current_fragment", 1);
        mCurrentFragment = index;
        if (mCurrentFragment == 1) {
            pageSwitchRg.check(R.id.cloud_rb);
        } else if (mCurrentFragment == 3) {
            pageSwitchRg.check(R.id.notice_rb);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every RxBus subscription held by this activity, including the update-dialog one
        // added in onHaveUpdate.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showPasswordDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleStr(R.string.set_password);
        confirmDialog.setContentStr(R.string.set_pwd_tips);
        confirmDialog.setConfirmStr(R.string.go_to_set);
        confirmDialog.setCancelStr(R.string.skip);
        // Skipping only shows a reminder toast; in both cases the dismiss listener then moves on
        // to the help tips.
        confirmDialog.setCancelListener(new ConfirmDialog.ICancelListener() {
            @Override
            public void onCancel() {
                showToast(R.string.set_password_tip);
            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                mPresenter.setPassword();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipsDialog();
            }
        });
        confirmDialog.show();
    }

    private void showTipsDialog() {
        // The default of true means the tips appear only when the stored value is false; with no
        // stored value nothing is shown.
        boolean hasShowed = SPUtils.getInstance().getBoolean(HelpTipsDialog.HAS_SHOW_HELP_TIPS, true);
        if (!hasShowed) {
            HelpTipsDialog helpTipsDialog = new HelpTipsDialog(new HelpTipsDialog.RefuseListener() {
                @Override
                public void onAgree() {
                    // Recording agreement stops the tips from appearing on later launches.
                    SPUtils.getInstance().put(HelpTipsDialog.HAS_SHOW_HELP_TIPS, true);
                }
            });
            helpTipsDialog.show(getSupportFragmentManager(), "HelpTipsDialog");
        }
    }

    @Override
    public void initData() {
        // The help tips are shown directly only when no password dialog is due; otherwise they
        // follow its dismissal.
        if (NEW_REGISTER) {
            showPasswordDialog();
        } else {
            showTipsDialog();
        }
        mPresenter.queryNoticePop();
        mPresenter.checkModelOperateLog();
        mUpdatePresenter.checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clipboard link detection is skipped for users who are not logged in.
        if (!SharedPrefUtils.getHasLogin()) {
            return;
        }
        View rootView = this.getWindow().getDecorView();
        // The one-second delay after resume gives the window time to regain focus before the
        // clipboard is read, since clipboard access can fail while the window is not yet focused.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String text = ClipboardUtils.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    mPresenter.openLink(text);
                }
            }
        }, 1000);
    }

    @Override
    public void onHaveUpdate(AppInfoModel appInfoModel) {
        // The dialog is shown only while this activity is on top. Otherwise the same model is
        // checked again every 10 seconds until it is, or until this activity is destroyed.
        if (ActivityUtils.getTopActivity() != this) {
            // 当前Activity不是主页，延时10秒重新检测
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                // The delayed retry re-enters this method with the same model, and the isDestroyed
                // check ends the loop once the activity is gone.
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        onHaveUpdate(appInfoModel);
                    }
                }
            }, 10000);
            return;
        }
        final UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.setAppInfoModel(appInfoModel);
        // A forced update hides the cancel button so the dialog can only be confirmed.
        if (appInfoModel.isIsForceUpdate()) {
            updateDialog.setCancelButtonGone();
        }
        updateDialog.setConfirmListener(new UpdateDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                mUpdatePresenter.downloadAndInstallApp(appInfoModel);
            }
        });
        updateDialog.show(getSupportFragmentManager(), "update");

        //关闭更新窗口
        RxBus.getDefault().subscribe(this, new RxBus.Callback<CloseDownDialogEvent>() {
            @Override
            public void onEvent(CloseDownDialogEvent closeDownDialogEvent) {
                updateDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Second press within two seconds: EZActivity is finished first if it is still in the
        // stack, then the normal back handling closes this screen.
        if (doubleBackToExitPressedOnce) {
            if (ActivityUtils.isActivityExistsInStack(EZActivity.class)) {
                ActivityUtils.finishActivity(EZActivity.class);
            }
            super.onBackPressed();
            return;
        }

        doubleBackToExitPressedOnce = true;
        showToast(R.string.exit_app);

        // Clears the flag after 2000 ms, so two presses that are further apart only repeat the
        // toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onOfflineClient(String title, String message) {
        // Clears the saved login flag, token and stored user records and tears down EZActivity
        // before sending the user to the SMS login screen with the offline reason.
        SharedPrefUtils.putLogin(false);
        SharedPrefUtils.putToken("");
        OApplication.getDaoSession().getUserModelDao().deleteAll();
        EZActivity.unInit();
        LoginSmsActivity.start(this, "offline_login");
    }

    @Override
    public void onQuitProject() {
        // Reopens this screen on the cloud tab with the new-register flag false, so onNewIntent or
        // initVariables selects tab 1.
        MainActivity.start(1);
    }

    @Override
    public void onOpenLink(String projectId, String link, int type) {
        // The clipboard is read again here rather than trusting the earlier text, and an empty
        // clipboard ends the call.
        String clipboardStr = ClipboardUtils.getText().toString();
        if (StringUtils.isEmpty(clipboardStr)) {
            return;
        }
        String code = mPresenter.getCode(clipboardStr, type);
        boolean codeFlag = clipboardStr.contains("file-verification");
        // A type 1 link whose text has the verification marker but yields no code goes to the
        // code-entry screen with the digits taken from the link. The clipboard is cleared so the
        // same text isn't handled again on the next resume.
        if (type == 1 && codeFlag && StringUtils.isEmpty(code)) {
            String id = mPresenter.extractDigitString(link);
            CheckCodeActivity.start(id, projectId);
            ClipboardUtils.clear();
        } else {
            ShareOpenDialogTip openDialogTip = new ShareOpenDialogTip(this, (view, which) -> {
                // Only choice 0 opens the shared file list. For type 1 this happens when there is
                // no verification marker, or when there is one and a code was found; other types
                // just clear the clipboard.
                if (which == 0) {
                    ShareModel model = new ShareModel();
                    model.setFkProjectId(projectId);
                    model.setId(mPresenter.extractDigitString(link));
                    model.setFileName(getString(R.string.share_link));
                    if (type == 1 && !codeFlag) {
                        ShareFileListActivity.start(model, 1);
                    } else if (type == 1 && codeFlag && !StringUtils.isEmpty(code)) {
                        ShareFileListActivity.start(model, 1);
                    }
                }
                // Runs for every dialog choice, so a declined link is not offered again on the
                // next resume.
                ClipboardUtils.clear();
            }, code, codeFlag);
            openDialogTip.show();
        }
    }

    @Override
    public void onGetNoticePop(NoticePopModel noticePopModel) {
        NoticePopDialog noticePopDialog = NoticePopDialog.createInstance(noticePopModel);
        noticePopDialog.show(getSupportFragmentManager(), "notice_pop");
    }

    @Override
    public void onGetInfoNum(int num) {
        // Shows the unread notice count on the notice tab button.
        noticeRb.setBadgeNumber(num);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 识别成功回调。
         */
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_SCAN_ONE) {
            // A missing code reads as 0, which is treated as success.
            int errorCode = data.getIntExtra("SCAN_RESULT_CODE", 0);
            if (errorCode == 0) {
                //获取矩阵结构信息。
                HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
                if (hmsScan != null) {
                    String content = hmsScan.getOriginalValue();
                    // A scan that the presenter does not accept as a link shows the team-code hint
                    // instead.
                    if (!mPresenter.openLink(content)) {
                        showToast(getResources().getString(R.string.scan_team_code_tips));
                    }
                } else {
                    showToast(getResources().getString(R.string.scan_failed));
                }
            }

            // 2 means the scanner had no read permission
            if (errorCode == 2) {
                showToast(getResources().getString(R.string.no_permission));
            }
        }
    }
}
