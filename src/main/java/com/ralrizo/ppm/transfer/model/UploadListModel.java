package com.ralrizo.ppm.transfer.model;

/**
 * One entry of the user's upload list: the file, its size in a fitting unit and the project it
 * went to.
 */
public class UploadListModel {
    private String id;
    private String fileName;
    private String fileSizes;
    private String proName;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSizes() {
        return fileSizes;
    }

    public String getProName() {
        return proName;
    }
}
