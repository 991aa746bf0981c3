// Stand-in for Umeng push (com.umeng.message): handles a tap on a pushed notification (none come: see PushAgent).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void openActivity(Context context, UMessage message) {
    }
}
