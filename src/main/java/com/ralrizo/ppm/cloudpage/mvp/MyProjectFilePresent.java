/*
 * Runs the project file browser screen. It builds multipart, JSON or path-argument requests for
 * the file service, subscribes to them through the base presenter, and reports each result to the
 * IMyProjectFileView. Menu positions from ProjectFileEditDialog fan out into rename, delete, move,
 * share, download, model upgrade and attribute flows, and most of these open a dialog first and
 * call the network only from its confirm callback. Several fields carry state between calls: the
 * list page counter, the share time limit, and two download-benefit flags that
 * queryDownloadBenefit has to fill before menu positions 12 and 13 are gated. Share options travel
 * through SPUtils keys, which shareDialog resets and which generateLink, addLink and
 * generateLinkSucceed read back, while checkFileByNameAndMd5 runs blocking request steps inside an
 * RxJava chain before it either records an instant upload or hands off to FileTransferUtils.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ApiObserver;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.net.transformer.ApiTransformer;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.InputDialog;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectUpdateEvent;
import com.ralrizo.ppm.cloudpage.model.ProjectFileData;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectMoveFileActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectShareTeamActivity;
import com.ralrizo.ppm.cloudpage.ui.dialog.ProjectFileEditDialog;
import com.ralrizo.ppm.cloudpage.ui.dialog.ProjectFileMultiDeleteDialog;
import com.ralrizo.ppm.cloudpage.ui.dialog.ProjectFileShareDialog;
import com.ralrizo.ppm.cloudpage.ui.dialog.ShareDialogTip;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.PrivilegeData;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;
import com.ralrizo.ppm.transfer.model.ParamUploadListSaveModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Each request callback reaches the screen through getView(), so results, toasts and loading state
 * all flow to the view this presenter is bound to.
 */
public class MyProjectFilePresent extends BasePresenter<IMyProjectFileView> {
    /**
     * One-based page index sent as "current". It is reset to 1 on refresh and incremented after
     * every successful page, so a refresh sends 1, its success moves the counter to 2, and the
     * next load-more sends 2.
     */
    private int mPage = 1;

    /**
     * Page size sent as the "size" form field with every list request.
     */
    private final int LIMIT = 20;

    /**
     * Reassigned on every shareDialog call, so it refers to the most recently opened share dialog.
     */
    ProjectFileShareDialog projectFileShareDialog;

    /**
     * Share term in the units the share dialog uses. It is passed as "term" to generateLink and as
     * the dialog's initial value, and it changes only when the dialog reports position 2, so it
     * keeps its last value across shareDialog calls even though the SP "timeLimit" key is reset
     * there.
     */
    int timeLimit = 30;

    /**
     * Benefit flags filled by queryDownloadBenefit from the "downSpeed" and "downAnalysis"
     * entries. A value of 2 makes menu positions 12 and 13 show the privilege dialog instead of
     * downloading, and until the query returns both stay 0, so those downloads go ahead.
     */
    private int mDownSpeed = 0;
    private int mDownAnalysis = 0;

    public MyProjectFilePresent() {
    }

    /**
     * 获取项目根目录id
     *
     * @param projectId
     */
    public void queryAppFileRootDirId(String projectId) {
        // Only the project id is sent, and the returned Long goes unchanged to getDirIdSuccess.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .build();

        subscribe(ApiManager.getApiService().queryAppFileRootDirId(requestBody), new ResponseListener<BaseModel<Long>>() {
            @Override
            public void onSuccess(BaseModel<Long> data) {
                getView().getDirIdSuccess(data.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 获取权限
     *
     * @param projectId
     * @param dirOrFileId
     */
    public void queryPermByUser(String projectId, String dirOrFileId) {
        // A null dirOrFileId becomes an empty form value, because every form part needs a non-null
        // value. The type is always sent as "dir", whatever kind of id is passed.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("dirOrFileId", dirOrFileId == null ? "" : dirOrFileId)
                .addFormDataPart("type", "dir")//先写死为dir
                .build();

        subscribe(ApiManager.getApiService().queryPermByUser(requestBody), new ResponseListener<BaseModel<String[]>>() {
            @Override
            public void onSuccess(BaseModel<String[]> data) {
                // The permission strings array goes to the view as returned.
                getView().getPermsSuccess(data.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 获取项目目录文件列表
     *
     * @param isRefresh
     * @param dirId
     */
    public void queryAppFileDir(boolean isRefresh, String projectId, String dirId, String fileName) {
        // Fills both sort orders with null; the six-argument overload turns them into empty form
        // fields.
        queryAppFileDir(isRefresh, projectId, dirId, null, null, fileName);
    }

    /**
     * 获取项目目录文件列表
     *
     * @param isRefresh
     * @param dirId
     */
    public void queryAppFileDir(boolean isRefresh, String projectId, String dirId, String timeOrder, String sizeOrder) {
        // Passes a null name filter, which the full overload sends as an empty "fileName".
        queryAppFileDir(isRefresh, projectId, dirId, timeOrder, sizeOrder, null);
    }

    /**
     * 获取项目目录文件列表
     *
     * @param isRefresh
     * @param dirId
     */
    public void queryAppFileDir(boolean isRefresh, String projectId, String dirId, String timeOrder, String sizeOrder, String fileName) {
        // Without this reset, a refresh would ask for the page after the last one loaded instead
        // of the first page.
        if (isRefresh) {
            mPage = 1;
        }

        // Each nullable argument is sent as "" rather than left out, and "updateTimeOrder" is
        // always sent empty, so the server sees the same set of fields on every call.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("dirId", dirId == null ? "" : dirId)
                .addFormDataPart("timeOrder", timeOrder == null ? "" : timeOrder)
                .addFormDataPart("sizeOrder", sizeOrder == null ? "" : sizeOrder)
                .addFormDataPart("fileName", fileName == null ? "" : fileName)
                .addFormDataPart("updateTimeOrder", "")
                .addFormDataPart("current", mPage + "")
                .addFormDataPart("size", LIMIT + "")
                .build();

        subscribe(ApiManager.getApiService().queryAppFileDir(requestBody), new ResponseListener<BaseModel<ProjectFileData>>() {
            @Override
            public void onSuccess(BaseModel<ProjectFileData> data) {
                // The counter moves only on success, so a failed load-more asks for the same page
                // again next time. isRefresh is passed along with the total and the records so the
                // view receives both the page kind and the data.
                mPage++;
                getView().onGetDataSuccess(isRefresh, data.getData().getTotal(), data.getData().getRecords());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 新建文件夹
     *
     * @param projectId
     * @param dirName
     * @param parentId
     */
    public void projectSaveSpace(String projectId, String dirName, String parentId) {
        // Unlike most calls here, folder creation sends a JSON body. dirType is fixed to "file",
        // and a JSONException is rethrown unchecked.
        JSONObject object = new JSONObject();
        try {
            object.put("dirName", dirName);
            object.put("dirType", "file");
            object.put("fkProjectId", projectId);
            object.put("parentId", parentId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Wraps the JSON text with an application/json media type for the request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        subscribe(ApiManager.getApiService().projectSaveSpace(requestBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                // After success the list is reloaded and the server's message is shown.
                getView().refreshDataList();
                getView().showToast(data.getMsg());
            }

            @Override
            public boolean handleError(NetError error) {
                // 同名文件
                getView().showToast(R.string.duplicate_filenames);
                // Every error is reported with the duplicate_filenames toast, whatever its cause,
                // and false is returned to the listener.
                return false;
            }
        });
    }

    /**
     * 重命名
     *
     * @param fileName
     */
    public void updateProjectFileOrDirName(String id, String fileName, int isFile) {
        // The id, new name and isFile flag go as separate arguments to updateProjectFileName
        // rather than as a form body. On success the list reloads and the server message is shown.
        subscribe(ApiManager.getApiService().updateProjectFileName(id, fileName, isFile), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                getView().refreshDataList();
                getView().showToast(data.getMsg());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 删除项目文件或文件夹
     *
     * @param projectId
     * @param dirId
     * @param fileId
     */
    public void deleteProjectDirOrFile(String projectId, String dirId, String fileId, String isSkip) {
        // All four parts must be non-null, so callers pass "" for the id slot they don't use.
        // isSkip is "1" only from the multi-delete dialog's skip choice and "" otherwise.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("fileId", fileId)
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("isSkip", isSkip)
                .build();

        subscribe(ApiManager.getApiService().projectDeleteSpace(requestBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                getView().refreshDataList();
                getView().showToast(data.getMsg());
                // Besides refreshing its own list, a successful delete posts ProjectUpdateEvent on
                // the default RxBus. No other method in this class posts that event.
                RxBus.getDefault().post(new ProjectUpdateEvent());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 校验是否分享
     *
     * @param projectId
     * @param dirId
     * @param fileId
     */
    public void isSharedProjectDirOrFile(String projectId, String dirId, String fileId, int isFile) {
        // isFile is not sent to the server; it is carried through only to choose the dialog and
        // the delete arguments afterwards.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("fileId", fileId)
                .addFormDataPart("projectId", projectId)
                .build();

        subscribe(ApiManager.getApiService().isSharedProjectDirOrFile(requestBody), new ResponseListener<BaseModel<Boolean>>() {
            @Override
            public void onSuccess(BaseModel<Boolean> model) {
                // A true result opens the plain confirmation dialog, and false opens the dialog
                // that handles shared content.
                if (model.getData()) { //未分享
                    deleteProjectFileDialog(projectId, fileId, isFile, dirId);
                } else {
                    deleteShareProjectFileDialog(projectId, fileId, isFile, dirId);
                }
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 项目文件下载
     *
     * @param item
     */
    public void downloadProjectFile(ProjectFileOrDirModel item) {
        // Created up front but filled only inside onGranted, so nothing is queued when permission
        // is denied.
        FileTransferInfoModel infoModel = new FileTransferInfoModel();

        //如果文件存在则直接打开
        File file = new File(MyDownload.getInstance().getFolder() + File.separator + item.getFileName());
        // The local shortcut applies only when a file of that name already exists in the download
        // folder and the name ends with "wlkx" or "wlk", compared in lower case. It opens the file
        // through EZActivity.start with a one-path list and skips the permission request. Any
        // other type is downloaded again even when present.
        if (file.exists() && (item.getFileName().toLowerCase().endsWith("wlkx") || item.getFileName().toLowerCase().endsWith("wlk"))) {
            String downUrl = file.getAbsolutePath();
            ArrayList<String> list = new ArrayList<>();
            list.add(downUrl);
            EZActivity.start(list, false);
            return;
        }

        // The download is queued only after storage permission is granted; a denial shows
        // need_write_file_permission.
        requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                infoModel.setFileId(item.getFileId());
                infoModel.setDownloadUrl(item.getDownUrl());
                infoModel.setFileName(item.getFileName());
                infoModel.setFileSizeStr(item.getFileSize());
                FileTransferUtils.downloadFile(infoModel);
            }

            @Override
            public void onDenied() {
                getView().showToast(R.string.need_write_file_permission);
            }
        });
    }

    /**
     * 项目文件下载
     *
     * @param list
     */
    public void downloadProjectFile(List<ProjectFileOrDirModel> list) {
        // A null or empty list does nothing.
        if (ObjectUtils.isEmpty(list)) {
            return;
        }

        // Each item goes through the single-item method, including its local-open shortcut and its
        // own permission request.
        for (ProjectFileOrDirModel item : list) {
            downloadProjectFile(item);
        }
    }

    /**
     * 生成分享链接
     *
     * @param projectId 项目id
     * @param fileIds   文件ID，逗号隔开
     * @param dirIds    文件夹ID，逗号隔开
     * @param term      过期时间
     * @param isUser    是否直接传uid 0 1
     * @param fileName  文件名
     * @param sharedby  分享人
     */
    public void generateLink(String projectId, String fileIds, String dirIds, int term, int isUser, String fileName, String sharedby) {
        // downState falls back to 2 when the key is missing; shareDialog resets it to 2 and sets
        // it to 1 when the download box is checked. extractedCode is read once here and captured,
        // so the link path and addLink both use the code that was stored when this request
        // started.
        int downState = SPUtils.getInstance().getInt("down_state", 2);
        String extractedCode = SPUtils.getInstance().getString("extractedCode", "");
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("fileIds", fileIds)
                .addFormDataPart("dirIds", dirIds)
                .addFormDataPart("term", String.valueOf(term))
                .addFormDataPart("isUser", String.valueOf(isUser))
                .addFormDataPart("fileName", fileName)
                .addFormDataPart("sharedby", sharedby)
                .addFormDataPart("downState", String.valueOf(downState))
                .build();

        subscribe(ApiManager.getApiService().generateLink(requestBody), new ResponseListener<BaseModel<ProjectFileOrDirModel>>() {
            @Override
            public void onSuccess(BaseModel<ProjectFileOrDirModel> data) {
                // Trace with projectId "p1" and returned id "9": the tail is
                // "p1&projectId=p1&id=9", and with no code it becomes
                // "#/file/linkSharing?dirId=p1&projectId=p1&id=9". A non-empty code selects the
                // file-verification route instead. The project id fills the dirId slot in both
                // cases.
                String outLinkPath = projectId + "&projectId=" + projectId + "&id=" + data.getData().getId();
                if (StringUtils.isEmpty(extractedCode)) {
                    outLinkPath = "#/file/linkSharing?dirId=" + outLinkPath;
                } else {
                    outLinkPath = "#/file/file-verification?dirId=" + outLinkPath;
                }
                // Chains straight into addLink with the id returned by generateLink, so one share
                // action makes two requests in sequence.
                addLink(data.getData().getId(), outLinkPath, sharedby, extractedCode);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * @param linkId
     * @param linkName
     * @param sharedby
     */
    public void addLink(String linkId, String linkName, String sharedby, String extractedCode) {
        // extractedCode is "" for links without a code, and the field is still sent.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("id", linkId)
                .addFormDataPart("linkName", linkName)
                .addFormDataPart("sharedby", sharedby)
                .addFormDataPart("extractedCode", extractedCode)
                .build();

        subscribe(ApiManager.getApiService().addLink(requestBody), new ResponseListener<BaseModel>() {

            @Override
            public void onSuccess(BaseModel data) {
                String shareLinkContent;
                // Without a code the text is linkName, a space, then share_link_desc. With a code
                // it is linkName, a space, share_code_desc immediately followed by the code, a
                // space, then share_link_desc.
                if (StringUtils.isEmpty(extractedCode)) {
                    shareLinkContent = linkName + " " + getContext().getString(R.string.share_link_desc);
                } else {
                    shareLinkContent = linkName + " " + getContext().getString(R.string.share_code_desc) + extractedCode + " " + getContext().getString(R.string.share_link_desc);
                }

                // The stored base URL is prepended to the whole text, so the "#/..." fragment path
                // directly follows the base URL in the string given to addLinkSuccess.
                String baseUrl = SharedPrefUtils.getBaseUrl();
                shareLinkContent = baseUrl + shareLinkContent;
                getView().addLinkSuccess(shareLinkContent);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 生成分享链接复制成功
     */
    public void generateLinkSucceed(Activity activity, String content) {
        // Copies the share text to the system clipboard, and the tip dialog is shown only when the
        // clipboard then reports a primary clip.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
        if (clipboard.hasPrimaryClip()) {
            clipboard.getPrimaryClip().getItemAt(0).getText();
            ShareDialogTip shareDialogTip = new ShareDialogTip(activity, new ShareDialogTip.ISelectListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });

            // A non-empty stored code switches the tip title to the link-and-code message;
            // otherwise the dialog keeps its default title.
            String extractedCode = SPUtils.getInstance().getString("extractedCode", "");
            if (!StringUtils.isEmpty(extractedCode)) {
                shareDialogTip.setTitleStr(R.string.share_link_and_code_copied_to_clipboard);
            }
            shareDialogTip.show();
        }
    }

    /**
     * Opens a confirmation for content the share check did not route to the shared-delete dialog.
     * isFile 0 sends only dirId, 1 sends only fileId, and any other value sends both, always with
     * an empty isSkip.
     */
    public void deleteProjectFileDialog(String projectId, String fileId, int isFile, String dirId) {
        // 删除文件，删除xxx
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitleStr(getContext().getResources().getString(R.string.project_delete_file));
        confirmDialog.setConfirmTvColor(true);
        confirmDialog.setConfirmStr(R.string.delete);
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                if (isFile == 0) {
                    deleteProjectDirOrFile(projectId, dirId, "", "");
                } else if (isFile == 1) {
                    deleteProjectDirOrFile(projectId, "", fileId, "");
                } else {
                    deleteProjectDirOrFile(projectId, dirId, fileId, "");
                }
            }
        });

        confirmDialog.show();
    }

    public void deleteShareProjectFileDialog(String projectId, String fileId, int isFile, String dirId) {
        // Only a single file id, with isFile 1, a non-empty id and no comma, gets the simple
        // confirmation with the shared-content message. Directories, other isFile values and comma
        // lists such as "a,b", which split into 2 parts, fall through to the multi-delete dialog.
        if (isFile == 1 && !StringUtils.isEmpty(fileId) && fileId.split(",").length == 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setTitleStr(getContext().getResources().getString(R.string.project_delete_file));
            confirmDialog.setContentStr(getContext().getResources().getString(R.string.project_delete_dir_shared));
            confirmDialog.setConfirmTvColor(true);
            confirmDialog.setConfirmStr(R.string.delete);
            confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
                @Override
                public void onConfirm() {
                    if (isFile == 0) {
                        deleteProjectDirOrFile(projectId, dirId, "", "");
                    } else if (isFile == 1) {
                        deleteProjectDirOrFile(projectId, "", fileId, "");
                    } else {
                        deleteProjectDirOrFile(projectId, dirId, fileId, "");
                    }
                }
            });
            confirmDialog.show();
            return;
        }

        // The multi-delete dialog offers two outcomes with the same id mapping: onSkip sends
        // isSkip "1", and onDeleteAll sends "".
        new ProjectFileMultiDeleteDialog(getContext(), new ProjectFileMultiDeleteDialog.Listener() {
            @Override
            public void onSkip() {
                if (isFile == 0) {
                    deleteProjectDirOrFile(projectId, dirId, "", "1");
                } else if (isFile == 1) {
                    deleteProjectDirOrFile(projectId, "", fileId, "1");
                } else {
                    deleteProjectDirOrFile(projectId, dirId, fileId, "1");
                }
            }

            @Override
            public void onDeleteAll() {
                if (isFile == 0) {
                    deleteProjectDirOrFile(projectId, dirId, "", "");
                } else if (isFile == 1) {
                    deleteProjectDirOrFile(projectId, "", fileId, "");
                } else {
                    deleteProjectDirOrFile(projectId, dirId, fileId, "");
                }
            }
        }).show();
    }

    /**
     * 重命名
     *
     * @param id
     * @param content
     */
    public void editFileOrDirName(Context context, String projectId, String id, String content, int isFile, String fileSuffix) {
        // Prefills the rename dialog with the current name; for files, fileItemEditDialog passes
        // the name without its suffix.
        InputDialog inputDialog = new InputDialog(context);
        inputDialog.setTitleStr(context.getResources().getString(R.string.project_file_rename));
        inputDialog.setContentStr(content);
        inputDialog.setInputType(5);
        inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String inputContent) {
                // Checks run in order: empty input, more than 100 characters, then
                // DmsUtils.isFileNameValid. The first failure shows its toast and sends no
                // request.
                if (StringUtils.isEmpty(inputContent)) {
                    getView().showToast(R.string.input_hint_name);
                    return;
                }

                if (inputContent.length() > 100) {
                    getView().showToast(R.string.file_name_length_limit);
                    return;
                }

                if (!DmsUtils.isFileNameValid(inputContent)) {
                    getView().showToast(R.string.file_name_invalid);
                    return;
                }

                // For files, the stored suffix is concatenated back onto the input with no
                // separator added, unless the suffix equals "dms" ignoring case. Directories come
                // in with isFile 0 and an empty suffix, so nothing is appended.
                if (isFile == 1 && !fileSuffix.equalsIgnoreCase("dms")) {
                    inputContent = inputContent + fileSuffix;
                }

                updateProjectFileOrDirName(id, inputContent, isFile);
            }
        });

        inputDialog.show();
    }

    /**
     * 新建文件夹
     *
     * @param activity
     * @param projectId
     * @param parentId
     */
    public void saveDirSpace(Activity activity, String projectId, String parentId) {
        // Uses the add_fold string both as the title and as the prefilled text, and applies the
        // same three checks as rename before creating the folder under parentId.
        InputDialog inputDialog = new InputDialog(activity);
        inputDialog.setTitleStr(activity.getResources().getString(R.string.project_file_add_fold));
        inputDialog.setContentStr(activity.getResources().getString(R.string.project_file_add_fold));
        inputDialog.setInputType(5);
        inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String inputContent) {
                if (StringUtils.isEmpty(inputContent)) {
                    getView().showToast(R.string.input_hint_name);
                    return;
                }

                if (inputContent.length() > 100) {
                    getView().showToast(R.string.file_name_length_limit);
                    return;
                }

                if (!DmsUtils.isFileNameValid(inputContent)) {
                    getView().showToast(R.string.file_name_invalid);
                    return;
                }

                projectSaveSpace(projectId, inputContent, parentId);
            }
        });

        inputDialog.show();
    }


    /**
     * @param recordsModel
     */
    public void fileItemEditDialog(ProjectFileOrDirModel recordsModel, String projectId, String projectName) {
        // The dialog reports a menu position from 0 to 13, and each branch below handles one
        // action for this record. Unlisted positions are ignored.
        ProjectFileEditDialog moreDialog = new ProjectFileEditDialog(getContext(), recordsModel, new ProjectFileEditDialog.ISelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {// share
                    // A single record is wrapped in a list because shareDialog always works on a
                    // selection.
                    List<ProjectFileOrDirModel> list = new ArrayList<>();
                    list.add(recordsModel);
                    shareDialog(list, projectId);
                } else if (position == 1) {// download
                    downloadProjectFile(recordsModel);
                } else if (position == 2) {// 重命名
                    // Directories are renamed with isFile 0 and no suffix. Files are shown with
                    // the name DmsUtils.getFileName returns and pass their suffix so rename can
                    // append it again.
                    if (recordsModel.getIsFile() == 0) {
                        editFileOrDirName(getContext(), projectId, recordsModel.getId(), recordsModel.getFileName(), 0, "");
                    } else {
                        editFileOrDirName(getContext(), projectId, recordsModel.getId(), DmsUtils.getFileName(recordsModel.getFileName()), 1, recordsModel.getFileSuffix());
                    }
                } else if (position == 3) {// detail
                    getView().onOpenDirOrFileModel(recordsModel);
                } else if (position == 4) {// delete
                    // Delete first asks the server whether the item is shared. A directory id goes
                    // in the dirId slot and a file id in the fileId slot, with the matching isFile
                    // value.
                    if (recordsModel.getIsFile() == 0) {
                        isSharedProjectDirOrFile(projectId, recordsModel.getId(), "", 0);
                    } else {
                        isSharedProjectDirOrFile(projectId, "", recordsModel.getId(), 1);
                    }
                } else if (position == 5) {// move
                    if (recordsModel.getIsFile() == 0) {
                        // Move puts the record id in the directory or file argument according to
                        // its type, and passes the record's parent id as the last argument.
                        ProjectMoveFileActivity.start(projectId, projectName, "", recordsModel.getId(), recordsModel.getParentId());
                    } else {
                        ProjectMoveFileActivity.start(projectId, projectName, recordsModel.getId(), "", recordsModel.getParentId());
                    }
                } else if (position == 6) {
                    getView().onParseModel(recordsModel);
                } else if (position == 7) { // file info
                    showFileUrl(recordsModel);
                } else if (position == 8) {
                    // Positions 8, 9 and 10 all call onAttrFileEdit with the position as a string,
                    // which is the only thing that tells the three actions apart.
                    getView().onAttrFileEdit(recordsModel, String.valueOf(position));
                } else if (position == 9) {
                    getView().onAttrFileEdit(recordsModel, String.valueOf(position));
                } else if (position == 10) {
                    getView().onAttrFileEdit(recordsModel, String.valueOf(position));
                } else if (position == 11) { // 模型升级
                    upgradeWlk(projectId, recordsModel);
                } else if (position == 12) { // downloadWLKX
                    // A stored benefit value of 2 shows the privilege dialog in place of the
                    // download: mDownSpeed gates wlkx and mDownAnalysis gates wlk.
                    if (mDownSpeed == 2) {
                        queryPrivilegeType();
                    } else {
                        downloadFormatFile(recordsModel, "wlkx");
                    }
                } else if (position == 13) { // downloadWLK
                    if (mDownAnalysis == 2) {
                        queryPrivilegeType();
                    } else {
                        downloadFormatFile(recordsModel, "wlk");
                    }
                }
            }
        });
        moreDialog.show();
    }

    /**
     * 文件信息
     */
    private void showFileUrl(ProjectFileOrDirModel recordsModel) {
        // Asks for the item's URL with type "dir" when isFile is 0 and "file" otherwise, and
        // passes the string to onGetFileUrl.
        subscribe(ApiManager.getApiService()
                        .queryFileUrl(recordsModel.getId(), recordsModel.getIsFile() == 0 ? "dir" : "file"),
                new ResponseListener<BaseModel<String>>() {
                    @Override
                    public void onSuccess(BaseModel<String> data) {
                        getView().onGetFileUrl(data.getData());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * 分享弹框
     */
    public void shareDialog(List<ProjectFileOrDirModel> selectModel, String projectId) {
        // Resets the stored share options each time the dialog opens: timeLimit 30, down_state 2
        // and no extraction code. Position 0 therefore sends downState 2 with no code unless
        // positions 3 or 4 changed them while this dialog was open.
        SPUtils.getInstance().put("timeLimit", 30);
        SPUtils.getInstance().put("down_state", 2);
        SPUtils.getInstance().put("extractedCode", "");

        // Stays true only if every selected item reports onlyGetDownloadPerm; an empty selection
        // leaves it true. The value is passed to the share dialog.
        boolean onlyDownloadPerm = true;
        for (ProjectFileOrDirModel item : selectModel) {
            if (!item.onlyGetDownloadPerm()) {
                onlyDownloadPerm = false;
                break;
            }
        }

        projectFileShareDialog = new ProjectFileShareDialog(getContext(), new ProjectFileShareDialog.ISelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id lists are rebuilt on every click and keep a trailing comma: directories
                // "3" and "5" give "3,5,", and with no files the file list is "".
                StringBuilder dirIdBuilder = new StringBuilder();
                StringBuilder fileIdBuilder = new StringBuilder();
                for (ProjectFileOrDirModel item : selectModel) {
                    if (item.getIsFile() == 0) {
                        dirIdBuilder.append(item.getId()).append(",");
                    } else {
                        fileIdBuilder.append(item.getId()).append(",");
                    }
                }

                String shareName;
                // A selection of three items whose first is "a.txt" is named "a.txt等3个文件", and a
                // single item uses its own file name.
                if (selectModel.size() > 1) {
                    shareName = selectModel.get(0).getFileName() + "等" + selectModel.size() + "个文件";
                } else {
                    shareName = selectModel.get(0).getFileName();
                }


                // Position 0 makes a link with the current stored options, 1 opens team sharing, 2
                // reloads the time limit, 3 records the download checkbox, and 4 creates and
                // stores a random code and then makes the link. Only 0 and 4 call generateLink.
                if (position == 0) { // 链接分享
                    generateLink(projectId, fileIdBuilder.toString(), dirIdBuilder.toString(), timeLimit, 0, shareName, "");
                } else if (position == 1) {// 发送给团队
                    ProjectShareTeamActivity.start(projectId, fileIdBuilder.toString(), dirIdBuilder.toString(), shareName);
                } else if (position == 2) {
                    timeLimit = SPUtils.getInstance().getInt("share_limit_time", 30);
                } else if (position == 3) {
                    // The checkbox is looked up inside the view the dialog passes in; checked
                    // stores down_state 1 and unchecked stores 2.
                    CheckBox checkBox = view.findViewById(R.id.is_open_download);
                    if (checkBox.isChecked()) {
                        SPUtils.getInstance().put("down_state", 1);
                    } else {
                        SPUtils.getInstance().put("down_state", 2);
                    }
                } else if (position == 4) {
                    String extractedCode = DmsUtils.generateRandomString();
                    SPUtils.getInstance().put("extractedCode", extractedCode);
                    generateLink(projectId, fileIdBuilder.toString(), dirIdBuilder.toString(), timeLimit, 0, shareName, "");
                }
            }
        }, timeLimit, selectModel.size(), onlyDownloadPerm);
        projectFileShareDialog.show();

    }

    /**
     * 根据文件名称和md5检查文件是否重复
     *
     * @param projectId
     * @param dirId
     * @param list
     */
    public void checkFileByNameAndMd5(final String projectId, final String dirId, final String dirName, List<String> list) {
        // A null or empty path list returns before any loading is shown.
        if (ObjectUtils.isEmpty(list)) {
            return;
        }

        // Each path flows through three steps: building the transfer model, the same-name check,
        // then the MD5 lookup with the possible instant upload. Every map step makes blocking
        // execute() calls and signals failure by throwing, and each file that gets through reaches
        // onSuccess on its own.
        Observable.fromIterable(list)
                .map(new Function<String, FileTransferInfoModel>() {
                    @Override
                    public FileTransferInfoModel apply(String filePath) throws Exception {
                        File file = FileUtils.getFileByPath(filePath);
                        // A path that yields no File throws with the file_not_exist text instead
                        // of building a model.
                        if (file == null) {
                            throw new NullPointerException(StringUtils.getString(R.string.file_not_exist));
                        }
                        FileTransferInfoModel fileTransferInfoModel = new FileTransferInfoModel();
                        fileTransferInfoModel.setFileName(file.getName());
                        fileTransferInfoModel.setFilePath(filePath);
                        fileTransferInfoModel.setFileSizeLong(FileUtils.getLength(file));
                        fileTransferInfoModel.setFileSizeStr(FileUtils.getSize(file));
                        fileTransferInfoModel.setProjectId(projectId);
                        fileTransferInfoModel.setDirId(dirId);
                        fileTransferInfoModel.setDirName(dirName);
                        return fileTransferInfoModel;
                    }
                })
                .map(new Function<FileTransferInfoModel, FileTransferInfoModel>() {
                    @Override
                    public FileTransferInfoModel apply(FileTransferInfoModel fileTransferInfoModel) throws Exception {
                        // The file name is passed twice, matching the checkFileExistByName
                        // signature. A non-success reply has its message replaced with
                        // same_file_name and is rethrown as a NetError through NetErrorProvider.
                        BaseModel response = ApiManager.getApiService().checkFileExistByName(projectId, fileTransferInfoModel.getFileName(), dirId,
                                fileTransferInfoModel.getFileName()).execute().body();
                        if (!response.isSuccess()) {
                            response.setMsg(getContext().getString(R.string.same_file_name));
                            throw NetErrorProvider.provide(response);
                        }

                        return fileTransferInfoModel;
                    }
                })
                .map(new Function<FileTransferInfoModel, BaseModel<FileTransferInfoModel>>() {
                    @Override
                    public BaseModel<FileTransferInfoModel> apply(FileTransferInfoModel fileTransferInfoModel) throws Exception {
                        // The MD5 of the file contents is computed here, before the lookup that
                        // needs it.
                        fileTransferInfoModel.setMd5(FileUtils.getFileMD5ToString(fileTransferInfoModel.getFilePath()));

                        // The upload type is cached in SharedPrefUtils and fetched from the server
                        // only while the cache is empty. "oss" selects the OSS MD5 check, and any
                        // other value selects the regular one.
                        String uploadType = SharedPrefUtils.getUploadType();
                        if (TextUtils.isEmpty(uploadType)) {
                            BaseModel<String> uploadTypeModel = ApiManager.getApiService().getUploadType().execute().body();
                            uploadType = uploadTypeModel.getData();
                            SharedPrefUtils.putUploadType(uploadType);
                        }

                        BaseModel<FileUploadInfoModel> checkMd5Model = null;
                        if (TextUtils.equals("oss", uploadType)) {
                            checkMd5Model = ApiManager.getApiService().checkOssFileExistByMd5(fileTransferInfoModel.getMd5()).execute().body();
                        } else {
                            checkMd5Model = ApiManager.getApiService().checkFileExistByMd5(fileTransferInfoModel.getMd5()).execute().body();
                        }

                        FileUploadInfoModel data = checkMd5Model.getData();
                        // Null data leaves both fileId and uploadId unset, and the file then takes
                        // the normal upload. isSecond means the server already has the content, so
                        // fileChunkUploadSave registers it in this directory, an error body or a
                        // non-success body becomes a NetError, and the record is saved before
                        // fileId is set.
                        if (data != null) {
                            if (data.isSecond()) { // 秒传
                                String fileId = data.getId();

                                Response<BaseModel<FileUploadInfoModel>> fileChunkUploadSaveResponse = ApiManager.getApiService().fileChunkUploadSave(fileTransferInfoModel.getProjectId(),
                                        fileTransferInfoModel.getDirId(), fileId, fileTransferInfoModel.getFileName()).execute();

                                if (fileChunkUploadSaveResponse.errorBody() != null) {
                                    BaseModel baseModel = GsonUtils.fromJson(fileChunkUploadSaveResponse.errorBody().string(), BaseModel.class);
                                    throw NetErrorProvider.provide(baseModel);
                                } else if (!fileChunkUploadSaveResponse.body().isSuccess()) {
                                    throw NetErrorProvider.provide(fileChunkUploadSaveResponse.body());
                                }

                                ParamUploadListSaveModel paramUploadListSaveModel = FileTransferUtils.getUploadListSaveModel(fileChunkUploadSaveResponse.body().getData());
                                List<ParamUploadListSaveModel> uploadedList = new ArrayList<>();
                                uploadedList.add(paramUploadListSaveModel);
                                ApiManager.getApiService().saveUploadedRecord(uploadedList).execute().body();

                                fileTransferInfoModel.setFileId(fileId);
                            } else {
                                // Without an instant upload, the returned upload id and object key
                                // are kept on the model for FileTransferUtils.uploadFile.
                                fileTransferInfoModel.setUploadId(data.getUploadId());
                                fileTransferInfoModel.setObjectKey(data.getObjectKey());
                            }
                        }

                        // Wraps the model in a success BaseModel with code "200" so it matches the
                        // observer's BaseModel<FileTransferInfoModel> type.
                        return new BaseModel<>(true, fileTransferInfoModel, "200", "");
                    }
                })
                .compose(new SchedulerTransformer<>())
                .compose(new ApiTransformer<>())
                .subscribe(new ApiObserver<BaseModel<FileTransferInfoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator appears on subscription, and the disposable is
                        // registered with the presenter.
                        getView().showLoading();
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseModel<FileTransferInfoModel> response) {
                        getView().hideLoading();
                        FileTransferInfoModel fileTransferInfoModel = response.getData();
                        if (TextUtils.isEmpty(fileTransferInfoModel.getFileId())) { // 未秒传，正常上传
                            // An empty fileId means the content still has to be sent, so
                            // FileTransferUtils.uploadFile takes over. Otherwise the upload
                            // already finished on the server, so a success toast is shown and the
                            // model is posted on RxBus.
                            FileTransferUtils.uploadFile(fileTransferInfoModel);
                        } else {
                            getView().showToast(fileTransferInfoModel.getFileName() + " " + StringUtils.getString(R.string.upload) + " " + StringUtils.getString(R.string.transfer_success));
                            RxBus.getDefault().post(fileTransferInfoModel);
                        }
                    }

                    @Override
                    public void onFailed(NetError error) {
                        // Any failure in the chain hides the loading indicator and passes the
                        // NetError to showError.
                        getView().hideLoading();
                        getView().showError(error);
                    }
                });
    }

    /**
     * 模型升级
     *
     * @param projectId
     * @param model
     */
    public void upgradeWlk(String projectId, ProjectFileOrDirModel model) {
        // Two blocking calls run in sequence: a permission check with the "upgrade" action, then
        // the conversion itself. A successful conversion shows the server message and emits the
        // response once. A failed check or a failed conversion throws the same "model convert
        // failed!" RuntimeException.
        Observable.create(new ObservableOnSubscribe<BaseModel>() {
                    @Override
                    public void subscribe(ObservableEmitter<BaseModel> emitter) throws Exception {
                        // The check sends the current user's id, the project, an empty string, the
                        // model id and its parent id, and it must report success with data true
                        // before the conversion is requested.
                        BaseModel<Boolean> checkModel = ApiManager.getApiService().checkFileInfo(UserUtils.getInstance().getCurrentUser().getUser_id(), projectId, "", model.getId(), model.getParentId(), "upgrade").execute().body();
                        if (checkModel.isSuccess() && checkModel.getData()) {
                            BaseModel convertRes = ApiManager.getApiService().convertModelWlk(model.getId()).execute().body();
                            if (convertRes.isSuccess()) {
                                getView().showToast(convertRes.getMsg());
                                emitter.onNext(convertRes);
                            } else {
                                throw new RuntimeException("model convert failed!");
                            }
                        } else {
                            throw new RuntimeException("model convert failed!");
                        }
                    }
                }).compose(new SchedulerTransformer<>())
                .compose(new ApiTransformer<>())
                .subscribe(new ApiObserver<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getView().showLoading();
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseModel response) {
                        // After a successful conversion the list reloads and then the loading
                        // indicator is hidden.
                        getView().refreshDataList();
                        getView().hideLoading();
                    }

                    @Override
                    public void onFailed(NetError error) {
                        getView().hideLoading();
                        getView().showError(error);
                    }
                });
    }

    /**
     * 下载权限
     */
    public void queryDownloadBenefit() {
        subscribe(ApiManager.getApiService().queryDownBenefits(), new ResponseListener<BaseModel<Map<String, Integer>>>() {
            @Override
            public void onSuccess(BaseModel<Map<String, Integer>> data) {
                // Stores the two benefit values that fileItemEditDialog reads for positions 12 and
                // 13; nothing happens until this response arrives.
                Map<String, Integer> result = data.getData();
                mDownSpeed = result.get("downSpeed");
                mDownAnalysis = result.get("downAnalysis");
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 下载wlkx 和 wlk文件
     *
     * @param item
     * @param fileFormat
     */
    public void downloadFormatFile(ProjectFileOrDirModel item, String fileFormat) {
        // Storage permission comes first, then the server is asked for the URL of the given
        // format. The file is saved under item.getConvertFileName(fileFormat) and keeps the
        // original item's size string.
        requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                subscribe(ApiManager.getApiService().queryModelUrl(item.getId(), fileFormat), new ResponseListener<BaseModel<String>>() {
                    @Override
                    public void onSuccess(BaseModel<String> data) {
                        FileTransferInfoModel infoModel = new FileTransferInfoModel();
                        infoModel.setFileId(item.getFileId());
                        infoModel.setDownloadUrl(data.getData());
                        infoModel.setFileName(item.getConvertFileName(fileFormat));
                        infoModel.setFileSizeStr(item.getFileSize());
                        FileTransferUtils.downloadFile(infoModel);
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
            }

            @Override
            public void onDenied() {
                getView().showToast(R.string.need_write_file_permission);
            }
        });
    }

    /**
     * 获取所有用户类型列表
     */
    public void queryPrivilegeType() {
        // Loads the list of privilege types and shows it in CheckVipDialog. This is what positions
        // 12 and 13 show when the matching benefit value is 2.
        subscribe(ApiManager.getApiService().queryPrivilegeType(), new ResponseListener<BaseModel<List<PrivilegeData>>>() {
            @Override
            public boolean handleError(NetError error) {
                return false;
            }

            @Override
            public void onSuccess(BaseModel<List<PrivilegeData>> model) {
                CheckVipDialog checkVipDialog = new CheckVipDialog(getContext(), model.getData());
                checkVipDialog.show();
            }
        });
    }
}
