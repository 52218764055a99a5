/*
 * Fronts video editing by forwarding calls to collaborators: editorCore for composition, filters,
 * stickers and render state, effectController for effect stickers and parameters, mvEngine for MV
 * filters, playbackController for stopping playback, and engine for seeking and image resizing.
 * Nearly every public method first asks the patch proxy whether a replacement is installed and, if
 * so, returns that result without running its own body. Setters such as setStartTime, setOutRatio
 * and setRenderMode only store fields. seek reads surfaceWidth and surfaceHeight and updates the
 * seek timestamps under the instance lock, while finishComposition drains the monitor session into
 * the logger.
 */
package com.ss.android.vesdk;

import android.graphics.SurfaceTexture;
import android.util.Pair;
import android.view.SurfaceView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.ttve.common.VEPlaybackController;
import com.ss.android.ttve.model.VEModelInfo;
import com.ss.android.ttve.monitor.MonitorSession;
import com.ss.android.ttve.monitor.TEMonitorLogger;
import com.ss.android.ttve.nativePort.TEInterface;
import com.ss.android.vesdk.filterparam.VEBaseFilterParam;
import com.ss.android.vesdk.internal.MVFilterManager;
import com.ss.android.vesdk.internal.VEEditorCore;
import com.ss.android.vesdk.internal.VEEffectController;
import com.ss.android.vesdk.model.BefTextLayout;
import com.ss.android.vesdk.model.BefTextLayoutResult;
import com.ss.android.vesdk.runtime.VERuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频编辑相关的接口由VEEditor提供。
 */
public class VEEditor implements SurfaceTexture.OnFrameAvailableListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "VEEditor";
    private volatile static boolean sEnabled = true;

    private static Map<String, Pair<Long, String>> timestampCache = new HashMap<>();

    /**
     * Static lock object and seek-busy flag, shared by every editor in the process; seek itself
     * synchronizes on the instance, not on this lock.
     */
    private static final Object sLock = new Object();
    private volatile static boolean sSeekBusy = false;

    private static int sInstanceCount = 0;

    /**
     * Each forwarding method dereferences its collaborator without a null check, so the
     * collaborator must be set before that method is called.
     */
    private VEEditorCore editorCore;
    private VEEffectController effectController;
    private MVFilterManager mvEngine;
    private VEPlaybackController playbackController;
    private TEInterface engine;
    private VERuntime runtime;

    /**
     * Surface size sent with every engine seek call.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private String outputFile;
    private SurfaceView surfaceView;
    private long startTime;
    private long endTime;
    private VideoOutRatio outRatio;
    private int renderMode;
    /**
     * Wall-clock milliseconds of the first and the latest final seek; firstSeekTime keeps its
     * first non-zero value because seek sets it only while it is 0.
     */
    private long firstSeekTime;
    private long lastSeekTime;
    private boolean autoLoop;

    public VERuntime getRuntime() {
        return runtime;
    }

    public TEInterface getEngine() {
        return engine;
    }

    public long getStartTime() {
        return startTime;
    }

    //SurfaceView
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public MonitorSession getMonitor() {
        return monitor;
    }

    private MonitorSession monitor;

    /**
     * 设置图片处理模式；
     */
    public void setImageResizeInfo(int width, int height, int fillMode, int resizeAlgo) {
        // If the patch proxy reports a replacement through isSupported, the call ends here; the
        // arguments are boxed into an Object array for the proxy.
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), new Integer(fillMode), new Integer(resizeAlgo)}, this, changeQuickRedirect,
                false, 60120).isSupported) {
            return;
        }
        VELogger.info(TAG, "setImageResizeInfo... width:" + width + ", height:" + height + ", resfillmode:" + fillMode + ", resizeAlgro" + resizeAlgo);
        engine.setImageResizeinfo(width, height, fillMode, resizeAlgo);
    }

    /**
     * 设置图片处理模式；
     */
    public void setImageResizeInfoDefault(int width, int height, int fillMode) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), new Integer(fillMode)}, this, changeQuickRedirect, false, 60197).isSupported) {
            return;
        }
        // Resize algorithm 0 is used as the default.
        setImageResizeInfo(width, height, fillMode, 0);
    }


    /**
     * 获取sdk的视频尺寸数据；
     *
     * @param items
     * @param qualityStringArray
     * @param qualityStringToSizeMap
     */
    public VESize[] getSizesByNames(String[] items,
                                    String[] qualityStringArray,
                                    List<VESize> qualityStringToSizeMap) {
        // A patched result replaces the computed array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{items, qualityStringArray, qualityStringToSizeMap}, this, changeQuickRedirect, false, 60036);
        if (result.isSupported) {
            return (VESize[]) result.result;
        }

        // Example: items {"720p","1080p"}, sizes {A,B} and qualityStringArray
        // {"1080p","4k","720p"} give {B,A}, because "4k" has no match.
        List<VESize> sizeList = new ArrayList<>();
        for (String qualityString : qualityStringArray) {

            // items and qualityStringToSizeMap are parallel, so the size at index i belongs to
            // items[i], and the list needs an entry for every matched index or get(i) throws.
            for (int i = 0; i < items.length; i++) {
                if (qualityString.equals(items[i])) {
                    sizeList.add(qualityStringToSizeMap.get(i));
                    VELogger.warn(TAG, items[i] + "... (" + qualityStringToSizeMap.get(i).width + ", " + qualityStringToSizeMap.get(i).height + ")");
                    // Stops at the first matching item, so a name repeated in items only ever
                    // contributes the size at its first index.
                    break;
                }
            }
        }

        // Result follows qualityStringArray order; unmatched names are dropped, so the array can
        // be shorter than the input or empty.
        return sizeList.toArray(new VESize[0]);
    }

    public static enum ScaleType {
        MATRIX,
        FIT_XY,
        FIT_START,
        FIT_CENTER,
        FIT_END,
        CENTER,
        CENTER_CROP,
        CENTER_INSIDE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static enum RelativeAlignment {
        ALIGN_PARENT_LEFT,
        ALIGN_PARENT_TOP,
        ALIGN_PARENT_RIGHT,
        ALIGN_PARENT_BOTTOM,
        CENTER_IN_PARENT,
        CENTER_HORIZONTAL,  // 使对象在父级布局的水平中心居中。
        CENTER_VERTICAL;  // 使对象在父容器中垂直居中。

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static enum VideoOutRatio {
        //1:1
        VIDEO_OUT_RATIO_1_1,
        //4:3
        VIDEO_OUT_RATIO_4_3,
        //3:4
        VIDEO_OUT_RATIO_3_4,
        //16:9
        VIDEO_OUT_RATIO_16_9,
        //9:16
        VIDEO_OUT_RATIO_9_16,
        //以视频原始宽高比。
        VIDEO_OUT_RATIO_ORIGINAL;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Bit flags passed to the engine; bit 0x1, EDITOR_SEEK_FLAG_LastSeek, marks a final seek,
     * which seek() tests.
     */
    public static enum SeekFlag {
        EDITOR_SEEK_FLAG_OnGoing(0x0),
        EDITOR_SEEK_FLAG_LastSeek(0x1),
        EDITOR_SEEK_FLAG_ToIframe(0x2),
        /**
         * Composite values OR a mode bit with LastSeek, e.g. 0x04|0x1 = 0x05 and 0x10|0x1 = 0x11;
         * these constants read LastSeek while initializing, so they must stay declared after it.
         */
        EDITOR_SEEK_FLAG_LAST_UpdateIn(0x04 | EDITOR_SEEK_FLAG_LastSeek.getValue()),    // 更新入点
        EDITOR_SEEK_FLAG_LAST_UpdateOut(0x08 | EDITOR_SEEK_FLAG_LastSeek.getValue()),   // 更新出点
        EDITOR_SEEK_FLAG_LAST_UpdateInOut(0x10 | EDITOR_SEEK_FLAG_LastSeek.getValue()),    // 更新出入点

        EDITOR_SEEK_FLAG_Forward(0x80),    // 向前seek
        EDITOR_SEEK_FLAG_LAST_Forward(EDITOR_SEEK_FLAG_Forward.getValue() | EDITOR_SEEK_FLAG_LastSeek.getValue()), // 向前seek的最后一次
        EDITOR_SEEK_FLAG_LAST_Clear(0x100 | EDITOR_SEEK_FLAG_LastSeek.getValue()),    // 清除模式
        /**
         * 0x280|0x1 = 0x281 and 0x380|0x1 = 0x381; both contain the Forward bit 0x80, and 0x380
         * also contains the Clear bit 0x100.
         */
        EDITOR_SEEK_FLAG_LAST_Accurate(0x280 | EDITOR_SEEK_FLAG_LastSeek.getValue()),    // seek准确
        EDITOR_SEEK_FLAG_LAST_Accurate_Clear(0x380 | EDITOR_SEEK_FLAG_LastSeek.getValue()),  // seek准确并清除模式

        EDITOR_REFRESH_MODE(0x400),
        /**
         * 0x6000|0x1 = 0x6001, so this also counts as a final seek.
         */
        EDITOR_SEEK_FLAG_LAST_Without_EffectAndSticker(EDITOR_SEEK_FLAG_LastSeek.getValue() | 0x6000),    // seek后不做特效渲染
        /**
         * 0x20000000 lacks bit 0x1, so seek() treats it as a non-final seek.
         */
        EDITOR_REFRESH_MODE_FOECE(0x20000000);    // 强制refresh

        public static ChangeQuickRedirect changeQuickRedirect;
        private int flagValue;

        public int getValue() {
            return this.flagValue;
        }

        SeekFlag(int i) {
            this.flagValue = i;
        }
    }

    /**
     * 添加特效
     *
     * @param path            特效文件路径
     * @param startTime       开始时间 ms
     * @param endTime         结束时间 ms
     * @param withCurrentTime
     */
    public int addEffectSticker(String path, int startTime, int endTime, boolean withCurrentTime) {
        // The boolean is boxed as a Byte of 1 or 0 in the proxy argument array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Integer(startTime), new Integer(endTime),
                new Byte(withCurrentTime ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 60323);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return effectController.addEffectSticker(path,startTime,endTime,withCurrentTime);
    }

    public boolean applyEffectParam(final int key, final int value, final float param)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(key), new Integer(value), new Float(param)}, this,
                changeQuickRedirect, false, 60145);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return effectController.applyEffectParam(key,value,param);
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59917).isSupported) {
            return;
        }
        playbackController.stop();
    }

    /**
     * Only records the flag; no playback call is made here.
     */
    public void autoLoop(boolean loop) {
        autoLoop = loop;
    }

    public void setPaused(Boolean paused) {
        // Boxed Boolean, so the field may hold null as well as true or false.
        this.paused = paused;
    }

    private Boolean paused;


    public interface StringsCallback {
        public void onStrings(String[] strs);
    }


    public static interface TextLayoutCallback {
        public BefTextLayoutResult layoutText(String text, BefTextLayout layout);
    }

    public VEModelInfo getCompositionInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60032);
        if (result.isSupported) {
            return (VEModelInfo) result.result;
        }
        return editorCore.getCompositionInfo();
    }

    public int getRenderState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59945);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return editorCore.getRenderState();
    }

    public void finishComposition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60061).isSupported) {
            return;
        }
        // Each monitor category logs 0 or 1 under its add key, plus its JSON payload only when
        // non-empty: toJson(0) for effects, toJson(1) for info stickers.
        boolean isEmpty = monitor.isEffectEmpty();
        if(isEmpty) {
            TEMonitorLogger.log(0x1, "te_composition_effect_add", 0L);
        }else{
            TEMonitorLogger.log(0x1, "te_composition_effect_add", 1L);
            TEMonitorLogger.log(0x1, "te_composition_effect_json", monitor.toJson(0));
        }

        boolean isStickerEmpty = monitor.isInfoStickerEmpty();
        if(isStickerEmpty) {
            TEMonitorLogger.log(0x1, "te_composition_info_sticker_add", 0L);
        }else{
            TEMonitorLogger.log(0x1, "te_composition_info_sticker_add", 1L);
            TEMonitorLogger.log(0x1, "te_composition_info_sticker_json", monitor.toJson(1));
        }

        // Clearing comes after both toJson reads so the payloads logged above reflect the
        // session's contents.
        monitor.clear();
        // Logs the output path, the literal result "fail" and an empty reason, then calls report
        // for type 0x1 once all entries are logged.
        TEMonitorLogger.log(0x1,
                "iesve_veeditor_composition_finish_file", outputFile);
        TEMonitorLogger.log(0x1,
                "iesve_veeditor_composition_finish_result", "fail");

        TEMonitorLogger.log(0x1,
                "iesve_veeditor_composition_finish_reason", "");

        TEMonitorLogger.report(0x1);
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int seek(int time, SeekFlag flag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(time), flag}, this, changeQuickRedirect, false, 59906);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Synchronized on the instance so concurrent seeks update listener and the seek timestamps
        // one at a time.
        synchronized (this) {
            VELogger.debug(TAG, "seek... " + time + " flags " + flag);

            // Any flag with bit 0x1 counts as final: LAST_Accurate gives 0x281 & 0x1 = 1 and
            // enters this block, while OnGoing (0x0) or Forward (0x80) skip it; a null flag throws
            // NullPointerException here.
            if ((flag.getValue() & SeekFlag.EDITOR_SEEK_FLAG_LastSeek.getValue()) != 0) {
                listener = null;
                lastSeekTime = System.currentTimeMillis();
                if (firstSeekTime == 0L) {
                    // Only the first final seek sets firstSeekTime, while it is still 0.
                    firstSeekTime = lastSeekTime;
                }
            }
            // Passes the current surface size and the raw flag bits; the engine's return code is
            // returned unchanged.
            return engine.seek(time, surfaceWidth, surfaceHeight, flag.getValue());
        }
    }


    public void setOutRatio(VideoOutRatio outRatio) {
        this.outRatio = outRatio;
    }

    public void setPlaybackMode(int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 59985).isSupported) {
            return;
        }
        editorCore.setPlaybackMode(mode);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (PatchProxy.proxy(new Object[]{surfaceTexture}, this, changeQuickRedirect, false, 60167).isSupported) {
            return;
        }
        // Only logs the callback.
        VELogger.verbose(TAG, "onFrameAvailable...");
    }

    public void addMVFilter(int mvFilterIntensity) {
        if (PatchProxy.proxy(new Object[]{new Integer(mvFilterIntensity)}, this, changeQuickRedirect, false, 59965).isSupported) {
            return;
        }
        // When MV is not initialized the call does nothing and tells the caller nothing.
        if (mvEngine.isMVInitialedInternal()) {
            mvEngine.addMVFilterInternal(mvFilterIntensity);
        }
    }

    public int addEffects(int[] effectsPathArray) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{effectsPathArray}, this, changeQuickRedirect, false, 60006);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return editorCore.addEffects(effectsPathArray);
    }

    public int addFilter(int index, VEBaseFilterParam filterParam) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), filterParam}, this, changeQuickRedirect, false, 60151);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return editorCore.addFilter(index,filterParam);
    }

    /**
     * Volatile so the null written by seek is visible to other threads reading it.
     */
    private volatile VEListener.VEStateListener listener;

    public int addSticker(final String path,float speed,boolean repeat,boolean background)
    {
        // Both booleans are encoded as a Byte of 1 or 0 for the proxy.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Float(speed), new Byte(repeat ? (byte) 1 : (byte) 0),
                new Byte(background ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 60082);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return editorCore.addSticker(path,speed,repeat,background);
    }

    public int addFilterAt(int index, int startTime, VEBaseFilterParam param, int duration, int blendMode)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), new Integer(startTime), param, new Integer(duration),
                new Integer(blendMode)}, this, changeQuickRedirect, false, 59884);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return editorCore.addFilterAt(index,startTime,param,duration,blendMode);
    }

}
