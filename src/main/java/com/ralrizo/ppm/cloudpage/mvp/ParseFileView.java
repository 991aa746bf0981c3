/*
 * View callback invoked after a conversion request succeeds.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface ParseFileView extends IView {
    void onParseSuccess();
}
