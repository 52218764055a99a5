// Stand-in for the praise-dialog library: the dialog's look.
package com.bytedance.praisedialoglib.config

interface IUiConfig
