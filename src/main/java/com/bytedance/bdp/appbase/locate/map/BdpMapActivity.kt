/*
 * Builds a plain text-and-button screen from the launching intent's extras. The button turns the
 * coordinates into a geo URI that any map app can open.
 */
package com.bytedance.bdp.appbase.locate.map

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows a location handed over by openLocation (extras name, address, latitude, longitude,
 * scale) and opens it in a map app on the device.
 */
class BdpMapActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to empty text, coordinates of 0.0 and zoom 18.
        val name = intent.getStringExtra("name") ?: ""
        val address = intent.getStringExtra("address") ?: ""
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        val scale = intent.getIntExtra("scale", 18)

        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply { text = name })
        root.addView(TextView(this).apply { text = address })
        root.addView(TextView(this).apply { text = "$latitude, $longitude" })
        root.addView(Button(this).apply {
            text = "Open in map"
            setOnClickListener {
                // The pin label is the name, or the address when the name is empty, URI-encoded so
                // spaces and reserved characters are escaped. Name "A B" at 30.5, 114.3 with scale
                // 18 gives geo:30.5,114.3?z=18&q=30.5,114.3(A%20B).
                val label = Uri.encode(name.ifEmpty { address })
                val uri = Uri.parse("geo:$latitude,$longitude?z=$scale&q=$latitude,$longitude($label)")
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    // With no map app installed, the button's own label reports it instead of the
                    // screen crashing.
                    text = "No map app"
                }
            }
        })
        setContentView(root)
    }
}
