/*
 * Fills State with four coupons and checks that CouponTypeActivity splits them into a usable tab
 * and a spent-or-expired tab, then that using a coupon returns its charge id as the activity
 * result. Each tab is a CouponListFragment whose data_rv is read once await sees the first list
 * filled. The second list is asserted right after, relying on it having loaded by then.
 */
package com.ralrizo.ppm.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.ui.activity.CouponTypeActivity;
import com.ralrizo.ppm.pay.ui.fragment.CouponListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class CouponTypeActivityTest extends PayTest {

    /** Usable coupons and spent or expired ones in two tabs; using one hands back what it is for. */
    @Test
    public void myCouponsAndPickingOne() {
        // Two usable coupons (status 0, no expiry), one with status 1, and one whose expiry has
        // passed: two per tab.
        coupon("unlimit", "-1", 0, null);
        coupon("charge", "member-12", 0, null);
        coupon("unlimit", "-1", 1, null);
        coupon("unlimit", "-1", 0, "2020-01-01 00:00:00");

        Activity caller = caller();
        CouponTypeActivity.start(caller, 1001);
        CouponTypeActivity activity = started(caller, CouponTypeActivity.class);
        RecyclerView available = list(activity, 0);
        RecyclerView invalid = list(activity, 1);
        await(() -> items(available) == 2);
        assertEquals(2, items(invalid));

        // Row 1, the member-12 charge coupon, offers no use button here; row 0, the general
        // coupon, does.
        assertEquals(View.GONE, row(available, 1).findViewById(R.id.use_btn).getVisibility());
        row(available, 0).findViewById(R.id.use_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the chosen coupon's fkChargeInfoId, here -1 for the general coupon.
        assertEquals("-1", shadowOf(activity).getResultIntent().getStringExtra("extra_coupon_charge_info_id"));
    }

    private static RecyclerView list(CouponTypeActivity activity, int tab) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        assertEquals(CouponListFragment.class, fragment.getClass());
        return fragment.getView().findViewById(R.id.data_rv);
    }

    /**
     * scenario fills both the name and discountScenario, and every coupon gets a quota of 10; a
     * null expireTime leaves it without an end.
     */
    private void coupon(String scenario, String chargeId, int status, String expireTime) {
        State.Coupon coupon = new State.Coupon();
        coupon.id = state.newId();
        coupon.userId = user.id;
        coupon.couponName = scenario;
        coupon.couponQuota = 10;
        coupon.discountScenario = scenario;
        coupon.fkChargeInfoId = chargeId;
        coupon.status = status;
        coupon.expireTime = expireTime;
        state.coupons.add(coupon);
    }
}
