/*
 * Serves account requests that arrive over a Flutter MethodChannel, such as logging in and sending
 * or verifying email codes. Each handler reads named arguments from the MethodCall, gets the
 * account API from the provider and calls one of its overloaded methods, which are told apart by
 * the anonymous callback type passed in. The callback completes the MethodChannel.Result through
 * ResultReplier: the single-response overload replies success, and both error overloads reply
 * error. The String-error overload first runs the superclass handling. Every handler and callback
 * method first asks PatchProxy whether a hot patch takes over the call. The Result is captured as
 * final, so the reply comes from the callback rather than from the handler itself.
 */
package com.bytedance.account;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class AccountMethodHandler {
    /**
     * Shared redirect for the PatchProxy checks in this class; each anonymous callback declares
     * its own field of the same name, which shadows this one inside the callback.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so instances are built only from within this package.
     */
    AccountMethodHandler(EngineInstance plugin, AccountApiProvider accountService) {
        this.plugin = plugin;
        this.accountService = accountService;
    }

    EngineInstance plugin;
    /**
     * Asked for the account API on every request rather than caching it, so each call uses
     * whatever API the provider returns at that moment.
     */
    AccountApiProvider accountService;

    /**
     * Reads email, password and captcha; MethodCall.argument returns null for a missing key, and
     * that null is passed on to the API unchanged.
     */
    void loginWithCaptcha(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3144).isSupported) {
            return;
        }
        String email = call.argument("email");
        String pwd = call.argument("password");
        String captcha = call.argument("captcha");
        // The anonymous callback's type picks which overloaded method of the account API is
        // called, and it is the only path back to the caller's Result.
        accountService.getAccountApi().a(email, pwd, captcha, new com.bytedance.sdk.account.j.b.a.e_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                a((com.bytedance.sdk.account.a.a.d_2) baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.e_2> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3115).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, response);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.e_2> response, int errorType) {
                // errorType is boxed only for the patch argument array; the error reply carries
                // just the response.
                if (PatchProxy.proxy(new Object[]{response, new Integer(errorType)}, this, changeQuickRedirect, false, 3113).isSupported) {
                    return;
                }
                ResultReplier.replyError(result, response);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.e_2> response, String error) {
                if (PatchProxy.proxy(new Object[]{response, error}, this, changeQuickRedirect, false, 3116).isSupported) {
                    return;
                }
                // The superclass handling runs before the reply, so its effects happen before the
                // Flutter side is answered.
                super.a(response, error);
                ResultReplier.replyError(result, response);
            }
        });
    }

    /**
     * Reads password and ticket and passes null for the two arguments that follow them, then
     * replies through the same success and error pattern.
     */
    void loginWithTicket(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3145).isSupported) {
            return;
        }
        String pwd = call.argument("password");
        String ticket = call.argument("ticket");
        accountService.getAccountApi().a(pwd, ticket, null, null, new com.bytedance.sdk.account.a.b.e_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                // Casts to f_2, the response type this callback's overloads take; any other
                // response type raises ClassCastException.
                a((com.bytedance.sdk.account.a.d.f_2) baseResponse);
            }

            public void a(com.bytedance.sdk.account.a.d.f_2 baseResponse) {
                if (PatchProxy.proxy(new Object[]{baseResponse}, this, changeQuickRedirect, false, 3123).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.d.f_2 baseResponse, int errorType) {
                if (PatchProxy.proxy(new Object[]{baseResponse, new Integer(errorType)}, this, changeQuickRedirect, false, 3121).isSupported) {
                    return;
                }
                ResultReplier.replyError(result, baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.d.f_2 baseResponse, String error) {
                if (PatchProxy.proxy(new Object[]{baseResponse, error}, this, changeQuickRedirect, false, 3124).isSupported) {
                    return;
                }
                super.a(baseResponse, error);
                ResultReplier.replyError(result, baseResponse);
            }
        });
    }

    /**
     * Only the email argument is read; the two other inputs to the API call are passed as null.
     */
    void loginWithEmail(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3141).isSupported) {
            return;
        }
        String email = call.argument("email");
        accountService.getAccountApi().a(email, null, null, new com.bytedance.sdk.account.j.b.a.d_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                a((com.bytedance.sdk.account.a.a.d_2) baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.d_2> bResponse) {
                if (PatchProxy.proxy(new Object[]{bResponse}, this, changeQuickRedirect, false, 3131).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.d_2> bResponse, int errorType) {
                if (PatchProxy.proxy(new Object[]{bResponse, new Integer(errorType)}, this, changeQuickRedirect, false, 3129).isSupported) {
                    return;
                }
                ResultReplier.replyError(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.d_2> bResponse, String error) {
                if (PatchProxy.proxy(new Object[]{bResponse, error}, this, changeQuickRedirect, false, 3132).isSupported) {
                    return;
                }
                super.a(bResponse, error);
                ResultReplier.replyError(result, bResponse);
            }
        });
    }

    /**
     * Reads four arguments, and a missing recaptchaToken is passed on as null.
     */
    void loginWithEmailCode(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3146).isSupported) {
            return;
        }
        String email = call.argument("email");
        String pwd = call.argument("password");
        String emailCode = call.argument("emailCode");
        String recaptchaToken = call.argument("recaptchaToken");
        accountService.getAccountApi().a(email, pwd, emailCode, recaptchaToken, new com.bytedance.sdk.account.j.b.a.f_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                a((com.bytedance.sdk.account.a.a.d_2) baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.f_2> bResponse) {
                if (PatchProxy.proxy(new Object[]{bResponse}, this, changeQuickRedirect, false, 3111).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.f_2> bResponse, int errorType) {
                if (PatchProxy.proxy(new Object[]{bResponse, new Integer(errorType)}, this, changeQuickRedirect, false, 3109).isSupported) {
                    return;
                }
                if (bResponse.b()) {
                    bResponse.k.o.optString("captcha");
                }
                ResultReplier.replyError(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.f_2> bResponse, String error) {
                if (PatchProxy.proxy(new Object[]{bResponse, error}, this, changeQuickRedirect, false, 3112).isSupported) {
                    return;
                }
                super.a(bResponse, error);
                ResultReplier.replyError(result, bResponse);
            }
        });
    }

    /**
     * codeType is unboxed with intValue(), so a missing codeType throws NullPointerException
     * before the API is called. The arguments match sendEmailCode, but the callback type differs,
     * so a different overload is chosen.
     */
    void verifyEmailCode(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3147).isSupported) {
            return;
        }
        String email = call.argument("email");
        String emailCode = call.argument("emailCode");
        Integer codeType = call.argument("codeType");
        accountService.getAccountApi().a(email, emailCode, codeType.intValue(), null, null, new com.bytedance.sdk.account.a.b.b_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                a((com.bytedance.sdk.account.a.d.b_2) baseResponse);
            }

            public void a(com.bytedance.sdk.account.a.d.b_2 baseResponse) {
                if (PatchProxy.proxy(new Object[]{baseResponse}, this, changeQuickRedirect, false, 3118).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.d.b_2 baseResponse, int errorType) {
                if (PatchProxy.proxy(new Object[]{baseResponse, new Integer(errorType)}, this, changeQuickRedirect, false, 3119).isSupported) {
                    return;
                }
                ResultReplier.replyError(result, baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.d.b_2 baseResponse, String error) {
                if (PatchProxy.proxy(new Object[]{baseResponse, error}, this, changeQuickRedirect, false, 3117).isSupported) {
                    return;
                }
                super.a(baseResponse, error);
                ResultReplier.replyError(result, baseResponse);
            }
        });
    }

    /**
     * The API call receives email, captcha, password, codeType and jumpUrl in that order, which is
     * not the order they are read in; keep this order when editing. A missing codeType throws
     * NullPointerException at intValue().
     */
    void loginWithJumpUrl(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3142).isSupported) {
            return;
        }
        String email = call.argument("email");
        String pwd = call.argument("password");
        String captcha = call.argument("captcha");
        Integer codType = call.argument("codeType");
        String jumpUrl = call.argument("jumpUrl");
        accountService.getAccountApi().a(email, captcha, pwd, codType.intValue(), jumpUrl, null, null, new com.bytedance.sdk.account.j.b.a.h_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                a((com.bytedance.sdk.account.a.a.d_2) baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.h_2> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3127).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, response);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.h_2> response, int errorType) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errorType)}, this, changeQuickRedirect, false, 3125).isSupported) {
                    return;
                }
                ResultReplier.replyError(result, response);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.h_2> response, String error) {
                if (PatchProxy.proxy(new Object[]{response, error}, this, changeQuickRedirect, false, 3128).isSupported) {
                    return;
                }
                super.a(response, error);
                ResultReplier.replyError(result, response);
            }
        });
    }

    /**
     * Sends email, emailCode and the unboxed codeType along with two nulls; the callback type
     * selects the overload that sendEmailCode relies on.
     */
    void sendEmailCode(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3148).isSupported) {
            return;
        }
        String email = call.argument("email");
        String emailCode = call.argument("emailCode");
        Integer codeType = call.argument("codeType");
        accountService.getAccountApi().a(email, emailCode, codeType.intValue(), null, null, new com.bytedance.sdk.account.j.b.a.g_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                a((com.bytedance.sdk.account.a.a.d_2) baseResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.g_2> bResponse) {
                if (PatchProxy.proxy(new Object[]{bResponse}, this, changeQuickRedirect, false, 3135).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.g_2> bResponse, int errorType) {
                if (PatchProxy.proxy(new Object[]{bResponse, new Integer(errorType)}, this, changeQuickRedirect, false, 3133).isSupported) {
                    return;
                }
                ResultReplier.replyError(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.g_2> bResponse, String error) {
                if (PatchProxy.proxy(new Object[]{bResponse, error}, this, changeQuickRedirect, false, 3136).isSupported) {
                    return;
                }
                super.a(bResponse, error);
                ResultReplier.replyError(result, bResponse);
            }
        });
    }

    /**
     * Calls b instead of a, with the same callback type as sendEmailCode. codeType is passed
     * without the explicit intValue() call used by the other handlers.
     */
    void resendEmailCode(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 3143).isSupported) {
            return;
        }
        String email = call.argument("email");
        String emailCode = call.argument("emailCode");
        Integer codeType = call.argument("codeType");
        accountService.getAccountApi().b(email, emailCode, codeType, null, null, new com.bytedance.sdk.account.j.b.a.g_2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b_2 baseResponse) {
                a((com.bytedance.sdk.account.a.a.d_2) baseResponse);
            }
            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.g_2> bResponse) {
                if (PatchProxy.proxy(new Object[]{bResponse}, this, changeQuickRedirect, false, 3139).isSupported) {
                    return;
                }
                ResultReplier.replySuccess(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.g_2> bResponse, int errorType) {
                if (PatchProxy.proxy(new Object[]{bResponse, new Integer(errorType)}, this, changeQuickRedirect, false, 3137).isSupported) {
                    return;
                }
                ResultReplier.replyError(result, bResponse);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.g_2> bResponse, String error) {
                if (PatchProxy.proxy(new Object[]{bResponse, error}, this, changeQuickRedirect, false, 3140).isSupported) {
                    return;
                }
                super.a(bResponse, error);
                ResultReplier.replyError(result, bResponse);
            }
        });
    }

}
