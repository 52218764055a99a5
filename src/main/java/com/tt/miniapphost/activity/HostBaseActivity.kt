package com.tt.miniapphost.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the engine's screens shown in the host's process (the web view kernel loading screen);
 * its subclasses call only the activity's own members.
 */
open class HostBaseActivity : AppCompatActivity()
