package com.ralrizo.ppm.transfer.event;

/**<pre>
 *     desc   : 下载任务数量改变事件
 * </pre>
 */
public class DownloadTaskNumChangeEvent {

    /**
     * No payload; the event type itself signals the change.
     */
    public DownloadTaskNumChangeEvent() {

    }
}
