package com.ralrizo.ppm.transfer.model;

import java.util.List;

/**
 * The server's record of an upload (by md5). second: the server holds the bytes already, so the
 * file is saved without sending them. Otherwise partList holds one PUT URL per chunk, and
 * uploadPosition counts the chunks sent; uploadStutas above 0 means merged. After the save, id
 * is the file in the folder and fkFileId the stored bytes.
 */
public class FileUploadInfoModel {
    private String id;
    private String fkFileId;
    private String fkProjectId;
    private String fkDirId;
    private String fileName;
    private long fileSize;
    private boolean second;
    private String uploadId;
    private String objectKey;
    private int chunkNum;
    private int chunkSize;
    private int uploadPosition;
    private int uploadStutas;
    private List<String> partList;

    public String getId() {
        return id;
    }

    public String getFkFileId() {
        return fkFileId;
    }

    public String getFkProjectId() {
        return fkProjectId;
    }

    public String getFkDirId() {
        return fkDirId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isSecond() {
        return second;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public int getChunkNum() {
        return chunkNum;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getUploadPosition() {
        return uploadPosition;
    }

    public void setUploadPosition(int uploadPosition) {
        this.uploadPosition = uploadPosition;
    }

    public int getUploadStutas() {
        return uploadStutas;
    }

    public List<String> getPartList() {
        return partList;
    }
}
