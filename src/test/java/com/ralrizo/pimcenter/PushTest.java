/*
 * Checks how the push handlers that MainActivity registers act on a message's pushType extra. The
 * handlers are private fields of PushAgent and are read by reflection once the main screen has set
 * them. Each test message is a UMessage whose only extra is pushType. A tap and a received message
 * are fed to the handlers by hand, and the screens they start are read from the shadows.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.pimcenter.main.ui.activity.LoginSmsActivity;
import com.ralrizo.pimcenter.main.ui.activity.MainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A push handled as its pushType says, through the handlers that the main screen gives the
 * push stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AccountTest {

    /**
     * Reads a PushAgent field by name, private or not, from the application's instance. A missing
     * field fails the test with an AssertionError instead of a checked exception.
     */
    private static Object handler(String name) {
        try {
            Field field = PushAgent.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(PushAgent.getInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * No title or body is set; the handlers have only pushType to act on.
     */
    private static UMessage push(String pushType) {
        UMessage message = new UMessage();
        message.extra.put("pushType", pushType);
        return message;
    }

    @Test
    public void pushTypes() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("extra_current_fragment", 1));
        // Both handlers are set during start-up, so the test waits for both before using either.
        await(() -> handler("clickHandler") != null && handler("messageHandler") != null);
        Context context = RuntimeEnvironment.getApplication();

        // a tap on a notice opens the main screen on the notice tab
        ((UmengNotificationClickHandler) handler("clickHandler")).openActivity(context, push("refresh"));
        Intent notices = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), notices.getComponent().getClassName());
        // Index 3 is the value that MainTest's tab test ties to the notice button.
        assertEquals(3, notices.getIntExtra("extra_current_fragment", -1));

        // logged in elsewhere: the session ends and the login screen says why
        ((UmengMessageHandler) handler("messageHandler")).dealWithNotificationMessage(context, push("downLine"));
        // These checks run without waits, so downLine must clear the login flag and token and
        // start the login screen inside the handler call.
        assertFalse(SharedPrefUtils.getHasLogin());
        assertEquals("", SharedPrefUtils.getToken());
        // That start goes through the application rather than an activity, so its intent is read
        // from the application's shadow.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginSmsActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("offline_login", login.getStringExtra("extra_login_type"));
    }
}
