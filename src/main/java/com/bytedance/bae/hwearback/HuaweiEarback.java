/*
 * Adapts an HWEarBackDeviceSupport device, built from the given WebRtcAudioEarBack, to the
 * IHardWareEarback interface. Each method first offers the call to PatchProxy and returns its
 * result when isSupported is set; otherwise it forwards to the wrapped device. open and close
 * share one HWEnableKaraoke switch, and release closes before destroying the device.
 */
package com.bytedance.bae.hwearback;

import com.bytedance.bae.router.device.HWEarBackDeviceSupport;
import com.bytedance.bae.webrtc.WebRtcAudioEarBack;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class HuaweiEarback implements IHardWareEarback {
  @Override
  public int close() {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 7435);
    if (proxy.isSupported) {
      return (Integer) proxy.result;
    }
    // Turns karaoke off through the same call open uses, returning the device's status code as is.
    return hwEarback.HWEnableKaraoke(false);
  }

  @Override
  public int init() {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 7437);
    if (proxy.isSupported) {
      return (Integer) proxy.result;
    }
    // The device's init outcome is not reported; this path returns 0.
    hwEarback.HWEarBack_init();
    return 0;
  }

  @Override
  public boolean isSupport() {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 7436);
    if (proxy.isSupported) {
      return (Boolean) proxy.result;
    }
    return hwEarback.HWGetKaraokeSupport();
  }

  @Override
  public int open() {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 7438);
    if (proxy.isSupported) {
      return (Integer) proxy.result;
    }
    return hwEarback.HWEnableKaraoke(true);
  }

  @Override
  public int release() {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 7432);
    if (proxy.isSupported) {
      return (Integer) proxy.result;
    }
    // Runs close first so karaoke is disabled before HWDestroy; close's status is ignored and 0 is
    // returned.
    close();
    hwEarback.HWDestroy();
    return 0;
  }

  public HuaweiEarback(WebRtcAudioEarBack webRtcAudioEarBack) {
    hwEarback = new HWEarBackDeviceSupport(webRtcAudioEarBack);
  }

  @Override
  public int setEffect(int mode) {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {mode}, this, changeQuickRedirect, false, 7433);
    if (proxy.isSupported) {
      return (Integer) proxy.result;
    }
    // The mode value is passed through unchecked and the device's status is returned.
    return hwEarback.HWSetEffectMode(mode);
  }

  @Override
  public int setEqualizer(int mode) {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {mode}, this, changeQuickRedirect, false, 7434);
    if (proxy.isSupported) {
      return (Integer) proxy.result;
    }
    return hwEarback.HWSetEqualizerMode(mode);
  }

  @Override
  public int setVolume(int volume) {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {volume}, this, changeQuickRedirect, false, 7439);
    if (proxy.isSupported) {
      return (Integer) proxy.result;
    }
    return hwEarback.setVolume(volume);
  }

  /**
   * The null initializer runs before the constructor body, which then assigns the device.
   */
  private HWEarBackDeviceSupport hwEarback = null;

  public static ChangeQuickRedirect changeQuickRedirect;
}
