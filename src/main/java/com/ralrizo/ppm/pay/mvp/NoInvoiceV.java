/*
 * List view contract for orders without an invoice, adding nothing to IBaseDataListV.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.pay.model.NoInvoiceModel;

public interface NoInvoiceV extends IBaseDataListV<NoInvoiceModel> {
}
