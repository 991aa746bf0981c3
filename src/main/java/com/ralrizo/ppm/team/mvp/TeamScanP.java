/*
 * Handles the applicant's side of a scanned invite link: loading a profile, checking whether the
 * applicant may apply, and sending the application. Whether fkProjectId is empty decides each
 * branch. Empty means joining the owner's team, and anything else means joining that project, each
 * with its own endpoint and field names. Results reach TeamScanV as a profile, a status code with
 * an optional project name, or a plain updateView.
 */
package com.ralrizo.ppm.team.mvp;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.ppm.net.ApiManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TeamScanP extends BasePresenter<TeamScanV> {
    /**
     * The profile for id goes to the view as received, with no checks.
     */
    public void personInfo(String id) {
        subscribe(ApiManager.getApiService().personInfo(id),
                new ResponseListener<BaseModel<UserModel>>() {
                    @Override
                    public void onSuccess(BaseModel<UserModel> baseModel) {
                        getView().getPersonInfoSuccess(baseModel.getData());

                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    public void checkApplication(final String fkProjectId, final String linkId, final String fkApplicantId, final String fkOwnerId) {
        // TextUtils.isEmpty treats null and "" alike, so both take the team path, which sends
        // ownerId. The project path sends projectId instead and does not send fkOwnerId.
        if (TextUtils.isEmpty(fkProjectId)) {
            MultipartBody requestBody = new MultipartBody.Builder()
                    .addFormDataPart("linkId", linkId)
                    .addFormDataPart("applicantId", fkApplicantId)
                    .addFormDataPart("ownerId", fkOwnerId)
                    .build();
            subscribe(ApiManager.getApiService().checkApplication(requestBody),
                    new ResponseListener<BaseModel<Map<String, Object>>>() {
                        @Override
                        public void onSuccess(BaseModel<Map<String, Object>> baseModel) {
                            // The view hears nothing when the reply has no code entry. Otherwise
                            // the code is turned into text with String.valueOf, and projectName is
                            // null for team checks.
                            Object object = baseModel.getData().get("code");
                            if (object != null) {
                                String code = String.valueOf(object);
                                getView().getCheckStatus(code, null);
                            }
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });

        } else {
            MultipartBody requestBody = new MultipartBody.Builder()
                    .addFormDataPart("projectId", fkProjectId)
                    .addFormDataPart("linkId", linkId)
                    .addFormDataPart("applicantId", fkApplicantId)
                    .build();
            subscribe(ApiManager.getApiService().checkProjectApplication(requestBody),
                    new ResponseListener<BaseModel<Map<String, Object>>>() {
                        @Override
                        public void onSuccess(BaseModel<Map<String, Object>> baseModel) {
                            Object object = baseModel.getData().get("code");
                            if (object != null) {
                                String code = String.valueOf(object);
                                String projectName = null;
                                // The project name is read from a nested project map when one is
                                // present. Without it, getCheckStatus still gets the code with a
                                // null name. The casts expect project to be a map and projectName
                                // a string.
                                Object projectMap = baseModel.getData().get("project");
                                if (projectMap != null) {
                                    projectName = (String) ((Map<String, Object>) projectMap).get("projectName");
                                }

                                getView().getCheckStatus(code, projectName);
                            }
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });


        }
    }


    public void applicationSave(String fkProjectId, String fkApplicantId, String fkOwnerId, String nickName, String reason) {
        // Team applications send fkOwnerId, while project applications send fkProjectId in its
        // place. Both carry fkApplicantId, the chosen nickname as memberName, and reason, all as
        // JSON.
        if (TextUtils.isEmpty(fkProjectId)) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("fkApplicantId", fkApplicantId);
            paramsMap.put("fkOwnerId", fkOwnerId);
            paramsMap.put("memberName", nickName);
            paramsMap.put("reason", reason);

            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(paramsMap));

            subscribe(ApiManager.getApiService().applicationSave(requestBody),
                    new ResponseListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel baseModel) {
                            // Both paths end in the same updateView, so this callback alone does
                            // not tell the view which kind of application succeeded.
                            getView().updateView();
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });
        } else {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("fkProjectId", fkProjectId);
            paramsMap.put("fkApplicantId", fkApplicantId);
            paramsMap.put("memberName", nickName);
            paramsMap.put("reason", reason);

            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(paramsMap));

            subscribe(ApiManager.getApiService().projectApplicationSave(requestBody),
                    new ResponseListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel baseModel) {
                            getView().updateView();
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });
        }
    }

}
