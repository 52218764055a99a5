package com.tt.bridge.handler;

import com.tt.api.handler.ApiHandler;

/** A page web view's bridge handler that answers at once (act's result). */
public abstract class SyncHandler extends ApiHandler {
}
