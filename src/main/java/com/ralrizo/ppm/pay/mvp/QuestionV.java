/*
 * View for QuestionP that reuses the generic data-list callbacks for QuestionModel items.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.pay.model.QuestionModel;

public interface QuestionV extends IBaseDataListV<QuestionModel> {
}
