package com.bytedance.ug.sdk.share.api.entity;

import java.util.List;

/** A share recognized from a copied token: what it says, its images, where it leads, who shared it. */
public class ShareInfo2 extends n_2 {
    private final String title;
    private final String detailUrl;
    private String buttonText;
    private List<ShareImage> images;
    private Source source;
    private User user;

    public ShareInfo2(String title, String detailUrl) {
        this.title = title;
        this.detailUrl = detailUrl;
    }

    public String getTitle() { return title; }

    public String getDetailUrl() { return detailUrl; }

    public String getButtonText() { return buttonText; }

    public void setButtonText(String buttonText) { this.buttonText = buttonText; }

    public List<ShareImage> getImages() { return images; }

    public void setImages(List<ShareImage> images) { this.images = images; }

    public Source getSource() { return source; }

    public void setSource(Source source) { this.source = source; }

    public User getUser() { return user; }

    public void setUser(User user) { this.user = user; }

    /** Where the share came from (shown as "此分享来自" and the name). */
    public static class Source {
        private final String name;

        public Source(String name) { this.name = name; }

        public String getName() { return name; }
    }

    /** The user who shared it. */
    public static class User {
        private final String profileUrl;

        public User(String profileUrl) { this.profileUrl = profileUrl; }

        public String getProfileUrl() { return profileUrl; }
    }
}
