/*
 * Copies the three launch extras from the activity's intent into its package-private fields when
 * ARouter injection runs on a ProjectFileActivity. The default-project flag keeps its current
 * field value when that extra is absent.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProjectFileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectFileActivity substitute = (ProjectFileActivity)target;
    substitute.mProjectId = substitute.getIntent().getStringExtra("extra_project_ID");
    substitute.mProjectName = substitute.getIntent().getStringExtra("extra_project_name");
    substitute.mIsDefaultProject = substitute.getIntent().getIntExtra("extra_is_default", substitute.mIsDefaultProject);
  }
}
