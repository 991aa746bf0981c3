/*
 * Robolectric tests that drive the settings, about, about-us and help-and-feedback screens and
 * check what they start, toast or store in the backend's State. nextIntent takes the next activity
 * intent that the application started. publish makes one app version the only one published.
 * updateDialog builds on publish to open the about screen's update dialog. Writes to state are
 * made while holding its lock, since the backend's answers come in on other threads.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.pimcenter.main.ui.activity.AboutActivity;
import com.ralrizo.pimcenter.main.ui.activity.AboutUsActivity;
import com.ralrizo.pimcenter.main.ui.activity.FeedBackActivity;
import com.ralrizo.pimcenter.main.ui.activity.HelpAndFeedbackActivity;
import com.ralrizo.pimcenter.main.ui.activity.SettingActivity;
import com.ralrizo.ppm.cloudpage.CloudFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import standin.State;

/**
 * Notification settings, the update, the legal, help and feedback pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTest {

    /**
     * Each call takes one intent off the application's queue of started activities, so a test that
     * checks two launches reads them in order; the result is null when nothing was started.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openTheSystemNotificationSettings() {
        SettingActivity setting = start(SettingActivity.class, new Intent());
        click(setting, R.id.system_notice_setting_tv);
        Intent intent = nextIntent();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals(setting.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    /** The stand-in publishes a version of the app (this build's versionCode is 1). */
    private void publish(String versionCode, String versionName) {
        // Clearing appVersions before adding leaves this version the only one the update check can
        // find. Its blob holds the three bytes of "apk", which is the length that
        // updateDownloadedAndInstalled checks on the downloaded file.
        synchronized (state) {
            State.Blob apk = new State.Blob();
            apk.id = state.newId();
            apk.bytes = "apk".getBytes();
            state.blobs.put(apk.id, apk);
            State.AppVersion version = new State.AppVersion();
            version.versionCode = versionCode;
            version.versionName = versionName;
            version.blobId = apk.id;
            state.appVersions.clear();
            state.appVersions.add(version);
        }
    }

    /**
     * The about screen's update dialog for 3.7.0, over a storage that the user has (MODE_ALLOWED) or has not let the
     * app manage (Android 11 and later).
     */
    private DialogFragment updateDialog(int allFilesAccess) {
        // Version code 2 is above this build's 1, so an update dialog appears; noUpdateIsSaid
        // publishes 1 to get none.
        publish("2", "3.7.0");
        AboutActivity about = start(AboutActivity.class, new Intent());
        click(about, R.id.app_update_layout);
        // The dialog is added only after the backend answers, so the test waits for its "update"
        // tag before using it.
        await(() -> about.getSupportFragmentManager().findFragmentByTag("update") != null);
        ShadowEnvironment.addExternalDir("sdcard");
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // The all-files-access mode is set after the dialog shows but before confirm is clicked,
        // so the storage check made on confirm sees it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                about.getPackageName(), allFilesAccess);
        return (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("update");
    }

    @Test
    public void updateDownloadedAndInstalled() {
        DialogFragment dialog = updateDialog(AppOpsManager.MODE_ALLOWED);
        assertTrue(((TextView) dialog.getDialog().findViewById(R.id.version_name_tv)).getText().toString().contains("3.7.0"));

        dialog.getDialog().findViewById(R.id.confirm_tv).performClick();
        // The name is the app name, then the version name, a dot and the version code, e.g.
        // "3.7.0.2.apk".
        File apk = new File(DirUtils.getApkDir(), string(R.string.app_name) + "3.7.0.2.apk");
        await(() -> !dialog.isAdded());
        assertEquals(3, apk.length());
        // After the download the app starts an installer intent, typed with the Android package
        // MIME type.
        assertEquals("application/vnd.android.package-archive", nextIntent().getType());
    }

    @Test
    public void updateWithoutStorageAccessIsOnlyToldSo() {
        updateDialog(AppOpsManager.MODE_ERRORED).getDialog().findViewById(R.id.confirm_tv).performClick();
        // all-files access is asked in the system settings, and the user comes back without it
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The permission request goes through utilcode's UtilsTransActivity. Building it and then
        // returning RESULT_CANCELED to the activity it started for a result acts as the user
        // coming back without access.
        Activity ask = Robolectric.buildActivity(UtilsTransActivity.class, nextIntent()).setup().get();
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        await(() -> string(R.string.need_write_file_permission).equals(toast()));
        // Draining the looper and checking again shows that no later toast replaced the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.need_write_file_permission), toast());
    }

    @Test
    public void noUpdateIsSaid() {
        // Version code 1 equals the build's, so the app only says it is up to date and adds no
        // fragment.
        publish("1", "3.6.1");
        AboutActivity about = start(AboutActivity.class, new Intent());
        click(about, R.id.app_update_layout);
        await(() -> string(R.string.last_version).equals(toast()));
        assertTrue(about.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void legalAndHelpPages() throws Exception {
        AboutUsActivity aboutUs = start(AboutUsActivity.class, new Intent());
        click(aboutUs, R.id.about_privaty_tv);
        assertTrue(nextIntent().getStringExtra("extra_url").contains("privacy-clause"));

        State.Question question = new State.Question();
        question.id = state.newId();
        question.explainTitle = "How do I share a model?";
        synchronized (state) {
            state.questions.add(question);
        }
        HelpAndFeedbackActivity help = start(HelpAndFeedbackActivity.class, new Intent());
        click(help, R.id.help_center_tv);
        String page = CloudFixtures.page(nextIntent().getStringExtra("extra_url"));
        // The question is removed before the assertions, so it does not stay in the shared state
        // even when one of them fails.
        synchronized (state) {
            state.questions.remove(question); // the membership centre's test counts them
        }
        assertTrue(page.contains("<a href=\"help/detail?id=" + question.id + "\">How do I share a model?</a>"));
        click(help, R.id.my_feedback_tv);
        // The my-feedback page is addressed to the signed-in user through its userId parameter.
        assertTrue(nextIntent().getStringExtra("extra_url").endsWith("&userId=" + me.id));
    }

    @Test
    public void sendFeedback() throws Exception {
        HelpAndFeedbackActivity help = start(HelpAndFeedbackActivity.class, new Intent());
        click(help, R.id.feedback_tv);
        FeedBackActivity feedback = next();
        type(feedback, R.id.feedback_et, "The viewer is slow");
        click(feedback, R.id.operate_submit);
        // Urgency is checked before the email, so this first submit, with no level chosen, gets
        // the urgency message.
        assertEquals(string(R.string.select_urgency), toast());

        type(feedback, R.id.level_tv, string(R.string.feedback_level_high));
        type(feedback, R.id.feedback_email_et, "me@");
        click(feedback, R.id.operate_submit);
        assertEquals(string(R.string.email_format), toast());

        type(feedback, R.id.feedback_email_et, "me@example.com");
        click(feedback, R.id.operate_submit);
        // The feedback is stored asynchronously; its feedbackType carries the typed text and its
        // userId the signed-in user.
        await(() -> state.feedbacks.size() == 1);
        assertTrue(state.feedbacks.get(0).feedbackType.contains("The viewer is slow"));
        assertEquals(me.id, state.feedbacks.get(0).userId);
        // The screen finishes after a successful send, and the my-feedback page then lists the new
        // entry.
        await(feedback::isFinishing);
        click(help, R.id.my_feedback_tv);
        assertTrue(CloudFixtures.page(nextIntent().getStringExtra("extra_url")).contains("The viewer is slow"));
    }
}
