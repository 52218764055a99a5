// Stand-in for the settings framework (outside SDK): receives the experiment versions the settings carry.
package com.bytedance.news.common.settings.api;

public interface AbVersionService {
    void setAbVersion(String settings);
}
