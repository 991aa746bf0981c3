/*
 * Holds one stored account, keyed by the account string, with its password and a long sort value.
 * It also serves as an ISelectModel item: its label is the account, and its selected state lives
 * in a field that greenDAO does not persist.
 */
package com.ralrizo.base.dbmodel.app;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 已登录过的账号（登录页的账号下拉列表），按 sort（最近登录时间）倒序显示
 */
@Entity
public class AccountModel implements ISelectModel {
    /**
     * 账号即主键：同一账号再次登录时 insertOrReplace 覆盖原记录
     */
    @Id
    private String account;
    private String password;
    /**
     * A long, so it can hold a millisecond timestamp, with larger values meaning more recent.
     */
    private long sort;

    @Transient
    private boolean select;

    /**
     * Sets only the three stored fields, so select keeps its default of false.
     */
    public AccountModel(String account, String password, long sort) {
        this.account = account;
        this.password = password;
        this.sort = sort;
    }

    public AccountModel() {
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getSort() {
        return this.sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    @Override
    public String getDisplayName() {
        // The selection list shows the account string itself as the label.
        return account;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(Boolean select) {
        // The Boolean parameter is unboxed into the primitive field, so passing null throws
        // NullPointerException.
        this.select = select;
    }
}
