/*
 * Full-screen activity that shows one mini app. The caller passes a schema through show, and
 * onCreate builds a FrameLayout root holding a SimpleMiniAppViewWrapper. loadMiniApp then opens
 * the schema, passing the wrapper and activity to BdpAppContainer. The activity forwards its
 * pause, resume, destroy and back events to the wrapper, and the wrapper's finish callback closes
 * the activity.
 */
package com.bytedance.bdp.app.miniapp.container.viewmode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam
import com.bytedance.bdp.bdpbase.core.container.BdpAppContainer

/**
 * 简易化的"只显示小程序"的窗口
 */
@Keep
class SimpleViewModeActivity : FragmentActivity() {

    lateinit var simpleMiniAppViewWrapper: SimpleMiniAppViewWrapper
    private lateinit var rootView: FrameLayout

    private fun loadMiniApp() {
        // The wrapper is attached before the schema check, so it stays in the layout even when no
        // schema arrives and nothing loads.
        rootView.addView(simpleMiniAppViewWrapper)
        if (intent.hasExtra("schema") && intent.getStringExtra("schema") != null) {
            val schema = intent.getStringExtra("schema")!!
            simpleMiniAppViewWrapper.loadMiniApp(schema, BdpStartUpParam().apply {
                setStartMode("host")
                // Inside apply, this is the start-up param, so the activity must be named by its
                // qualified this.
                setAppContainer(BdpAppContainer(simpleMiniAppViewWrapper, this@SimpleViewModeActivity))
            })
        } else {
            BdpLogger.e(TAG, "schema info is null")
        }
    }

    override fun onBackPressed() {
        //如果小程序自身消费了返回事件，就不关闭页面
        if (simpleMiniAppViewWrapper.onBackPressed()) {
            return
        }
        // With no launched instance the wrapper returns false, so back closes the activity.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = FrameLayout(this)
        setContentView(rootView)
        simpleMiniAppViewWrapper = SimpleMiniAppViewWrapper(this, null)
        // The listener is set before loadMiniApp so that an error or finish reported by the launch
        // closes this activity.
        simpleMiniAppViewWrapper.setAppFinishListener(object : SimpleMiniAppViewWrapper.FinishListener {
            override fun onFinish() {
                finish()
            }
        })
        loadMiniApp()
    }

    override fun onDestroy() {
        super.onDestroy()
        simpleMiniAppViewWrapper.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        simpleMiniAppViewWrapper.onPause()
    }

    override fun onResume() {
        super.onResume()
        simpleMiniAppViewWrapper.onResume()
    }

    companion object {
        private const val TAG: String = "ViewModeActivity"

        @Keep
        fun show(activity: Activity, schemaStr: String) {
            val intent = Intent(activity, SimpleViewModeActivity::class.java)
            // This key must match the one loadMiniApp reads from the intent in onCreate.
            intent.putExtra("schema", schemaStr)
            activity.startActivity(intent)
        }
    }
}
