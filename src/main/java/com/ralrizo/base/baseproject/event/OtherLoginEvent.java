/*
 * Holds no fields or methods, so an instance signals only through its type.
 */
package com.ralrizo.base.baseproject.event;

public class OtherLoginEvent {
}
