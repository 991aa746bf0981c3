/*
 * A greenDAO row for one action taken in the model viewer: the action text (item) and its time,
 * under an auto-incremented id. Per the class comment, these rows build up until there are enough
 * to upload.
 */
package com.ralrizo.base.dbmodel.ppm;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 模型查看器的操作记录，攒够后上传
 */
@Entity
public class ModelOperateRecordDb {
    /**
     * Leave id null on insert so the database assigns it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String item;
    private String createTime;

    public ModelOperateRecordDb(Long id, String item, String createTime) {
        this.id = id;
        this.item = item;
        this.createTime = createTime;
    }

    public ModelOperateRecordDb() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItem() {
        return this.item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
