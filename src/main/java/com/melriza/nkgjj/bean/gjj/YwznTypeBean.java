package com.melriza.nkgjj.bean.gjj;

import java.io.Serializable;

/**
 * One node of the business guide tree: top-level nodes have pid "$$$$$$$$"; a node with content
 * is an article, one without is a folder of the nodes whose pid is its id.
 */
public class YwznTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String pid;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
