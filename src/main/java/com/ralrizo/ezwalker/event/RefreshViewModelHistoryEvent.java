/*
 * Event class with no fields, so its type alone is the message.
 */
package com.ralrizo.ezwalker.event;

public class RefreshViewModelHistoryEvent {
}
