package com.tt.miniapp.view.swipeback

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the mini-program engine's own full screens (debug tools, document viewer). Its
 * subclasses call only the activity's own members, so it adds nothing to AppCompatActivity.
 */
open class SwipeBackActivity : AppCompatActivity()
