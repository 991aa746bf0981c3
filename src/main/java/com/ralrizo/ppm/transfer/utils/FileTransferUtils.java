/*
 * Builds the network requests for chunked file transfer, plus a few helpers around them.
 * downloadFile and uploadFile hand requests to the MyDownload and MyUpload task queues and attach
 * the transfer model as JSON in extra1. getUploadRequestBody describes the 5 MiB chunking (5 << 20
 * = 5,242,880 bytes) to the server's init endpoint, and getUploadRequest with getBlock later sends
 * one chunk at a time to a part URL the server returned. getOssInfo keeps OSS credentials in
 * CacheDoubleUtils under "oss_info" and fetches them again when they are close to expiry. initOkGo
 * wires OkGo to the app's shared OkHttp client and download folder.
 */
package com.ralrizo.ppm.transfer.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.net.ApiClient;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.transfer.convert.GsonConvert;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;
import com.ralrizo.ppm.transfer.model.OssInfoModel;
import com.ralrizo.ppm.transfer.model.ParamUploadListSaveModel;
import com.ralrizo.ppm.transfer.upload.MyUpload;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: 文件传输工具类
 */
public class FileTransferUtils {
    private static final String TAG = "FileTransferUtils";
    // 文件分片大小
    public static final long FILE_CHUNK_SIZE = 5 << 20;

    /**
     * 下载
     *
     * @param infoModel 文件下载自定义实体类（需重写）
     */
    public static void downloadFile(FileTransferInfoModel infoModel) {
        String downloadUrl = infoModel.getDownloadUrl();
        // Without a URL there is nothing to fetch, so the call quietly does nothing and no task is
        // created.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // 创建downloadTask
        GetRequest<File> getRequest = OkGo.<File>get(downloadUrl)
                // 指定下载请求的Convert
                .converter(new FileConvert());
        // The download URL doubles as the task tag, and the whole model is stored as JSON in
        // extra1 so the task carries the file's details with it.
        MyDownload.request(downloadUrl, getRequest)
                // 文件名
                .fileName(infoModel.getFileName())
                // 附加信息
                .extra1(GsonUtils.toJson(infoModel))
                .save()
                .start();
    }

    /**
     * 上传
     *
     * @param infoModel 文件上传自定义实体类（需重写）
     */
    public static void uploadFile(FileTransferInfoModel infoModel) {
        // The same JSON init body goes to whichever endpoint is chosen below; only the URL
        // differs.
        RequestBody requestBody = getUploadRequestBody(infoModel);
        PostRequest<BaseModel<FileUploadInfoModel>> infoPostRequest;
        // Only the exact setting "oss" selects the OSS init endpoint; any other value, including
        // null, goes to the cloud endpoint.
        if (TextUtils.equals("oss", SharedPrefUtils.getUploadType())) {
            infoPostRequest = OkGo
                    .<BaseModel<FileUploadInfoModel>>post(SharedPrefUtils.getBaseUrl() + "api/oss/file/multipart/init")
                    // 传递请求body对象
                    .upRequestBody(requestBody)
                    .converter(new GsonConvert<BaseModel<FileUploadInfoModel>>(new TypeToken<BaseModel<FileUploadInfoModel>>() {
                    }.getType()));
        } else {
            infoPostRequest = OkGo
                    .<BaseModel<FileUploadInfoModel>>post(SharedPrefUtils.getBaseUrl() + "api/cloud/file/multipart/init")
                    // 传递请求body对象
                    .upRequestBody(requestBody)
                    .converter(new GsonConvert<BaseModel<FileUploadInfoModel>>(new TypeToken<BaseModel<FileUploadInfoModel>>() {
                    }.getType()));
        }

        // The task tag is the MD5 of project id, directory id and file name joined together, so
        // uploading the same name into the same directory of the same project always yields the
        // same tag.
        MyUpload.request(EncryptUtils.encryptMD5ToString(infoModel.getProjectId() + infoModel.getDirId() + infoModel.getFileName()), infoPostRequest)
                // 附加信息
                .extra1(GsonUtils.toJson(infoModel))
                .save()
                .start();
    }

    /**
     * 计算总块数
     * 上传文件分片初始化
     *
     * @param infoModel 自定义依赖实体类
     */
    public static RequestBody getUploadRequestBody(FileTransferInfoModel infoModel) {
        // The default is one chunk covering the whole file: a 3,000,000-byte file gives chunkNum 1
        // and chunkSize 3,000,000, and an empty file gives chunkNum 1 with chunkSize 0.
        int blockCount = 1;
        long blockSize = infoModel.getFileSizeLong();
        // Above 5 MiB the count is rounded up: a 12,582,912-byte file gives 12,582,912 / 5,242,880
        // = 2.4, ceil 3 chunks of 5 MiB, and the last chunk holds only 2 MiB.
        if (blockSize > FILE_CHUNK_SIZE) {
            // 文件大小除以分块大小，向上取整得到总块数
            blockCount = (int) Math.ceil(infoModel.getFileSizeLong() / (double) FILE_CHUNK_SIZE);
            blockSize = FILE_CHUNK_SIZE;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("fileName", infoModel.getFileName());
        params.put("fileSize", infoModel.getFileSizeLong());
        params.put("chunkNum", blockCount);
        params.put("chunkSize", blockSize);
        params.put("md5", infoModel.getMd5());
        // uploadId and objectKey are added only when both are non-empty; if either is missing,
        // neither is sent.
        if (!TextUtils.isEmpty(infoModel.getUploadId()) && !TextUtils.isEmpty(infoModel.getObjectKey())) {
            params.put("uploadId", infoModel.getUploadId());
            params.put("objectKey", infoModel.getObjectKey());
        }

        return RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(params));
    }

    /**
     * Sends chunk number uploadPosition to the matching entry of the server's part URL list. The
     * position is widened to long before it is multiplied by chunkSize so large offsets don't
     * overflow int: position 2 with a 5,242,880-byte chunk reads from offset 10,485,760.
     */
    public static PutRequest getUploadRequest(FileTransferInfoModel infoModel, FileUploadInfoModel serverInfoModel) {
        // 创建uploadTask
        return OkGo.<String>put(serverInfoModel.getPartList().get(serverInfoModel.getUploadPosition()))
                // 指定上传的文件流
                .upBytes(getBlock((long) serverInfoModel.getUploadPosition() * serverInfoModel.getChunkSize(),
                        FileUtils.getFileByPath(infoModel.getFilePath()), serverInfoModel.getChunkSize()), MultipartBody.FORM)
                .converter(new Converter<String>() {
                    @Override
                    public String convertResponse(Response response) throws Throwable {
                        return response.body().toString();
                    }
                });
    }

    /**
     * 指定位置读指定长度，最后一块不足分块大小则按照剩余的块大小读
     *
     * @param offset   位置
     * @param file      要读取的文件对象
     * @param fileSize  分块大小
     */
    public static byte[] getBlock(long offset, File file, int fileSize) {
        // The buffer is sized to a full chunk; a shorter final chunk is trimmed below.
        byte[] result = new byte[fileSize];
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "r");
            accessFile.seek(offset);
            // A single read call fills as much of the buffer as it reports; -1 means the offset is
            // at or past the end of the file.
            int readSize = accessFile.read(result);
            if (readSize == -1) {
                return null;
            } else if (readSize == fileSize) {
                return result;
            } else {
                // On a short read the data is copied into an exactly sized array so no zero
                // padding is uploaded: a 12 MiB file read at offset 10 MiB returns 2,097,152
                // bytes.
                byte[] bytes = new byte[readSize];
                System.arraycopy(result, 0, bytes, 0, readSize);
                return bytes;
            }
        } catch (IOException e) {
            // Open, seek or read failures are logged and fall through to the null return at the
            // end; the finally block still closes the file.
            Log.e(TAG, "", e);
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static int getResourceByFileName(String fileName) {
        // This fallback icon is used for names that are empty, have no dot, or whose extension has
        // no matching drawable.
        int resource = R.drawable.ic_file_type_other;
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            return resource;
        }

        // split drops trailing empty strings, so a name made only of dots yields an empty array,
        // and "notes." yields ["notes"] with postfix "notes".
        String[] name = fileName.split("\\.");
        if (ObjectUtils.isEmpty(name)) {
            return resource;
        }
        String postfix = name[name.length - 1].toLowerCase();
        // Several audio extensions share one icon: "Song.MP3" becomes "mp3", then "audio", then
        // ic_file_type_audio.
        if (TextUtils.equals("mp3", postfix) ||
                TextUtils.equals("mpeg", postfix) ||
                TextUtils.equals("wma", postfix) ||
                TextUtils.equals("aac", postfix) ||
                TextUtils.equals("real", postfix)) {
            postfix = "audio";
        }
        String identifier = "ic_file_type_" + postfix;

        // A result of 0 means no drawable has that name, for example an unknown "xyz" extension,
        // so the fallback stays.
        int drawableIdByName = ResourceUtils.getDrawableIdByName(identifier);
        if (drawableIdByName != 0) {
            resource = drawableIdByName;
        }

        return resource;
    }

    /**
     * Builds the record saved after an upload finishes. The state is always "上传成功" and the type
     * "upload"; the server's fkFileId goes into fileId and its id into fkFileId.
     */
    public static ParamUploadListSaveModel getUploadListSaveModel(FileUploadInfoModel infoModel) {
        ParamUploadListSaveModel saveModel = new ParamUploadListSaveModel();
        saveModel.setFkProjectId(infoModel.getFkProjectId());
        saveModel.setFileName(infoModel.getFileName());
        saveModel.setFileSize(infoModel.getFileSize());
        saveModel.setFileState("上传成功");
        saveModel.setFileType("upload");
        saveModel.setFileId(infoModel.getFkFileId());
        saveModel.setFkFileId(infoModel.getId());
        return saveModel;
    }

    /**
     * 保存OSSToken到缓存
     */
    public static void saveOssInfo(OssInfoModel model) {
        CacheDoubleUtils.getInstance().put("oss_info", model);
    }

    /**
     * 从缓存获取OSSToken
     * 过期后自动重新获取
     */
    public static OssInfoModel getOssInfo() throws Exception {
        // A cache miss, or credentials expiring within five minutes, triggers a synchronous fetch
        // through execute(), which blocks the calling thread; network and parse errors propagate
        // through throws Exception.
        Object info = CacheDoubleUtils.getInstance().getSerializable("oss_info");
        OssInfoModel ossInfoModel = null;
        if (info == null) {
            retrofit2.Response<BaseModel<OssInfoModel>> response = ApiManager.getApiService().getOssInfo().execute();
            ossInfoModel = response.body().getData();
            // 缓存token
            saveOssInfo(ossInfoModel);
        } else {
            ossInfoModel = (OssInfoModel) info;
            // Expiration is read as a UTC timestamp with no zone suffix, and "now" comes from
            // DateUtil's skew-corrected clock, so a wrong device clock doesn't distort the
            // comparison.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // 校正后的当前时间秒数
            long time = DateUtil.getFixedSkewedTimeMillis() / 1000;
            // 凭证过期时间的秒数
            long systemTime = sdf.parse(ossInfoModel.getResponse().getCredentials().getExpiration()).getTime() / 1000;
            // 提前五分钟过期
            if ((time > systemTime - 5 * 60)) {
                // The refresh starts 300 seconds early: with expiry at second E, a current time of
                // E-240 is past E-300 and refetches, while E-400 keeps the cached value.
                retrofit2.Response<BaseModel<OssInfoModel>> response = ApiManager.getApiService().getOssInfo().execute();
                ossInfoModel = response.body().getData();
                // 缓存token
                saveOssInfo(ossInfoModel);
            }
        }

        return ossInfoModel;
    }

    /**
     * Points OkGo at the OkHttp client from ApiClient so transfer requests share its
     * configuration.
     */
    public static void initOkGo() {
        OkGo.REFRESH_TIME = 1;

        // 初始化okgo
        OkGo.getInstance().setOkHttpClient(ApiClient.getInstance().getHttpClient()).init(BaseApplication.getApplication());

        // If no download directory is available, the MyDownload folder is left unchanged.
        File downloadDir = DirUtils.getDownloadDir();
        if (downloadDir != null) {
            MyDownload.getInstance().setFolder(downloadDir.getAbsolutePath());
        }
    }

}
