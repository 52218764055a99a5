/*
 * Declares a back-press callback taking a window id, returning a Boolean.
 */
package com.tt.frontendapiinterface

interface IBackPress {
  fun onBackPressed(windowId: Int): Boolean
}
