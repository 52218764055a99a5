/*
 * Trampoline activity: if MainActivity.created is set it forwards its intent to the running
 * Flutter activity, otherwise it starts MainActivity with the same intent, and either way it
 * finishes itself.
 */
package com.solrolor.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelrania.MainActivity
import com.solrolor.router.FlutterRouter

class OpenRedirectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MainActivity.created) {
            val mainActivity = FlutterRouter.findFlutterActivity(this)
            mainActivity?.onNewIntent(intent)
        } else {
            intent.setClass(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }
}
