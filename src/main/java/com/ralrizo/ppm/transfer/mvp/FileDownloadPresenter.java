package com.ralrizo.ppm.transfer.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;

/**<pre>
 *     desc   : 文件下载管理
 * </pre>
 */
public class FileDownloadPresenter extends BasePresenter<FileDownloadView> {
}
