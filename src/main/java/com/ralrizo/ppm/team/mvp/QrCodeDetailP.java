/*
 * Shows, resets and re-saves invite QR-code links, where type 0 is the user's team link and type 1
 * is the link for projectId. Reading goes through queryQrCodeInfo to one of two view callbacks.
 * Resetting is a chain: resetQrCodeInfo asks for confirmation, then saveQrCodeInfo creates a new
 * link record and builds the share-link fragment from the returned ids. updateQrCodeInfo stores
 * that link and then calls onQrCodeInfoUpdated. Type values other than 0 and 1 send no request
 * from any of the three request methods.
 */
package com.ralrizo.ppm.team.mvp;

import com.blankj.utilcode.util.GsonUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.team.model.ScanDetailModel;
import com.ralrizo.ppm.team.model.ScanProjectDetailModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class QrCodeDetailP extends BasePresenter<QrCodeDetailV> {
    public void queryQrCodeInfo(int type, String projectId) {
        // Type 0 reads the team link and answers onGetQRCodeInfoSuccess. Type 1 reads the link for
        // projectId and answers the differently cased overload onGetQrCodeInfoSuccess.
        if (type == 0) {
            subscribe(ApiManager.getApiService().applicationLinkDetail(),
                    new ResponseListener<BaseModel<ScanDetailModel>>() {
                        @Override
                        public void onSuccess(BaseModel<ScanDetailModel> baseModel) {
                            getView().onGetQRCodeInfoSuccess(baseModel.getData());
                        }

                        @Override
                        public boolean handleError(NetError error) {
                                return false;
                        }
                    });
        } else if (type == 1) {
            subscribe(ApiManager.getApiService().projectLinkDetail(projectId),
                    new ResponseListener<BaseModel<ScanProjectDetailModel>>() {
                        @Override
                        public void onSuccess(BaseModel<ScanProjectDetailModel> baseModel) {
                            getView().onGetQrCodeInfoSuccess(baseModel.getData());
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });
        }
    }

    public void resetQrCodeInfo(int type, String projectId) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleStr(R.string.reset_qrcode_tips);
        // Only the dialog text depends on type here, and any non-zero type gets the project
        // wording. type itself goes on to saveQrCodeInfo unchanged.
        if (type == 0) {
            dialog.setContentStr(getContext().getResources().getString(R.string.reset_qrcode_content));
        } else {
            dialog.setContentStr(getContext().getResources().getString(R.string.reset_project_qrcode_content));
        }

        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                saveQrCodeInfo(type, projectId);
            }
        });
        dialog.show();
    }

    public void saveQrCodeInfo(int type, String projectId) {
        if (type == 0) {
            // The team link is created with the empty JSON object "{}" as its body, so no field is
            // sent.
            JSONObject jsonObject = new JSONObject();
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            subscribe(ApiManager.getApiService().applicationLinkSave(requestBody),
                    new ResponseListener<BaseModel<ScanDetailModel>>() {
                        @Override
                        public void onSuccess(BaseModel<ScanDetailModel> baseModel) {
                            // Only this branch checks isSuccess. When it is false, nothing more
                            // happens and the view is never told.
                            if (baseModel.isSuccess()) {
                                ScanDetailModel scanDetailModel = baseModel.getData();
                                // The share link carries the owner and link ids. For fkUserId u1
                                // and id L9 it is
                                // "#/joinMyTeam/link-invite?clientId=CollabCraft&fkOwnerId=u1&linkId=L9".
                                final String SHARE_LINK = "#/joinMyTeam/link-invite?clientId=CollabCraft&fkOwnerId=" + scanDetailModel.getFkUserId() + "&linkId=" + scanDetailModel.getId();

                                // The owner id is passed as fkOwnerOrProjectId, which
                                // updateQrCodeInfo sends as fkUserId for type 0.
                                updateQrCodeInfo(0,scanDetailModel.getCreateTime(), scanDetailModel.getFkUserId(), scanDetailModel.getId(), SHARE_LINK);
                            }
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });
        } else if (type == 1) {
            Map<String, Object> projectMap = new HashMap<>();
            // The project link is created from fkProjectId alone, sent as JSON.
            projectMap.put("fkProjectId", projectId);
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(projectMap));

            subscribe(ApiManager.getApiService().projectLinkSave(requestBody),
                    new ResponseListener<BaseModel<ScanProjectDetailModel>>() {
                        @Override
                        public void onSuccess(BaseModel<ScanProjectDetailModel> baseModel) {
                            ScanProjectDetailModel scanProjectDetailModel = baseModel.getData();
                            // For project p1, creator u1 and id L9 the link is
                            // "#/joinMyProject/link-invite?clientId=CollabCraft&fkProjectId=p1&fkOwnerId=u1&linkId=L9",
                            // so the creator fills fkOwnerId.
                            final String SHARE_LINK = "#/joinMyProject/link-invite?clientId=CollabCraft&fkProjectId=" + scanProjectDetailModel.getFkProjectId() + "&fkOwnerId=" + scanProjectDetailModel.getCreateUser() + "&linkId=" + scanProjectDetailModel.getId();
                            // Here the project id, not the creator, goes on as fkOwnerOrProjectId.
                            updateQrCodeInfo(1,scanProjectDetailModel.getCreateTime(), scanProjectDetailModel.getFkProjectId(), scanProjectDetailModel.getId(), SHARE_LINK);
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });
        }
    }

    /**
     * Writes the built link back onto the record just created, keyed by its id and echoing its
     * createTime.
     */
    public void updateQrCodeInfo(int type, String createTime, String fkOwnerOrProjectId, String id, String link) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("createTime", createTime);
        // The shared id argument is stored under fkUserId for type 0 and under fkProjectId for
        // type 1, so one body-building path serves both endpoints.
        if (type == 0) {
            paramsMap.put("fkUserId", fkOwnerOrProjectId);
        } else if (type == 1) {
            paramsMap.put("fkProjectId", fkOwnerOrProjectId);
        }
        paramsMap.put("id", id);
        paramsMap.put("link", link);

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(paramsMap));
        // For any other type the body is built but no request goes out, and onQrCodeInfoUpdated is
        // not called.
        if (type == 0) {
            subscribe(ApiManager.getApiService().updateApplicationLink(requestBody),
                    new ResponseListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel baseModel) {
                            getView().onQrCodeInfoUpdated();
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });
        } else if (type == 1) {
            subscribe(ApiManager.getApiService().updateProjectLink(requestBody),
                    new ResponseListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel baseModel) {
                            getView().onQrCodeInfoUpdated();
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    });
        }
    }


}
