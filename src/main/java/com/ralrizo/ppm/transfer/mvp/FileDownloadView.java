package com.ralrizo.ppm.transfer.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

/**<pre>
 *     desc   : 文件下载管理
 * </pre>
 */
public interface FileDownloadView extends IView {
}
