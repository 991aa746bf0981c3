/*
 * Copies the "extra_project_ID" string extra from the launching intent into the activity's
 * projectId field when ARouter injects the target.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchProjectTeamActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchProjectTeamActivity substitute = (SearchProjectTeamActivity)target;
    // This is null when the intent carries no such extra, and the activity then sends null as the
    // project id.
    substitute.projectId = substitute.getIntent().getStringExtra("extra_project_ID");
  }
}
