/*
 * Serializable value object holding a url, an md5 string and three integer settings (version,
 * profile, rncell), with equals and hashCode covering all five fields.
 */
package com.ss.android.react;

import java.io.Serializable;

public class ReactSetting implements Serializable{
    private String url;
    private String md5;
    /**
     * The ints start at 0 and the strings at null until set.
     */
    private int version = 0;
    private int profile = 0;
    private int rncell = 0;

    public ReactSetting() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public int getRncell() {
        return rncell;
    }

    public void setRncell(int rncell) {
        this.rncell = rncell;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a ReactSetting, even with
        // the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        ReactSetting that = (ReactSetting) o;

        // The int fields are compared first; a null url or md5 equals only null.
        if (version != that.version) return false;
        if (profile != that.profile) return false;
        if (rncell != that.rncell) return false;
        if (url != null ? !url.equals(that.url) : that.url != null)
            return false;
        return md5 != null ? md5.equals(that.md5) : that.md5 == null;

    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals, multiplying by 31 each step and counting null
        // strings as 0; e.g. null url and md5 with version 1 and the others 0 gives 0, 0, 1, 31,
        // then 961.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + profile;
        result = 31 * result + rncell;
        return result;
    }

    @Override
    public String toString() {
        // A null url or md5 prints as url='null' or md5='null'.
        return "ReactSetting{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", version=" + version +
                ", profile=" + profile +
                ", rncell=" + rncell +
                '}';
    }
}
