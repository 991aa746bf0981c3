/*
 * Copies the Serializable intent extra "extra_notice_model" into the target NoticeDetailActivity's
 * mNoticeModel field whenever ARouter injects into that activity.
 */
package com.ralrizo.ppm.information.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrizo.ppm.information.model.NoticeModel;

public class NoticeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NoticeDetailActivity substitute = (NoticeDetailActivity)target;
    // If the intent has no such extra, the field is set to null.
    substitute.mNoticeModel = (NoticeModel) substitute.getIntent().getSerializableExtra("extra_notice_model");
  }
}
