/*
 * Gathers the localized permission texts for the auth scopes: public info, location, microphone,
 * camera, album, receive address, phone number, facial verify, send message, background video
 * play, general info and clipboard. The Builder constructor reads each text from string resources
 * through ResUtils. The phone-number text also gets the host app's name, looked up through
 * BdpManager's BdpContextService. build() first lets PatchProxy.proxy answer. Otherwise it copies
 * every Builder field into a new instance, whose getters only read them back.
 */
package com.tt.auth;

import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapphost.util.HostAppHelper;

/**
 * Instances are read-only after construction. There are no setters and the only constructor is
 * private, so values arrive only through Builder.build or whatever PatchProxy returns in its
 * place.
 */
public class AuthPermissionInfo {

    public String getPublicInfo() {
        return publicInfo;
    }

    public String getGeoInfo() {
        return geoInfo;
    }

    public String getMicrophone() {
        return microphone;
    }

    public String getCamera() {
        return camera;
    }

    public String getAlbum() {
        return album;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getFacialVerify() {
        return facialVerify;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public String getVideoBgPlay() {
        return videoBgPlay;
    }

    public String getGeneralInfo() {
        return generalInfo;
    }

    public String getClipboard() {
        return clipboard;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Each field holds a ready-to-show string taken from the Builder and is never reassigned
     * afterwards.
     */
    private String publicInfo;
    private String geoInfo;
    private String microphone;
    private String camera;
    private String album;
    private String receiveAddress;
    private String phoneNumber;
    private String facialVerify;
    private String sendMessage;
    private String videoBgPlay;
    private String generalInfo;
    private String clipboard;

    /**
     * Copies each Builder field into the matching field, so the instance is fully populated before
     * build() returns it.
     */
    private AuthPermissionInfo(Builder builder) {
        publicInfo = builder.publicInfo;
        geoInfo = builder.geoInfo;
        microphone = builder.microphone;
        camera = builder.camera;
        album = builder.album;
        receiveAddress = builder.receiveAddress;
        phoneNumber = builder.phoneNumber;
        facialVerify = builder.facialVerify;
        sendMessage = builder.sendMessage;
        videoBgPlay = builder.videoBgPlay;
        generalInfo = builder.generalInfo;
        clipboard = builder.clipboard;
    }

    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String publicInfo;
        private String geoInfo;
        private String microphone;
        private String camera;
        private String album;
        private String receiveAddress;
        private String phoneNumber;
        private String facialVerify;
        private String sendMessage;
        private String videoBgPlay;
        private String generalInfo;
        private String clipboard;

        /**
         * All values are fixed here, not in build(). Resources and the BdpContextService must
         * therefore be available at the moment a Builder is created.
         */
        public Builder() {
            publicInfo = ResUtils.getString(R.string.bdp_auth_acquire_public_info);
            geoInfo = ResUtils.getString(R.string.bdp_auth_acquire_geo_info);
            microphone = ResUtils.getString(R.string.bdp_auth_acquire_microphone);
            camera = ResUtils.getString(R.string.bdp_auth_acquire_camera);
            album = ResUtils.getString(R.string.bdp_auth_acquire_album);
            receiveAddress = ResUtils.getString(R.string.bdp_auth_acquire_your_receive_address);
            // Puts the host app name directly in front of the resource text, with no separator
            // between them. A null name would show up as the literal "null" through Java string
            // concatenation.
            phoneNumber =
                    HostAppHelper.getHostAppName(
                            BdpManager.getInst().getService(BdpContextService.class).getHostApplication()) +
                            ResUtils.getString(R.string.bdp_auth_acquire_your_binding_phonenum);
            facialVerify = ResUtils.getString(R.string.bdp_auth_facial_verify);
            sendMessage = ResUtils.getString(R.string.bdp_auth_allow_send_message);
            videoBgPlay = ResUtils.getString(R.string.bdp_auth_video_bg_play_permission_title);
            generalInfo = ResUtils.getString(R.string.bdp_auth_permission_general_info);
            clipboard = ResUtils.getString(R.string.bdp_auth_acquire_clipboard);
        }

        public AuthPermissionInfo build() {
            // PatchProxy gets the first chance to answer. When it reports isSupported, its result
            // is cast and returned, and no new instance is built.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79373);
            if (result.isSupported) {
                return (AuthPermissionInfo) result.result;
            }
            return new AuthPermissionInfo(this);
        }
    }
}
