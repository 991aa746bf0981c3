/*
 * Runs ForgetPwdActivity in phone mode (reset_type 0) against the backend that AccountTest logs in
 * on. The picture-code answer is read straight from the backend state under the screen's private
 * imageKey. open types that answer and the user's phone. The reset test asks for the safety code,
 * types it with a new password twice, and waits until the stored hash changes and the screen
 * finishes. The mistakes test checks refusals for an empty picture code, a wrong picture code and
 * mismatched passwords, and the password stays unchanged.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrizo.pimcenter.main.ui.activity.ForgetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * A forgotten password reset by phone with the picture code.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest extends AccountTest {

    private ForgetPwdActivity screen;

    /** The answer of the picture code that the screen shows (its imageKey). */
    private String pictureCode() {
        // Waits until the screen holds a key and the backend has a captcha stored under it; until
        // then pictureCode has nothing to read.
        await(() -> imageKey() != null && state.captchas.containsKey(imageKey()));
        return state.captchas.get(imageKey()).answer;
    }

    private String imageKey() {
        try {
            // imageKey is private, so it is read by reflection; if the field is renamed or removed
            // these tests fail with an AssertionError.
            Field key = ForgetPwdActivity.class.getDeclaredField("imageKey");
            key.setAccessible(true);
            return (String) key.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void open() {
        screen = start(ForgetPwdActivity.class, new Intent().putExtra("reset_type", 0));
        type(screen, R.id.pic_code_et, pictureCode());
        type(screen, R.id.phone_et, me.phone);
    }

    @Test
    public void resetByPhone() {
        open();
        click(screen, R.id.get_safety_code);
        await(() -> codeSentTo(me.phone) != null);
        // The send button is expected to be disabled once the code has gone out.
        await(() -> !screen.findViewById(R.id.get_safety_code).isEnabled());

        type(screen, R.id.safety_code_et, codeSentTo(me.phone));
        type(screen, R.id.password_et_01, "Newpass123");
        type(screen, R.id.password_et_02, "Newpass123");
        click(screen, R.id.reset_btn);
        await(() -> md5("Newpass123").equals(me.passwordMd5));
        await(screen::isFinishing);
    }

    @Test
    public void mistakesAreRefused() {
        open();
        type(screen, R.id.pic_code_et, "");
        click(screen, R.id.get_safety_code);
        assertEquals(string(R.string.input_phone_code), toast());

        // a wrong picture code: the stand-in refuses it and the screen fetches a new one
        String refused = imageKey();
        type(screen, R.id.pic_code_et, "x");
        click(screen, R.id.get_safety_code);
        // Waits for the backend's refusal text in a toast, then for the screen to replace the
        // refused key.
        await(() -> "图片验证码错误".equals(toast()));
        await(() -> !refused.equals(imageKey()));
        pictureCode();

        type(screen, R.id.safety_code_et, "123456");
        type(screen, R.id.password_et_01, "Newpass123");
        type(screen, R.id.password_et_02, "Newpass124");
        click(screen, R.id.reset_btn);
        assertEquals(string(R.string.security_pwd_two_new_same), toast());
        // The mismatch is reported at once, with no waiting: the hash is unchanged, the screen
        // stays open, and the send button is still enabled because neither earlier send was
        // accepted.
        assertEquals(md5(PASSWORD), me.passwordMd5);
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.get_safety_code).isEnabled());
    }
}
