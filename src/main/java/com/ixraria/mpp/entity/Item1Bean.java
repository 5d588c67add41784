/*
 * Read-only serializable list entry for one article: id, title, source, time and a relative
 * thumbnail path. It has no body text; the detail bean adds that.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 资讯列表中的一篇文章
 */
public class Item1Bean implements Serializable {

    private static final long serialVersionUID = 8325210851252483464L;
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
     * The thumbnail path is relative and has to be resolved against a base address before it is
     * loaded.
     */
    public String getThumbnailImg() {
        return thumbnailImg;
    }
}
