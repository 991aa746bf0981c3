/*
 * Copies the project id and the already-added member id list from the launching intent into
 * ProjectTeamAddActivity's package-visible fields when ARouter injects it; the extra keys must
 * match those written by that activity's start method.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class ProjectTeamAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectTeamAddActivity substitute = (ProjectTeamAddActivity)target;
    substitute.mProjectId = substitute.getIntent().getStringExtra("extra_project_ID");
    substitute.mHasAddTeamMemberIds = (ArrayList<String>)substitute.getIntent().getSerializableExtra("extra_has_add_team_member_ids");
  }
}
