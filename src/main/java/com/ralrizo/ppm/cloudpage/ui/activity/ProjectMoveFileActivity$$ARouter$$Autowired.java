/*
 * Copies the five string extras written by ProjectMoveFileActivity.start into that activity's
 * package-private fields when ARouter's inject is called; the keys here must match the ones
 * start() uses.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProjectMoveFileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target has to be a ProjectMoveFileActivity, otherwise the cast throws
    // ClassCastException.
    ProjectMoveFileActivity substitute = (ProjectMoveFileActivity)target;
    substitute.projectId = substitute.getIntent().getStringExtra("extra_project_ID");
    substitute.projectName = substitute.getIntent().getStringExtra("extra_project_name");
    substitute.fileIds = substitute.getIntent().getStringExtra("extra_file_ID");
    substitute.dirIds = substitute.getIntent().getStringExtra("extra_dir_ID");
    substitute.beforeDirId = substitute.getIntent().getStringExtra("extra_beforeDir_ID");
  }
}
