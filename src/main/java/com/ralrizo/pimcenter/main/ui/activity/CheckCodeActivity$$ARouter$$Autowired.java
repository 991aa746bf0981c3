/*
 * Copies the two string extras of the launching intent into the linkId and projectId fields of a
 * CheckCodeActivity, after looking up the router's serialization service. ARouter runs it when the
 * activity calls inject.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckCodeActivity substitute = (CheckCodeActivity)target;
    substitute.linkId = substitute.getIntent().getStringExtra("extra_linkId");
    substitute.projectId = substitute.getIntent().getStringExtra("extra_projectId");
  }
}
