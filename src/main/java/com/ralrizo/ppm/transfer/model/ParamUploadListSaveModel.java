/*
 * The class is write-only, with setters but no getters, so its values are read only by something
 * that reads the private fields, such as a JSON serialiser building a request body.
 */
package com.ralrizo.ppm.transfer.model;

/**
 * One finished transfer to add to the user's upload list.
 */
public class ParamUploadListSaveModel {
    private String fkProjectId;
    private String fileId;
    private String fkFileId;
    private String fileName;
    private long fileSize;
    /**
     * fileState and fileType are free strings, and this class accepts any value for them,
     * including null.
     */
    private String fileState;
    private String fileType;

    public void setFkProjectId(String fkProjectId) {
        this.fkProjectId = fkProjectId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFkFileId(String fkFileId) {
        this.fkFileId = fkFileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileState(String fileState) {
        this.fileState = fileState;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
