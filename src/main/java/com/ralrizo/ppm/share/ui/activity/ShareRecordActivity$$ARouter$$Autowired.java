/*
 * Copies the launch extras from the intent into ShareRecordActivity's fields when ARouter
 * injection runs. The two string extras overwrite their fields outright. The int and boolean reads
 * pass each field's current value as the default, so a missing tab index stays 0 and a missing
 * download flag stays false.
 */
package com.ralrizo.ppm.share.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareRecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareRecordActivity substitute = (ShareRecordActivity)target;
    substitute.recordId = substitute.getIntent().getStringExtra("extra_record_id");
    substitute.title = substitute.getIntent().getStringExtra("extra_title");
    substitute.index = substitute.getIntent().getIntExtra("extra_tab_index", substitute.index);
    substitute.isShowDownload = substitute.getIntent().getBooleanExtra("extra_is_show_download", substitute.isShowDownload);
  }
}
