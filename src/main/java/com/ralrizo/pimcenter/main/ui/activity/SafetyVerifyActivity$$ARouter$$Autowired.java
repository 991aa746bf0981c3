/*
 * Copies the intent extras into SafetyVerifyActivity's package-private @Autowired fields, matching
 * each field to its extra by the names declared in the annotations; extras that were not sent give
 * null fields.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SafetyVerifyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looks up the serialization service through ARouter on every injection, before any fields are
    // assigned.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SafetyVerifyActivity substitute = (SafetyVerifyActivity)target;
    substitute.old = substitute.getIntent().getStringExtra("extra_old_pwd");
    substitute.newPwd = substitute.getIntent().getStringExtra("extra_new_pwd");
    substitute.phoneOrEmail = substitute.getIntent().getStringExtra("extra_phone_or_email");
    substitute.loginId = substitute.getIntent().getStringExtra("extra_login_id");
    substitute.safetyType = substitute.getIntent().getStringExtra("extra_type");
    substitute.autoWay = substitute.getIntent().getStringExtra("extra_autoWay");
  }
}
