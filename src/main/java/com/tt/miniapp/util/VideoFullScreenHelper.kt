package com.tt.miniapp.util

/**
 * Takes a web page's video full screen (the web view's custom view) and back; a NestWebView holds the one set on it.
 */
class VideoFullScreenHelper
