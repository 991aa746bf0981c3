/*
 * Drives MembershipActivity against State: the tab it opens on, the price list, benefits and FAQ
 * it loads, the choice of coupon, the confirm and pay-mode dialogs, Alipay and WeChat orders, a
 * coupon that covers the price, and the web pages it links to. Most tests open the screen through
 * open(), which waits until the price radio group has children. Order, coupon and user fields are
 * then checked directly in State. WXPayEntryActivity is built on its own and handed PayResp
 * objects directly, as the WeChat client's reply would be.
 */
package com.ralrizo.ppm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.ezwalder.wxapi.WXPayEntryActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.ui.activity.MembershipActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class MembershipActivityTest extends PayTest {

    /** The centre shows the plan, the price list of the tab its caller names, benefits and FAQ. */
    @Test
    public void membershipCentreOpensOnTheCallersTab() {
        State.Question question = new State.Question();
        question.id = state.newId();
        question.explainTitle = "如何开票";
        question.explainTitleEn = "How do I get an invoice?";
        state.questions.add(question);

        Activity caller = caller();
        MembershipActivity.start(caller, 3);
        MembershipActivity activity = started(caller, MembershipActivity.class);
        RadioGroup prices = activity.findViewById(R.id.pay_content_rg);
        RecyclerView questions = activity.findViewById(R.id.question_rv);
        TextView memberType = activity.findViewById(R.id.member_type_tv);
        RecyclerView privileges = activity.findViewById(R.id.privilege_rv);
        // The plan, prices, FAQ and benefits each arrive on their own, so the test waits for all
        // of them before asserting.
        await(() -> prices.getChildCount() > 0 && items(questions) > 0 && memberType.length() > 0
                && privileges.getAdapter().getItemCount() > 0);

        assertEquals("Free user", ((TextView) activity.findViewById(R.id.member_type_tv)).getText().toString());
        // The tab index 3 passed to start is the one selected.
        assertEquals(3, ((CommonTabLayout) activity.findViewById(R.id.data_tab)).getCurrentTab());
        assertEquals(2, prices.getChildCount());
        assertTrue(((RadioButton) prices.getChildAt(0)).getText().toString().startsWith("50GB 1"));
        assertEquals(4, privileges.getAdapter().getItemCount());
        assertEquals(1, items(questions));
    }

    /**
     * The best coupon is picked, the agreement confirmed, Alipay chosen; the order waits
     * unpaid with its coupon held, and the plan stays.
     */
    @Test
    public void buyingWithAlipayLeavesAnUnpaidOrder() {
        // The member-1 coupon of 12 is shown first on tab 0, ahead of the general coupon of 10.
        State.Coupon best = coupon("member-1", 12);
        State.Coupon other = coupon("-1", 10);
        MembershipActivity activity = open(0);
        TextView couponInfo = activity.findViewById(R.id.coupon_info_tv);
        await(() -> couponInfo.getText().toString().contains("12.0"));

        // With the agreement unchecked, the first press brings up the pay_confirm dialog;
        // confirming it ticks the agreement, and the second press reaches the pay-mode dialog.
        activity.findViewById(R.id.pay_btn).performClick();
        dialog(activity, "pay_confirm").findViewById(R.id.confirm_btn).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.agreement_cb)).isChecked());
        activity.findViewById(R.id.pay_btn).performClick();
        View payMode = dialog(activity, "pay_select");
        // 18.0 is what is left after the 12 coupon, so the plan costs 30 before it.
        assertEquals("￥18.0", ((TextView) payMode.findViewById(R.id.price_tv)).getText().toString());
        payMode.findViewById(R.id.confirm_btn).performClick();

        // Once the order holds the 12 coupon, the info moves on to the other coupon, 10.0.
        await(() -> couponInfo.getText().toString().contains("10.0"));
        State.Order order = state.orders.get(state.orders.size() - 1);
        assertEquals(user.id, order.userId);
        assertEquals(18.0, order.money, 0);
        assertEquals(0, order.status);
        assertEquals(1, best.status);
        assertEquals(0, other.status);
        // An unpaid order leaves the user a non-member.
        assertEquals("nonMember", user.memberType);
    }

    /** A coupon that covers the price takes the no-payment order; the screen reloads the plan; the tab can be left. */
    @Test
    public void couponCoveringThePriceNeedsNoPayment() {
        // On tab 4 the parsing-10 coupon of 50 covers the price, so no pay-mode dialog is
        // expected.
        coupon("parsing-10", 50);
        coupon("member-1", 7);
        MembershipActivity activity = open(4);
        TextView couponInfo = activity.findViewById(R.id.coupon_info_tv);
        await(() -> couponInfo.getText().toString().contains("50.0"));
        ((CheckBox) activity.findViewById(R.id.agreement_cb)).setChecked(true);
        // memberDate is set before paying so the plan the screen reloads shows it in the validity
        // text.
        user.memberDate = "2026-01-01";

        activity.findViewById(R.id.pay_btn).performClick();

        TextView validity = activity.findViewById(R.id.validity_period_tv);
        await(() -> validity.getText().toString().endsWith("2026-01-01"));
        assertEquals("Payment successful", toast());
        State.Order order = state.orders.get(state.orders.size() - 1);
        assertEquals("parsing-10", order.fkChargeId);
        assertEquals(0, order.money, 0);
        assertEquals("nonMember", user.memberType);

        CommonTabLayout tabs = activity.findViewById(R.id.data_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        await(() -> couponInfo.getText().toString().contains("7.0"));
        RadioGroup prices = activity.findViewById(R.id.pay_content_rg);
        assertTrue(((RadioButton) prices.getChildAt(0)).getText().toString().startsWith("1month"));
    }

    /**
     * WeChat Pay: the order goes to the client (none here, so no answer comes); the client's
     * answer at WXPayEntryActivity is handed on: paid as PaySuccessEvent, cancelled as a message.
     */
    @Test
    public void weChatPayAndItsCallback() {
        // Tab 3 sells the expansion-50 plan, as the order's fkChargeId shows.
        MembershipActivity activity = open(3);
        ((CheckBox) activity.findViewById(R.id.agreement_cb)).setChecked(true);
        activity.findViewById(R.id.pay_btn).performClick();
        View payMode = dialog(activity, "pay_select");
        ((RadioButton) payMode.findViewById(R.id.wx_rb)).setChecked(true);
        payMode.findViewById(R.id.confirm_btn).performClick();

        // Both conditions are needed: the list may still be empty until the request returns, and
        // the last order must belong to this user.
        await(() -> !state.orders.isEmpty() && state.orders.get(state.orders.size() - 1).userId.equals(user.id));
        State.Order order = state.orders.get(state.orders.size() - 1);
        assertEquals("expansion-50", order.fkChargeId);
        assertEquals(0, order.status);

        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        // ERR_USER_CANCEL gives the cancel toast and finishes the callback screen.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        callback.onResp(cancelled);
        assertEquals("用户取消了订单", toast());
        assertTrue(callback.isFinishing());
        // A new PayResp keeps errCode 0, the success code, which is passed on as PaySuccessEvent;
        // the membership screen answers with the success toast.
        callback.onResp(new PayResp());
        await(() -> "Payment successful".equals(toast()));
        assertEquals("nonMember", user.memberType);
    }

    /** The privilege comparison and the membership agreement open the stand-in's pages. */
    @Test
    public void privilegeComparisonAndAgreementPages() throws Exception {
        MembershipActivity activity = open(0);
        activity.findViewById(R.id.rights_explain_tv).performClick();
        assertEquals(UrlPath.MEMBER_PRIVILEGE_URL + UrlPath.getWebParam(), page(activity));

        CheckBox agreement = activity.findViewById(R.id.agreement_cb);
        Spanned text = (Spanned) agreement.getText();
        // The first clickable span in the agreement text opens the agreement page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals(UrlPath.MEMBER_SERVICE_AGREEMENT, page(activity));
    }

    /** The url of the web screen that the activity opened, once the stand-in has served it. */
    private static String page(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("extra_url");
        // The url is fetched to confirm it serves a page with HTTP 200.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        return url;
    }

    /**
     * Opens the screen on the given tab and waits for the price list, which every test using it
     * needs first.
     */
    private MembershipActivity open(int tab) {
        Activity caller = caller();
        MembershipActivity.start(caller, tab);
        MembershipActivity activity = started(caller, MembershipActivity.class);
        RadioGroup prices = activity.findViewById(R.id.pay_content_rg);
        await(() -> prices.getChildCount() > 0);
        return activity;
    }

    /**
     * A charge id of -1 makes a general "unlimit" coupon; any other id ties the coupon to that
     * charge as "charge".
     */
    private State.Coupon coupon(String chargeId, double quota) {
        State.Coupon coupon = new State.Coupon();
        coupon.id = state.newId();
        coupon.userId = user.id;
        coupon.couponName = "coupon " + quota;
        coupon.couponQuota = quota;
        coupon.fkChargeInfoId = chargeId;
        coupon.discountScenario = chargeId.equals("-1") ? "unlimit" : "charge";
        state.coupons.add(coupon);
        return coupon;
    }
}
