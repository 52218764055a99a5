/*
 * All listeners share one sensor registration: the first registration starts it, and removing the
 * last listener stops it. onSensorChanged drops events closer than intervalMs to the last one
 * passed on and hands the rest to every listener.
 */
package com.tt.miniapp.senser

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.device.manager.ISensorManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The accelerometer for onAccelerometerChange: listens while any listener is registered and passes on the
 * acceleration in g, at most once per interval (ms; startAccelerometer's "game" 20, "ui" 60, "normal" 200).
 */
class AccelerometerManager(appContext: BdpAppContext) : SensorEventListener {
    private val sensorManager = appContext.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val listeners = CopyOnWriteArrayList<ISensorManager.AccelerometerListener>()
    private var intervalMs = 200
    private var lastMs = 0L

    fun setInterval(interval: Int) {
        intervalMs = interval
    }

    @Synchronized
    fun registerAccelerometerListener(listener: ISensorManager.AccelerometerListener?): Boolean {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        if (listener == null) return false
        // A missing accelerometer or a null listener gives false. So does a failed first
        // registration, which leaves the listener out, so the next call tries to register again.
        if (listeners.isEmpty() && !sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)) return false
        listeners.addIfAbsent(listener)
        return true
    }

    @Synchronized
    fun unregisterAccelerometerListener(listener: ISensorManager.AccelerometerListener?) {
        if (listeners.remove(listener) && listeners.isEmpty()) sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val now = System.currentTimeMillis()
        // lastMs starts at 0, so the first event passes; a setInterval value applies from the next
        // event.
        if (now - lastMs < intervalMs) return
        lastMs = now
        val g = SensorManager.GRAVITY_EARTH
        // Values are negated and given in g: lying flat, the device reads z at about +9.81 m/s²,
        // which is passed on as -1.0.
        listeners.forEach { it.onAccelerometerDataChange(-event.values[0] / g, -event.values[1] / g, -event.values[2] / g) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
