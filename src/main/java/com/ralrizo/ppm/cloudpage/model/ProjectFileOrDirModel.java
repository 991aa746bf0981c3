/*
 * Describes one project file or folder for display and selection, including its model flags, sizes
 * and the permission codes sent with it. The permission methods look for a code in filePerms,
 * choosing the folder or file code by isFile. hasDownloadPerm also checks the local download
 * folder through MyDownload. The model methods combine the string flags isModel and isWlkModel
 * with fileSuffix or fileName to decide which preview and download options apply, and selection
 * state comes from the ISelectModel methods.
 */
package com.ralrizo.ppm.cloudpage.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.transfer.download.MyDownload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectFileOrDirModel implements ISelectModel, Serializable, Cloneable {
    private String dirName;
    private String id;
    private String fileId;
    private String fileName;
    private String fileSize;
    /**
     * Size in bytes as isBigNwd compares it, held alongside the text form in fileSize.
     */
    private long fileSizes;
    private String userName;
    private String time;
    private String fileSuffix;
    /**
     * 1 marks a file and 0 a folder. Any other value passes every share, rename, remove and move
     * check, because both tests are skipped.
     */
    private int isFile;
    private String parentId;
    /**
     * Compared with "-1", "1" and "3" in the methods below.
     */
    private String isModel; //模型文件标识
    private String fkModelId;
    private String isWlkModel;//转换标识
    private String fkWlkModelId;//转换为轻量化的模型ID
    private int preview;
    private String downUrl;//在线文件地址
    private String attributeId;

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String[] getFilePerms() {
        return filePerms;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    /**
     * Permission codes such as "downFile", "shareDir" or "moveFile", matched as exact strings.
     */
    private String[] filePerms;
    private boolean select;
    /**
     * This may stay null. getChildren then returns a new empty list, and anything added to that
     * list is not kept.
     */
    private List<ProjectFileOrDirModel> children;

    public void setFilePerms(String[] filePerms) {
        this.filePerms = filePerms;
    }
    @Override
    public String getDisplayName() {
        // Returns an empty string rather than fileName or dirName.
        return "";
    }

    @Override
    public void setSelect(Boolean select) {
        // Unboxing the Boolean means a null argument throws NullPointerException.
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSizes() {
        return fileSizes;
    }

    public void setFileSizes(long fileSizes) {
        this.fileSizes = fileSizes;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsFile() {
        return isFile;
    }

    public void setIsFile(int isFile) {
        this.isFile = isFile;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFileSuffix() {
        // An empty suffix is reported as "dms". A null suffix throws at length().
        if (fileSuffix.length() == 0)
            return "dms";
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getIsModel() {
        return isModel;
    }

    public void setIsModel(String isModel) {
        this.isModel = isModel;
    }

    public String getFkModelId() {
        return fkModelId;
    }

    public void setFkModelId(String fkModelId) {
        this.fkModelId = fkModelId;
    }

    public String getIsWlkModel() {
        return isWlkModel;
    }

    public String getFkWlkModelId() {
        return fkWlkModelId;
    }

    public List<ProjectFileOrDirModel> getChildren() {
        return children == null?new ArrayList<ProjectFileOrDirModel>():children;
    }

    public void setChildren(List<ProjectFileOrDirModel> children) {
        this.children = children;
    }

    /**
     * 是否需要解析模型
     */
    public boolean needParseModel(){
        // True only for isModel "-1" or "1". A value of "3" or null gives false.
        return TextUtils.equals("-1",isModel) || TextUtils.equals("1",isModel);
    }

    /**
     * 是否显示 编辑属性
     */
    public boolean isShowAttrEditAction(){
        // This reads the raw field, so the leading dot is required: ".RVM" lowercases to ".rvm"
        // and matches, but "rvm" does not.
        return  TextUtils.equals(".vue",fileSuffix.toLowerCase()) || TextUtils.equals(".rvm",fileSuffix.toLowerCase());
    }

    /**
     * 转轻量化后的模型名字
     */
    public String getPreviewModelFileName(){
        // Only isModel "3" with a model id and a non-".wlkx" suffix changes the name, to
        // DmsUtils.getFileName(fileName) plus ".wlkx". Every other case, including ".wlk", returns
        // fileName unchanged.
        if (TextUtils.equals("3",isModel) && !TextUtils.isEmpty(fkModelId) && !TextUtils.equals(".wlkx",fileSuffix.toLowerCase())){
            return DmsUtils.getFileName(fileName)+".wlkx";
        }else if (TextUtils.equals(".wlk",fileSuffix.toLowerCase())){
            return fileName;
        }
        return fileName;
    }

    /**
     * 是否有下载权限
     */
    public boolean hasDownloadPerm(){
        // The path is the download folder plus fileName, so any local file with the same name
        // turns download off before the folder and permission checks run.
        String path = MyDownload.getInstance().getFolder() + File.separator + fileName;
        //是否已经下载
        if (new File(path).exists()){
            return false;
        }
        //文件夹不可下载
        if (isFile==0){
            return false;
        }
        // ObjectUtils.isEmpty counts both null and zero-length arrays as empty, so either one
        // gives false.
        if (!ObjectUtils.isEmpty(filePerms) && Arrays.asList(filePerms).contains("downFile")){
            return true;
        }
        return false;
    }

    /**
     * 是否有下载权限，不检查本地文件
     */
    public boolean onlyGetDownloadPerm(){
        // Same code test as hasDownloadPerm but without the local-file and folder checks, so a
        // folder that has "downFile" returns true.
        if (ObjectUtils.isEmpty(filePerms)){
            return false;
        }

        return !ObjectUtils.isEmpty(filePerms) && Arrays.asList(filePerms).contains("downFile");
    }

    /**
     * 是否有分享权限
     */
    public boolean hasSharePerm() {
        //有分享文件夹权限。
        if (isFile == 0 && !Arrays.asList(filePerms).contains("shareDir")) {
            return false;
        }

        //有分享文件权限
        if (isFile == 1 && !Arrays.asList(filePerms).contains("shareFile")) {
            return false;
        }

        // Reached when the code for the entry's kind is present or isFile is neither 0 nor 1.
        // filePerms must not be null, since Arrays.asList throws on a null array.
        return true;
    }

    /**
     * 是否有重命名权限
     */
    public boolean hasRenamePerm() {
        //有重命名文件夹权限。
        if (isFile == 0 && !Arrays.asList(filePerms).contains("renameDir")) {
            return false;
        }

        //有重命名文件权限
        if (isFile == 1 && !Arrays.asList(filePerms).contains("renameFile")) {
            return false;
        }

        // Same rule as hasSharePerm, using "renameDir" and "renameFile".
        return true;
    }

    /**
     * Same rule as hasSharePerm, using "removeDir" and "removeFile".
     */
    public boolean hasRemovePerm() {
        //有删除文件夹权限。
        if (isFile == 0 && !Arrays.asList(filePerms).contains("removeDir")) {
            return false;
        }

        //有删除文件权限
        if (isFile == 1 && !Arrays.asList(filePerms).contains("removeFile")) {
            return false;
        }

        return true;
    }

    /**
     * Same rule as hasSharePerm, using "moveDir" and "moveFile".
     */
    public boolean hasMovePerm() {
        //有移动文件夹权限。
        if (isFile == 0 && !Arrays.asList(filePerms).contains("moveDir")) {
            return false;
        }

        //有移动文件权限
        if (isFile == 1 && !Arrays.asList(filePerms).contains("moveFile")) {
            return false;
        }

        return true;
    }

    /**
     * 是否可以转换为轻量化模型
     */
    public boolean isCanBeUpgraded() {
        // && binds tighter than ||, so this reads as (isModel "3" and no isWlkModel) or isWlkModel
        // "-1", and "-1" qualifies whatever isModel holds.
        return TextUtils.equals("3", isModel) && TextUtils.isEmpty(isWlkModel)
                || TextUtils.equals("-1", isWlkModel);
    }

    public String getConvertFileName(String suffix){
        // A null, empty or dot-less name comes back unchanged. Otherwise only the text after the
        // last dot is replaced, so "a.b.ifc" with "wlkx" gives "a.b.wlkx".
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")){
            return fileName;
        }
        int position = fileName.lastIndexOf(".");
        return fileName.substring(0, position) + "." + suffix;
    }

    /**
     * 是否有下载解析格式 选项
     */
    public boolean isDownloadParsingFormat() {
        // Same test as the first case in getPreviewModelFileName, but without requiring fkModelId.
        return TextUtils.equals("3",isModel) && !TextUtils.equals(".wlkx",fileSuffix.toLowerCase());
    }

    /**
     * 是否有下载快速格式 选项
     */
    public boolean isDownloadFastFormat() {
        // True only when isWlkModel is "3". Null and every other value give false.
        return TextUtils.equals("3",isWlkModel);
    }

    public boolean isModelPreviewFormat(){
        // These tests ignore case and need no dot, so both "M.WLK" and "abcwlkx" match. Failing
        // those, isModel "3" decides.
        if (fileName.toLowerCase().endsWith("wlkx")){
            return true;
        } else if (fileName.toLowerCase().endsWith("wlk")){
            return true;
        }else if (TextUtils.equals(isModel,"3")){
            return true;
        }
        return false;
    }

    /**
     * 是否是超大nwd文件
     */
    public boolean isBigNwd(){
        // 500*1024*1024 is 524,288,000 and fits in an int. The size must be strictly greater and
        // the name must end in "nwd" or "nwc", in any case.
        if ((fileName.toLowerCase().endsWith("nwd") || fileName.toLowerCase().endsWith("nwc"))
                && fileSizes >500*1024*1024){
            return true;
        }
        return false;
    }
}
