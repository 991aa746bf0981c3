/*
 * Copies ShareFileListActivity's route extras into its fields: the ShareModel under
 * "extra_share_model" and the int under "extra_share_type", the same keys used by
 * ShareFileListActivity.start. If the type extra is missing, shareType keeps its current value,
 * because that value is the default passed to getIntExtra.
 */
package com.ralrizo.ppm.share.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrizo.ppm.share.model.ShareModel;

public class ShareFileListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareFileListActivity substitute = (ShareFileListActivity)target;
    substitute.shareModel = (ShareModel) substitute.getIntent().getSerializableExtra("extra_share_model");
    substitute.shareType = substitute.getIntent().getIntExtra("extra_share_type", substitute.shareType);
  }
}
