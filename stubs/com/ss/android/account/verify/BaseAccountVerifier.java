// Stand-in for the account SDK's com.ss.android.account.verify.BaseAccountVerifier (outside code, not served).
package com.ss.android.account.verify;

public abstract class BaseAccountVerifier implements IAccountVerifier {
}
