/*
 * An event with no payload that NotificationUtils posts for model-parsing and file-status pushes.
 */
package com.ralrizo.ppm.cloudpage.event;

public class ProjectFileListRefreshEvent {}
