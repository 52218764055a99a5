/*
 * Converts single values to and from an Android Parcel, with one nested implementation per value
 * kind. Each createFromParcel must read exactly what the matching writeToParcel wrote, in the same
 * encoding. The Parcel carries no type tag for these values, so reading with a different
 * implementation would misread this value and every value after it. Wrapper types use Parcel's
 * fixed-width primitive calls, and JSON values travel as their string form.
 */
package com.bytedance.bdp.bdpbase.ipc.type;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract for one value kind: writeToParcel appends the value, and createFromParcel reads it back
 * from the Parcel's current position.
 */
interface Type<T> {

    @Nullable
    T createFromParcel(Parcel parcel);

    void writeToParcel(Parcel parcel, int flags, @Nullable T t);

    /**
     * Writes nothing and reads nothing, so it leaves the Parcel position unchanged and always
     * yields null.
     */
    final class EmptyType implements Type<Object> {

        @Nullable
        @Override
        public Object createFromParcel(Parcel parcel) {
            return null;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Object obj) {
            //do nothing
        }
    }

    final class BooleanType implements Type<Boolean> {

        @Nullable
        @Override
        public Boolean createFromParcel(Parcel parcel) {
            // Only a stored 1 reads as true, and any other int reads as false.
            return parcel.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Boolean val) {
            // Null is written as 0, so a null Boolean comes back as false rather than null.
            parcel.writeInt(Boolean.TRUE.equals(val) ? 1 : 0);
        }
    }

    final class ByteType implements Type<Byte> {

        @Nullable
        @Override
        public Byte createFromParcel(Parcel parcel) {
            return parcel.readByte();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Byte val) {
            // Auto-unboxing means a null value throws NullPointerException here, and the same
            // holds for the other numeric and char writers below.
            parcel.writeByte(val);
        }
    }

    final class CharType implements Type<Character> {

        @Nullable
        @Override
        public Character createFromParcel(Parcel parcel) {
            // The char was widened to int when written, so this cast restores it exactly. For
            // example, 'A' is stored as 65 and read back as 'A'.
            return (char) parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Character val) {
            // Widens the char to a 4-byte int, which createFromParcel narrows back with a cast.
            parcel.writeInt(val);
        }
    }

    final class DoubleType implements Type<Double> {

        @Nullable
        @Override
        public Double createFromParcel(Parcel parcel) {
            return parcel.readDouble();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Double val) {
            parcel.writeDouble(val);
        }
    }

    final class FloatType implements Type<Float> {

        @Nullable
        @Override
        public Float createFromParcel(Parcel parcel) {
            return parcel.readFloat();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Float val) {
            parcel.writeFloat(val);
        }
    }

    final class IntType implements Type<Integer> {

        @Nullable
        @Override
        public Integer createFromParcel(Parcel parcel) {
            return parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Integer val) {
            parcel.writeInt(val);
        }
    }

    final class LongType implements Type<Long> {

        @Nullable
        @Override
        public Long createFromParcel(Parcel parcel) {
            return parcel.readLong();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Long val) {
            parcel.writeLong(val);
        }
    }

    final class ShortType implements Type<Short> {

        @Nullable
        @Override
        public Short createFromParcel(Parcel parcel) {
            // The value was written as a widened int, so the narrowing cast is lossless. For
            // example, -5 is stored as the int -5 and read back as the short -5.
            return (short) parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable Short val) {
            parcel.writeInt(val);
        }
    }

    final class StringType implements Type<String> {

        @Nullable
        @Override
        public String createFromParcel(Parcel parcel) {
            return parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable String val) {
            parcel.writeString(val);
        }
    }

    final class CharSequenceType implements Type<CharSequence> {

        @Nullable
        @Override
        public CharSequence createFromParcel(Parcel parcel) {
            return readCharSequence(parcel);
        }

        /**
         * Static, so it can be used without an instance. It must stay paired with
         * writeCharSequence because both sides use TextUtils' own Parcel format.
         */
        static CharSequence readCharSequence(Parcel in) {
            return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }

        static void writeCharSequence(Parcel out, CharSequence val) {
            // Passes 0 as the flags instead of the caller's flags argument.
            TextUtils.writeToParcel(val, out, 0);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable CharSequence val) {
            writeCharSequence(parcel, val);
        }
    }

    final class JSONObjectType implements Type<JSONObject> {

        @Nullable
        @Override
        public JSONObject createFromParcel(Parcel parcel) {
            // May be null when a null object was written, because writeToParcel then stores a null
            // string.
            String jsonStr = parcel.readString();
            JSONObject jsonObject = null;
            // Null, empty and whitespace-only strings skip parsing and yield null.
            if (jsonStr != null && jsonStr.trim().length() != 0) {
                try {
                    jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    // Malformed JSON is logged and turned into a null result instead of being
                    // thrown to the caller.
                    BdpLogger.e("IPC_JSONObjectType", "JSONObjectType createFromParcel catch exception", e);
                }
            }
            return jsonObject;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable JSONObject val) {
            // Sends the compact text form, so the reader gets a newly parsed object rather than
            // the sender's instance.
            parcel.writeString(val == null ? null : val.toString());
        }
    }

    final class JSONArrayType implements Type<JSONArray> {

        @Nullable
        @Override
        public JSONArray createFromParcel(Parcel parcel) {
            String jsonStr = parcel.readString();
            JSONArray jsonArray = null;
            // Same guard as for JSONObject: a null or blank string yields null without parsing.
            if (jsonStr != null && jsonStr.trim().length() != 0) {
                try {
                    jsonArray = new JSONArray(jsonStr);
                } catch (JSONException e) {
                    // A parse failure is logged, and the method returns null.
                    BdpLogger.e("IPC_JSONArrayType", "JSONArrayType createFromParcel catch exception", e);
                }
            }
            return jsonArray;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags, @Nullable JSONArray val) {
            // Null is written as a null string, which the reader turns back into a null JSONArray.
            parcel.writeString(val == null ? null : val.toString());
        }
    }
}
