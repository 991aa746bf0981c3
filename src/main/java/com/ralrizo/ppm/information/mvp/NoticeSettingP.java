/*
 * Presenter for notice settings: loads the grouped settings and saves a single setting's switch
 * state, reporting each success to INoticeSettingV. Neither call forwards errors to the view.
 */
package com.ralrizo.ppm.information.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.information.model.MessageSettingModel;
import com.ralrizo.ppm.net.ApiManager;

import okhttp3.MultipartBody;

public class NoticeSettingP extends BasePresenter<INoticeSettingV> {


    /**
     * 获取消息设置列表
     */
    public void queryNoticeSettingList() {
        subscribe(ApiManager.getApiService().queryNoticeSettingList(), new ResponseListener<BaseModel<MessageSettingModel>>() {
            @Override
            public void onSuccess(BaseModel<MessageSettingModel> response) {
                // Passes the response data to the view as it is.
                getView().showNoticeSettingList(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 更新消息设置
     */

    public void updateNoticeSettingList(MessageSettingModel.SettingModel settingModel) {
        // Saves one entry: its messageType goes out as messageIDent and its boolean as text, so
        // true becomes "true". Only these two fields are sent; the display name is not.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .addFormDataPart("messageIDent", settingModel.getMessageType())
                .addFormDataPart("messageContent", String.valueOf(settingModel.getMessageContent()))
                .build();
        subscribe(ApiManager.getApiService().saveNoticeSetting(multipartBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().updateNoticeSettingSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
