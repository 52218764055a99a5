/*
 * The settings framework's hand-over of the exposed experiments (the AB version) to the app.
 */
package com.bytedance.news.common.settings.api;

public interface AbVersionService {
    void setAbVersion(String settings);
}
