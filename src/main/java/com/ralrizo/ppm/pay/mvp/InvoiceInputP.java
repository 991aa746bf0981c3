/*
 * Checks the invoice form fields in a fixed order and sends them to the server only if all of them
 * pass, then tells the InvoiceInputV on success. The first failed check shows its string resource
 * as a toast and returns, so no request is made.
 */
package com.ralrizo.ppm.pay.mvp;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.ParamInvoiceSave;

public class InvoiceInputP extends BasePresenter<InvoiceInputV> {


    public void invoiceSave(ParamInvoiceSave paramInvoiceSave) {
        // Header type "-1" is rejected before any other field is examined.
        if (TextUtils.equals("-1", paramInvoiceSave.getHeaderType())) {
            getView().showToast(R.string.payable_type_hint);
            return;
        }

        //抬头类型为"0"时需要选择发票类型并校验纳税人识别号
        if (TextUtils.equals("0", paramInvoiceSave.getHeaderType())) {
            if (TextUtils.equals("-1", paramInvoiceSave.getInvoiceType())) {
                getView().showToast(R.string.invoice_type_hint);
                return;
            }

            if (TextUtils.isEmpty(paramInvoiceSave.getPayerIndentityNumber())) {
                getView().showToast(R.string.taxpayer_no_hint);
                return;
            }

            // The taxpayer number must be exactly 15, 18 or 20 ASCII letters or digits. For
            // example, a 16-character number fails with the format hint.
            if (!RegexUtils.isMatch("^(([0-9A-Za-z]{15})|([0-9A-Za-z]{18})|([0-9A-Za-z]{20}))$", paramInvoiceSave.getPayerIndentityNumber())) {
                getView().showToast(R.string.taxpayer_no_format);
                return;
            }
        }

        // The title and email checks apply to every header type that passed the first check, not
        // only "0".
        if (TextUtils.isEmpty(paramInvoiceSave.getInvoiceTitle())) {
            getView().showToast(R.string.invoice_payable_hint);
            return;
        }

        if (TextUtils.isEmpty(paramInvoiceSave.getReceiveEmail())) {
            getView().showToast(R.string.invoice_receive_email_hint);
            return;
        }

        // Format is checked only after emptiness, so an empty email shows the receive-email hint
        // rather than the format hint.
        if (!RegexUtils.isEmail(paramInvoiceSave.getReceiveEmail())) {
            getView().showToast(R.string.email_format);
            return;
        }

        subscribe(ApiManager.getApiService().invoiceSave(paramInvoiceSave), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().onSaveInvoiceSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
