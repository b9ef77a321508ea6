/*
 * Plain holder of five string fields, each with a getter and setter that store or return the value
 * as is, without checks. Every field is null until its setter is called.
 */
package com.gallaren.services.prelimsguru;

public class QuestionRecord {
    private String label;
    private String detail;
    private String summary;
    private String note;
    private String extra;
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
