/*
 * View callback invoked when InvoiceInputP's save request succeeds.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface InvoiceInputV extends IView {
    void onSaveInvoiceSuccess();
}
