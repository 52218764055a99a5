package com.android.ttcjpaysdk.base.network

/** Handed in with a request: registers the parser its answer needs before it is sent. */
interface CallArguments {
    fun onSkip()

    fun registerParser()
}
