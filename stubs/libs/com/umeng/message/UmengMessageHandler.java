// Stand-in for Umeng push (com.umeng.message): handles a pushed message. No push service reaches the
// stand-in, so no message comes and the base method has nothing to show.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage message) {
    }
}
