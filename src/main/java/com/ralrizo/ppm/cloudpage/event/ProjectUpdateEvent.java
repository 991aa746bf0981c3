package com.ralrizo.ppm.cloudpage.event;

/**
 * NotificationUtils posts this for a "quit" push only when isFront is false.
 */
public class ProjectUpdateEvent {
    //项目信息变动,全部刷新 退出项目时会发送此
}
