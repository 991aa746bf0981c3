/*
 * View callback that receives the question tree list after QuestionCenterP's request succeeds.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.pay.model.QuestionTreeModel;

import java.util.List;

public interface QuestionCenterV extends IView {

    void onGetQuestionTree(List<QuestionTreeModel> list);
}
