/*
 * Reads the project id string and the serialized ProjectTeamModel from the launching intent into
 * ProjectTeamDetailActivity's fields during ARouter injection; the keys must match the ones its
 * start method writes.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;

public class ProjectTeamDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectTeamDetailActivity substitute = (ProjectTeamDetailActivity)target;
    substitute.projectId = substitute.getIntent().getStringExtra("extra_project_id");
    // Null when the extra is missing.
    substitute.memberModelInfo = (ProjectTeamModel)substitute.getIntent().getSerializableExtra("extra_member_model");
  }
}
