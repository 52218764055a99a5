// Stand-in for TTNet's websocket API (outside SDK): a websocket client. The network library
// provides the implementation at run time (looked up by name); this stand-in provides none.
package com.bytedance.frameworks.baselib.network.http.cronet.websocket;

public interface IWsClient {
}
