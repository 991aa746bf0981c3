/*
 * Callbacks FileUploadPresenter uses to deliver upload record results; onRemoveUploadedRecord gets
 * the same position given to removeUploadedRecord, and onClearUploadedRecord carries no data.
 */
package com.ralrizo.ppm.transfer.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;
import com.ralrizo.ppm.transfer.model.UploadListModel;

import java.util.List;

/**<pre>
 *     desc   : 文件上传管理
 * </pre>
 */
public interface FileUploadView extends IView {


    /**
     * 获取所有上传的记录
     */
    void onGetAllUploadRecord(List<UploadListModel> uploadList);

    /**
     * 获取预览结果
     */
    void onGetPreviewState(UploadListModel uploadListModel, FileUploadInfoModel data);

    void onRemoveUploadedRecord(int position);

    void onClearUploadedRecord();




}
