/*
 * Payload-free event type; an instance carries nothing beyond its type.
 */
package com.ralrizo.ppm.share.event;

/**
 * Description: 分享列表刷新
 */
public class ShareListRefreshEvent {

    public ShareListRefreshEvent() {
    }
}
