/*
 * Empty marker posted on RxBus after a member invitation succeeds.
 */
package com.ralrizo.ppm.team.event;

public class TeamMemberRefreshEvent {
    public TeamMemberRefreshEvent() {
    }
}
