/*
 * Supplies the inner domains that NetBus.isWhiteUrl matches against. They are read once from
 * settings and cached for the life of the process, falling back to the built-in DomainWhitelist
 * rules when settings give none.
 */
package com.tt.miniapp.net;

import com.bytedance.bdp.appbase.domains.DomainWhitelist;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;

import java.util.Arrays;
import java.util.List;

public class NetBusFlavor {
    private static volatile List<String> sInnerDomainList;
    public static final List<String> WEBVIEW_WHITE_URLS = Arrays.asList(
            "intranet.example"
    );

    /**
     * Double-checked under the class lock. After the first call the result never changes, so later
     * settings updates are not seen until the process restarts.
     */
    public static List<String> getInnerDomainList() {
        if (sInnerDomainList == null) {
            synchronized (NetBusFlavor.class) {
                if (sInnerDomainList == null) {
                    List<String> configDomainList =
                            SettingsDAO.getListString(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(),
                                    Settings.BDP_INNER_DOMAIN_CONFIG,
                                    Settings.BdpInnerDomainConfig.DOMAIN_ALLOW_LIST);
                    // fall back to the built-in list when settings provide none
                    sInnerDomainList = configDomainList == null || configDomainList.isEmpty() ?
                        DomainWhitelist.DomainRules.domains : configDomainList;
                }
            }

        }
        return sInnerDomainList;
    }
}
