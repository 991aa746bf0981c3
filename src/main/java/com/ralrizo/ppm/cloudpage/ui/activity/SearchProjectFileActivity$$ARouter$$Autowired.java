/*
 * Copies the "extra_project_ID", "extra_dir_ID" and "extra_project_name" intent extras into the
 * package-private fields of SearchProjectFileActivity, which calls ARouter's inject from
 * initVariables.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchProjectFileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchProjectFileActivity substitute = (SearchProjectFileActivity)target;
    substitute.projectId = substitute.getIntent().getStringExtra("extra_project_ID");
    substitute.dirId = substitute.getIntent().getStringExtra("extra_dir_ID");
    substitute.projectName = substitute.getIntent().getStringExtra("extra_project_name");
  }
}
