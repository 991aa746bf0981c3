/*
 * Drives MainActivity under Robolectric against the shared `state` that the app's requests read
 * and change. The setup opens each test on the Mine tab. Tests seed `state` under its own lock
 * before a screen starts, then use await until the UI or `state` shows the answer, because answers
 * arrive asynchronously. The after-step blocks until no loading dialog is still showing, so no
 * pending request carries into the next test. Several tests start a second MainActivity to rerun
 * start-up work (update check, record upload, notice pop) with freshly seeded data.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.dbDao.ModelOperateRecordDbDao;
import com.ralrizo.base.dbmodel.ppm.ModelOperateRecordDb;
import com.ralrizo.pimcenter.main.model.AppInfoModel;
import com.ralrizo.pimcenter.main.ui.activity.LoginSmsActivity;
import com.ralrizo.pimcenter.main.ui.activity.MainActivity;
import com.ralrizo.pimcenter.main.ui.view.HelpTipsDialog;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.cloudpage.ui.dialog.ShareOpenDialogTip;
import com.ralrizo.ppm.information.ui.dialog.NoticePopDialog;
import com.ralrizo.ppm.share.ShareFixtures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.State;

/**
 * The main screen (its start-up update check and usage upload, a copied link, a scanned code,
 * leaving it) and its Mine tab: the account summary, the invite code, support
 * and logging out; an unread announcement pops up at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AccountTest {

    /**
     * The activity the setup opens on the Mine tab; tests that need start-up behaviour with other
     * data start their own instance instead.
     */
    private MainActivity main;

    @Before
    public void openTheMineTab() {
        // Emptying the version list under the state's lock gives the start-up update check no
        // version to offer; startUpdateCheckAndUsageUpload adds one back on purpose.
        synchronized (state) {
            state.appVersions.clear();
        }
        // as MainActivity.start(4) starts it
        main = start(MainActivity.class, new Intent().putExtra("extra_current_fragment", 4)
                .putExtra("extra_new_register", false));
        TextView nickName = main.findViewById(R.id.nick_name_tv);
        TextView parseCount = main.findViewById(R.id.parse_count_tv);
        // The tab counts as loaded only when the nickname shows the account and the parse count
        // has some text, so later reads of the summary see loaded values.
        await(() -> me.account.equals(nickName.getText().toString()) && parseCount.length() > 0);
    }

    /** The main screens' requests are answered: a loading indicator left showing would be closed by the next test's screen. */
    @After
    public void answered() {
        // Only a showing dialog that contains the loading message view holds this step; other
        // dialogs a test leaves open do not.
        await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.loading_msg_tv) != null));
    }

    @Test
    public void accountSummaryAndInviteCode() {
        // The account holds no membership, so the member type shows the non-member label.
        assertEquals(string(R.string.non_member), ((TextView) main.findViewById(R.id.member_type_tv)).getText().toString());
        TextView inviteCode = main.findViewById(R.id.invite_code_tv);
        assertEquals(View.VISIBLE, inviteCode.getVisibility());

        // A second user is put into state.users under the lock so that the invite code can be
        // matched when the account sends it.
        State.User inviter = new State.User();
        synchronized (state) {
            inviter.id = state.newId();
            inviter.inviteCode = "INVITE1";
            state.users.put(inviter.id, inviter);
        }
        click(main, R.id.invite_code_tv);
        Dialog input = dialogWith(R.id.input_dialog_content_et);
        ((TextView) input.findViewById(R.id.input_dialog_content_et)).setText("invite1");
        // The code was typed in lower case while the stored one is INVITE1, so this passes only if
        // matching ignores case: invite1 binds to INVITE1.
        input.findViewById(R.id.input_dialog_confirm_tv).performClick();
        // me.invitedBy changes only once the request has been handled, so the wait ends after the
        // answer.
        await(() -> inviter.id.equals(me.invitedBy));
    }

    @Test
    public void callSupport() {
        // The started intent is ACTION_DIAL with a tel: URI, which opens the dialer with the
        // number filled in rather than placing the call.
        click(main, R.id.support);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
    }

    @Test
    public void logOut() {
        // Logging out needs the confirm dialog. After that the session must be gone from state,
        // the stored login flag off, the token empty and the login screen started.
        click(main, R.id.logout_tv);
        dialogWith(R.id.confirm_dialog_confirm_tv).findViewById(R.id.confirm_dialog_confirm_tv).performClick();
        // Both waits are needed because the session removal and the local log-out happen after the
        // request returns.
        await(() -> !state.sessions.containsKey(mySession.accessToken));
        await(() -> !SharedPrefUtils.getHasLogin());
        assertEquals("", SharedPrefUtils.getToken());
        assertEquals(LoginSmsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copiedShareLinkIsOffered() {
        // CloudFixtures builds a user, a project and a one-file node. ShareFixtures then makes a
        // share link to that file, whose linkName is appended to the local base URL.
        CloudFixtures f = new CloudFixtures();
        State.User ana = f.user("Ana", false);
        State.Project project = f.project("Plant", ana);
        State.ShareLink link = ShareFixtures.link(f, ana, project, null, f.node(project, null, "pump.pdf", 1));
        // the link copied in another app: the main screen reads the clipboard a second after it shows
        ClipboardUtils.copyText("http://127.0.0.1:8080/" + link.linkName);
        // The main looper is paused under Robolectric, so idleFor is what runs the delayed
        // clipboard check. await then covers whatever asynchronous work follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The link counts as offered when a ShareOpenDialogTip is showing.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShareOpenDialogTip && d.isShowing()));
    }

    @Test
    public void copiedLinkWithAShortIdIsLookedUpAndDropped() {
        // a link cut short when copied: its id has fewer than 19 digits, so the stand-in knows no such share
        ClipboardUtils.copyText("http://127.0.0.1:8080/#/file/linkSharing?dirId=1&projectId=1&id=123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No dialog is expected here. The sign that the link was handled is the clipboard text
        // being cleared.
        await(() -> ClipboardUtils.getText().length() == 0);
    }

    @Test
    public void scannedCodeThatIsNoLinkIsSaidSo() {
        // Camera and image permissions are granted up front so the scan button goes straight to
        // starting the scanner.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        click(main, R.id.scan_iv);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner never runs. Its request intent is taken and answered with an HmsScan that
        // holds plain text, not a link.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("hello")));
        // A scan result that is not a link ends in the team-code tip toast.
        assertEquals(string(R.string.scan_team_code_tips), toast());
    }

    @Test
    public void startUpdateCheckAndUsageUpload() {
        // 51 usage records are written to the local database before start-up. The new screen must
        // upload every one of them and then empty the table.
        ModelOperateRecordDbDao records = BaseApplication.getDaoSession().getModelOperateRecordDbDao();
        for (int i = 0; i < 51; i++) {
            records.insert(new ModelOperateRecordDb(null, "rotate", "2026-12-01 10:00:00"));
        }
        synchronized (state) {
            // The version record points at a blob through blobId, so the blob is stored first.
            State.Blob apk = new State.Blob();
            apk.id = state.newId();
            apk.bytes = new byte[1];
            state.blobs.put(apk.id, apk);
            State.AppVersion version = new State.AppVersion();
            version.versionCode = "2";
            version.versionName = "3.7.0";
            version.blobId = apk.id;
            state.appVersions.add(version);
        }
        MainActivity again = start(MainActivity.class, new Intent().putExtra("extra_current_fragment", 1));
        // With version 3.7.0 listed, the new screen's start-up check must add a fragment tagged
        // update.
        await(() -> again.getSupportFragmentManager().findFragmentByTag("update") != null);
        // A count of zero means the local rows were deleted after the upload. The backend then
        // holds 51 statistics for this user, one per row.
        await(() -> records.count() == 0);
        synchronized (state) {
            assertEquals(51, state.statistics.stream().filter(s -> s.userId.equals(me.id)).count());
        }
    }

    @Test
    public void unreadAnnouncementPopsUp() {
        synchronized (state) {
            State.Notice notice = new State.Notice();
            notice.id = state.newId();
            notice.userId = me.id;
            // Category 19 is used as given. The userId ties the notice to this account.
            notice.category = 19;
            notice.title = "Maintenance";
            notice.content = "<p>Down on Sunday</p>";
            state.notices.add(notice);
        }
        MainActivity again = start(MainActivity.class, new Intent().putExtra("extra_current_fragment", 1));
        await(() -> again.getSupportFragmentManager().findFragmentByTag("notice_pop") != null);
        // idle lets the dialog fragment build its view; before that getView could still be null.
        shadowOf(Looper.getMainLooper()).idle();
        View pop = ((NoticePopDialog) again.getSupportFragmentManager().findFragmentByTag("notice_pop")).getView();
        assertEquals("Maintenance", ((TextView) pop.findViewById(R.id.title_tv)).getText().toString());
        // The content is stored as HTML and shown without the p tags. trim drops the trailing
        // whitespace that the HTML conversion leaves.
        assertEquals("Down on Sunday", ((TextView) pop.findViewById(R.id.content_tv)).getText().toString().trim());
    }

    @Test
    public void startingTheRunningScreenAgainOpensTheAskedTab() {
        // Both the checked radio button and the page index are asserted, since the two must agree.
        RadioGroup tabs = main.findViewById(R.id.page_switch_rg);
        ViewPager pages = main.findViewById(R.id.page_vp);
        // as a notice push (MainActivity.start(3)) and leaving a project (start(1)) reach it
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("extra_current_fragment", 3));
        // Each assertion runs right after the intent with no wait, so onNewIntent must switch tabs
        // synchronously. Index 3 selects the notice button and page 3; index 1 goes back to the
        // cloud button and page 1.
        assertEquals(R.id.notice_rb, tabs.getCheckedRadioButtonId());
        assertEquals(3, pages.getCurrentItem());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("extra_current_fragment", 1));
        assertEquals(R.id.cloud_rb, tabs.getCheckedRadioButtonId());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aNewUserIsAskedForAPasswordOnceBeforeTheTips() {
        // Clearing the help-tips flag makes the tips due. With extra_new_register set to true, a
        // password prompt comes first.
        SPUtils.getInstance().put(HelpTipsDialog.HAS_SHOW_HELP_TIPS, false);
        MainActivity again = start(MainActivity.class, new Intent().putExtra("extra_current_fragment", 1)
                .putExtra("extra_new_register", true));
        // Cancelling the password prompt is what lets the tips dialog appear.
        dialogWith(R.id.confirm_dialog_cancel_tv).findViewById(R.id.confirm_dialog_cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HelpTipsDialog tips = (HelpTipsDialog) again.getSupportFragmentManager().findFragmentByTag("HelpTipsDialog");
        tips.getDialog().findViewById(R.id.watch_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getShownDialogs keeps every dialog shown in the test, so a count of one ConfirmDialog
        // proves the password prompt did not return after the tips were watched.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).count());
    }

    @Test
    public void anUpdateWaitingUnderAnotherScreenIsDroppedWhenTheScreenCloses() {
        // Built and set up by hand so the test can destroy this instance while the screen started
        // next stays on top.
        ActivityController<MainActivity> under = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("extra_current_fragment", 1)).setup();
        start(MainActivity.class, new Intent().putExtra("extra_current_fragment", 1));
        // the update check answers while another screen is on top, so the update waits for it
        under.get().onHaveUpdate(new AppInfoModel());
        // Destroying the waiting screen must drop the pending update. After ten seconds of looper
        // time nothing is scheduled, which getNextScheduledTaskTime reports as zero.
        under.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backTwiceLeaves() {
        // The first back press only shows the exit toast and keeps the screen open; the second
        // finishes it.
        main.onBackPressed();
        assertEquals(string(R.string.exit_app), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
