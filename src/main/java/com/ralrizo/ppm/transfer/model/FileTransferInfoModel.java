/*
 * A plain mutable bean: each of its twelve fields has a getter that returns it and a setter that
 * stores the argument as given, with no checks or conversion, so nulls, empty strings and a zero
 * size pass through unchanged. Nothing ties one field to another, so a caller fills in the fields
 * its kind of transfer uses and leaves the rest at null or 0.
 */
package com.ralrizo.ppm.transfer.model;

/**
 * A file to upload into a project folder or to download, kept as the transfer task's extra.
 * uploadId and objectKey resume a chunked upload the server knows already.
 */
public class FileTransferInfoModel {
    private String projectId;
    private String dirId;
    private String dirName;
    private String fileId;
    private String fileName;
    private String filePath;
    /**
     * The numeric size is 0 until set. setFileSizeLong does not touch fileSizeStr, so a caller
     * that changes the size must set both, or the two can disagree.
     */
    private long fileSizeLong;
    private String fileSizeStr;
    /**
     * Kept as the string exactly as set; no hashing happens in this class.
     */
    private String md5;
    private String uploadId;
    private String objectKey;
    private String downloadUrl;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSizeLong() {
        return fileSizeLong;
    }

    public void setFileSizeLong(long fileSizeLong) {
        this.fileSizeLong = fileSizeLong;
    }

    public String getFileSizeStr() {
        return fileSizeStr;
    }

    public void setFileSizeStr(String fileSizeStr) {
        this.fileSizeStr = fileSizeStr;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
