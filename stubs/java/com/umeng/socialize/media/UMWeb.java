/*
 * 替身（stand-in）：代替友盟分享 SDK（com.umeng.socialize）的 media.UMWeb。
 */
package com.umeng.socialize.media;

/**
 * 分享的网页。这里没有分享平台可送：标题用于分享面板的标题，其余只接受参数
 */
public class UMWeb {

    private String title;

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
