/*
 * Copies launch extras into an EZActivity when ARouter runs injection: inject casts the target,
 * reads the model path list from the "modelFilePathList" extra, and reads the "originalFileIsWlk"
 * flag, keeping the field's current value when that extra is absent.
 */
package com.ralrizo.ezwalker;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class EZActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EZActivity substitute = (EZActivity)target;
    substitute.mModelPathList = (ArrayList<String>)substitute.getIntent().getSerializableExtra("modelFilePathList");
    substitute.originalFileIsWlk = substitute.getIntent().getBooleanExtra("originalFileIsWlk", substitute.originalFileIsWlk);
  }
}
