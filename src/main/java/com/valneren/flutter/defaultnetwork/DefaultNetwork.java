/*
 * Network service built from an Android Context; it keeps the context and records the app's files
 * directory once, at construction. The nested interface declares request methods annotated in the
 * style of the bundled retrofit2 library, each returning a b_2 over TypedInput.
 */
package com.valneren.flutter.defaultnetwork;

import android.content.Context;

import com.valneren.flutter.network.NetworkApi;
import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.ae;
import com.bytedance.retrofit2.http.j_2;
import com.bytedance.retrofit2.http.l_2;
import com.bytedance.retrofit2.http.p;
import com.bytedance.retrofit2.http.q;
import com.bytedance.retrofit2.http.t;
import com.bytedance.retrofit2.http.w;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.h_2;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DefaultNetwork implements NetworkApi {

    /**
     * Three request methods: postMultiPart takes a URL, query parameters, a header list and a map
     * of named parts, while executeNetwork and doRequest share one signature.
     */
    public interface ITTNetApi {

        @q
        @t
        b_2<TypedInput> postMultiPart(@ae String url,
                                      @QueryMap Map<String, String> params,
                                      @l_2 List<a_2> headers,
                                      @w Map<String, h_2> parts);

        /**
         * The "CUSTOM" value on the customMethod parameter matches the "{CUSTOM}" placeholder in
         * the method annotation; executeNetwork and doRequest are declared identically.
         */
        @j_2(a = "{CUSTOM}")
        b_2<TypedInput> executeNetwork(@p(a = "CUSTOM") String customMethod, @ae String url, @l_2 List<a_2> headerList, @com.bytedance.retrofit2.http.b_2 h_2 body);

        @j_2(a = "{CUSTOM}")
        b_2<TypedInput> doRequest(@p(a = "CUSTOM") String customMethod, @ae String url, @l_2 List<a_2> headerList, @com.bytedance.retrofit2.http.b_2 h_2 body);
    }

    private Context context;
    private File filesDir;

    /**
     * getFilesDir is read here once, so filesDir keeps the directory the context reported at
     * construction time.
     */
    public DefaultNetwork(Context context) {
        this.context = context;
        this.filesDir = context.getFilesDir();
    }
}
