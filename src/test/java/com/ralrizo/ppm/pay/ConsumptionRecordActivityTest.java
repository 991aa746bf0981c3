/*
 * Exercises ConsumptionRecordActivity's two pages: the order list, where cancelling an unpaid
 * order through a confirm dialog sets it to status 2 and gives its coupon back, and the expansion
 * records on the second page. Orders and the coupon are put in State before the screen starts. The
 * screen is opened from caller() and picked up with started(), and each list is read only after
 * await sees its row count.
 */
package com.ralrizo.ppm.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.ui.activity.ConsumptionRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionRecordActivityTest extends PayTest {

    /** The orders, where an unpaid one is cancelled (its coupon comes back), and the expansion records. */
    @Test
    public void ordersAndExpansionRecords() {
        // Created first, this paid order ends up in row 1, the row whose action bar must be
        // hidden.
        paidOrder("expansion-50", "expansion", 99);
        State.Coupon coupon = new State.Coupon();
        coupon.id = state.newId();
        coupon.userId = user.id;
        // Status 1 marks the coupon as held by the unpaid order; the cancel must set it back to 0.
        coupon.status = 1;
        state.coupons.add(coupon);
        State.Order unpaid = paidOrder("member-1", "member", 20);
        // paidOrder hands back a paid order; status 0 makes it unpaid, and the couponId link is
        // what lets the cancel release the coupon.
        unpaid.status = 0;
        unpaid.couponId = coupon.id;

        Activity caller = caller();
        ActivityUtils.startActivity(caller, ConsumptionRecordActivity.class);
        ConsumptionRecordActivity activity = started(caller, ConsumptionRecordActivity.class);
        RecyclerView orders = ((View) activity.findViewById(R.id.page_vp)).findViewById(R.id.data_rv);
        await(() -> items(orders) == 2);

        assertEquals(View.GONE, row(orders, 1).findViewById(R.id.order_operation_layout).getVisibility());
        row(orders, 0).findViewById(R.id.cancel_order_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_tv).performClick();
        // Status 2 is the cancelled state: the row stays in the list but loses its action bar.
        await(() -> unpaid.status == 2 && row(orders, 0).findViewById(R.id.order_operation_layout).getVisibility() == View.GONE);
        assertEquals(0, coupon.status);

        ((ViewPager) activity.findViewById(R.id.page_vp)).setCurrentItem(1);
        // Both pages use the id data_rv, so the second list is taken from fragment 1's view; a
        // search from the pager would return the first page's list.
        RecyclerView expansions = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.data_rv);
        await(() -> items(expansions) == 1);
        // The expansion-50 order appears as one record labelled 50GB and marked with the effective
        // string.
        assertEquals("Member capacity 50GB", text(row(expansions, 0), R.id.memory_size_tv));
        assertEquals(activity.getString(R.string.effective), text(row(expansions, 0), R.id.status_tv));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
