/*
 * Outcome of validating an ad unit: either valid, wrapping an AdModel with code 0 and an empty
 * message, or invalid, with an error code, a message and a null model.
 */
package com.tt.miniapp.ad.model;

public class AdResultModel {
    public final int code;
    public final boolean isValid;
    public final String message;
    public final AdModel model;

    public AdResultModel(AdModel adModel) {
        this(true, 0, "", adModel);
    }

    public AdResultModel(int i, String str) {
        this(false, i, str, null);
    }

    private AdResultModel(boolean z, int i, String str, AdModel adModel) {
        this.isValid = z;
        this.code = i;
        this.message = str;
        this.model = adModel;
    }
}
