/*
 * Mutable holder for five strings (folder, category, title, question and option), read and written
 * through plain getters and setters. Nothing is checked, and each field stays null until its
 * setter is called.
 */
package com.gallaren.services.prelimsguru;

public class FavouriteRecord {

    private String folder;
    private String category;
    private String title;
    private String question;
    private String option;


    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

}
