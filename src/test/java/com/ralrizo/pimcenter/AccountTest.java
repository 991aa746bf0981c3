package com.ralrizo.pimcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.StandInBackend;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.pimcenter.main.ui.activity.SafetyVerifyActivity;
import com.ralrizo.pimcenter.net.ApiManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;

/**
 * What the account screens' tests share: a user with a password ("Abc12345") logged in on the
 * backend stand-in, with the public key the login screen fetched, and waiting for the answers.
 */
public abstract class AccountTest {

    protected static final String PASSWORD = "Abc12345";

    protected BackendServer backend;
    protected State state;
    protected State.User me;
    protected State.Session mySession;

    @Before
    public void logIn() {
        backend = StandInBackend.get();
        state = backend.state;
        synchronized (state) {
            me = new State.User();
            me.id = state.newId();
            me.account = "me" + me.id.substring(me.id.length() - 6);
            me.phone = "139" + me.id.substring(me.id.length() - 8);
            me.passwordMd5 = md5(PASSWORD);
            me.inviteCode = me.id;
            state.users.put(me.id, me);
        }
        mySession = StandInBackend.signIn(me);
        SharedPrefUtils.putKeyStr(ApiManager.getApiService().getPublicKey().blockingFirst().getPublicKey());
    }

    protected static String md5(String text) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(text).toLowerCase();
    }

    /** The last code the stand-in "sent" to the phone or e-mail. */
    protected String codeSentTo(String target) {
        synchronized (state) {
            String code = null;
            for (State.Code c : state.codes.values()) {
                if (c.target.equals(target)) {
                    code = c.code;
                }
            }
            return code;
        }
    }

    protected static <A extends Activity> A start(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** The screen that the last startActivity (a start method) asked for, started. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return (A) Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** SafetyVerifyActivity as its route call starts it: extras in pairs (name, value). */
    protected static SafetyVerifyActivity safetyVerify(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(SafetyVerifyActivity.class, intent);
    }

    /** Asks for the code, types the one the stand-in sent to the target, and goes on. */
    protected void verify(SafetyVerifyActivity screen, String target) {
        click(screen, R.id.send_safeCode);
        await(() -> codeSentTo(target) != null);
        ViewGroup codeView = screen.findViewById(R.id.phone_safety_code_Et);
        ((TextView) codeView.getChildAt(0)).setText(codeSentTo(target));
        click(screen, R.id.next_btn);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last dialog shown that holds the view (other screens' popups may show over it). */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows the view");
    }

    /** The text of the last toast (ToastUtils shows it in a view of its own). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    protected void await(BooleanSupplier condition) {
        StandInBackend.await(condition);
    }
}
