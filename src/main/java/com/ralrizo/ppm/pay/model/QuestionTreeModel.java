package com.ralrizo.ppm.pay.model;

/**
 * A catalog of the help center's questions.
 */
public class QuestionTreeModel {
    private String id;
    private String catalogName;

    public String getId() {
        return id;
    }

    public String getCatalogName() {
        return catalogName;
    }
}
