/*
 * Carries no data; NoticeTypeP posts it on RxBus after all notices are marked read.
 */
package com.ralrizo.ppm.information.event;

/**
 * 消息列表刷新数据事件
 */
public class RefreshNoticeListEvent {
    public RefreshNoticeListEvent(){

    }
}
