/*
 * Exception that records which MapParam failed to parse, and uses that parameter's key as its
 * message, for example "latitude".
 */
package com.tt.miniapp.webbridge.sync.map;

public class MapParamParseException extends Exception {

    private final MapConstants.MapParam param;

    public MapConstants.MapParam getParam() {
        return param;
    }

    public MapParamParseException(MapConstants.MapParam param) {
        super(param.getKey());
        this.param = param;
    }
}
