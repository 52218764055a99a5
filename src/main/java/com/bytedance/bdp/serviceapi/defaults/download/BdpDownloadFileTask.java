/*
 * Describes one download. The url, saveDir, targetFileName, md5 and force setters return the task
 * so they can be chained, while setId and setDownloadFilePath return nothing.
 */
package com.bytedance.bdp.serviceapi.defaults.download;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A file to download: url (and backups), where to save it, its MD5, and whether to download it
 * again when it is there.
 */
public class BdpDownloadFileTask {
    /**
     * Unset fields start as 0, false or null; only the two collections begin non-null and empty.
     */
    private int id;
    private String url;
    /**
     * There is no setter for the backup urls or the headers: the getters return these live
     * collections, so callers add to them directly. The headers keep the order in which they were
     * put.
     */
    private List<String> backupUrls = new ArrayList<>();
    private Map<String, String> extraHeaders = new LinkedHashMap<>();
    private String saveDir;
    private String targetFileName;
    private String md5;
    private boolean force;
    /**
     * Set only through setDownloadFilePath; nothing here combines saveDir and targetFileName into
     * it.
     */
    private String downloadFilePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public BdpDownloadFileTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public List<String> getBackupUrls() {
        return backupUrls;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public BdpDownloadFileTask setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public BdpDownloadFileTask setTargetFileName(String targetFileName) {
        this.targetFileName = targetFileName;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public BdpDownloadFileTask setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public BdpDownloadFileTask force(boolean force) {
        this.force = force;
        return this;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }
}
