package com.ss.android.update;

import com.bytedance.news.common.service.manager.IService;

/**
 * The update service the bd_update plugin drives: one check against the update server, then the
 * download, the dialog and the reports of the user's clicks.
 */
public interface UpdateService extends IService {
    void checkUpdate(int scene, int checkType, OnUpdateStatusListener listener, boolean userAction);

    String getDownloadingUrl();

    boolean isForceUpdate();

    String getUpdateTitle();

    String getWhatsNew();

    void clickUpdateButton(boolean userAction);

    void clickCloseButton(boolean userAction);

    void startDownload();

    void cancelDownload();

    void showUpdateDialogScene(boolean userAction);
}
