package com.tt.bridge.handler;

import com.tt.api.handler.ApiHandler;

/** A page web view's bridge handler whose answer may also come later (the input handlers). */
public abstract class BaseHandler extends ApiHandler {
}
