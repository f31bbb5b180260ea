/*
 * Mutable holder of one row's title, id and release date, each null until its setter is called.
 */
package com.melriza.nkgjj.bean;

/**
 * One news/notice row of the related-query (5522) list.
 */
public class InquireInfoBean {

    private String title;
    private String titleId;
    private String releaseDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
