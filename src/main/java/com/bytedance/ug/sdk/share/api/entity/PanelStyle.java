/*
 * A plain mutable holder with no checks: each field starts at 0 or null and keeps whatever its
 * setter last gave it. TokenChannel.tokenStyle fills only the token text, and TokenChannel.share
 * installs such a style only when a content has none, so the other fields stay unset on that path.
 */
package com.bytedance.ug.sdk.share.api.entity;

/** How a share dialog looks and what it says: layout, theme, background, and the token texts. */
public class PanelStyle {
    private int layout;
    private int theme;
    private int background;
    private String title;
    private String description;
    private String note;
    /**
     * The text a token share copies; tokenStyle builds it as the link title, a space, then the
     * page url.
     */
    private String tokenText;

    public int getLayout() { return layout; }

    public void setLayout(int layout) { this.layout = layout; }

    public int getTheme() { return theme; }

    public void setTheme(int theme) { this.theme = theme; }

    public int getBackground() { return background; }

    public void setBackground(int background) { this.background = background; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getNote() { return note; }

    public void setNote(String note) { this.note = note; }

    public String getTokenText() { return tokenText; }

    public void setTokenText(String tokenText) { this.tokenText = tokenText; }
}
