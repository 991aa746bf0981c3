/*
 * Empty marker posted on RxBus after invitation records are deleted.
 */
package com.ralrizo.ppm.team.event;

public class InvitationRecordRefreshEvent {
    public InvitationRecordRefreshEvent() {
    }
}
