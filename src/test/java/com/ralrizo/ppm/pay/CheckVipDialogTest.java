/*
 * Checks that CheckVipDialog, built from the privilege list fetched through ApiManager, lays out
 * one row per benefit and that its open button starts MembershipActivity. The fetch finishes
 * before the dialog exists, so the dialog gets its data when it is constructed rather than loading
 * it.
 */
package com.ralrizo.ppm.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.ui.activity.MembershipActivity;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckVipDialogTest extends PayTest {

    /** The VIP dialog compares the plans' benefits and opens the membership centre on its first tab. */
    @Test
    public void comparesThePlansAndOpensTheMembershipCentre() {
        Activity activity = caller();
        // blockingFirst makes the fetch synchronous, which is why no await is needed before
        // reading the rows below.
        CheckVipDialog dialog = new CheckVipDialog(activity, ApiManager.getApiService().queryPrivilegeType().blockingFirst().getData());
        dialog.show();
        RecyclerView rows = dialog.findViewById(R.id.vip_charge_rv);
        // Four benefit rows; the first is storage, with 1GB in the non-member column and 1024GB in
        // the other.
        assertEquals(4, items(rows));
        View storage = row(rows, 0);
        assertEquals("1GB", ((TextView) storage.findViewById(R.id.no_member_tv)).getText().toString());
        assertEquals("1024GB", ((TextView) storage.findViewById(R.id.flag_member_tv)).getText().toString());

        dialog.findViewById(R.id.open_vip_btn).performClick();
        Intent membership = shadowOf(activity).getNextStartedActivity();
        assertEquals(MembershipActivity.class.getName(), membership.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check rather than pass as 0; 0 means
        // the first tab.
        assertEquals(0, membership.getIntExtra("extra_skip_type", -1));
    }
}
