package com.ralrizo.ppm.information.model;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.ppm.R;

import java.io.Serializable;

/**
 * One notice. category: 5 share, 11 team, 18 feedback, 19 announcement, 26 project application;
 * status 0 is unread. relContent holds what the notice points at (a share link, a project id).
 */
public class NoticeModel implements ISelectModel, Serializable {
    private String id;
    private String title;
    private String content;
    private String relContent;
    private int category;
    private String categoryName;
    private int status;
    private String createTime;
    private Creator creator;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRelContent() {
        return relContent;
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * The icon of the notice's category.
     */
    public int getCategoryDrawable() {
        switch (category) {
            case 5:
                return R.drawable.ic_project_file_share;
            case 11:
                return R.drawable.ic_team_add;
            case 26:
                return R.drawable.ic_project_team_gray;
            default:
                return R.drawable.ezwalker_icon;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Creator getCreator() {
        return creator;
    }

    @Override
    public String getDisplayName() {
        return title;
    }

    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    /**
     * The user who sent the notice; the system sends with no account.
     */
    public static class Creator implements Serializable {
        private String account;

        public String getAccount() {
            return account;
        }
    }
}
