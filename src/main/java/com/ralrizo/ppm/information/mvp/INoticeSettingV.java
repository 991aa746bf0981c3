/*
 * View side of NoticeSettingP: receives the grouped settings and is told when a single update has
 * been saved.
 */
package com.ralrizo.ppm.information.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.information.model.MessageSettingModel;

public interface INoticeSettingV extends IView{
    void showNoticeSettingList(MessageSettingModel data);

    void updateNoticeSettingSuccess();
}
