/*
 * Holder for one video search hit, filled by SearchApi.parseVideos; only url, id and summary
 * decide whether it is kept.
 */
package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;

/**
 * 视频搜索结果
 */
public class VideoResult {

    private String id;
    private String url;
    private String summary;
    private String title;
    private String duration;
    private String thumbnail;
    private String image;
    /**
     * The query string from the response root, copied into every result of that response.
     */
    private String query;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * True when any of url, id or summary is null or empty, since TextUtils.isEmpty covers both.
     * Title, duration and images may be blank; for example, a hit with id and url but no summary
     * is discarded by parseVideos.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(id) || TextUtils.isEmpty(summary);
    }
}
