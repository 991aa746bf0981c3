package com.ralrizo.ppm.model_split.model;

/**
 * One model export. parseStatus runs create → success; modelStatus tells the stage (sendWlkx,
 * readXml). fkStore is the id of the exported file in the cloud.
 */
public class ExportRecordModel {
    private String id;
    private String modelName;
    private String fileName;
    private String fileSize;
    private String fkStore;
    private String parseStatus;
    private String modelStatus;

    public String getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFkStore() {
        return fkStore;
    }

    public String getParseStatus() {
        return parseStatus;
    }

    public String getModelStatus() {
        return modelStatus;
    }
}
