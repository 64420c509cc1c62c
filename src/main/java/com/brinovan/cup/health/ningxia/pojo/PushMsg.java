/*
 * Collects the parts of a push message: title, content, description, duplicateRemovalID and
 * subtitle. Every field starts as an empty string and each setter turns null or empty input into
 * "", so no getter returns null. Setters return this, allowing chains like new
 * PushMsg().setTitle(t).setContent(c).
 */
package com.brinovan.cup.health.ningxia.pojo;

import android.text.TextUtils;

public class PushMsg {
    private String title = "";
    private String content = "";
    private String description = "";
    private String duplicateRemovalID = "";
    private String subtitle = "";

    public String getTitle() {
        return title;
    }

    public PushMsg setTitle(String value) {
        // TextUtils.isEmpty is true for both null and zero length, so one check covers both cases.
        this.title = TextUtils.isEmpty(value) ? "" : value;
        return this;
    }


    public String getContent() {
        return content;
    }

    public PushMsg setContent(String value) {
        this.content = TextUtils.isEmpty(value) ? "" : value;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PushMsg setDescription(String value) {
        this.description = TextUtils.isEmpty(value) ? "" : value;
        return this;
    }

    public String getDuplicateRemovalID() {
        return duplicateRemovalID;
    }

    public PushMsg setDuplicateRemovalID(String value) {
        this.duplicateRemovalID = TextUtils.isEmpty(value) ? "" : value;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public PushMsg setSubtitle(String value) {
        this.subtitle = TextUtils.isEmpty(value) ? "" : value;
        return this;
    }
}
