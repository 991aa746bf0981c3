/*
 * Copies the string extras "extra_project_ID", "extra_project_name", "extra_model_type",
 * "extra_file_ID" and "extra_action_type" from the launching intent into the matching fields of
 * RvmOrVueAttrEditActivity, which calls ARouter's inject in initData before reading them. A
 * missing extra leaves its field null.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RvmOrVueAttrEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Direct field assignment is why the target fields are package-private and not private.
    RvmOrVueAttrEditActivity substitute = (RvmOrVueAttrEditActivity)target;
    substitute.projectId = substitute.getIntent().getStringExtra("extra_project_ID");
    substitute.projectName = substitute.getIntent().getStringExtra("extra_project_name");
    substitute.modelType = substitute.getIntent().getStringExtra("extra_model_type");
    substitute.fileId = substitute.getIntent().getStringExtra("extra_file_ID");
    substitute.ActionType = substitute.getIntent().getStringExtra("extra_action_type");
  }
}
