/*
 * Tests the changes that need the security code: a password reset, binding an email, renaming the
 * account, forcing another device off and deleting the account. Each flow starts
 * SafetyVerifyActivity through the inherited safetyVerify, with the extras its opener passes, and
 * verifies with the code for the user's phone. It then goes on in the screen that follows, which
 * next returns. Local input checks are asserted at once. Backend results are awaited, because
 * requests answer asynchronously.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.StandInBackend;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.pimcenter.main.ui.activity.AccountSecurityActivity;
import com.ralrizo.pimcenter.main.ui.activity.ChangeUserInfoActivity;
import com.ralrizo.pimcenter.main.ui.activity.LogOutActivity;
import com.ralrizo.pimcenter.main.ui.activity.LoginSmsActivity;
import com.ralrizo.pimcenter.main.ui.activity.LoginDevicesActivity;
import com.ralrizo.pimcenter.main.ui.activity.ResetPwdActivity;
import com.ralrizo.pimcenter.main.ui.activity.SafetyVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/**
 * The changes that go through the security code (SafetyVerifyActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends AccountTest {

    /**
     * ResetPwdActivity as AccountSecurityActivity opens it, with the user's info loaded, and the
     * old password and the two copies of the new one typed and sent.
     */
    private ResetPwdActivity resetPwd(String old, String new01, String new02) {
        // Waiting for the phone number makes sure the user's info has loaded before the reset
        // screen opens.
        AccountSecurityActivity security = start(AccountSecurityActivity.class, new Intent());
        TextView phone = security.findViewById(R.id.phone_tv);
        await(() -> me.phone.equals(phone.getText().toString()));
        click(security, R.id.reset_password);
        ResetPwdActivity reset = next();
        type(reset, R.id.password_et_old, old);
        type(reset, R.id.password_et_new_01, new01);
        type(reset, R.id.password_et_new_02, new02);
        click(reset, R.id.reset_password_btn);
        return reset;
    }

    @Test
    public void changePassword() {
        // The old password is the account's own and the two new copies match, so the reset screen
        // accepts the input and finishes. The password changes only after the code step that the
        // test then starts with the matching extras.
        ResetPwdActivity reset = resetPwd(PASSWORD, "Newpass123", "Newpass123");
        await(reset::isFinishing);

        SafetyVerifyActivity verify = safetyVerify("extra_old_pwd", PASSWORD, "extra_new_pwd", "Newpass123",
                "extra_phone_or_email", me.phone, "extra_type", "reset_pwd", "extra_autoWay", "phone");
        verify(verify, me.phone);
        // The state keeps an MD5 of the password, so the new one is compared through md5.
        await(() -> md5("Newpass123").equals(me.passwordMd5));
        await(verify::isFinishing);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        ResetPwdActivity reset = resetPwd("Wrongpass1", "Newpass123", "Newpass123");
        // The backend refuses the wrong old password, so its message is awaited and the screen
        // stays open.
        await(() -> "原密码错误".equals(toast()));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void newPasswordCopiesDifferingInCaseAreRefused() {
        ResetPwdActivity reset = resetPwd(PASSWORD, "Newpass123", "newpass123");
        // The two copies differ only in case. The check runs locally, since the toast is asserted
        // at once without a wait.
        assertEquals(reset.getString(R.string.security_pwd_two_new_same), toast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void bindEmailAfterTheSecurityCode() {
        SafetyVerifyActivity verify = safetyVerify("extra_phone_or_email", me.phone, "extra_type", "email",
                "extra_autoWay", "phone");
        verify(verify, me.phone);
        await(verify::isFinishing);

        // The email screen asks for its own code sent to the new address; codeSentTo returns null
        // until that code has gone out.
        ChangeUserInfoActivity change = next();
        type(change, R.id.phone_email_nickname_et, "me@example.com");
        click(change, R.id.get_safety_code);
        await(() -> codeSentTo("me@example.com") != null);
        type(change, R.id.code_et, codeSentTo("me@example.com"));
        click(change, R.id.confirm_btn);
        await(() -> "me@example.com".equals(me.email));
        await(change::isFinishing);
    }

    @Test
    public void changeAccountNameAndItsRules() {
        SafetyVerifyActivity verify = safetyVerify("extra_phone_or_email", me.phone, "extra_type", "account",
                "extra_autoWay", "phone");
        verify(verify, me.phone);
        await(verify::isFinishing);

        ChangeUserInfoActivity change = next();
        // 21 characters break the length rule locally, shown at once by the input_name_limit
        // toast.
        type(change, R.id.phone_email_nickname_et, "abcdefghijklmnopqrstu");
        click(change, R.id.confirm_btn);
        assertEquals(string(R.string.input_name_limit), toast());

        // Another user holds the name, so the request is refused; the refusal comes from the
        // backend and is awaited.
        State.User other = new State.User();
        synchronized (state) {
            other.id = state.newId();
            other.account = "takenName";
            state.users.put(other.id, other);
        }
        type(change, R.id.phone_email_nickname_et, "takenName");
        click(change, R.id.confirm_btn);
        await(() -> "账号已存在".equals(toast()));

        type(change, R.id.phone_email_nickname_et, "newName1");
        click(change, R.id.confirm_btn);
        await(() -> "newName1".equals(me.account));
    }

    @Test
    public void forceAnotherDeviceOffline() {
        // A second session for the same user makes the devices list show two entries.
        State.Session other = StandInBackend.session(me);
        LoginDevicesActivity devices = start(LoginDevicesActivity.class, new Intent());
        RecyclerView list = devices.findViewById(R.id.has_login_devices_rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // extra_login_id names the other session's id as the one to end. Afterwards only that
        // session is gone, and the test's own session is still the same object in state.
        SafetyVerifyActivity verify = safetyVerify("extra_login_id", other.id, "extra_phone_or_email", me.phone,
                "extra_type", "device_offline", "extra_autoWay", "phone");
        verify(verify, me.phone);
        await(() -> !state.sessions.containsKey(other.accessToken));
        assertEquals(mySession, state.sessions.get(mySession.accessToken));
    }

    @Test
    public void deleteTheAccount() {
        SafetyVerifyActivity verify = safetyVerify("extra_phone_or_email", me.phone, "extra_type", "logout",
                "extra_autoWay", "phone");
        verify(verify, me.phone);
        await(verify::isFinishing);

        LogOutActivity logOut = next();
        // With the agreement box unticked, confirming only shows the agree_tips toast.
        click(logOut, R.id.confirm_btn);
        assertEquals(string(R.string.agree_tips), toast());

        click(logOut, R.id.agree_cb);
        click(logOut, R.id.confirm_btn);
        // After agreeing, the user is removed from state, the local login flag clears, the session
        // is gone and the login screen is started.
        await(() -> !state.users.containsKey(me.id));
        await(() -> !SharedPrefUtils.getHasLogin());
        assertNull(state.sessions.get(mySession.accessToken));
        assertEquals(LoginSmsActivity.class.getName(),
                shadowOf(logOut).getNextStartedActivity().getComponent().getClassName());
    }
}
