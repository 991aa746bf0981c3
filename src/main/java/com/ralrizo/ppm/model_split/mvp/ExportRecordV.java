/*
 * Callbacks the export-record screen gets for the split record lists and for a refresh after a
 * delete.
 */
package com.ralrizo.ppm.model_split.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.model_split.model.ExportRecordModel;

import java.util.List;

public interface ExportRecordV extends IView {
    void onGetRecordList(List<ExportRecordModel> failList, List<ExportRecordModel> successList);

    void refreshRecordList();
}
