/*
 * Serializable holder for one share entry, filled from server responses and read by ShareListP and
 * ShareListItemEditDialog. It holds the link's id, uuid, link name and extraction code, the shared
 * project and files, the creator, and counters. It also holds download-state fields. Every member
 * is a plain getter or setter with no validation, so any field is null, zero or false when the
 * response omitted it.
 */
package com.ralrizo.ppm.share.model;

import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 我的分享列表类
 */
public class ShareModel implements Serializable {
    private String suffix;
    /**
     * When non-empty, copyLinkToBoard builds the verification URL that includes this code; null or
     * empty gives the plain link URL.
     */
    private String extractedCode;
    private boolean isDown;
    private int downState;
    private int downCount;
    private String fkFileId;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getExtractedCode() {
        return extractedCode;
    }

    public void setExtractedCode(String extractedCode) {
        this.extractedCode = extractedCode;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public String getFkFileId() {
        return fkFileId;
    }

    public void setFkFileId(String fkFileId) {
        this.fkFileId = fkFileId;
    }

    public List<ProjectFileOrDirModel> getFileDirModels() {
        return fileDirModels;
    }

    public void setFileDirModels(List<ProjectFileOrDirModel> fileDirModels) {
        this.fileDirModels = fileDirModels;
    }

    /**
     * List of ProjectFileOrDirModel entries, stored and returned as given by the setter.
     */
    private List<ProjectFileOrDirModel> fileDirModels;

    public UserChild getUser() {
        return user;
    }

    public void setUser(UserChild user) {
        this.user = user;
    }

    private UserChild user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Link id; copyLinkToBoard appends it as the id parameter, and IShareFileListP shows the
     * server message when it is empty.
     */
    private String id;
    private String createUser;

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * Shown as-is as text in the edit dialog, with no formatting applied.
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The edit dialog derives the type icon from the text after the last dot of this name.
     */
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private String linkName;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    /**
     * copyLinkToBoard puts this value into the link twice, as both dirId and projectId.
     */
    private String fkProjectId;

    public String getFkProjectId() {
        return fkProjectId;
    }

    public void setFkProjectId(String fkProjectId) {
        this.fkProjectId = fkProjectId;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    private int limitTime;

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    private int readCount;

    public int getIsUser() {
        return isUser;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }

    private int isUser;

    public CloudProjectModel getProject() {
        return project;
    }

    public void setProject(CloudProjectModel project) {
        this.project = project;
    }

    private CloudProjectModel project;

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    /**
     * Shown unchanged in the edit dialog's term text view.
     */
    private String termType;

    /**
     * Non-static inner class, so each instance references an enclosing ShareModel, and serializing
     * it serializes that ShareModel too. It only wraps a UserInfoModel.
     */
    public class UserChild implements Serializable {

        public UserInfoModel getUser() {
            return user;
        }

        public void setUser(UserInfoModel user) {
            this.user = user;
        }

        private UserInfoModel user;
    }
}
