/*
 * Main-screen callbacks that MainP uses for notices, unread counts and share-link checks.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.information.model.NoticePopModel;

public interface MainV extends IView {
    void onQuitProject();

    void onOfflineClient(String deviceId, String platform);

    void onGetNoticePop(NoticePopModel noticePopModel);

    void onGetInfoNum(int infoNum);

    /**
     * isValid is 1 when the link check returned code 200, otherwise 0.
     */
    void onOpenLink(String projectId, String linkId,int isValid);
}
