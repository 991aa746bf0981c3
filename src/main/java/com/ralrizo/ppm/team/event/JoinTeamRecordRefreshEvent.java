/*
 * Empty marker posted on RxBus after the user leaves teams.
 */
package com.ralrizo.ppm.team.event;

public class JoinTeamRecordRefreshEvent {
    public JoinTeamRecordRefreshEvent() {
    }
}
