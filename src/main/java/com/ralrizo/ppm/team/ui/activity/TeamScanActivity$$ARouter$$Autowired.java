/*
 * Copies the four string route extras of TeamScanActivity (project, owner, sharer and link ids)
 * into its package-visible fields when ARouter injects it.
 */
package com.ralrizo.ppm.team.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamScanActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamScanActivity substitute = (TeamScanActivity)target;
    // Each extra is read without a default, so an omitted extra becomes null, and TeamScanActivity
    // treats a missing project id as a team invite.
    substitute.mProjectId = substitute.getIntent().getStringExtra("extra_project_id");
    substitute.mOwnerId = substitute.getIntent().getStringExtra("extra_fkOwnerId");
    substitute.mSharerId = substitute.getIntent().getStringExtra("extra_sharerId");
    substitute.mLinkId = substitute.getIntent().getStringExtra("extra_linkId");
  }
}
