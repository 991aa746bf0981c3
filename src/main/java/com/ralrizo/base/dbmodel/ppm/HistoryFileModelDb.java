/*
 * A greenDAO row for a model file the user has opened: name, path, size text, open time and
 * source, under an auto-incremented id. It also implements ISelectModel, so selection lists can
 * tick rows and show the file name. The tick state lives only in memory and is never written to
 * the table.
 */
package com.ralrizo.base.dbmodel.ppm;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 打开过的模型文件（历史记录）
 */
@Entity
public class HistoryFileModelDb implements ISelectModel {
    /**
     * Leave id null on insert so the database assigns the next value; a non-null id names an
     * existing row.
     */
    @Id(autoincrement = true)
    private Long id;
    private String fileName;
    private String filePath;
    /**
     * The size is kept as display text rather than a byte count, so comparing two sizes compares
     * text.
     */
    private String fileSize;
    /**
     * yyyy-MM-dd HH:mm
     */
    private String createTime;
    /**
     * 打开文件的来源
     */
    private String source;

    /**
     * Not a column, so every row read from the table starts unselected (false).
     */
    @Transient
    private boolean select;

    public HistoryFileModelDb(Long id, String fileName, String filePath, String fileSize,
                              String createTime, String source) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.createTime = createTime;
        this.source = source;
    }

    public HistoryFileModelDb() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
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
        // The boxed Boolean is unboxed into the primitive field, so passing null throws
        // NullPointerException.
        this.select = select;
    }
}
