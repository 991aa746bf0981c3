/*
 * List view contract for expansion records, with no additions to IBaseDataListV.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.pay.model.ExpansionRecordModel;

public interface ExpansionRecordV extends IBaseDataListV<ExpansionRecordModel> {
}
