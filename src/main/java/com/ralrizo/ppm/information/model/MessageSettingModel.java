/*
 * Holds notification settings in four groups (system, file, team and project), each a list of
 * SettingModel entries. Each entry pairs a type key and a display name with an on/off flag.
 * NoticeSettingP sends a single entry back, using its type as messageIDent and its flag as "true"
 * or "false". The getters return the stored lists as they are, so a group that was never set stays
 * null.
 */
package com.ralrizo.ppm.information.model;

import java.util.List;

/**
 * @explain: 消息设置
 */

public class MessageSettingModel {
    private List<SettingModel> system;
    private List<SettingModel> file;
    private List<SettingModel> team;
    private List<SettingModel> project;

    public List<SettingModel> getSystem() {
        return system;
    }

    public void setSystem(List<SettingModel> system) {
        this.system = system;
    }

    public List<SettingModel> getFile() {
        return file;
    }

    public void setFile(List<SettingModel> file) {
        this.file = file;
    }

    public List<SettingModel> getTeam() {
        return team;
    }

    public void setTeam(List<SettingModel> team) {
        this.team = team;
    }

    public List<SettingModel> getProject() {
        return project;
    }

    public void setProject(List<SettingModel> project) {
        this.project = project;
    }

    /**
     * One switchable setting; messageContent holds its on/off state as a boolean.
     */
    public static class SettingModel {
        private String messageType;
        private String messageName;
        private boolean messageContent;


        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getMessageName() {
            return messageName;
        }

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public boolean getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(boolean messageContent) {
            this.messageContent = messageContent;
        }
    }

}
