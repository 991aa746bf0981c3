package com.ralrizo.ppm.team.model;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

/**
 * A join application: to a team (account, the one invited) or to a project (memberName, the one
 * applying, fkApplicantId, fkProjectId). teamState 0 waits, 1 agreed, 2 refused; teamStateStr is
 * the server's text for it.
 */
public class InvitationModel implements ISelectModel {
    private String id;
    private String account;
    private String memberName;
    private String fkApplicantId;
    private String fkProjectId;
    private String reason;
    private int teamState;
    private String teamStateStr;
    private String createTime;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getFkApplicantId() {
        return fkApplicantId;
    }

    public String getFkProjectId() {
        return fkProjectId;
    }

    public String getReason() {
        return reason;
    }

    public int getTeamState() {
        return teamState;
    }

    public String getTeamStateStr() {
        return teamStateStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getDisplayName() {
        return memberName;
    }

    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }
}
