/*
 * Immutable pair of two possibly null strings with value semantics. equals and hashCode both
 * compare first and second null-safely, so equal pairs hash alike and can serve as map keys or set
 * members. toString renders first: second, printing a null side as empty text. Each method first
 * consults the proxy and returns its result when supported.
 */
package com.ss.android.bytedcert.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StringPair {
    public static ChangeQuickRedirect quickRedirect;

    final private String first;
    final private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47038);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int i = 0;
        // Standard 31-multiplier combination with null counted as 0; for example first "a" (hash
        // 97) and second null give 97*31+0 = 3007.
        int hashCode = this.first != null ? this.first.hashCode() : 0;
        if (this.second != null) {
            i = this.second.hashCode();
        }
        return (hashCode * 31) + i;
    }

    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, quickRedirect, false, 47039);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (this == obj) {
            return true;
        } else {
            // Exact class comparison rather than instanceof keeps equals symmetric, so a subclass
            // instance never equals a plain StringPair.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            StringPair that = (StringPair) obj;
            if (this.first != null) {
                if (!this.first.equals(that.first)) {
                    return false;
                }
            } else if (that.first != null) {
                return false;
            }
            if (this.second != null) {
                return this.second.equals(that.second);
            }
            if (that.second != null) {
                return false;
            }
            return true;
        }
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47040);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A pair of "k" and null prints as "k: " with the trailing separator kept.
        StringBuilder append = new StringBuilder().append(this.first == null ? "" : this.first).append(": ");
        if (this.second == null) {
            return append.append("").toString();
        }
        return append.append(this.second).toString();
    }
}
