/*
 * Builds big-text notifications on the "notice" channel and handles push messages according to
 * their "pushType" extra. createNotificationChannel registers the channel that getNotification's
 * builder names, so on Android 8.0 and later the channel has to exist before these notifications
 * are shown. notificationDeal either restarts MainActivity with a tab argument, posts an RxBus
 * refresh event, or clears the stored session and opens the SMS login screen, depending on
 * isFront.
 */
package com.ralrizo.pimcenter.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.pimcenter.OApplication;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.ui.activity.LoginSmsActivity;
import com.ralrizo.pimcenter.main.ui.activity.MainActivity;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.event.ProjectUpdateEvent;
import com.ralrizo.ppm.information.event.RefreshNoticeListEvent;
import com.umeng.message.entity.UMessage;

public class NotificationUtils {
    /**
     * 创建通知对象
     *
     * @param context 上下文
     * @param title   标题
     * @param content 内容
     * @return Notification
     */
    public static Notification getNotification(Context context, String title, String content) {
        //创建BigTextStyle样式
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        //设置标题
        bigTextStyle.setBigContentTitle(title);
        //设置内容
        bigTextStyle.bigText(content);
        //创建消息通知
        Notification build = new NotificationCompat.Builder(context, "notice")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ezwalker_logo)
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .build();
        // The channel id "notice" must match the id registered in createNotificationChannel, and
        // setAutoCancel removes the notification once it is tapped.
        return build;
    }

    /**
     * Creating a channel whose id already exists updates that channel rather than adding a second
     * one.
     */
    public static void createNotificationChannel(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("notice","通知消息", NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
    }

    /**
     * A missing or unknown pushType matches no branch and does nothing. isFront picks between
     * starting MainActivity and posting an event or logging out.
     */
    public static void notificationDeal(Context context, UMessage msg, boolean isFront){
        String pushType = msg.extra.get("pushType");
        if (TextUtils.equals("refresh", pushType)){
            if (isFront){
                // MainActivity gets 3 here and 1 for "quit" when the app is in front.
                MainActivity.start(3);
            } else {
                RxBus.getDefault().post(new RefreshNoticeListEvent());
            }
        } else if (TextUtils.equals("quit", pushType)){ //项目退出 刷新项目列表
            if (isFront){
                MainActivity.start(1);
            } else {
                RxBus.getDefault().post(new ProjectUpdateEvent());
            }
        } else if (TextUtils.equals("logout", pushType)
                || TextUtils.equals("downLine", pushType)){
            // Both "logout" and "downLine" act only when isFront is false. The login flag, token
            // and stored user rows are cleared before LoginSmsActivity starts, so the login screen
            // never opens while the old token is still stored.
            if (!isFront){
                SharedPrefUtils.putLogin(false);
                SharedPrefUtils.putToken("");
                OApplication.getDaoSession().getUserModelDao().deleteAll();
                EZActivity.unInit();
                LoginSmsActivity.start(context,"offline_login");
            }
        }else if (TextUtils.equals("modelParsing", pushType)
                || TextUtils.equals("fileStatusChange", pushType)) {//模型解析结束 刷新云盘
            // Both model parsing and file status pushes post this one event, and they are ignored
            // when isFront is true.
            if (!isFront){
                RxBus.getDefault().post(new ProjectFileListRefreshEvent());
            }
        }
    }
}
