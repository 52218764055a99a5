/*
 * Null-tolerant helpers for org.json values: emptiness checks, lookups two or three levels deep
 * that fall back to null, a default or 0, two kinds of copy, merging one object's keys into
 * another, and measuring serialized length. jsonLength pairs a private JsonWriter2 with a
 * CountingWriter. JsonWriter2 walks arrays and objects and keeps a stack of scopes to decide where
 * commas and colons go. CountingWriter only adds up the characters it is handed, so the length is
 * known without building the text.
 */
package com.bytedance.apm.util;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isNotEmpty(JSONArray array) {
        return array != null && array.length() > 0;
    }

    /**
     * Walks item1 then item2 through optNestedObject and returns the object under desc. A missing
     * or non-object step at any level gives null.
     */
    public static JSONObject optDeepObject(JSONObject json, String item1, String item2, String desc) {
        JSONObject nestedObject = optNestedObject(json, item1, item2);
        if (nestedObject == null) {
            return null;
        }
        return nestedObject.optJSONObject(desc);
    }

    /**
     * Builds a new top-level object with the same keys, but each value is put as the same
     * instance. Nested objects and arrays are therefore shared with the source.
     */
    public static JSONObject copyJson(JSONObject json) throws JSONException {
        if (json == null) return null;

        Iterator<String> iterator = json.keys();
        if (iterator == null) {
            return null;
        }

        JSONObject copy = new JSONObject();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.opt(key);
            copy.put(key, value);
        }
        return copy;

    }

    /**
     * Returns defaultValue when json is null, when desc is missing or not an object, or when
     * optBoolean cannot find or read desc2.
     */
    public static boolean optNestedBoolean(JSONObject json, String desc, String desc2, boolean defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        JSONObject nestedObject = json.optJSONObject(desc);
        if (nestedObject == null) {
            return defaultValue;
        }
        return nestedObject.optBoolean(desc2, defaultValue);
    }

    /**
     * Serializes to text and parses it back, so nested values become new instances. If either step
     * throws, the object passed in is returned, and the caller then shares it.
     */
    public static JSONObject deepCopy(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json.toString());
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 合并两个JSON对象到其中一个
     */
    public static void mergeInto(JSONObject jsonA, JSONObject jsonB) {
        // Keys of jsonB overwrite same-named keys in jsonA; jsonB is left as it is. If get or put
        // throws, the merge stops at that key and the keys already copied stay in jsonA.
        if (jsonA == null || jsonB == null || jsonB.length() <= 0) {
            return;
        }
        try {
            Iterator<String> it = jsonB.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonB.get(key);
                jsonA.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads json.desc1.desc2.lastDesc as an int. A missing step, a missing key or an unconvertible
     * value all give 0, so 0 cannot be told apart from absence.
     */
    public static int optNestedInt(JSONObject json, String desc1, String desc2, String lastDesc) {
        JSONObject nestedObject = optNestedObject(json, desc1, desc2);
        if (nestedObject == null) {
            return 0;
        }
        return nestedObject.optInt(lastDesc, 0);
    }

    /**
     * Returns null when json is null or when either key is absent or not a JSONObject.
     */
    public static JSONObject optNestedObject(JSONObject json, String key1, String key2) {
        if (json == null) {
            return null;
        }
        JSONObject sub = json.optJSONObject(key1);
        if (sub == null) {
            return null;
        }

        return sub.optJSONObject(key2);
    }

    // Length of the serialized JSON, counted without building the string
    public static int jsonLength(JSONArray json) {
        // A null array and any exception during the walk both give 0. An empty array counts 2, for
        // "[]".
        if (json == null) {
            return 0;
        }

        try {
            CountingWriter countingWriter = new CountingWriter();
            JsonWriter2.writeArrayTo(json, countingWriter);
            return countingWriter.count;
        } catch (Throwable ex) {
        }
        return 0;
    }

    // Length of the serialized JSON, counted without building the string
    public static int jsonLength(JSONObject json) {
        // A null object also ends as 0: "{" is counted first, then json.keys() throws and the
        // exception is caught. Example: {"a":1} counts "{" 1, "\"a\"" 3, ":" 1, "1" 1 and "}" 1,
        // for 7.
        try {
            CountingWriter countingWriter = new CountingWriter();
            JsonWriter2.writeObjectTo(json, countingWriter);
            return countingWriter.count;
        } catch (Throwable ex) {
        }
        return 0;
    }

    /**
     * Discards the text and adds to count the number of chars each write or append overload
     * receives. Single-char separators such as ',' arrive through write(int) and add one.
     */
    private static class CountingWriter extends Writer {
        int count = 0;

        @Override
        public void write(char[] buf, int offset, int charCount) throws IOException {
            count += charCount;
        }

        @Override
        public void write(String str, int off, int len) throws IOException {
            count += len;
        }

        @Override
        public void write(String str) throws IOException {
            count += str.length();
        }

        @Override
        public void write(int oneChar) throws IOException {
            ++count;
        }

        @Override
        public void write(char[] buf) throws IOException {
            count += buf.length;
        }

        @Override
        public void flush() throws IOException {

        }

        @Override
        public void close() throws IOException {

        }

        @Override
        public Writer append(CharSequence csq, int start, int end) throws IOException {
            count += (end - start);
            return this;
        }

        @Override
        public Writer append(CharSequence csq) throws IOException {
            count += csq.length();
            return this;
        }

        @Override
        public Writer append(char c) throws IOException {
            ++count;
            return this;
        }
    }

    /**
     * The scopes list is a stack with one entry per open array or object. Its top entry tells
     * beforeValue and separateKey whether a comma, a colon or nothing comes before the next
     * element.
     */
    private static class JsonWriter2 {

        private final List<Scope> scopes = new ArrayList<>();

        final Writer writer;

        public JsonWriter2(Writer writer) {
            this.writer = writer;
        }

        public JsonWriter2 beginArray() throws JSONException, IOException {
            return pushScope(Scope.EMPTY_ARRAY, "[");
        }

        public JsonWriter2 endArray() throws JSONException, IOException {
            return closeScope(Scope.EMPTY_ARRAY, Scope.NONEMPTY_ARRAY, "]");
        }

        public JsonWriter2 beginObject() throws JSONException, IOException {
            return pushScope(Scope.EMPTY_OBJECT, "{");
        }

        public JsonWriter2 endObject() throws JSONException, IOException {
            return closeScope(Scope.EMPTY_OBJECT, Scope.NONEMPTY_OBJECT, "}");
        }

        /**
         * Nested arrays and objects recurse through writeArray or writeObject, whose begin call
         * runs beforeValue, so they get the same separators as scalars. Null, Boolean and
         * JSONObject.NULL go through String.valueOf. Numbers go through numberToString, which can
         * throw JSONException. Anything else becomes a quoted, escaped string of its toString().
         */
        public JsonWriter2 value(Object value) throws JSONException, IOException {
            if (value instanceof JSONArray) {
                writeArray((JSONArray) value);
                return this;
            } else if (value instanceof JSONObject) {
                writeObject((JSONObject) value);
                return this;
            }

            beforeValue();
            if (value == null
                    || value instanceof Boolean
                    || value == JSONObject.NULL) {
                writer.write(String.valueOf(value));
            } else if (value instanceof Number) {
                writer.write(JSONObject.numberToString((Number) value));
            } else {
                writeString(value.toString());
            }
            return this;
        }

        /**
         * separateKey writes a comma once the object already holds a pair, and it throws outside
         * an object. The key leaves the scope as DANGLING_KEY, so value() must come next.
         */
        public JsonWriter2 name(String name) throws JSONException, IOException {
            separateKey();
            writeString(name);
            return this;
        }

        JsonWriter2 pushScope(Scope scope, String startBracket) throws JSONException, IOException {
            beforeValue();
            scopes.add(scope);
            writer.write(startBracket);
            return this;
        }

        JsonWriter2 closeScope(Scope empty, Scope nonempty, String closeBracket) throws JSONException, IOException {
            Scope context = peekScope();
            scopes.remove(scopes.size() - 1);
            writer.write(closeBracket);
            return this;
        }

        private Scope peekScope() throws JSONException {
            return scopes.get(scopes.size() - 1);
        }

        private void separateKey() throws JSONException, IOException {
            Scope context = peekScope();
            if (context == Scope.NONEMPTY_OBJECT) {
                writer.write(',');
            } else if (context != Scope.EMPTY_OBJECT) {
                throw new JSONException("Nesting problem");
            }
            replaceScope(Scope.DANGLING_KEY);
        }

        /**
         * With an empty stack, as for a top-level value, nothing is written. The first array
         * element only flips EMPTY_ARRAY to NONEMPTY_ARRAY, and later elements get a comma. A
         * value after a key gets a colon and marks the object NONEMPTY_OBJECT, so the next key
         * gets a comma. A value placed directly in an object without a key throws "Nesting
         * problem".
         */
        private void beforeValue() throws JSONException, IOException {
            if (scopes.isEmpty()) {
                return;
            }
            Scope context = peekScope();
            if (context == Scope.EMPTY_ARRAY) { // first in array
                replaceScope(Scope.NONEMPTY_ARRAY);
            } else if (context == Scope.NONEMPTY_ARRAY) { // another in array
                writer.write(',');
            } else if (context == Scope.DANGLING_KEY) { // value for key
                writer.write(":");
                replaceScope(Scope.NONEMPTY_OBJECT);
            } else if (context != Scope.NULL) {
                throw new JSONException("Nesting problem");
            }
        }

        private void replaceScope(Scope scope) {
            scopes.set(scopes.size() - 1, scope);
        }

        enum Scope {
            /**
             * An array with no elements requires no separators before it is closed.
             */
            EMPTY_ARRAY,

            /**
             * A array with at least one value requires a comma before the next value.
             */
            NONEMPTY_ARRAY,

            /**
             * An object with no name/value pairs requires no separators before it is closed.
             */
            EMPTY_OBJECT,

            /**
             * An object whose most recent element is a key. The next element must be a value.
             */
            DANGLING_KEY,

            /**
             * An object with at least one name/value pair requires a comma before the next
             * element.
             */
            NONEMPTY_OBJECT,

            /**
             * A special bracketless scope.
             */
            NULL,
        }

        /**
         * Trace for [1,"x"]: "[" pushes EMPTY_ARRAY, and 1 flips it to NONEMPTY_ARRAY with no
         * comma. Then "x" gets "," before "\"x\"", and "]" pops, for 7 chars in all.
         */
        private void writeArray(JSONArray array) throws JSONException, IOException {
            beginArray();
            for (int i = 0; i < array.length(); i++) {
                value(array.get(i));
            }
            endArray();
        }

        /**
         * Each key is written by name() and followed at once by value(), which resolves the
         * DANGLING_KEY scope. Keys come out in json.keys() order.
         */
        private void writeObject(JSONObject json) throws JSONException, IOException {
            this.beginObject();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                this.name(key).value(value);
            }
            this.endObject();
        }

        /**
         * Writes the JSON-encoded {@code string} to {@code writer}.
         */
        private void writeString(String value) throws IOException {
            // Besides the escapes the RFC requires, '/' is escaped too, so "a/b" is written as
            // "a\/b" and counts 6 chars with its quotes.
            writer.write("\"");
            int length = value.length();
            for (int i = 0; i < length; i++) {
                char c = value.charAt(i);

                /*
                 * From RFC 4627, "All Unicode characters may be placed within the
                 * quotation marks except for the characters that must be escaped:
                 * quotation mark, reverse solidus, and the control characters
                 * (U+0000 through U+001F)."
                 */
                switch (c) {
                    case '\\':
                    case '"':
                    case '/':
                        writer.write('\\');
                        writer.write(c);
                        break;

                    case '\b':
                        writer.write("\\b");
                        break;

                    case '\t':
                        writer.write("\\t");
                        break;

                    case '\n':
                        writer.write("\\n");
                        break;

                    case '\f':
                        writer.write("\\f");
                        break;

                    case '\r':
                        writer.write("\\r");
                        break;

                    default:
                        if (c <= 0x1f) {
                            writer.write(String.format("\\u%04x", (int) c));
                        } else {
                            writer.write(c);
                        }
                }
            }
            writer.write("\"");
        }

        /**
         * Each call starts a fresh writer with an empty scope stack and flushes after writing one
         * whole array or object.
         */
        public static void writeArrayTo(JSONArray array, Writer writer) throws Throwable {
            JsonWriter2 jsonWriter = new JsonWriter2(writer);
            jsonWriter.writeArray(array);
            writer.flush();
        }

        public static void writeObjectTo(JSONObject json, Writer writer) throws Throwable {
            JsonWriter2 jsonWriter = new JsonWriter2(writer);
            jsonWriter.writeObject(json);
            writer.flush();
        }

        @Override
        public String toString() {
            return "";
        }
    }

}
