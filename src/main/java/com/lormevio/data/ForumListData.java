/*
 * Holds one forum post row. The private fields have no setters, so only reflection can fill them.
 */
package com.lormevio.data;

/**
 * A forum post row. tags are comma-separated.
 */
public class ForumListData {
    private boolean stickFlag;
    private String content;
    private String tags;
    private String articleId;
    /**
     * Unlike the other fields, commentCount is public and has no getter.
     */
    public int commentCount;
    private String lastcmttime;

    public boolean isStickFlag() {
        return stickFlag;
    }

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getLastcmttime() {
        return lastcmttime;
    }
}
