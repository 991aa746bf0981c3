/*
 * A marker event with no fields, where the type alone is the signal.
 */
package com.ralrizo.ppm.cloudpage.event;

public class RecentNumChangeEvent {}
