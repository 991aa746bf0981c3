/*
 * Copies the routing extras of TeamQrCodeDetailActivity into its package-visible fields when
 * ARouter injects it; absent string extras become null.
 */
package com.ralrizo.ppm.team.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamQrCodeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamQrCodeDetailActivity substitute = (TeamQrCodeDetailActivity)target;
    substitute.mPageType = substitute.getIntent().getStringExtra("extra_type");
    // The field's current value is the fallback, so without "extra_code_type" the code type stays
    // 0, the team case.
    substitute.mCodeType = substitute.getIntent().getIntExtra("extra_code_type", substitute.mCodeType);
    substitute.mProjectId = substitute.getIntent().getStringExtra("extra_project_id");
  }
}
