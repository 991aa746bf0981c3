package com.ralrizo.base.dbmodel.ppm;

import com.blankj.utilcode.util.ConvertUtils;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

/**
 * A model file found on the device. Its natural order follows the static SORT_TYPE
 * (1 name, 2 size, 3 time) and ORDER ("asc" or "desc") that the local list sets.
 */
public class LocalFileModelDb implements ISelectModel, Comparable<LocalFileModelDb> {

    public static int SORT_TYPE = 3;
    public static String ORDER = "desc";

    private String fileName;
    private String filePath;
    private long fileMemorySize;
    /** Last modified, "yyyy-MM-dd HH:mm", so text order is time order. */
    private String createTime;
    private boolean select;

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

    public void setFileMemorySize(long fileMemorySize) {
        this.fileMemorySize = fileMemorySize;
    }

    /** The size for display, e.g. "1.5MB". */
    public String getFileSize() {
        return ConvertUtils.byte2FitMemorySize(fileMemorySize);
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getDisplayName() {
        return fileName;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public int compareTo(LocalFileModelDb other) {
        int result;
        if (SORT_TYPE == 1) {
            result = String.valueOf(fileName).compareToIgnoreCase(String.valueOf(other.fileName));
        } else if (SORT_TYPE == 2) {
            result = Long.compare(fileMemorySize, other.fileMemorySize);
        } else {
            result = String.valueOf(createTime).compareTo(String.valueOf(other.createTime));
        }
        return "asc".equals(ORDER) ? result : -result;
    }
}
