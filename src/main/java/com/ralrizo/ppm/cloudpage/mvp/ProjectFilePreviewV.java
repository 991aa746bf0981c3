/*
 * Marker view type for file preview, adding nothing to IView.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface ProjectFilePreviewV extends IView {
}
