/*
 * Holds one news entry and parses a JSON array of such entries with Gson.
 */
package com.melriza.nkgjj.bean.xwdt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One news item of the news list (getNetNewsList).
 */
public class XwdtBean {

    private String titleId;
    /**
     * imgUrl and introduction have getters but no setters, so only direct field writes such as
     * Gson binding fill them.
     */
    private String imgUrl;
    private String title;
    private String releaseDate;
    private String introduction;

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getIntroduction() {
        return introduction;
    }

    /** Parses the "result" array of the news list reply. */
    public static List<XwdtBean> arrayXwdtBeanFromData(String str) {
        // TypeToken keeps the List<XwdtBean> element type; Gson returns null for null or empty
        // input, unlike QueueBean's parser, and throws JsonSyntaxException on malformed text.
        return new Gson().fromJson(str, new TypeToken<List<XwdtBean>>() {
        }.getType());
    }
}
