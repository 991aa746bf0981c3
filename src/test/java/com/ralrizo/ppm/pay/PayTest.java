package com.ralrizo.ppm.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.StandInBackend;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;

/**
 * What the pay screens' tests share: a user logged in on the backend stand-in, and waiting for
 * the answers that reach the screens on the main thread.
 */
public abstract class PayTest {

    protected BackendServer backend;
    protected State state;
    protected State.User user;

    @Before
    public void logIn() {
        backend = StandInBackend.get();
        state = backend.state;
        user = new State.User();
        user.id = state.newId();
        user.phone = "137" + user.id.substring(user.id.length() - 8);
        user.account = "pay" + user.id.substring(user.id.length() - 6);
        synchronized (state) {
            state.users.put(user.id, user);
        }
        StandInBackend.signIn(user);
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    protected static void await(BooleanSupplier condition) {
        StandInBackend.await(condition);
    }

    /** A screen for the program's start calls to start from. */
    protected static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen that the caller's start call opened, created and shown. */
    protected static <A extends Activity> A started(Activity caller, Class<A> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the dialog that the screen shows under the tag. */
    protected static View dialog(FragmentActivity activity, String tag) {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in a view of its own). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The view of the list's row at the position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A paid order of the user for the price-list item (only a test marks an order paid). */
    protected State.Order paidOrder(String chargeId, String bodyType, double money) {
        State.Order order = new State.Order();
        order.id = state.newId();
        order.orderNo = "NO" + order.id;
        order.userId = user.id;
        order.fkChargeId = chargeId;
        order.bodyType = bodyType;
        order.body = chargeId;
        order.money = money;
        order.status = 1;
        order.createTime = "2026-01-01 10:00:00";
        order.payTime = "2026-01-01 10:00:05";
        synchronized (state) {
            state.orders.add(order);
        }
        return order;
    }

    /** The number of records the list shows (without its empty or load-more views). */
    protected static int items(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
