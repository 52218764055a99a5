/*
 * The first listener registers both sensors and removing the last drops them. Each event updates
 * the latest gravity or magnetic vector, and at most every 200 ms the heading from the two goes to
 * all listeners.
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
 * The compass for onCompassChange: the heading (degrees from north, 0-360) from the accelerometer and the
 * magnetic field, passed on at most every 200 ms while any listener is registered.
 */
class CompassManager(appContext: BdpAppContext) : SensorEventListener {
    private val sensorManager = appContext.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val listeners = CopyOnWriteArrayList<ISensorManager.CompassListener>()
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    private var lastMs = 0L

    @Synchronized
    fun registerCompassListener(listener: ISensorManager.CompassListener?): Boolean {
        val sm = sensorManager ?: return false
        val acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        val mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) ?: return false
        if (listener == null) return false
        if (listeners.isEmpty()) {
            // The register results are not checked: true comes back once both sensors exist.
            sm.registerListener(this, acc, SensorManager.SENSOR_DELAY_UI)
            sm.registerListener(this, mag, SensorManager.SENSOR_DELAY_UI)
        }
        listeners.addIfAbsent(listener)
        return true
    }

    @Synchronized
    fun unregisterCompassListener(listener: ISensorManager.CompassListener?) {
        if (listeners.remove(listener) && listeners.isEmpty()) sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            // Each sensor's event overwrites only its own vector; the other keeps its last
            // reading.
            Sensor.TYPE_ACCELEROMETER -> System.arraycopy(event.values, 0, gravity, 0, 3)
            Sensor.TYPE_MAGNETIC_FIELD -> System.arraycopy(event.values, 0, geomagnetic, 0, 3)
        }
        val now = System.currentTimeMillis()
        if (now - lastMs < 200) return
        val r = FloatArray(9)
        // This fails while either vector is still all zeros, before both sensors have reported.
        // lastMs stays unchanged then, so the next event tries again.
        if (!SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) return
        lastMs = now
        val orientation = SensorManager.getOrientation(r, FloatArray(3))
        // getOrientation's azimuth is in radians from -π to π. For example, -π/2 gives -90°, and
        // adding 360 then taking % 360 turns it into 270.
        val direction = ((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat()
        listeners.forEach { it.onCompassDataChange(direction) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
