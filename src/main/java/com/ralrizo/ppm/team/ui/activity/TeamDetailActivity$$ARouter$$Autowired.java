/*
 * Fills a TeamDetailActivity from its intent: the serialized record under extra_member_model and
 * the from-invite flag under extra_from_invite. When the flag is absent, the field keeps its
 * current value.
 */
package com.ralrizo.ppm.team.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrizo.ppm.team.model.RecordsModel;

public class TeamDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamDetailActivity substitute = (TeamDetailActivity)target;
    substitute.memberModelInfo = (com.ralrizo.ppm.team.model.RecordsModel) substitute.getIntent().getSerializableExtra("extra_member_model");
    substitute.isFromInvite = substitute.getIntent().getBooleanExtra("extra_from_invite", substitute.isFromInvite);
  }
}
