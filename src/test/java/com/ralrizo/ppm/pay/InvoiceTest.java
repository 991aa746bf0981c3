/*
 * Walks the invoice flow against State: InvoiceSelectActivity lists paid orders without an
 * invoice, InvoiceInputActivity checks the form and files the request, and InvoiceRecordActivity
 * opens InvoiceResultActivity for a filed invoice. The select screen starts the input screen for a
 * result and reloads on RESULT_OK, so invoiced orders leave its list. Helpers open the PopupWindow
 * drop-downs, type into the taxpayer field one key at a time, and build the NoInvoiceModel
 * selection that the input screen takes as an extra.
 */
package com.ralrizo.ppm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.NoInvoiceModel;
import com.ralrizo.ppm.pay.ui.activity.InvoiceInputActivity;
import com.ralrizo.ppm.pay.ui.activity.InvoiceRecordActivity;
import com.ralrizo.ppm.pay.ui.activity.InvoiceResultActivity;
import com.ralrizo.ppm.pay.ui.activity.InvoiceSelectActivity;
import com.ralrizo.ppm.pay.ui.fragment.NoNoInvoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends PayTest {

    /** The paid orders not yet invoiced are picked and a personal invoice is requested for them. */
    @Test
    public void requestAnInvoiceForPaidOrders() {
        State.Order first = paidOrder("expansion-50", "expansion", 99);
        State.Order second = paidOrder("parsing-10", "parsing", 19.9);
        // This third order is made unpaid, so it must not be listed and two rows are expected.
        paidOrder("member-1", "member", 30).status = 0;

        Activity caller = caller();
        ActivityUtils.startActivity(caller, InvoiceSelectActivity.class);
        InvoiceSelectActivity select = started(caller, InvoiceSelectActivity.class);
        RecyclerView orders = select.findViewById(R.id.data_rv);
        await(() -> items(orders) == 2);
        select.findViewById(R.id.select_all_tv).performClick();
        // Select all sums 99 + 19.9 = 118.9, shown with two decimals as 118.90.
        assertEquals("118.90", text(select, R.id.total_price_tv));
        select.findViewById(R.id.next_step_btn).performClick();

        // peek rather than get leaves the intent for started(); it is kept so the result can be
        // delivered for the same request.
        Intent request = shadowOf(select).peekNextStartedActivity();
        InvoiceInputActivity input = started(select, InvoiceInputActivity.class);
        ((TextView) input.findViewById(R.id.invoice_payable_et)).setText("Li Lei");
        ((TextView) input.findViewById(R.id.email_et)).setText("li@example.com");
        input.findViewById(R.id.submit_btn).performClick();
        // Submission is asynchronous; the input screen finishing shows that the request went
        // through.
        await(input::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        State.Invoice invoice = state.invoices.get(state.invoices.size() - 1);
        assertEquals(user.id, invoice.userId);
        // A personal invoice is stored with headerType "1"; the company case in
        // invoiceInputIsChecked stores "0".
        assertEquals("1", invoice.headerType);
        assertEquals("118.90", invoice.invoiceAmount);
        assertEquals(invoice.id, first.invoiceId);
        assertEquals(invoice.id, second.invoiceId);
        // Robolectric does not deliver the finished screen's result by itself, so it is handed to
        // the select screen here; the screen then reloads and both orders are gone.
        shadowOf(select).receiveResult(request, Activity.RESULT_OK, null);
        await(() -> items(orders) == 0);
        // The picked count drops to 0 along with the emptied list.
        assertEquals("0", text(select, R.id.total_num_tv));
    }

    /** A pull to refresh drops the orders picked before it, with their count and total. */
    @Test
    public void aRefreshDropsThePickedOrders() {
        paidOrder("expansion-50", "expansion", 99);
        Activity caller = caller();
        ActivityUtils.startActivity(caller, InvoiceSelectActivity.class);
        InvoiceSelectActivity select = started(caller, InvoiceSelectActivity.class);
        RecyclerView orders = select.findViewById(R.id.data_rv);
        await(() -> items(orders) == 1);
        // The row object is kept to tell the reloaded list from the old one, since the row count
        // stays at 1.
        Object picked = ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getItem(0);
        select.findViewById(R.id.select_all_tv).performClick();
        ((NoNoInvoiceFragment) select.getSupportFragmentManager().getFragments().get(0)).onRefreshData();
        await(() -> ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getItem(0) != picked);
        assertEquals("0", text(select, R.id.total_num_tv));
        // With nothing picked, the next step stays disabled.
        assertFalse(select.findViewById(R.id.next_step_btn).isEnabled());
    }

    /** A company invoice needs its type and a valid taxpayer number; an empty field sends nothing. */
    @Test
    public void invoiceInputIsChecked() {
        State.Order order = paidOrder("member-12", "member", 298);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceInputActivity.class);
        // The input screen is built directly with the extras the select screen would send: the
        // selection list and the total as a float.
        InvoiceInputActivity input = Robolectric.buildActivity(InvoiceInputActivity.class,
                intent.putExtra("extra_select_records", selection(order)).putExtra("extra_total_price", 298f)).setup().get();
        ((TextView) input.findViewById(R.id.invoice_payable_et)).setText("ACME");
        input.findViewById(R.id.submit_btn).performClick();
        // With the email still empty, submit only shows the email hint.
        assertEquals(string(R.string.invoice_receive_email_hint), toast());

        ((TextView) input.findViewById(R.id.email_et)).setText("tax@acme.example");
        // Item 0 of the payable type picks a company, which shows the taxpayer number field.
        pick(input, R.id.payable_type_tv, 0);
        assertEquals(View.VISIBLE, input.findViewById(R.id.taxpayer_no_layout).getVisibility());
        input.findViewById(R.id.submit_btn).performClick();
        assertEquals(string(R.string.invoice_type_hint), toast());
        pick(input, R.id.invoice_type_tv, 1);
        // Eleven characters fail the format check, and the next submit is refused with the format
        // toast.
        type(input, "91110000ABC");
        input.findViewById(R.id.submit_btn).performClick();
        assertEquals(string(R.string.taxpayer_no_format), toast());
        // None of the refused submits created an invoice for this user.
        assertTrue(state.invoices.stream().noneMatch(i -> i.userId.equals(user.id)));

        // Appended to the earlier keys, this gives the stored 91110000ABCDEFGH12; the final x does
        // not end up in it.
        type(input, "DEFGH12x");
        input.findViewById(R.id.submit_btn).performClick();
        await(input::isFinishing);
        State.Invoice invoice = state.invoices.get(state.invoices.size() - 1);
        assertEquals("0", invoice.headerType);
        // Picking item 1 of the invoice type drop-down is stored as invoiceType "1".
        assertEquals("1", invoice.invoiceType);
        assertEquals("91110000ABCDEFGH12", invoice.payerIndentityNumber);
    }

    /** The invoice records, newest first; one opens its result. */
    @Test
    public void invoiceRecordsAndAResult() {
        // An invoice filed for a paid order, with headerType 0, invoiceType 0 and status "1"; the
        // result screen shows it with the invoice_success and invoice_type_increment_normal
        // strings.
        State.Invoice invoice = new State.Invoice();
        invoice.id = state.newId();
        invoice.userId = user.id;
        invoice.headerType = "0";
        invoice.invoiceType = "0";
        invoice.invoiceTitle = "ACME";
        invoice.payerIndentityNumber = "91110000ABCDEFGH12";
        invoice.receiveEmail = "tax@acme.example";
        invoice.invoiceAmount = "298.00";
        invoice.invoiceStatus = "1";
        invoice.orderIds.add(paidOrder("member-12", "member", 298).id);
        invoice.createTime = "2026-02-01 09:00:00";
        state.invoices.add(invoice);

        Activity caller = caller();
        ActivityUtils.startActivity(caller, InvoiceRecordActivity.class);
        InvoiceRecordActivity records = started(caller, InvoiceRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.data_rv);
        await(() -> items(list) == 1);
        row(list, 0).performClick();

        InvoiceResultActivity result = started(records, InvoiceResultActivity.class);
        assertEquals(string(R.string.invoice_success), text(result, R.id.invoice_status_tv));
        // The record number is "NO" followed by the first order id.
        assertEquals("NO" + invoice.orderIds.get(0), text(result, R.id.record_no_tv));
        assertEquals(string(R.string.invoice_type_increment_normal), text(result, R.id.invoice_type_tv));
        assertEquals("91110000ABCDEFGH12", text(result, R.id.taxpayer_no_et));
    }

    /**
     * Gson parses a lenient JSON text holding the order's id, number and price into the model the
     * select screen would pass on.
     */
    private static ArrayList<NoInvoiceModel> selection(State.Order order) {
        NoInvoiceModel model = new Gson().fromJson(
                "{fkOrderId:'" + order.id + "',orderModels:{orderNo:'" + order.orderNo + "',price:'" + order.money + "'}}",
                NoInvoiceModel.class);
        ArrayList<NoInvoiceModel> list = new ArrayList<>();
        list.add(model);
        return list;
    }

    /** Opens the drop-down of the field and picks the item. */
    private static void pick(Activity activity, int field, int item) {
        activity.findViewById(field).performClick();
        // The popup opens asynchronously, so waiting for the latest popup window avoids reading
        // null.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(popup.findViewById(R.id.single_select_rv), item).performClick();
    }

    /** Types into the taxpayer number key by key (its filter takes one character at a time). */
    private static void type(Activity activity, String keys) {
        EditText field = activity.findViewById(R.id.taxpayer_no_et);
        for (char key : keys.toCharArray()) {
            // One character per append, so the field's filter sees each key as typing would give
            // it.
            field.append(String.valueOf(key));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
