package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.pimcenter.main.ui.activity.LanguageActivity;
import com.ralrizo.pimcenter.main.ui.activity.LoginSmsActivity;
import com.ralrizo.pimcenter.main.ui.activity.MainActivity;
import com.ralrizo.pimcenter.main.ui.activity.SettingActivity;
import com.ralrizo.pimcenter.main.ui.activity.WelcomeActivity;
import com.ralrizo.pimcenter.main.ui.view.PermissionTipsDialog;
import com.ralrizo.pimcenter.main.ui.view.slid_verify.SlideVerifyDialog;
import com.ralrizo.ppm.cloudpage.ui.fragment.CloudFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

/**
 * The program from its launcher: the welcome screen, the first-run terms, the SMS login
 * through the slider or the password login, and the main screen's cloud tab; the language.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AccountTest {

    @Before
    public void loggedOut() {
        SharedPrefUtils.putLogin(false);
        SharedPrefUtils.putToken("");
        SharedPrefUtils.putKeyStr("");
        // a first run (utilcode's SPUtils outlives each test's application)
        SPUtils.getInstance().remove(PermissionTipsDialog.HAS_SHOW_PERMISSION_TIPS);
        SharedPrefUtils.putHasAgree(false);
    }

    /** The screen that the activity's last startActivity asked for, started. */
    @SuppressWarnings("unchecked")
    private static <A extends Activity> A nextFrom(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            return (A) Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen as the launcher reaches it: after the welcome screen's delay. */
    private LoginSmsActivity login() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(welcome::isFinishing);
        return nextFrom(welcome);
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
    }

    /** Agrees to the first-run terms. */
    private static void agree(LoginSmsActivity login) {
        dialog(login, "permission_tips").getDialog().findViewById(R.id.agree_tv).performClick();
    }

    private void assertCloudTab(MainActivity main) {
        ViewPager pages = main.findViewById(R.id.page_vp);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(R.id.cloud_rb, ((RadioGroup) main.findViewById(R.id.page_switch_rg)).getCheckedRadioButtonId());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CloudFragment && f.isResumed() && f.getUserVisibleHint()));
    }

    private static void drag(SeekBar seekBar, int progress) {
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        drag.onStopTrackingTouch(seekBar);
    }

    /** The slider's dialog, which has no puzzle after the system recreates the login screen, closes; asking again shows one. */
    @Test
    public void theSliderClosesWhenTheLoginScreenIsRecreated() {
        LoginSmsActivity login = login();
        agree(login);
        type(login, R.id.phone_et, "13700000002");
        click(login, R.id.get_safety_code);
        await(() -> dialog(login, "captcha") != null && dialog(login, "captcha").getDialog() != null);

        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(login, saved);
        LoginSmsActivity again = Robolectric.buildActivity(LoginSmsActivity.class, login.getIntent()).setup(saved).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(dialog(again, "captcha"));
        click(again, R.id.get_safety_code);
        await(() -> dialog(again, "captcha") != null && dialog(again, "captcha").getDialog() != null);
    }

    /** Leaving the welcome screen (back) before its delay: nothing opens after it. */
    @Test
    public void leavingTheWelcomeScreenEarlyOpensNothing() throws InterruptedException {
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        Thread.sleep(3500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void smsLoginThroughTheSliderReachesTheCloudTab() {
        LoginSmsActivity login = login();
        agree(login);
        assertTrue(SharedPrefUtils.getHasAgree());
        assertTrue(((CheckBox) login.findViewById(R.id.agree_cb)).isChecked());

        String phone = "13700000001";
        type(login, R.id.phone_et, phone);
        click(login, R.id.get_safety_code);
        await(() -> dialog(login, "captcha") != null && dialog(login, "captcha").getDialog() != null);

        // the piece dragged to its hole
        SlideVerifyDialog slider = (SlideVerifyDialog) dialog(login, "captcha");
        int hole;
        synchronized (state) {
            hole = Integer.parseInt(state.captchas.values().toArray(new State.Captcha[0])[state.captchas.size() - 1].answer);
        }
        SeekBar seekBar = slider.getDialog().findViewById(R.id.verify_seek_bar);
        TextView tips = slider.getDialog().findViewById(R.id.tips_tv);
        int right = Math.round(hole * 100f / (SlideVerifyDialog.PICTURE_WIDTH - SlideVerifyDialog.BLOCK_SIZE));
        drag(seekBar, right > 50 ? right - 30 : right + 30);
        await(() -> string(R.string.verify_failed).equals(tips.getText().toString()));
        assertEquals(null, codeSentTo(phone));
        drag(seekBar, right);
        await(() -> codeSentTo(phone) != null);
        await(() -> !slider.isAdded());

        type(login, R.id.code_et, codeSentTo(phone));
        click(login, R.id.login_btn);
        await(SharedPrefUtils::getHasLogin);
        MainActivity main = nextFrom(login);
        assertCloudTab(main);
        synchronized (state) {
            assertEquals(phone, state.userByLogin(phone).phone);
        }
    }

    @Test
    public void passwordLoginAndItsRefusal() {
        LoginSmsActivity login = login();
        agree(login);
        await(() -> !SharedPrefUtils.getKeyStr().isEmpty() && !SharedPrefUtils.getTenantIdStr().isEmpty());
        // the password tab
        ViewGroup tabs = (ViewGroup) ((ViewGroup) login.findViewById(R.id.login_type_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_layout).getVisibility());
        type(login, R.id.phone_et, me.phone);
        type(login, R.id.password_et, "Wrongpass1");
        click(login, R.id.login_btn);
        await(() -> "用户名或密码错误".equals(toast()));
        assertFalse(SharedPrefUtils.getHasLogin());

        type(login, R.id.password_et, PASSWORD);
        click(login, R.id.login_btn);
        await(SharedPrefUtils::getHasLogin);
        assertCloudTab(nextFrom(login));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen of that kind that is up now (a language change recreates them). */
    private static <A extends Activity> A shown(Class<A> screen) {
        return screen.cast(ActivityUtils.getActivityList().stream().filter(screen::isInstance).findFirst().get());
    }

    /**
     * A language picked on the language screen, and the screens recreated in it (utilcode checks the app's locale
     * again 16 ms later, or at once when it has it already). Those that finished are destroyed before the pick, as on
     * a device (here they stay, and utilcode would recreate them too, a welcome screen with its timer among them).
     */
    private static void pick(Activity language, int choice) {
        for (Activity screen : ActivityUtils.getActivityList()) {
            if (screen.isFinishing()) {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            }
        }
        click(language, choice);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
    }

    /** Chinese chosen on the login screen, then signed in; English again from Settings, also at a new start. */
    @Test
    public void switchesTheLanguage() {
        try {
            LoginSmsActivity login = login();
            agree(login);
            assertEquals("Log in / Register", text(login, R.id.login_btn));
            click(login, R.id.language_choice_tv);
            pick(nextFrom(login), R.id.zh_rb);
            shown(LanguageActivity.class).finish(); // back to the login screen
            login = shown(LoginSmsActivity.class);
            assertEquals("登录/注册", text(login, R.id.login_btn));
            ViewGroup tabs = (ViewGroup) ((ViewGroup) login.findViewById(R.id.login_type_tab)).getChildAt(0);
            tabs.getChildAt(1).performClick();
            assertEquals("请输入手机号或邮箱", ((TextView) login.findViewById(R.id.phone_et)).getHint().toString());
            type(login, R.id.phone_et, me.phone);
            type(login, R.id.password_et, PASSWORD);
            // the password goes out sealed with the key that the first login screen asked for
            await(() -> !SharedPrefUtils.getKeyStr().isEmpty() && !SharedPrefUtils.getTenantIdStr().isEmpty());
            click(login, R.id.login_btn);
            await(SharedPrefUtils::getHasLogin);
            MainActivity main = nextFrom(login);
            assertEquals("云端", text(main, R.id.cloud_rb));
            click(main, R.id.mine_rb);
            assertEquals("我的分享", text(main, R.id.share_tv));

            click(main, R.id.setting_tv);
            SettingActivity setting = nextFrom(main);
            click(setting, R.id.switch_language_tv);
            pick(nextFrom(setting), R.id.english_rb);
            assertEquals("Cloud", text(shown(MainActivity.class), R.id.cloud_rb));
            // a new start of the main screen reads the saved language
            assertEquals("Cloud", text(start(MainActivity.class, new Intent()), R.id.cloud_rb));
        } finally {
            // utilcode keeps the applied language in its static preferences, from test to test
            SPUtils.getInstance("Utils").remove("KEY_LOCALE");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingTheTermsLeaves() {
        LoginSmsActivity login = login();
        SecurityManager none = System.getSecurityManager();
        // the app's exit, caught before it ends the test's JVM
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog(login, "permission_tips").getDialog().findViewById(R.id.refuse_tv).performClick();
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        assertTrue(login.isFinishing());
        assertFalse(SharedPrefUtils.getHasAgree());
    }
}
