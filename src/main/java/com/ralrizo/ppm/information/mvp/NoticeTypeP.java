/*
 * Presenter that marks every notice as read in a single request. It uses the plain IView because
 * it reports back only through RxBus events and a toast.
 */
package com.ralrizo.ppm.information.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.information.event.RefreshNoticeListEvent;
import com.ralrizo.ppm.information.event.RefreshNoticeNumEvent;
import com.ralrizo.ppm.net.ApiManager;

public class NoticeTypeP extends BasePresenter<IView> {

    /**
     * 将全部消息标记为已读
     */
    public void readAllNotice() {
        subscribe(ApiManager.getApiService().readAllNotice(), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // Both events are posted so that unread counts and open notice lists reload. The
                // toast then uses the share_del_success string, while errors are dropped without
                // any message.
                RxBus.getDefault().post(new RefreshNoticeNumEvent());
                RxBus.getDefault().post(new RefreshNoticeListEvent());
                ToastUtils.showShort(R.string.share_del_success);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
