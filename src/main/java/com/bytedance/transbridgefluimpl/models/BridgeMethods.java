/*
 * Provides base IBridgeMethod implementations that turn a bridge call with JsonObject parameters
 * into a Single of IBridgeResult. Callback-style methods are adapted through Calls into a Single
 * whose errors become error results. Typed methods deserialize the parameters into the subclass's
 * first generic type argument before calling the subclass. Compose methods dispatch by name to
 * registered sub-methods. The Public, Private and Protected stubs differ only in the MethodType
 * set they report, and they answer every call with the -2 none result.
 */
package com.bytedance.transbridgefluimpl.models;

import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.util.BridgeJson;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * BridgeMethod 的基础实现集合
 */
@SuppressWarnings("WeakerAccess")
public final class BridgeMethods {

    /**
     * Throwing here, rather than only being private, also blocks creation through reflection.
     */
    private BridgeMethods() throws IllegalAccessException {
        throw new IllegalAccessException("illegal constructor");
    }

    /**
     * 异步调用，结果通过回调返回
     */
    public static abstract class AsyncBridgeMethod<T> implements IAsyncBridgeMethod<T> {

        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PUBLIC);
        }

        @Override
        public Single<IBridgeResult> call(final IBridgeContext context, final String name, final JsonObject params) {
            // The callback-based call is wrapped into a Single. onErrorReturn turns any error into
            // an error result, so the returned Single itself succeeds.
            return Calls.callToSingle(onCallAble(context, name, params)).map(new Function<Object, IBridgeResult>() {
                @Override
                public IBridgeResult apply(Object result) throws Exception {
                    // JsonElement results go through BridgeJson.toJsonElement; any other object is
                    // passed to the success result as it is.
                    if (result instanceof JsonElement) {
                        return BridgeResult.createSuccessBridgeResult(BridgeJson.toJsonElement(result));
                    }
                    return BridgeResult.createSuccessBridgeResult(result);
                }
            }).onErrorReturn(new Function<Throwable, IBridgeResult>() {
                @Override
                public IBridgeResult apply(Throwable throwable) throws Exception {
                    return BridgeResult.createErrorBridgeResult(throwable);
                }
            });
        }

        @Override
        public Calls.RCallAble<T> onCallAble(final IBridgeContext context, final String name, final JsonObject params) {
            return new Calls.RAsyncAbleSimply<T>() {

                @Override
                public void enqueue(Calls.RCallBack<T> callBack) {
                    // The qualifier routes the call to the subclass's four-argument call rather
                    // than to a method of the anonymous class.
                    AsyncBridgeMethod.this.call(context, name, params, callBack);

                }
            };
        }

        /**
         * @param params    json params
         */
        public abstract void call(final IBridgeContext context, String name, JsonObject params, final Calls.RCallBack<T> callBack);
    }

    public interface IAsyncBridgeMethod<T> extends IBridgeMethod {
        Calls.RCallAble<T> onCallAble(IBridgeContext context, String name, JsonObject params);
    }

    public static abstract class TypedMethod<Params, Result> implements IBridgeMethod {

        private Params getTypedParams(JsonObject params) {
            Params typedParams = null;
            // Empty params leave typedParams null, so the subclass receives null rather than an
            // empty object.
            if (!BridgeJson.isEmpty(params)) {
                Type genericSuperclass = getClass().getGenericSuperclass();
                Objects.requireNonNull(genericSuperclass);
                // Reads Params from the direct generic superclass. For a class declared as Foo
                // extends TypedPublicMethod<Req, Resp>, this yields Req. A subclass whose
                // superclass carries no type arguments makes this cast fail with
                // ClassCastException.
                Type type = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                typedParams = BridgeJson.fromJson(params.toString(), type);
            }

            return typedParams;
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String name, JsonObject params) {
            Single<Result> single = call(context, name, getTypedParams(params));
            // A null Single from the subclass is turned into an error result instead of a null
            // return.
            if (single != null) {
                return single.map(new Function<Result, IBridgeResult>() {
                    @Override
                    public IBridgeResult apply(Result result) throws Exception {
                        return BridgeResult.createSuccessBridgeResult(result);
                    }
                });
            }

            return BridgeResult.createSingleErrorBridgeResult("no typed result");
        }

        abstract public Single<Result> call(IBridgeContext context, String name, Params params);
    }


    public static abstract class TypedPublicMethod<Params, Result> extends TypedMethod<Params, Result> {
        @Override
        public EnumSet<MethodType> getType() {
            // TYPED together with the visibility flag marks a method that takes typed parameters;
            // the three Typed variants differ only in that visibility flag.
            return EnumSet.of(MethodType.TYPED, MethodType.PUBLIC);
        }
    }

    public static abstract class TypedPrivateMethod<Params, Result> extends TypedMethod<Params, Result> {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.TYPED, MethodType.PRIVATE);
        }
    }

    public static abstract class TypedProtectedMethod<Params, Result> extends TypedMethod<Params, Result> {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.TYPED, MethodType.PROTECTED);
        }
    }


    public static class PublicMethod implements IBridgeMethod {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PUBLIC);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String name, JsonObject params) {
            return noneOf();
        }
    }

    public static class PrivateMethod implements IBridgeMethod {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PRIVATE);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String name, JsonObject params) {
            return noneOf();
        }
    }

    public static class ProtectedMethod implements IBridgeMethod {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PROTECTED);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String name, JsonObject params) {
            return noneOf();
        }
    }

    /**
     * 按名称把调用分发给已注册的子方法
     */
    public static abstract class ComposeMethod implements IBridgeMethod {
        /**
         * Keyed by sub-method name; the name that arrives in call selects the entry and is passed
         * on to it unchanged.
         */
        protected Map<String, IBridgeMethod> methods = new HashMap<>();

        public Map<String, IBridgeMethod> getMethods() {
            return methods;
        }

        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PUBLIC);
        }

        public IBridgeMethod registerSubMethod(String name, IBridgeMethod method) {
            // Returns the method previously registered under the name, or null. A duplicate name
            // replaces the earlier entry.
            return methods.put(name, method);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String name, JsonObject params) {
            IBridgeMethod method = methods.get(name);
            if (method == null) {
                // An unknown name yields a method-not-found result wrapped in Single.just rather
                // than an error signal.
                return Single.just(BridgeResult.createMethodNotFoundResult(name));
            }
            return method.call(context, name, params);
        }
    }

    /**
     * 返回 code 为 -2 的空结果
     */
    public static IBridgeResult none() {
        // Shared by the three stub classes through noneOf; each call passes a fresh empty
        // JsonObject as the data.
        return IBridgeResult.BridgeResultStub.createBridgeResult(-2, "none", new JsonObject());
    }

    public static Single<IBridgeResult> noneOf() {
        return Single.just(none());
    }
}
