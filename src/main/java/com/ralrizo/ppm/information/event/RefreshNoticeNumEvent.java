/*
 * Carries no data; posted on RxBus after notice loads, single-notice updates and mark-all-read
 * succeed.
 */
package com.ralrizo.ppm.information.event;

/**
 * 消息红点数量刷新事件
 */

public class RefreshNoticeNumEvent {
    public RefreshNoticeNumEvent(){

    }
}
