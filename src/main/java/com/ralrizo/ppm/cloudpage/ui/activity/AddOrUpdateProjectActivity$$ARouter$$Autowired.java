/*
 * Copies the launch extras of an AddOrUpdateProjectActivity into its fields when inject is called:
 * the serializable project under "extra_project_model" and the title under "extra_title". A
 * missing extra leaves the matching field null.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;

public class AddOrUpdateProjectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddOrUpdateProjectActivity substitute = (AddOrUpdateProjectActivity)target;
    // Launching with no project extra leaves projectModel null, which the activity treats as
    // adding a new project.
    substitute.projectModel = (CloudProjectModel)substitute.getIntent().getSerializableExtra("extra_project_model");
    substitute.title = substitute.getIntent().getStringExtra("extra_title");
  }
}
