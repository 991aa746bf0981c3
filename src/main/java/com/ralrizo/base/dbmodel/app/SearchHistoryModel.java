/*
 * A greenDAO entity for one search-history row: the keywords entered and the page they were
 * entered on (type). Per the class comment, callers store the search time as the id, so rows can
 * be ordered by it.
 */
package com.ralrizo.base.dbmodel.app;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索记录，id 为搜索时间，type 区分搜索页面
 */
@Entity
public class SearchHistoryModel {
    @Id
    private Long id;
    private String keywords;
    private int type;

    /**
     * greenDAO uses this constructor when it reads a row; the no-argument one is for building a
     * row before insert.
     */
    public SearchHistoryModel(Long id, String keywords, int type) {
        this.id = id;
        this.keywords = keywords;
        this.type = type;
    }

    public SearchHistoryModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
