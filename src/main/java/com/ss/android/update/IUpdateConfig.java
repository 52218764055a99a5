package com.ss.android.update;

import com.bytedance.news.common.service.manager.IService;

/** The host's update settings, looked up through the service manager. */
public interface IUpdateConfig extends IService {
    UpdateParams getUpdateConfig();
}
