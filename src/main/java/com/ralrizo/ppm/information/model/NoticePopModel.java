/*
 * Holds popup notice text as a default variant and an English variant. Each getter picks the
 * English field when the stored language is exactly "en".
 */
package com.ralrizo.ppm.information.model;

import android.text.TextUtils;

import com.ralrizo.base.baseproject.constants.SharedPrefUtils;

import java.io.Serializable;

public class NoticePopModel implements Serializable {
    /**
     * title : qwq
     * content : qwqwq
     * titleEn :
     * contentEn :
     */

    String title;
    String content;
    String titleEn;
    String contentEn;

    public String getTitle() {
        // Any other language, or none, returns the default field. When "en" is set, the English
        // field is returned as is, even if it is empty or null.
        if(TextUtils.equals("en", SharedPrefUtils.getLanguage())){
            return titleEn;
        }
        return title;
    }

    public String getContent() {
        if(TextUtils.equals("en", SharedPrefUtils.getLanguage())){
            return contentEn;
        }
        return content;
    }
}
