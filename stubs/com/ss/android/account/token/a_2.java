// Stand-in for the account token SDK's network interceptor com.ss.android.account.token.a_2 (outside code, not
// served): adds the signed-in session token to requests for the configured domains.
package com.ss.android.account.token;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.v;

import java.util.ArrayList;
import java.util.List;

public class a_2 implements com.bytedance.retrofit2.b.a_2 {
    @Override
    public v a(a_3 chain) throws Exception {
        Request request = chain.a();
        String token = com.bytedance.sdk.account.f.e_2.a((android.content.Context) null).a();
        if (!com.ss.android.token.e_2.a(request.getUrl()).isEmpty()) {
            List<Header> headers = new ArrayList<>(request.getHeaders());
            headers.add(new Header("x-tt-token", token));
            request = request.newBuilder().headers(headers).build();
        }
        return chain.a(request);
    }
}
