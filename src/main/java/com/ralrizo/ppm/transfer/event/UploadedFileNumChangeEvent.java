package com.ralrizo.ppm.transfer.event;

/**<pre>
 *     desc   : 已上传文件数量改变事件
 * </pre>
 */
public class UploadedFileNumChangeEvent {

    /**
     * No payload; the event type itself signals the change.
     */
    public UploadedFileNumChangeEvent() {

    }
}
