// Stand-in for TTNet's network base (outside SDK): converts bodies to and from TypedInput,
// TypedOutput and String.
package com.bytedance.frameworks.baselib.network.http.retrofit.converter.defaults;

import com.bytedance.frameworks.baselib.network.http.mime.MimeType;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.TypedString;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class DefaultConverterFactory extends Converter.Factory {
    public static DefaultConverterFactory create() {
        return new DefaultConverterFactory();
    }

    @Override
    public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == TypedInput.class || type == Object.class) {
            return value -> value;
        }
        if (type == String.class) {
            return value -> {
                String charset = "UTF-8";
                try {
                    String c = new MimeType(value.mimeType()).getParameter("charset");
                    if (c != null) charset = c;
                } catch (RuntimeException ignored) {
                    // no or unparseable Content-Type: UTF-8
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = value.in()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
                return out.toString(charset);
            };
        }
        if (type == Void.class) {
            return value -> null;
        }
        return null;
    }

    @Override
    public Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<String, TypedOutput>) TypedString::new;
        }
        return null;
    }
}
