/*
 * Presenter for the main screen: it starts the analytics, push, crash-reporting and file-transfer
 * SDKs, handles share links found in text, and runs small requests whose results go to MainV.
 * initConfig does a quick push pre-init on the calling thread and moves the full push setup to a
 * new thread. Share links are parsed into URL parameters and are either checked with the server
 * before opening or passed straight to the team-scan screen. Locally recorded model operations are
 * uploaded as one batch once more than 50 have accumulated, and they are deleted after a
 * successful upload.
 */
package com.ralrizo.pimcenter.main.mvp;

import android.content.Context;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.base.dbDao.ModelOperateRecordDbDao;
import com.ralrizo.base.dbmodel.ppm.ModelOperateRecordDb;
import com.ralrizo.pimcenter.OApplication;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.ui.activity.ResetPwdActivity;
import com.ralrizo.pimcenter.utils.NotificationUtils;
import com.ralrizo.ppm.information.model.NoticePopModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.team.ui.activity.TeamScanActivity;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;

public class MainP extends BasePresenter<MainV> {
    private static final String TAG = "DMS_MainActivity";

    public void initConfig() {
        PushAgent.getInstance(OApplication.getContext()).setResourcePackageName("com.ralrizo.pimcenter");
        // The pre-init runs on the calling thread, and the full init with the message secret
        // follows in initUM on a new thread, so initConfig returns without waiting for push
        // registration.
        UMConfigure.preInit(BaseApplication.getContext(), "YOUR_UMENG_APP_KEY", "Umeng");

        new Thread(new Runnable() {
            @Override
            public void run() {
                initUM();
            }
        }).start();
//初始化腾讯bugly
        CrashReport.initCrashReport(BaseApplication.getContext(), "YOUR_BUGLY_APP_ID", true);
        FileTransferUtils.initOkGo();
    }

    /**
     * Runs on its own thread, started from initConfig. It completes UMConfigure init and
     * configures notifications, installs message and click handlers, and requests a device token.
     * It then registers the vendor push channels and switches page collection to automatic.
     */
    private void initUM() {
        UMConfigure.init(BaseApplication.getContext(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.setLogEnabled(true);
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(BaseApplication.getContext());
//设置最大通知栏数目
        mPushAgent.setDisplayNotificationNumber(10);
        mPushAgent.setNotificationPlaySound(1);
        // Received notifications get the default handling first and are then passed to
        // NotificationUtils.notificationDeal with false; clicks use the same method with true.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                NotificationUtils.notificationDeal(context, msg, false);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                // The click handler does not call super, so what happens on a click is decided
                // entirely by notificationDeal.
                NotificationUtils.notificationDeal(context, uMessage, true);
            }

        };
//使用完全自定义处理
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // The saved value is the token with ":Android" appended under key_device_token, e.g. "abc"
        // is stored as "abc:Android"; a registration failure is ignored.
        PushAgent.getInstance(BaseApplication.getContext()).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                SPUtils.getInstance().put("key_device_token", deviceToken + ":" + "Android");//保存device token platform
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        //小米通道初始化
        MiPushClient.registerPush(getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        //oppo通道初始化
        OppoRegister.register(getContext(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        //vivo通道初始化
        VivoRegister.register(getContext());
        //华为通道初始化
        HuaWeiRegister.register(getContext());
//友盟统计页面采集模式：AUTO自动采集，MANUAL（手动采集）
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Returns true when the text holds either link form and handling has started, otherwise false.
     * A dirId plus id link is checked with the server, and the answer arrives later through
     * onOpenLink, so true comes back before that check finishes. A fkOwnerId plus linkId link
     * opens TeamScanActivity directly.
     */
    public boolean openLink(String richText) {
        Map<String, String> paramsMap = DmsUtils.parseURLParams(richText);
        boolean result;
        if (paramsMap.containsKey("dirId") && paramsMap.containsKey("id")) {
            // The id is cut to at most 19 characters, dropping any text that trails it.
            judgeLinkInvalid(paramsMap.get("projectId"), paramsMap.get("dirId"), extractDigitString(paramsMap.get("id")));
            result = true;
        } else if (paramsMap.containsKey("fkOwnerId") && paramsMap.containsKey("linkId")) {//参与共享链接
            TeamScanActivity.start(paramsMap.get("fkProjectId"), paramsMap.get("fkOwnerId"), paramsMap.get("shareId"), paramsMap.get("linkId"));
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public String extractDigitString(String idStr) {//处理多余的字符串，
        // Keeps the first 19 characters, or the whole string if it is shorter; e.g. a 25-character
        // input yields its first 19 characters.
        return idStr.substring(0, Math.min(idStr.length(), 19));
    }

    /**
     * Type 0 always returns the localized invalid-link message. Otherwise the text is split on the
     * full-width colon '：', and the segment after the first colon is trimmed and cut to 4
     * characters; e.g. "code： ab12xyz" gives "ab12". Text without that colon gives an empty
     * string.
     */
    public String getCode(String richText, int type) {
        String[] split = richText.split("：");
        if (type == 0) {
            return getContext().getString(R.string.share_link_invalid);
        }
        if (split.length < 2) {
            return "";
        }
        String code = split[1].trim();
        return code.substring(0, Math.min(code.length(), 4));
    }

    public void queryNoticePop() {
        subscribe(ApiManager.getApiService().queryNoticePop(), new ResponseListener<BaseModel<List<NoticePopModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<NoticePopModel>> result) {
                List<NoticePopModel> listBaseModel = result.getData();
                // Only the first notice of a non-empty list is shown; an empty or null list
                // produces no callback.
                if (!ObjectUtils.isEmpty(listBaseModel)) {
                    NoticePopModel noticePopModel = listBaseModel.get(0);
                    getView().onGetNoticePop(noticePopModel);
                }
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void queryInfoNum() {
        subscribe(ApiManager.getApiService().queryInformationNum(), new ResponseListener<BaseModel<Integer>>() {
            @Override
            public void onSuccess(BaseModel<Integer> result) {
                // The Integer payload is unboxed before the view call, so a null count throws
                // here.
                int infoNum = result.getData();
                getView().onGetInfoNum(infoNum);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void checkModelOperateLog() {
        ModelOperateRecordDbDao recordDbDao = BaseApplication.getDaoSession().getModelOperateRecordDbDao();
        // An upload starts only with 51 or more stored records; with fewer, the call does nothing.
        // Every record is sent as an item/createTime map.
        if (recordDbDao.count() > 50) {
            List<ModelOperateRecordDb> list = recordDbDao.loadAll();
            List<Map<String, String>> params = new ArrayList<>();
            for (ModelOperateRecordDb record : list) {
                Map<String, String> paramsTemp = new HashMap<>();
                paramsTemp.put("item", record.getItem());
                paramsTemp.put("createTime", record.getCreateTime());
                params.add(paramsTemp);
            }
            subscribe(ApiManager.getApiService().updateThreeModelOperationHistory(params), new ResponseListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel result) {
                    // Local records are removed only after the server accepts the batch, so a
                    // failed upload leaves them in place for the next call.
                    recordDbDao.deleteAll();
                }

                @Override
                public boolean handleError(NetError error) {
                    // Errors return true here, unlike the other listeners in this class.
                    return true;
                }
            }, false);
        }
    }

    /*判断链接是否有效*/
    public void judgeLinkInvalid(String projectId, String dirId, String linkId) {
        // Only dirId and linkId are sent; projectId is not part of the request and is only passed
        // through to the view.
        MultipartBody params = new MultipartBody.Builder()
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("linkId", linkId).build();
        subscribe(ApiManager.getApiService().getShareFile(params), new ResponseListener<BaseModel<ShareModel>>() {
            @Override
            public void onSuccess(BaseModel<ShareModel> result) {
                // A response code of 200 reports the link as valid (1), and any other code reports
                // it as invalid (0).
                if (result.getCode() == 200) {
                    getView().onOpenLink(projectId, linkId, 1);
                } else {
                    getView().onOpenLink(projectId, linkId, 0);
                }
            }

            @Override
            public boolean handleError(NetError error) {
                // On a request error the clipboard is cleared and the view gets no onOpenLink
                // call.
                ClipboardUtils.clear();
                return false;
            }
        });
    }

    /*设置密码*/
    public void setPassword() {
        // User info comes from the pimcenter ApiManager, not the ppm one imported above; its
        // phone, email and hasPass flag are passed to ResetPwdActivity.
        subscribe(com.ralrizo.pimcenter.net.ApiManager.getApiService().getMyUserInfo(), new ResponseListener<BaseModel<UserInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<UserInfoModel> result) {
                UserInfoModel userInfo = result.getData();
                ResetPwdActivity.start(getContext(), userInfo.getPhone(), userInfo.getEmail(), userInfo.isHasPass());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
