package com.ralrizo.pimcenter.main.event;

/**
 * Posted when the new app version has been downloaded, so the update dialog closes.
 */
public class CloseDownDialogEvent {
}
