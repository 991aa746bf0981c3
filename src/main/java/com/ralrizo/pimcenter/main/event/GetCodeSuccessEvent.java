package com.ralrizo.pimcenter.main.event;

/**
 * Posted when a verification code has been sent, so the code button starts its countdown.
 */
public class GetCodeSuccessEvent {
}
