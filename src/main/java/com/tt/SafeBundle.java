/*
 * Wraps an Android Bundle in a Parcelable holder whose get, put and remove methods are
 * synchronized on the instance and delegate to that Bundle. Most methods first pass their
 * arguments to PatchProxy.proxy with the static redirect field and a numeric id; when the result
 * reports isSupported, its result is returned, or the write is skipped, instead of running the
 * method body. A Bundle given to the constructor is copied key by key, keeping only a fixed set of
 * value types. Parcel reads and writes go through readBundle and writeBundle.
 */
package com.tt;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.util.ClassLoaderUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.Set;

public class SafeBundle implements Parcelable {
    public static ChangeQuickRedirect redirect;
    /**
     * createFromParcel and newArray delegate to createSafe and createArray, so the proxy check in
     * createSafe also runs when Android unparcels a SafeBundle.
     */
    public static final Creator<SafeBundle> CREATOR = new Creator<SafeBundle>() {
        public static ChangeQuickRedirect redirect;

        public SafeBundle[] createArray(int i) {
            return new SafeBundle[i];
        }

        public SafeBundle createSafe(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, redirect, false, 69098);
            if (proxy.isSupported) {
                return (SafeBundle) proxy.result;
            }
            return new SafeBundle(parcel);
        }

        @Override
        public SafeBundle createFromParcel(Parcel parcel) {
            return createSafe(parcel);
        }

        @Override
        public SafeBundle[] newArray(int i) {
            return createArray(i);
        }
    };
    /**
     * Assigned only in the constructors, so every accessor works on this one Bundle and the
     * getters hand out the live object rather than a copy.
     */
    private Bundle bundle;

    public int describeContents() {
        return 0;
    }

    /**
     * Unlike getBundleSafe this does not take the instance lock before returning the reference.
     */
    public Bundle getBundle() {
        return this.bundle;
    }

    public synchronized void putBoolean(String str, boolean z) {
        // The boolean is boxed as a Byte 1 or 0 only for the proxy argument array; the Bundle
        // receives the original boolean.
        if (!PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : (byte) 0)}, this, redirect, false, 69115).isSupported) {
            this.bundle.putBoolean(str, z);
        }
    }

    /**
     * The default must be non-null because it is unboxed before Bundle.getBoolean, which returns
     * it when the key is absent or holds no boolean.
     */
    public synchronized boolean getBoolean(String str, Boolean bool) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, bool}, this, redirect, false, 69110);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return this.bundle.getBoolean(str, bool.booleanValue());
    }

    public synchronized Bundle getBundleSafe() {
        return this.bundle;
    }

    public SafeBundle() {
        this.bundle = new Bundle();
    }

    /**
     * The caller's Bundle is not kept: copyBundle builds a new one, so later puts and removes on
     * either Bundle do not affect the other, and a null argument gives an empty bundle.
     */
    public SafeBundle(Bundle bundle2) {
        this.bundle = copyBundle(bundle2);
    }

    public synchronized void remove(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, redirect, false, 69123).isSupported) {
            this.bundle.remove(str);
        }
    }

    public SafeBundle(Parcel parcel) {
        // Reading with the application class loader lets Parcelable values of app classes be
        // resolved; this mirrors writeToParcel.
        this.bundle = parcel.readBundle(ClassLoaderUtil.getApplicationClassLoader());
    }

    public synchronized long getLong(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, redirect, false, 69104);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Bundle.getLong returns 0 when the key is missing or holds another type.
        return this.bundle.getLong(str);
    }

    public synchronized Object get(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, redirect, false, 69120);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return this.bundle.get(str);
    }

    /**
     * Builds a fresh Bundle by reading each key of source and re-putting it through putValue.
     * Example: source {"a": 1, "b": null} yields a copy holding only "a", because a null value
     * matches no branch in putValue.
     */
    private Bundle copyBundle(Bundle source) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, redirect, false, 69113);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        Bundle copy = new Bundle();
        if (source != null) {
            Set<String> keySet = source.keySet();
            // An exception while iterating or reading ends the copy at that point; entries already
            // put stay and the partly filled copy is still returned.
            try {
                for (String key : keySet) {
                    Object value = null;
                    if (TextUtils.equals(key, "launchConfig")) {
                        // this value is read with the application class loader
                        try {
                            // The class loader is set on source itself, so it stays in effect for
                            // any later reads of source.
                            source.setClassLoader(ClassLoaderUtil.getApplicationClassLoader());
                            value = source.get(key);
                        } catch (Exception e) {
                            // On failure value stays null, so only this key is dropped and the loop
                            // continues.
                            BdpLogger.e("SafeBundle", "copyInternal launchConfig error" + e);
                        }
                    } else {
                        value = source.get(key);
                    }
                    putValue(copy, key, value);
                }
            } catch (Exception e2) {
                BdpLogger.e("SafeBundle", "copyInternal  error" + e2);
            }
        }
        return copy;
    }

    public synchronized String getString(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, redirect, false, 69117);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return this.bundle.getString(str);
    }

    public synchronized int getInt(String str, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, redirect, false, 69108);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return this.bundle.getInt(str, i);
    }

    /**
     * The flags value reaches only the proxy; the whole Bundle is written with writeBundle, which
     * the Parcel constructor reads back with readBundle.
     */
    public synchronized void writeToParcel(Parcel parcel, int i) {
        if (!PatchProxy.proxy(new Object[]{parcel, new Integer(i)}, this, redirect, false, 69122).isSupported) {
            parcel.writeBundle(this.bundle);
        }
    }

    public synchronized long getLong(String str, long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Long(j)}, this, redirect, false, 69112);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Returns j rather than 0 when the key is missing or holds another type.
        return this.bundle.getLong(str, j);
    }

    public synchronized void putInt(String str, int i) {
        if (!PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, redirect, false, 69102).isSupported) {
            // Like the other put methods, this replaces whatever value of any type was stored
            // under the key.
            this.bundle.putInt(str, i);
        }
    }

    public synchronized String getString(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, redirect, false, 69105);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return this.bundle.getString(str, str2);
    }

    public synchronized void putLong(String str, long j) {
        if (!PatchProxy.proxy(new Object[]{str, new Long(j)}, this, redirect, false, 69114).isSupported) {
            this.bundle.putLong(str, j);
        }
    }

    public synchronized void putString(String str, String str2) {
        if (!PatchProxy.proxy(new Object[]{str, str2}, this, redirect, false, 69106).isSupported) {
            this.bundle.putString(str, str2);
        }
    }

    /**
     * Type checks run in a fixed order and the first match wins, so a value that is both
     * Parcelable and Serializable is stored with putParcelable. Boxed types not listed, such as
     * Short, fall through to putSerializable; null matches nothing and the key is skipped.
     */
    private void putValue(Bundle bundle2, String str, Object obj) {
        if (!PatchProxy.proxy(new Object[]{bundle2, str, obj}, this, redirect, false, 69118).isSupported) {
            if (obj instanceof String) {
                bundle2.putString(str, (String) obj);
            } else if (obj instanceof Boolean) {
                bundle2.putBoolean(str, ((Boolean) obj).booleanValue());
            } else if (obj instanceof Integer) {
                bundle2.putInt(str, ((Integer) obj).intValue());
            } else if (obj instanceof Float) {
                bundle2.putFloat(str, ((Float) obj).floatValue());
            } else if (obj instanceof Double) {
                bundle2.putDouble(str, ((Double) obj).doubleValue());
            } else if (obj instanceof Long) {
                bundle2.putLong(str, ((Long) obj).longValue());
            } else if (obj instanceof Parcelable) {
                bundle2.putParcelable(str, (Parcelable) obj);
            } else if (obj instanceof Serializable) {
                bundle2.putSerializable(str, (Serializable) obj);
            }
        }
    }
}
