/*
 * Presenter for the share screens. It pages through the user's own shares or those shared with
 * them, fetches a shared folder's entry, cancels or removes links, calls clearLoseEfficacy, and
 * copies a share link to the clipboard. Each network call builds a multipart form, subscribes
 * through BasePresenter and reports back to IShareListV. Removal actions go through
 * deleteShareDate, which shows a confirm dialog and sends the matching request only on confirm.
 * Both list queries also post a ShareNumRefreshEvent with the server total on RxBus.
 */
package com.ralrizo.ppm.share.mvp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.dialog.ShareDialogTip;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.share.event.ShareNumRefreshEvent;
import com.ralrizo.ppm.share.model.ShareData;
import com.ralrizo.ppm.share.model.ShareModel;

import okhttp3.MultipartBody;

public class ShareListP extends BasePresenter<IShareListV> {
    /**
     * pageIndex and pageSize are sent as decimal strings in the current and size fields; for
     * example, page 2 with size 20 sends "2" and "20". order is sent as orderTime. isRefresh is
     * handed back unchanged to the view callbacks.
     */
    public void queryMyShare(boolean isRefresh, int pageIndex, int pageSize, String order) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("current", pageIndex + "")
                .addFormDataPart("size", pageSize + "")
                .addFormDataPart("orderTime", order)
                .build();
        subscribe(ApiManager.getApiService().queryMyShare(body), new ResponseListener<BaseModel<ShareData>>() {
            @Override
            public void onSuccess(BaseModel<ShareData> shareDataBaseModel) {
                // When the data object is empty, neither the event is posted nor the view called,
                // so the view gets no callback at all.
                if (!ObjectUtils.isEmpty(shareDataBaseModel.getData())) {
                    RxBus.getDefault().post(new ShareNumRefreshEvent(shareDataBaseModel.getData().getTotal()));
                    getView().onGetDataSuccess(isRefresh, shareDataBaseModel.getData().getTotal(), shareDataBaseModel.getData().getList());
                }
            }

            @Override
            public boolean handleError(NetError error) {
                // The failure reaches the view with the same isRefresh flag the request was made
                // with.
                getView().onGetDataFailed(isRefresh);
                return false;
            }
        });
    }

    /**
     * Same form fields and handling as queryMyShare, sent to the queryShareWithMe API.
     */
    public void queryShareWithMe(boolean isRefresh, int pageIndex, int pageSize, String order) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("current", pageIndex + "")
                .addFormDataPart("size", pageSize + "")
                .addFormDataPart("orderTime", order)
                .build();
        subscribe(ApiManager.getApiService().queryShareWithMe(body), new ResponseListener<BaseModel<ShareData>>() {
            @Override
            public void onSuccess(BaseModel<ShareData> shareDataBaseModel) {
                if (!ObjectUtils.isEmpty(shareDataBaseModel.getData())) {
                    // Posts the same ShareNumRefreshEvent type as queryMyShare, so subscribers
                    // cannot tell which list the total came from.
                    RxBus.getDefault().post(new ShareNumRefreshEvent(shareDataBaseModel.getData().getTotal()));
                    getView().onGetDataSuccess(isRefresh, shareDataBaseModel.getData().getTotal(), shareDataBaseModel.getData().getList());
                }
            }

            @Override
            public boolean handleError(NetError error) {
                getView().onGetDataFailed(isRefresh);
                return false;
            }
        });
    }

    /**
     * Sends the id as linkId; on success it shows the server message and then calls
     * onRemoveSuccess.
     */
    public void cancelSharing(String id) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("linkId", id)
                .build();
        subscribe(ApiManager.getApiService().cancelSharing(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel shareDataBaseModel) {
                ToastUtils.showShort(shareDataBaseModel.getMsg());
                getView().onRemoveSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Like cancelSharing, but calls the removeLink API and shows no toast.
     */
    public void removeLink(String id) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("linkId", id)
                .build();
        subscribe(ApiManager.getApiService().removeLink(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel shareDataBaseModel) {
                getView().onRemoveSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void getShareFile(String dirId, String linkId) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("linkId", linkId)
                .build();
        subscribe(ApiManager.getApiService().getShareFile(body), new ResponseListener<BaseModel<ShareModel>>() {
            @Override
            public void onSuccess(BaseModel<ShareModel> shareModelBaseModel) {
                if (StringUtils.isEmpty(shareModelBaseModel.getData().getId())) {
                    ToastUtils.showShort(shareModelBaseModel.getMsg());
                }
                getView().getFileOrDirSuccess(shareModelBaseModel.getData());
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

    /**
     * Sends no parameters; on success the view gets onRemoveSuccess, as with the other removal
     * calls.
     */
    public void clearLoseEfficacy() {
        subscribe(ApiManager.getApiService().clearLoseEfficacy(), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel shareModelBaseModel) {
                getView().onRemoveSuccess();
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

    /**
     * type selects the action: 0 calls clearLoseEfficacy, 1 calls cancelSharing(id) and 2 calls
     * removeLink(id). For any other value the dialog shows, but confirming does nothing. id is
     * ignored for type 0.
     */
    public void deleteShareDate(int type, String id) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        // Type 0 keeps the dialog's default title and text; only types 1 and 2 customise them.
        if (type == 1) {
            confirmDialog.setTitleStr(R.string.share_cancel_Link);
            confirmDialog.setConfirmTvColor(true);
            confirmDialog.setContentStr(getContext().getResources().getString(R.string.sure_to_cancel_share_link_desc_tips));
        } else if (type == 2) {
            confirmDialog.setTitleStr(R.string.delete_this_share_title);
            confirmDialog.setConfirmTvColor(true);
            confirmDialog.setConfirmStr(R.string.delete);
        }
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only when the user confirms; the request result comes back later through
                // the view callbacks.
                if (type == 0) {
                    clearLoseEfficacy();
                } else if (type == 1) {
                    cancelSharing(id);
                } else if (type == 2) {
                    removeLink(id);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Builds a share URL from the entry, puts it on the clipboard, and shows ShareDialogTip once
     * the clipboard reports a primary clip.
     */
    public void copyLinkToBoard(ShareModel bean) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Query tail shared by both URL forms. For example, project P1 and id 42 give
        // "P1&projectId=P1&id=42".
        String dirId = bean.getFkProjectId() + "&projectId=" + bean.getFkProjectId() + "&id=" + bean.getId();
        String urlStr;

        // Without an extraction code, the copied text is the linkSharing page URL plus the link
        // description. With a code, it is the file-verification page URL followed by the code
        // label, the code and then the description.
        if (StringUtils.isEmpty(bean.getExtractedCode())) {
            urlStr = "#/file/linkSharing?dirId=" + dirId + " " + getContext().getString(R.string.share_link_desc);
        } else {
            urlStr = "#/file/file-verification?dirId=" + dirId + " " + getContext().getString(R.string.share_code_desc) + bean.getExtractedCode() + " " + getContext().getString(R.string.share_link_desc);
        }
        // The copied text is the stored base URL followed directly by urlStr.
        cm.setText(SharedPrefUtils.getBaseUrl() + urlStr);
        if (cm.hasPrimaryClip()) {
            ClipData clipData = cm.getPrimaryClip();
            clipData.getItemAt(0).getText();
            // The tip dialog's listener is empty, so the dialog only informs the user.
            ShareDialogTip dialog = new ShareDialogTip(getContext(), new ShareDialogTip.ISelectListener() {
                @Override
                public void onItemClick(View v, int position) {

                }
            });
            dialog.show();
        }

    }

}
