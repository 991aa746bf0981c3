package com.ralrizo.ppm.cloudpage.model;

/**
 * A folder ("dir") or attribute file offered when linking attributes to an rvm/vue model.
 */
public class AttrFileModel {
    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }
}
