/*
 * Maps between the video engine's Resolution values and the integer indexes 0 to 18, in both
 * directions. toResolution covers 0 to 18 and returns Undefine for any other index. toIndex
 * reverses each value it lists and returns 2 for any other. Only toIndex consults PatchProxy.proxy
 * first.
 */
package com.alvabex.xg_base_video_player.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.Resolution;

public class ResolutionUtils {
  public static ChangeQuickRedirect changeRedirect;

  /**
   * The indexes run 0 Standard, 1 High, 2 SuperHigh, 3 ExtremelyHigh, 4 FourK, 5 HDR, 6 Auto, 7
   * L_Standard, 8 H_High and 9 TwoK. Indexes 10 to 18 cover ExtremelyHigh, TwoK and FourK at 50,
   * 60 and 120 frames. For example, 14 gives TwoK_60F, and -1 or 19 give Undefine.
   */
  public static Resolution toResolution(int index) {
    Resolution resolution;
    switch(index) {
      case 0:
        resolution = Resolution.Standard;
        break;
      case 1:
        resolution = Resolution.High;
        break;
      case 2:
        resolution = Resolution.SuperHigh;
        break;
      // Java matches case labels regardless of where default sits, so only indexes outside 0 to 18
      // reach it.
      default:
        resolution = Resolution.Undefine;
        break;
      case 3:
        resolution = Resolution.ExtremelyHigh;
        break;
      case 4:
        resolution = Resolution.FourK;
        break;
      case 5:
        resolution = Resolution.HDR;
        break;
      case 6:
        resolution = Resolution.Auto;
        break;
      case 7:
        resolution = Resolution.L_Standard;
        break;
      case 8:
        resolution = Resolution.H_High;
        break;
      case 9:
        resolution = Resolution.TwoK;
        break;
      case 10:
        resolution = Resolution.ExtremelyHigh_50F;
        break;
      case 11:
        resolution = Resolution.TwoK_50F;
        break;
      case 12:
        resolution = Resolution.FourK_50F;
        break;
      case 13:
        resolution = Resolution.ExtremelyHigh_60F;
        break;
      case 14:
        resolution = Resolution.TwoK_60F;
        break;
      case 15:
        resolution = Resolution.FourK_60F;
        break;
      case 16:
        resolution = Resolution.ExtremelyHigh_120F;
        break;
      case 17:
        resolution = Resolution.TwoK_120F;
        break;
      case 18:
        resolution = Resolution.FourK_120F;
    }

    return resolution;
  }

  public static int toIndex(Resolution resolution) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {resolution}, (Object)null,
        changeRedirect, true, 45278);
    if (proxyResult.isSupported) {
      return (Integer)proxyResult.result;
    } else {
      // Switching on a null resolution throws NullPointerException before any case is tried.
      switch(resolution) {
        case Standard:
          return 0;
        case High:
          return 1;
        case ExtremelyHigh:
          return 3;
        case FourK:
          return 4;
        case HDR:
          return 5;
        case Auto:
          return 6;
        case L_Standard:
          return 7;
        case H_High:
          return 8;
        case TwoK:
          return 9;
        case ExtremelyHigh_50F:
          return 10;
        case TwoK_50F:
          return 11;
        case FourK_50F:
          return 12;
        case ExtremelyHigh_60F:
          return 13;
        case TwoK_60F:
          return 14;
        case FourK_60F:
          return 15;
        case ExtremelyHigh_120F:
          return 16;
        case TwoK_120F:
          return 17;
        case FourK_120F:
          return 18;
        // SuperHigh has no case of its own, so it lands here and gives 2, which toResolution maps
        // back to SuperHigh. Undefine also gives 2 and so comes back as SuperHigh.
        default:
          return 2;
      }
    }
  }
}
