// Stand-in for the TTNet retrofit layer (outside SDK): makes service objects from annotated
// interfaces. Each call builds a client Request from the method's annotations, runs the interceptor
// chain and hands the request to the Client; the body is converted with the first converter that
// takes its type.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Method;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.http.ae;
import com.bytedance.retrofit2.http.a_2;
import com.bytedance.retrofit2.http.d_2;
import com.bytedance.retrofit2.http.f_2;
import com.bytedance.retrofit2.http.g_2;
import com.bytedance.retrofit2.http.h_2;
import com.bytedance.retrofit2.http.i_2;
import com.bytedance.retrofit2.http.n_2;
import com.bytedance.retrofit2.http.o;
import com.bytedance.retrofit2.http.r;
import com.bytedance.retrofit2.http.s;
import com.bytedance.retrofit2.http.u;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.http.j_2;
import com.bytedance.retrofit2.http.l_2;
import com.bytedance.retrofit2.http.p;
import com.bytedance.retrofit2.http.q;
import com.bytedance.retrofit2.http.w;
import com.bytedance.retrofit2.http.m_2;
import com.bytedance.retrofit2.http.t;
import com.bytedance.retrofit2.interceptor.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class Retrofit {
    private static volatile List<Interceptor> globalInterceptors = Collections.emptyList();

    private final String endpoint;
    private final Client.Provider clientProvider;
    private final Executor httpExecutor;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> adapterFactories;
    private final List<Interceptor> interceptors;

    Retrofit(Builder b) {
        endpoint = b.endpoint;
        clientProvider = b.clientProvider;
        httpExecutor = b.httpExecutor;
        converterFactories = new ArrayList<>(b.converterFactories);
        adapterFactories = new ArrayList<>(b.adapterFactories);
        interceptors = new CopyOnWriteArrayList<>(b.interceptors);
    }

    /** The process-wide list every instance's owner builds from; held here for the owner. */
    public static void setGlobalInterceptors(CopyOnWriteArrayList<Interceptor> list) {
        globalInterceptors = list;
    }

    /** This instance's live interceptor list: changes apply to later calls. */
    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public String endpoint() {
        return endpoint;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Type returnType = method.getGenericReturnType();
            Type responseType = returnType instanceof ParameterizedType
                    ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
            RealCall<Object> call = new RealCall<>(this, method, args == null ? new Object[0] : args, responseType);
            // If no adapter factory returns an adapter, this stub hands back the RealCall itself
            // whatever the declared return type, while the Retrofit library throws an
            // IllegalArgumentException when it cannot find a call adapter for the return type.
            for (CallAdapter.Factory factory : adapterFactories) {
                CallAdapter<?> adapter = factory.get(returnType, method.getAnnotations(), this);
                if (adapter != null) {
                    return adapter.adapt(call);
                }
            }
            return call;
        });
    }

    /** Builds the client request for one invocation of a service method. */
    Request buildRequest(java.lang.reflect.Method method, Object[] args, RetrofitMetrics metrics) throws IOException {
        String httpMethod = null;
        String path = "";
        boolean streaming = method.isAnnotationPresent(Streaming.class);
        boolean multipart = method.isAnnotationPresent(Multipart.class) || method.isAnnotationPresent(q.class);
        // When a method has more than one HTTP method annotation, the last one read here wins,
        // while the Retrofit library rejects such a method with an IllegalArgumentException.
        for (Annotation a : method.getAnnotations()) {
            if (a instanceof POST) { httpMethod = "POST"; path = ((POST) a).value(); }
            else if (a instanceof t) { httpMethod = "POST"; path = ((t) a).value(); }
            else if (a instanceof HTTP) { httpMethod = ((HTTP) a).method(); path = ((HTTP) a).path(); }
            else if (a instanceof j_2) { httpMethod = ((j_2) a).a(); }
            else if (a instanceof h_2) { httpMethod = "GET"; }
            else if (a instanceof i_2) { httpMethod = "HEAD"; }
            else if (a instanceof r) { httpMethod = "OPTIONS"; }
            else if (a instanceof s) { httpMethod = "PATCH"; }
            else if (a instanceof u) { httpMethod = "PUT"; }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("No HTTP method annotation on " + method.getName());
        }
        StringBuilder query = new StringBuilder();
        List<Header> headers = new ArrayList<>();
        n_2 fixed = method.getAnnotation(n_2.class);
        if (fixed != null) {
            for (String line : fixed.a()) {
                int colon = line.indexOf(':');
                // A fixed header line without a colon makes substring(0, -1) throw a
                // StringIndexOutOfBoundsException in this stub, while the Retrofit library checks
                // the "Name: Value" form and throws an IllegalArgumentException.
                headers.add(new Header(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
            }
        }
        boolean form = method.isAnnotationPresent(g_2.class);
        StringBuilder fields = new StringBuilder();
        int maxLength = -1;
        boolean addCommonParams = true;
        TypedOutput body = null;
        Object extra = null;
        List<Object[]> parts = new ArrayList<>();
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        // A parameter whose annotations match none of the branches below is skipped without error
        // here, while the Retrofit library rejects a parameter that has no Retrofit annotation
        // with an IllegalArgumentException.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof Url || a instanceof ae) {
                    path = (String) arg;
                } else if (a instanceof Method || a instanceof p) {
                    httpMethod = (String) arg;
                } else if (a instanceof QueryMap && arg != null) {
                    boolean encoded = ((QueryMap) a).encode();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        if (e.getValue() == null) continue;
                        query.append(query.length() == 0 ? "" : "&")
                                .append(encoded ? e.getKey() : encode(String.valueOf(e.getKey()))).append('=')
                                .append(encoded ? e.getValue() : encode(String.valueOf(e.getValue())));
                    }
                } else if ((a instanceof HeaderList || a instanceof l_2) && arg != null) {
                    headers.addAll((List<? extends Header>) arg);
                } else if (a instanceof m_2 && arg != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        headers.add(new Header(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
                    }
                } else if (a instanceof f_2 && arg != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        if (e.getValue() == null) continue;
                        fields.append(fields.length() == 0 ? "" : "&").append(encode(String.valueOf(e.getKey())))
                                .append('=').append(encode(String.valueOf(e.getValue())));
                    }
                } else if (a instanceof o) {
                    maxLength = ((Number) arg).intValue();
                } else if (a instanceof a_2) {
                    addCommonParams = (Boolean) arg;
                } else if (a instanceof Body || a instanceof com.bytedance.retrofit2.http.b_2) {
                    body = toBody(arg, method.getGenericParameterTypes()[i], paramAnnotations[i], method.getAnnotations());
                } else if ((a instanceof PartMap || a instanceof w) && arg != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        parts.add(new Object[]{String.valueOf(e.getKey()), e.getValue()});
                    }
                } else if (a instanceof ExtraInfo || a instanceof d_2) {
                    extra = arg;
                }
            }
        }
        if (multipart) {
            body = multipartBody(parts);
        } else if (form) {
            body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8", fields.toString().getBytes("UTF-8"));
        }
        String url = resolve(path);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return new Request.Builder().url(url).method(httpMethod, body).headers(headers)
                .streaming(streaming).extraInfo(extra).metrics(metrics).maxLength(maxLength)
                .addCommonParams(addCommonParams).build();
    }

    private TypedOutput toBody(Object arg, Type type, Annotation[] paramAnnotations, Annotation[] methodAnnotations)
            throws IOException {
        if (arg == null || arg instanceof TypedOutput) {
            return (TypedOutput) arg;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<Object, TypedOutput> c = (Converter<Object, TypedOutput>)
                    factory.requestBodyConverter(type, paramAnnotations, methodAnnotations, this);
            if (c != null) {
                return c.convert(arg);
            }
        }
        throw new IllegalArgumentException("No converter for body type " + type);
    }

    private static TypedOutput multipartBody(List<Object[]> parts) throws IOException {
        final String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] part : parts) {
            TypedOutput value = (TypedOutput) part[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\""
                    + (value.fileName() != null ? "; filename=\"" + value.fileName() + "\"" : "")
                    + "\r\nContent-Type: " + value.mimeType() + "\r\n\r\n").getBytes("UTF-8"));
            value.writeTo(out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        final byte[] bytes = out.toByteArray();
        return new TypedOutput() {
            @Override public String fileName() { return null; }
            @Override public String mimeType() { return "multipart/form-data; boundary=" + boundary; }
            @Override public long length() { return bytes.length; }
            @Override public void writeTo(OutputStream o) throws IOException { o.write(bytes); }
        };
    }

    private String resolve(String path) {
        if (path == null || path.isEmpty()) return endpoint;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (endpoint.endsWith("/") && path.startsWith("/")) return endpoint + path.substring(1);
        if (!endpoint.endsWith("/") && !path.startsWith("/")) return endpoint + "/" + path;
        return endpoint + path;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Converts a raw body into the service method's declared body type. */
    Object convertBody(TypedInput body, Type type, java.lang.reflect.Method method) throws IOException {
        if (body == null) return null;
        for (Converter.Factory factory : converterFactories) {
            Converter<TypedInput, ?> c = factory.responseBodyConverter(type, method.getAnnotations(), this);
            if (c != null) {
                return c.convert(body);
            }
        }
        if (type == TypedInput.class || type == Object.class) {
            return body;
        }
        throw new IllegalArgumentException("No converter for response type " + type);
    }

    Client client() {
        return clientProvider.get();
    }

    Executor httpExecutor() {
        return httpExecutor;
    }

    public static final class Builder {
        String endpoint;
        Client.Provider clientProvider;
        Executor httpExecutor = Runnable::run;
        final List<Converter.Factory> converterFactories = new ArrayList<>();
        final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
        final List<Interceptor> interceptors = new ArrayList<>();

        public Builder setEndpoint(String endpoint) { this.endpoint = endpoint; return this; }
        public Builder client(Client.Provider provider) { this.clientProvider = provider; return this; }
        public Builder httpExecutor(Executor executor) { this.httpExecutor = executor; return this; }
        public Builder addConverterFactory(Converter.Factory f) { converterFactories.add(f); return this; }
        public Builder addCallAdapterFactory(CallAdapter.Factory f) { adapterFactories.add(f); return this; }
        public Builder addInterceptor(Interceptor i) { interceptors.add(i); return this; }

        public Retrofit build() {
            if (endpoint == null) throw new IllegalStateException("Endpoint may not be null.");
            if (clientProvider == null) throw new IllegalStateException("Client may not be null.");
            return new Retrofit(this);
        }
    }
}
