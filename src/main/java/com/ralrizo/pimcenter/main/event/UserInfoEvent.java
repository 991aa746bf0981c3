package com.ralrizo.pimcenter.main.event;

/**
 * Posted when the user's profile has changed, so the screens showing it reload it.
 */
public class UserInfoEvent {
}
