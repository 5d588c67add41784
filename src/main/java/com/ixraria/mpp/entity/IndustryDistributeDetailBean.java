/*
 * Read-only serializable article detail. It has the same fields as a list item plus content, which
 * holds the HTML body. createTime is a primitive long that defaults to 0.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 资讯文章（详情）
 */
public class IndustryDistributeDetailBean implements Serializable {

    private static final long serialVersionUID = -8547812999376802040L;
    /**
     * 文章id
     */
    private int id;
    /**
     * 标题
     */
    private String title;
    /**
     * 来源
     */
    private String author;
    /**
     * 发布时间
     */
    private long createTime;
    /**
     * 正文（html）
     */
    private String content;
    /**
     * 缩略图相对路径
     */
    private String thumbnailImg;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * The body is HTML, so showing it as plain text shows the tags.
     */
    public String getContent() {
        return content;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }
}
