package com.ralrizo.ppm.pay.model;

import java.io.Serializable;

/**
 * A privilege of the member center, with its icon URL and its Chinese and English titles.
 */
public class MemberPrivilegeModel implements Serializable {
    private String privilegeIcon;
    private String privilegeTitle;
    private String privilegeTitleEn;

    public String getPrivilegeIcon() {
        return privilegeIcon;
    }

    public String getPrivilegeTitle() {
        return privilegeTitle;
    }

    public String getPrivilegeTitleEn() {
        return privilegeTitleEn;
    }
}
