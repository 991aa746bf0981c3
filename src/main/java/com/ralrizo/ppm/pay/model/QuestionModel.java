/*
 * One help-center entry as the server sends it, read through getters only: an id, a title in
 * Chinese and in English, and the HTML answer text.
 */
package com.ralrizo.ppm.pay.model;

import java.io.Serializable;

/**
 * A question of the help center, with its answer (HTML).
 */
public class QuestionModel implements Serializable {
    private String id;
    private String explainTitle;
    private String explainTitleEn;
    private String explainContent;

    public String getId() {
        return id;
    }

    public String getExplainTitle() {
        return explainTitle;
    }

    public String getExplainTitleEn() {
        return explainTitleEn;
    }

    public String getExplainContent() {
        return explainContent;
    }
}
