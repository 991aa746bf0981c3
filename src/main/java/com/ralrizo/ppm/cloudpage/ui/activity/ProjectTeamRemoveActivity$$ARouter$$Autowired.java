/*
 * Copies the project id extra into ProjectTeamRemoveActivity.projectId during ARouter injection,
 * using the key that activity's start method writes, so the member list request can name the
 * project.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProjectTeamRemoveActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectTeamRemoveActivity substitute = (ProjectTeamRemoveActivity)target;
    substitute.projectId = substitute.getIntent().getStringExtra("extra_project_ID");
  }
}
