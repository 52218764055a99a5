/*
 * Tracks native RTC engines per instance id and their rooms per room id. registerEngine builds a
 * manager, creates an RTCEngine from the static application context and files the manager in the
 * static engines map. createRoom2 looks that manager up, asks its engine for a named room, sets
 * the room's event handler and files the room under a caller-chosen id. setAppContext has to run
 * before registerEngine, and registerEngine before createRoom2, because getManager returns null
 * for an unregistered id. Every method except getEngine first defers to PatchProxy.
 */
package com.quatetix.rtc.engine;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.bytertc.engine.IRTCRoom;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class RtcEngineManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Guards only the destroy-and-clear pair in destroyEngine.
     */
    private final Object lock = new Object();
    /**
     * Room id to room for this manager's engine. getRoom returns null for an id that was never
     * added.
     */
    private final HashMap<Integer, IRTCRoom> rooms = new HashMap<>();
    private String appId;
    private RTCEngine engine;
    /**
     * Static, so all managers share it, and it is set through setAppContext.
     */
    private static Context appContext;
    /**
     * Static map from instance id to manager, shared across the whole process.
     */
    private static final HashMap<Integer, RtcEngineManager> engines = new HashMap<>();

    public RTCEngine getEngine() {
        return engine;
    }

    public static String getSdkVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 529);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return RTCEngine.getSdkVersion();
    }

    public void destroyEngine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 536).isSupported) {
            return;
        }
        synchronized (lock) {
            RTCEngine.destroyEngine(engine);
            // Clearing the field makes getEngine return null after destruction instead of the
            // destroyed engine.
            engine = null;
        }
    }

    public IRTCRoom getRoom(Integer roomId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 535);
        if (proxy.isSupported) {
            return (IRTCRoom) proxy.result;
        }
        return rooms.get(roomId);
    }

    public static RtcEngineManager getManager(Integer insId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{insId}, null, changeQuickRedirect, true, 533);
        if (proxy.isSupported) {
            return (RtcEngineManager) proxy.result;
        }
        return engines.get(insId);
    }

    public static String getErrorDescription(int errorCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(errorCode)}, null, changeQuickRedirect, true, 534);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return RTCEngine.getErrorDescription(errorCode);
    }

    public static void setAppContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 528).isSupported) {
            return;
        }
        // Stores the application context rather than the passed one, so the static field does not
        // keep a shorter-lived context.
        appContext = context.getApplicationContext();
    }

    private void createEngine(IRTCEngineEventHandler eventHandler, JSONObject extraInfo) {
        if (PatchProxy.proxy(new Object[]{eventHandler, extraInfo}, this, changeQuickRedirect, false, 532).isSupported) {
            return;
        }
        try {
            // Reads the appId field, which registerEngine assigns before calling this method.
            engine = RTCEngine.createEngine(appContext, appId, eventHandler, null, extraInfo);
        } catch (Exception e) {
            // Any creation failure is rethrown unchecked with its cause, and the engine field
            // keeps its previous value.
            throw new RuntimeException("create engine error!", e);
        }
    }

    public static void createRoom2(Integer insId, Integer roomId, String roomName, IRTCRoomEventHandler roomEventChannel) {
        if (PatchProxy.proxy(new Object[]{insId, roomId, roomName, roomEventChannel}, null, changeQuickRedirect, true, 531).isSupported) {
            return;
        }
        // If insId was never registered, getManager returns null and this line throws
        // NullPointerException.
        IRTCRoom room = getManager(insId).getEngine().createRoom(roomName);
        // The handler is set before the room is stored under its id.
        room.setRTCRoomEventHandler(roomEventChannel);
        // Putting a room under an existing roomId replaces the earlier entry.
        getManager(insId).rooms.put(roomId, room);
    }

    public static void registerEngine(Integer insId, String appId, IRTCEngineEventHandler rtcEventHandler, JSONObject extraInfo) {
        if (PatchProxy.proxy(new Object[]{insId, appId, rtcEventHandler, extraInfo}, null, changeQuickRedirect, true, 530).isSupported) {
            return;
        }
        RtcEngineManager manager = new RtcEngineManager();
        // appId has to be set before createEngine, which reads it.
        manager.appId = appId;
        manager.createEngine(rtcEventHandler, extraInfo);
        // The manager is stored only after createEngine returns, so a failed creation leaves no
        // entry. An existing manager under the same insId is replaced.
        engines.put(insId, manager);
    }
}
