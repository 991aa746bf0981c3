/*
 * Wraps a list of PrivilegeModel children that can only be read; the list is null unless filled by
 * reflection.
 */
package com.ralrizo.ppm.pay.model;

import java.util.List;

public class PrivilegeData {

    private List<PrivilegeModel> children;

    public List<PrivilegeModel> getChildren() {
        return children;
    }
}
