/*
 * Uploads one local file, described by FileTransferInfoModel JSON in progress.extra1, either
 * through the Alibaba OSS SDK's resumable upload or as a series of chunk PUT requests. After the
 * bytes are sent, it asks the server to merge, then to save the file, then to record the upload.
 * The shared Progress object carries all state: every post helper sets its status, writes it to
 * UploadManager's table and notifies listeners on the UI thread. Call save() before start(), which
 * queues run() on the MyUpload executor. After each server step the latest FileUploadInfoModel is
 * saved in extra2, so a later run resumes from that point.
 */
package com.ralrizo.ppm.transfer.upload;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectUpdateEvent;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.transfer.convert.GsonConvert;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;
import com.ralrizo.ppm.transfer.model.OssInfoModel;
import com.ralrizo.ppm.transfer.model.ParamUploadListSaveModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.ProgressRequestBody;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.task.PriorityRunnable;
import com.lzy.okserver.upload.UploadListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;

/**
 * T only types the first argument of UploadListener.onFinish, and the single call to postOnFinish
 * passes null for it.
 */
@SuppressWarnings("rawtypes")
public class MyUploadTask<T> implements Runnable {
    /**
     * Keyed by listener.tag, so registering a second listener with the same tag replaces the
     * first. Every post helper iterates it on the UI thread.
     */
    public Map<Object, UploadListener<T>> listeners;
    /**
     * State shared by the worker thread, the OSS callbacks and the UI. Its tag is also the row key
     * used by UploadManager.
     */
    public Progress progress;

    /**
     * Holds up to the last ten speed samples for averaging. It is created lazily by bufferSpeed.
     */
    private transient List<Long> mSpeedBuffer;

    /**
     * Kept so that pause can take a queued but not yet started run out of the executor.
     */
    private PriorityRunnable priorityRunnable;
    private ThreadPoolExecutor executor;
    /**
     * Cache of the parsed extra1. Once it is set, later changes to extra1 are not seen by
     * getTransferInfo.
     */
    private FileTransferInfoModel mTransferInfoModel;

    /**
     * Used for a new task: status NONE and a totalSize of -1 mark a task that has no size yet.
     */
    public MyUploadTask(String tag, Request<T, ? extends Request> request) {
        HttpUtils.checkNotNull(tag, "tag == null");
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
        progress.request = request;
        executor = MyUpload.getInstance().getThreadPool().getExecutor();
        listeners = new HashMap<>();
    }

    /**
     * Used for a task rebuilt from a stored Progress, which keeps its status, sizes and extras as
     * stored.
     */
    public MyUploadTask(Progress progress) {
        HttpUtils.checkNotNull(progress, "progress == null");
        this.progress = progress;
        executor = MyUpload.getInstance().getThreadPool().getExecutor();
        listeners = new HashMap<>();
    }

    /**
     * Read only when start builds the PriorityRunnable, so changing it afterwards does not reorder
     * a run already queued.
     */
    public MyUploadTask<T> priority(int priority) {
        progress.priority = priority;
        return this;
    }

    /**
     * Must hold the FileTransferInfoModel JSON before run; without it run reports a "file info is
     * null" error.
     */
    public MyUploadTask<T> extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /**
     * Holds the JSON of the latest server upload record (ids, chunk count, chunk position, merge
     * and save results), which is rewritten after each step.
     */
    public MyUploadTask<T> extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    /**
     * Holds a server error message; when it is set, postOnError shows it in the toast instead of
     * the file name.
     */
    public MyUploadTask<T> extra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    /**
     * 保存当前的上传信息到数据库，不开始上传任务
     */
    public MyUploadTask<T> save() {
        // Writes the whole Progress, extras included, as the row for this tag. The later
        // updateDatabase calls only update that row.
        UploadManager.getInstance().replace(progress);
        return this;
    }

    public MyUploadTask<T> register(UploadListener<T> listener) {
        // A null listener is ignored.
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(UploadListener<T> listener) {
        HttpUtils.checkNotNull(listener, "listener == null");
        listeners.remove(listener.tag);
    }

    public void unRegister(String tag) {
        HttpUtils.checkNotNull(tag, "tag == null");
        listeners.remove(tag);
    }

    /**
     * 开始上传，注意：一定要把这个任务保存到数据库以后，才能开始上传
     */
    public MyUploadTask<T> start() {
        // The task must be known to MyUpload and have a database row; otherwise this throws
        // instead of queuing.
        if (MyUpload.getInstance().getTask(progress.tag) == null || UploadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()！");
        }
        // A second start while the task is queued or running only logs a warning, so run is never
        // queued twice for one task.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            OkLogger.w("the task with tag " + progress.tag + " is already in the upload queue, current task status is " + progress.status);
            return this;
        }
        // Listeners receive onStart with status NONE before the first onProgress with WAITING.
        postOnStart(progress);
        postWaiting(progress);
        priorityRunnable = new PriorityRunnable(progress.priority, this);
        executor.execute(priorityRunnable);
        return this;
    }

    /**
     * 重新开始上传：先暂停，清空进度后保存并重新开始
     */
    public void restart() {
        // Pausing first takes the queued run out and cancels any OSS task. Only the progress
        // counters are reset: extra2 is left as is, so the next run still uses the chunk position
        // and server ids saved there.
        pause();
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        save();
        start();
    }

    /**
     * 暂停等待中或正在执行的任务
     */
    public void pause() {
        // This only affects a run still waiting in the queue. A run already executing is stopped
        // through the status change below.
        executor.remove(priorityRunnable);
        // A waiting task never started, so its pause is posted at once. A loading task only gets
        // PAUSE here; the worker sees it at its next status check, where the chunk interceptor
        // cancels its call and the loops return.
        if (progress.status == Progress.WAITING) {
            postPause(progress);
        } else if (progress.status == Progress.LOADING) {
            progress.speed = 0;
            progress.status = Progress.PAUSE;
        } else {
            OkLogger.w("only the task with status WAITING(1) or LOADING(2) can pause, current status is " + progress.status);
        }
        if (mOssAsyncTask != null) {
            mOssAsyncTask.cancel();
        }
    }

    /**
     * 删除一个任务，同时删除数据库记录并通知监听器
     */
    public MyUploadTask<T> remove() {
        // Pauses, deletes the database row, drops the task from MyUpload and notifies and clears
        // listeners. It returns whatever removeTask returned.
        pause();
        UploadManager.getInstance().delete(progress.tag);
        MyUploadTask task = MyUpload.getInstance().removeTask(progress.tag);
        postOnRemove(progress);
        return task;
    }

    @Override
    public void run() {
        // LOADING is set first, because every status check in the upload paths continues only
        // while it holds.
        progress.status = Progress.LOADING;
        postLoading(progress);
        try {
            FileTransferInfoModel transferInfo = getTransferInfo();
            if (transferInfo == null) {
                throw new NullPointerException("file info is null!");
            }
            //查看上传类型
            String uploadType = SharedPrefUtils.getUploadType();//上传类型，oss或者minio
            if (TextUtils.isEmpty(uploadType)) {
                BaseModel<String> body = ApiManager.getApiService().getUploadType().execute().body();
                uploadType = body.getData();
                SharedPrefUtils.putUploadType(uploadType);
            }
            if (TextUtils.equals("oss", uploadType)) {
                doOssUpload(transferInfo);
            } else {
                doMinioUpload(transferInfo);
            }
        } catch (Exception e) {
            // Catches failures thrown on this thread, including network errors from the
            // synchronous calls. The OSS path returns as soon as its async upload starts, so its
            // later failures are reported from its callbacks.
            postOnError(progress, e);
        }
    }

    /**
     * Handle on the running OSS upload, kept so that pause can cancel it. It stays null on the
     * chunk path.
     */
    private OSSAsyncTask<ResumableUploadResult> mOssAsyncTask;

    /**
     * oss上传文件
     *
     * @param transferModel
     * @throws Exception
     */
    private void doOssUpload(FileTransferInfoModel transferModel) throws Exception {
        // Builds STS credentials and a client from server-supplied OSS info on every run.
        OssInfoModel ossInfo = FileTransferUtils.getOssInfo();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossInfo.getResponse().getCredentials().getAccessKeyId(), ossInfo.getResponse().getCredentials().getAccessKeySecret(), ossInfo.getResponse().getCredentials().getSecurityToken());
        //构造OSSClient
        OSSClient oss = new OSSClient(BaseApplication.getContext(), ossInfo.getEndpoint(), credentialProvider);
        //构造HTTP HEADER（未设置到上传请求上）
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setHeader("x-oss-object-acl", "public-read-write");
        //objectKey为项目、目录、文件id的MD5加上文件名称，区分不同的文件上传
        ResumableUploadRequest request = new ResumableUploadRequest(ossInfo.getBucketName(), EncryptUtils.encryptMD5ToString(transferModel.getProjectId() + transferModel.getDirId() + transferModel.getFileId()) + transferModel.getFileName(), transferModel.getFilePath(), DirUtils.getLogDir().getAbsolutePath());
        request.setDeleteUploadOnCancelling(true);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            // Per-upload state: the SDK's upload id and the size reported by the previous
            // callback.
            private String mUploadId;
            private long mUploadedSize = 0;

            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // On the first callback the upload id is stored in SPUtils under the object key,
                // where onFailure reads it to abort the multipart upload.
                if (mUploadId == null) {//断点上传id
                    mUploadId = request.getUploadId();
                    SPUtils.getInstance().put(request.getObjectKey(), request.getUploadId());//保存为后续断点续传做准备
                }
                // Callbacks that arrive after pause changed the status are ignored.
                if (progress.status == Progress.LOADING) {
                    // A stored currentSize can exceed what the SDK reports, for example 8,000,000
                    // from an earlier session against 5,000,000 now. Both are then aligned to
                    // 5,000,000, so the next delta is counted from there.
                    if (progress.currentSize > currentSize) {
                        progress.currentSize = currentSize;//断点已经传了一部分
                        mUploadedSize = currentSize;
                    }
                    // Only the bytes since the previous callback are passed: callbacks at
                    // 2,000,000 and then 2,500,000 pass 500,000.
                    Progress.changeProgress(progress, currentSize - mUploadedSize, totalSize, null);
                    mUploadedSize = currentSize;
                    postLoading(progress);
                }
            }
        });
        // The call is asynchronous, so run returns right after this while the SDK uploads on its
        // own threads.
        mOssAsyncTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                try {
                    // Without a saved record or upload id, the server record is created from the
                    // SDK's upload id and object key. Merge, file save and recording then follow
                    // the same steps as the chunk path. Errors here are reported in this callback,
                    // because run's catch no longer applies.
                    FileUploadInfoModel model = getUploadInfo();
                    if (model == null || TextUtils.isEmpty(model.getUploadId())) {
                        model = executeTrunkInit(transferModel, request.getUploadId(), request.getObjectKey());
                    }
                    //oss插入文件
                    saveUploadedFile(transferModel, model);
                } catch (Exception e) {
                    postOnError(progress, e);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // A service exception is reported and aborted here. A client exception alone is
                // reported only while the task is still loading, since pause() cancels the task.
                if (serviceException != null) {
                    // 服务异常
                    postOnError(progress, serviceException);
                    // 抛出异常后需要清理掉upload id，资源所占用
                    try {
                        // Uses the upload id saved by the progress callback. Any exception from
                        // the abort is ignored, so the service error stays the one reported.
                        AbortMultipartUploadRequest abortRequest = new AbortMultipartUploadRequest(request.getBucketName(), request.getObjectKey(), SPUtils.getInstance().getString(request.getObjectKey()));
                        oss.abortMultipartUpload(abortRequest);
                    } catch (Exception e) {
                    }
                } else if (clientException != null && progress.status == Progress.LOADING) {
                    postOnError(progress, clientException);
                }
            }
        });
    }


    /**
     * minio文件上传
     *
     * @param transferModel
     */
    private void doMinioUpload(FileTransferInfoModel transferModel) throws Exception {
        // A record in extra2 lets the run resume at the saved chunk position; only a run without
        // one calls init.
        FileUploadInfoModel uploadInfoModel = getUploadInfo();
        //没有上传数据，上传初始化
        if (uploadInfoModel == null) {
            uploadInfoModel = executeTrunkInit(transferModel, null, null);
        }
        //块上传
        while (!executeTrunkUpload(transferModel, uploadInfoModel)) {
            if (progress.status != Progress.LOADING) {//当前状态不是正在上传，那么就是暂停
                return;
            }
        }
        //文件插入
        saveUploadedFile(transferModel, uploadInfoModel);
    }

    /**
     * 文件插入
     *
     * @param transferModel
     * @param uploadInfoModel
     * @throws Exception
     */
    private void saveUploadedFile(FileTransferInfoModel transferModel, FileUploadInfoModel uploadInfoModel) throws Exception {
        // A status of 0 or less means the server has not merged the chunks yet, so an earlier run
        // that got past the merge skips it.
        if (uploadInfoModel.getUploadStutas() <= 0) {//当前状态时还没合并
            //合并
            uploadInfoModel = executeTrunkMerge(uploadInfoModel);
            if (progress.status != Progress.LOADING) {//当前状态不是正在上传，那么就是暂停
                return;
            }
        }
        // An empty fkFileId means the file was not saved on the server yet.
        if (TextUtils.isEmpty(uploadInfoModel.getFkFileId())) {
            //文件保存
            uploadInfoModel = executeFileSave(transferModel, uploadInfoModel);
            if (progress.status != Progress.LOADING) {//当前状态不是正在上传，那么就是暂停
                return;
            }
        }
        //保存上传成功记录
        if (executeSaveUploadedRecord(uploadInfoModel)) {
            RxBus.getDefault().post(transferModel);
            //上传完成
            postOnFinish(progress, null);
        }
    }

    /**
     * 初始化上传
     *
     * @param model
     * @throws Exception
     */
    private FileUploadInfoModel executeTrunkInit(FileTransferInfoModel model, String uploadID, String objectKey) throws Exception {
        // Only the OSS path passes both values. They go into the model before it becomes the init
        // request body.
        if (!TextUtils.isEmpty(uploadID) && !TextUtils.isEmpty(objectKey)) {
            model.setUploadId(uploadID);
            model.setObjectKey(objectKey);
            save();
        }
        // Synchronous POST to the base URL's multipart init endpoint; it is safe to block because
        // it runs on the executor thread or an SDK callback thread.
        BaseModel<FileUploadInfoModel> body = OkGo.<BaseModel<FileUploadInfoModel>>post(SharedPrefUtils.getBaseUrl() + "api/oss/file/multipart/init").upRequestBody(FileTransferUtils.getUploadRequestBody(model)).converter(new GsonConvert<BaseModel<FileUploadInfoModel>>(new TypeToken<BaseModel<FileUploadInfoModel>>() {
        }.getType())).adapt().execute().body();
        // The server message goes to extra3 so that the error toast can show it.
        if (!body.isSuccess()) {//上传出错
            extra3(body.getMsg());
            throw new RuntimeException("init multi upload failed");
        }
        FileUploadInfoModel uploadInfoModel = body.getData();
        if (uploadInfoModel == null) {
            throw new RuntimeException("init multi upload failed");
        }
        // Saving the new record in extra2 makes later runs skip init.
        extra2(GsonUtils.toJson(uploadInfoModel));
        save();
        return uploadInfoModel;
    }

    /**
     * Caps each sample at 5,242,880, keeps the latest ten and returns their integer mean. For
     * example, 1,000,000, 2,000,000 and 9,000,000 become 1,000,000, 2,000,000 and 5,242,880, which
     * sum to 8,242,880 and average 2,747,626.
     */
    private long bufferSpeed(long speed) {
        if (mSpeedBuffer == null) mSpeedBuffer = new ArrayList<>();
        if (speed > 1024 * 1024 * 5) {//单次速度超过5M时按5M计算
            speed = 1024 * 1024 * 5;
        }
        mSpeedBuffer.add(speed);
        // Adding an eleventh sample drops the oldest, so the mean covers at most the last ten
        // callbacks.
        if (mSpeedBuffer.size() > 10) {//最多计算10次
            mSpeedBuffer.remove(0);
        }
        if (mSpeedBuffer.isEmpty()) return 0;
        long sum = 0;
        for (float buf : mSpeedBuffer) {
            sum += buf;
        }
        return sum / mSpeedBuffer.size();
    }

    /**
     * 块上传
     *
     * @param model
     * @param mergeInfoModel
     * @return 返回这个值如果是true,说明全部块上传完了
     * @throws Exception
     */
    private boolean executeTrunkUpload(FileTransferInfoModel model, FileUploadInfoModel mergeInfoModel) throws Exception {
        //根据上传块情况查看是不是应该退出
        if (mergeInfoModel.getUploadPosition() == mergeInfoModel.getChunkNum()) {
            //上传块全部完成
            return true;
        }
        // FileTransferUtils builds the PUT for the chunk at the current uploadPosition.
        PutRequest uploadRequest = FileTransferUtils.getUploadRequest(model, mergeInfoModel);
        // Captured so that the interceptor can cancel this chunk's call when the task leaves
        // LOADING.
        final Call rawCall = uploadRequest.getRawCall();
        uploadRequest.uploadInterceptor(new ProgressRequestBody.UploadInterceptor() {
            @Override
            public void uploadProgress(Progress progressNew) {
                // Once the call is canceled, further callbacks for this chunk do nothing.
                if (rawCall.isCanceled()) return;
                if (progress.status != Progress.LOADING) {
                    rawCall.cancel();//暂停状态，直接取消
                    return;
                }
                /**
                 *计算当前上传进度
                 * 1：计算平均网速
                 * 2：计算总上传大小：当前进度大小 + 当前已上传的块个数乘以块大小
                 * 3：计算总进度：前总上传大小除以总大小，可以判断上传进度
                 */
                progressNew.speed = bufferSpeed(progressNew.speed);
                // The interceptor's Progress only knows this chunk's size, so the whole file's
                // size replaces it.
                progressNew.totalSize = model.getFileSizeLong();
                // Overall bytes are the bytes sent of the chunk in flight plus FILE_CHUNK_SIZE for
                // each finished chunk. FILE_CHUNK_SIZE is a long, which keeps the product in long
                // arithmetic. Example: 3 finished chunks and 1,000,000 bytes into the fourth gives
                // 15,728,640 + 1,000,000 = 16,728,640; for a 20,000,000-byte file the fraction is
                // about 0.836.
                progressNew.currentSize = progressNew.currentSize + mergeInfoModel.getUploadPosition() * FileTransferUtils.FILE_CHUNK_SIZE;
                // Dividing by 1.0f keeps the division in floating point; two longs would divide to
                // 0 until the end.
                progressNew.fraction = progressNew.currentSize / 1.0f / progressNew.totalSize;
                // Copies the computed values into the shared progress that listeners and the
                // database see.
                progress.from(progressNew);
                postLoading(progress);
            }
        });
        //请求上传，同步方法，因为已经在线程中
        Response<BaseModel> response = uploadRequest.adapt().execute();
        // A failed chunk throws; the position is not advanced, so a later run sends the same chunk
        // again.
        if (!response.isSuccessful()) {//请求失败
            throw new RuntimeException(response.getException());
        }
        //当前块上传完成，更新上传块，
        mergeInfoModel.setUploadPosition(mergeInfoModel.getUploadPosition() + 1);
        //把最新信息保存下来，只有这样才可以离线上传
        extra2(GsonUtils.toJson(mergeInfoModel));
        // Saving after each chunk stores the new position in extra2, so a run after a restart or
        // app kill begins at the next chunk.
        save();
        //根据上传块情况查看是不是应该退出
        return mergeInfoModel.getUploadPosition() == mergeInfoModel.getChunkNum();
    }

    /**
     * 合并
     *
     * @param model
     * @return
     * @throws Exception
     */
    private FileUploadInfoModel executeTrunkMerge(FileUploadInfoModel model) throws Exception {
        BaseModel body;
        // The merge endpoint follows the cached upload type, so OSS uploads that reach here use
        // the OSS merge call.
        if (TextUtils.equals("oss", SharedPrefUtils.getUploadType())) {
            body = ApiManager.getApiService().fileOssChunkUploadMerge(model).execute().body();
        } else {
            body = ApiManager.getApiService().fileChunkUploadMerge(model).execute().body();
        }
        // The server message goes to extra3 before the mapped error is thrown.
        if (!body.isSuccess()) {
            progress.extra3 = body.getMsg();
            throw NetErrorProvider.provide(body);
        }
        // The server's reply replaces the record, so its merge status and ids come from the
        // response.
        model = (FileUploadInfoModel) body.getData();
        extra2(GsonUtils.toJson(model));
        save();
        return model;
    }

    /**
     * 保存文件
     *
     * @param transferModel
     * @param model
     * @return
     * @throws Exception
     */
    private FileUploadInfoModel executeFileSave(FileTransferInfoModel transferModel, FileUploadInfoModel model) throws Exception {
        // A non-empty fkDirId is taken as already saved, and the record is returned without a
        // request.
        if (!TextUtils.isEmpty(model.getFkDirId())) {//已经上传成功了
            return model;
        }
        // Sends project id, directory id, the server upload record id and the file name.
        retrofit2.Response<BaseModel<FileUploadInfoModel>> response = ApiManager.getApiService().fileChunkUploadSave(transferModel.getProjectId(), transferModel.getDirId(), model.getId(), model.getFileName()).execute();
        // An HTTP error body is parsed as BaseModel to get the message for extra3 and the thrown
        // error.
        if (response.errorBody() != null) {
            BaseModel baseModel = GsonUtils.fromJson(response.errorBody().string(), BaseModel.class);
            progress.extra3 = baseModel.getMsg();
            throw NetErrorProvider.provide(baseModel);
        }
        // In this branch extra3 is not set, so the toast falls back to the file name.
        if (!response.body().isSuccess()) {
            throw NetErrorProvider.provide(response.body());
        }
        model = response.body().getData();
        extra2(GsonUtils.toJson(model));
        save();
        return model;
    }

    /**
     * 保存上传后的记录
     *
     * @param uploadModel
     * @return
     * @throws Exception
     */
    private boolean executeSaveUploadedRecord(FileUploadInfoModel uploadModel) throws Exception {
        // The record endpoint takes a list; a single entry is sent.
        ParamUploadListSaveModel model = FileTransferUtils.getUploadListSaveModel(uploadModel);
        List<ParamUploadListSaveModel> list = new ArrayList<>();
        list.add(model);
        BaseModel bodyBaseModl = ApiManager.getApiService().saveUploadedRecord(list).execute().body();
        if (!bodyBaseModl.isSuccess()) {
            throw NetErrorProvider.provide(bodyBaseModl);
        }
        return true;
    }

    /**
     * extra1 is parsed on the first call and cached, so later calls, including those in toasts,
     * skip parsing.
     */
    public FileTransferInfoModel getTransferInfo() {
        if (mTransferInfoModel != null) {
            return mTransferInfoModel;
        }
        if (progress.extra1 != null) {
            mTransferInfoModel = GsonUtils.fromJson(progress.extra1.toString(), new TypeToken<FileTransferInfoModel>() {
            }.getType());
            return mTransferInfoModel;
        }
        return null;
    }

    /**
     * Not cached: extra2 is parsed again on each call, so it reflects the latest step that was
     * saved.
     */
    private FileUploadInfoModel getUploadInfo() {
        if (progress.extra2 != null) {
            return GsonUtils.fromJson(progress.extra2.toString(), new TypeToken<FileUploadInfoModel>() {
            }.getType());
        }
        return null;
    }

    /**
     * 回调后，都调用把数据库更新
     *
     * @param progress
     */
    private void postOnStart(final Progress progress) {
        // Resets speed and status NONE and writes them before listeners get onStart.
        progress.speed = 0;
        progress.status = Progress.NONE;
        updateDatabase(progress);
        // The database is written on the calling thread; only the listener callbacks move to the
        // UI thread.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onStart(progress);
                }
            }
        });
    }

    /**
     * Marks the task as queued; listeners see it through onProgress.
     */
    private void postWaiting(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.WAITING;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Used only for a task paused while still waiting, because no worker will post anything for
     * it.
     */
    private void postPause(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.PAUSE;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Leaves status unchanged and is called for every progress callback, so each callback also
     * writes the database.
     */
    private void postLoading(final Progress progress) {
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * ERROR and the throwable are stored before listeners receive onProgress and then onError.
     */
    private void postOnError(final Progress progress, final Throwable throwable) {
        progress.speed = 0;
        progress.status = Progress.ERROR;
        progress.exception = throwable;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A server message in extra3 takes priority over the file name in the failure
                // toast.
                if (progress.extra3 != null) {//有服务器错误信息时显示该信息
                    ToastUtils.showShort(StringUtils.getString(R.string.upload) + " " + StringUtils.getString(R.string.transfer_failed) + ": " + progress.extra3.toString());
                } else {
                    // Reached without extra3, the file name is left out when extra1 cannot be
                    // parsed.
                    FileTransferInfoModel transferInfo = getTransferInfo();
                    String fileName = transferInfo != null ? transferInfo.getFileName() + " " : "";
                    ToastUtils.showShort(fileName + StringUtils.getString(R.string.upload) + " " + StringUtils.getString(R.string.transfer_failed));
                }
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            }
        });
    }

    /**
     * Forces fraction to 1.0 and FINISH regardless of the last reported progress.
     */
    private void postOnFinish(final Progress progress, final T t) {
        progress.speed = 0;
        progress.fraction = 1.0f;
        progress.status = Progress.FINISH;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getTransferInfo is cached by the time this runs, because run needed it to start
                // the upload.
                ToastUtils.showShort(getTransferInfo().getFileName() + " " + StringUtils.getString(R.string.upload) + " " + StringUtils.getString(R.string.transfer_success));
                // Posts a project update event on the bus after the transfer model was posted by
                // saveUploadedFile.
                RxBus.getDefault().post(new ProjectUpdateEvent());
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onFinish(t, progress);
                }
            }
        });
    }

    /**
     * Listeners are cleared only after each one has received onRemove, so later posts for this
     * task reach no one.
     */
    private void postOnRemove(final Progress progress) {
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onRemove(progress);
                }
                listeners.clear();//任务已移除，清空监听器
            }
        });
    }

    /**
     * Only updates the existing row for the tag, which is why save must run before start.
     */
    private void updateDatabase(Progress progress) {
        ContentValues contentValues = Progress.buildUpdateContentValues(progress);
        UploadManager.getInstance().update(contentValues, progress.tag);
    }
}
