// Stand-in for the account token SDK's configuration com.ss.android.token.c_2 (outside code, not served).
package com.ss.android.token;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    /** Decides whether a request URL carries no client ticket. */
    public interface Filter {
        boolean a(String url);
    }

    List<String> domains = new ArrayList<>();
    Filter noTicket = url -> false;
    boolean enabled;

    /** Hosts whose requests carry the session token. */
    public c_2 a(List<String> domains) {
        this.domains = new ArrayList<>(domains);
        return this;
    }

    public c_2 a(Filter noTicket) {
        this.noTicket = noTicket;
        return this;
    }

    public c_2 a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
