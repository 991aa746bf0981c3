/*
 * List view contract for order records that adds an onCancelOrder callback.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.pay.model.OrderRecordModel;

public interface OderRecordV extends IBaseDataListV<OrderRecordModel> {
    void onCancelOrder();
}
