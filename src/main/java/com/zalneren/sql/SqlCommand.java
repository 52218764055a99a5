/*
 * Holds an SQL string with its positional arguments and converts those arguments for SQLite calls.
 * For binding, integer lists become byte arrays; for text, byte arrays and maps are turned into
 * readable strings. inlineArguments writes Integer and Long arguments straight into the SQL text
 * and keeps the rest as arguments. equals compares the SQL and every argument, comparing byte
 * arrays by content, while hashCode uses only the SQL. Every method except the constructor and the
 * plain getters first asks PatchProxy for a replacement result and returns it when supported.
 */
package com.zalneren.sql;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.zalneren.sql.debug.DebugFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlCommand {
    public static ChangeQuickRedirect redirect;
    private final String sql;
    private final List<Object> arguments;

    public SqlCommand(String sql, List<Object> arguments) {
        this.sql = sql;
        // A null argument list becomes an empty one, so the rest of the class can call size()
        // without a null check.
        this.arguments = (arguments == null) ? new ArrayList<Object>() : arguments;
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getArguments() {
        return arguments;
    }

    /**
     * Each argument converted by toSqlValue, so a List of Integer arrives as a byte array.
     */
    public Object[] getSqlArguments() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 69074);
        if (proxy.isSupported) {
            return (Object[]) proxy.result;
        }
        return toObjectArray(arguments);
    }

    /**
     * Each argument as a string through stringify; null arguments stay null.
     */
    public String[] getSqlArgumentsAsStrings() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 69075);
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        return toStringArray(arguments);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 69065);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Hashing only the SQL keeps equal commands at equal hashes, since equals also requires
        // equal SQL.
        return sql != null ? sql.hashCode() : 0;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 69070);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        List<Object> list = this.arguments;
        // For example, "SELECT ?" with the single argument 5 prints as "SELECT ? [5]"; an empty
        // list adds nothing.
        return sql + ((list == null || list.isEmpty()) ? "" : " " + toStringList(this.arguments));
    }

    /**
     * Returns this unchanged when there are no arguments, when a numbered placeholder appears, or
     * when the number of ? marks differs from the argument count.
     */
    public SqlCommand inlineArguments() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 69071);
        if (proxy.isSupported) {
            return (SqlCommand) proxy.result;
        }
        if (this.arguments.size() == 0) {
            return this;
        }
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        int length = sql.length();
        int placeholderCount = 0;
        int argIndex = 0;
        for (int position = 0; position < length; position++) {
            char charAt = sql.charAt(position);
            if (charAt == '?') {
                // A ? followed by a digit, such as ?2, is not handled, so the command is returned
                // as it is.
                if (position + 1 < length && Character.isDigit(sql.charAt(position + 1))) {
                    return this;
                }
                placeholderCount++;
                // More ? marks than arguments: the command is returned unchanged.
                if (argIndex >= this.arguments.size()) {
                    return this;
                }
                List<Object> list = this.arguments;
                int nextArgIndex = argIndex + 1;
                Object obj = list.get(argIndex);
                // Numbers replace their ? in the text, and continue skips appending the ? itself.
                if (obj instanceof Integer) {
                    sb.append(((Integer) obj).toString());
                    argIndex = nextArgIndex;
                    continue;
                } else if (obj instanceof Long) {
                    sb.append(((Long) obj).toString());
                    argIndex = nextArgIndex;
                    continue;
                } else {
                    // Any other type keeps its ? in the SQL and moves, in order, into the new
                    // argument list.
                    arrayList.add(obj);
                    argIndex = nextArgIndex;
                }
            }
            sb.append(charAt);
        }
        // Fewer ? marks than arguments also returns this. For example, "a=? AND b=?" with [1, "x"]
        // becomes "a=1 AND b=?" with ["x"].
        if (placeholderCount != this.arguments.size()) {
            return this;
        }
        return new SqlCommand(sb.toString(), arrayList);
    }

    private String[] toStringArray(List<Object> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, redirect, false, 69073);
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        // The array may hold nulls where arguments were null.
        return (String[]) toStringList(list).toArray(new String[0]);
    }

    private Object[] toObjectArray(List<Object> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, redirect, false, 69064);
        if (proxy.isSupported) {
            return (Object[]) proxy.result;
        }
        // A null list yields an empty array.
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (Object obj : list) {
                arrayList.add(toSqlValue(obj));
            }
        }
        return arrayList.toArray(new Object[0]);
    }

    private List<String> toStringList(List<Object> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, redirect, false, 69068);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (Object obj : list) {
                arrayList.add(stringify(obj));
            }
        }
        return arrayList;
    }

    /**
     * Copies a map recursively, turning each key and each non-map value into a string while nested
     * maps keep their structure.
     */
    private static Map<String, Object> convertMap(Map<Object, Object> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, redirect, true, 69069);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                value = convertMap((Map<Object, Object>) value);
            } else {
                value = stringify(value);
            }
            hashMap.put(stringify(entry.getKey()), value);
        }
        return hashMap;
    }

    private static String stringify(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, redirect, true, 69072);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (obj == null) {
            return null;
        }
        // Byte arrays print as signed numbers, e.g. the bytes 1 and 0xFF give "[1, -1]".
        if (obj instanceof byte[]) {
            ArrayList arrayList = new ArrayList();
            for (byte value : (byte[]) obj) {
                arrayList.add(Integer.valueOf(value));
            }
            return arrayList.toString();
        } else if (obj instanceof Map) {
            return convertMap((Map<Object, Object>) obj).toString();
        } else {
            return obj.toString();
        }
    }

    private static Object toSqlValue(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, redirect, true, 69066);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        if (obj == null) {
            return null;
        }
        // With verbose debugging on, each argument is logged before and after conversion.
        if (DebugFlags.verbose) {
            Log.d("Sqflite", "arg " + obj.getClass().getCanonicalName() + " " + stringify(obj));
        }
        // A List argument is read as byte values: every element must be an Integer, and only its
        // low 8 bits are kept, so 255 becomes -1.
        if (obj instanceof List) {
            List list = (List) obj;
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bytes[i] = (byte) ((Integer) list.get(i)).intValue();
            }
            obj = bytes;
        }
        if (DebugFlags.verbose) {
            Log.d("Sqflite", "arg " + obj.getClass().getCanonicalName() + " " + stringify(obj));
        }
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, redirect, false, 69067);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!(obj instanceof SqlCommand)) {
            return false;
        }
        SqlCommand sqlCommand = (SqlCommand) obj;
        String str = this.sql;
        if (str != null) {
            if (!str.equals(sqlCommand.sql)) {
                return false;
            }
        } else if (sqlCommand.sql != null) {
            return false;
        }
        if (this.arguments.size() != sqlCommand.arguments.size()) {
            return false;
        }
        for (int i = 0; i < this.arguments.size(); i++) {
            // When both arguments at index i are byte arrays they are compared by content;
            // otherwise equals is used, and two nulls count as equal.
            if (!(this.arguments.get(i) instanceof byte[]) || !(sqlCommand.arguments.get(i) instanceof byte[])) {
                if (this.arguments.get(i) == null ? sqlCommand.arguments.get(i) != null
                        : !this.arguments.get(i).equals(sqlCommand.arguments.get(i))) {
                    return false;
                }
            } else if (!Arrays.equals((byte[]) this.arguments.get(i), (byte[]) sqlCommand.arguments.get(i))) {
                return false;
            }
        }
        return true;
    }
}
