/*
 * A white full-size error panel that shows an icon and a message followed by a tappable retry
 * link. The constructor inflates the layout and applies the load-fail state. setErrorCode chooses
 * the icon and reason text for a code and rebuilds the title, reusing one retry span that
 * createRetrySpan builds on first use. Tapping the span calls the listener set through
 * setOnRetrySpanClickListener, if there is one. Most methods first ask PatchProxy and return early
 * when it reports isSupported.
 */
package com.tt.miniapp.feedback.entrance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;

public class ErrorView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These are the codes setErrorCode recognises; any other value falls through to the load-fail
     * branch.
     */
    protected static final int ERR_CODE_NET_EXCEPTION = 0;
    protected static final int ERR_CODE_LOAD_FAIL = 1;
    private ImageView mIVIcon;
    private TextView mTVTitle;
    /**
     * Stays null until a listener is set, and retry taps are ignored while it is null.
     */
    private OnRetrySpanClickListener mOnRetryClickListener;

    /**
     * Built once and then reused, so its pixel size stays the title's text size as it was at first
     * build.
     */
    private SpannableString mRetrySpannable;
    private String mErrorReason;

    public interface OnRetrySpanClickListener {
        void onClick();
    }

    public ErrorView(Context context) {
        super(context);
        inflate(context, R.layout.microapp_m_error_view, this);
        setBackgroundColor(Color.WHITE);
        // This call must come after inflate, because setErrorCode looks up the inflated child
        // views.
        setErrorCode(ERR_CODE_LOAD_FAIL);
    }

    public void setErrorCode(int errorCode) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 73155).isSupported) {
            return;
        }
        // Child views are looked up once and cached. The title needs LinkMovementMethod, or the
        // ClickableSpan would never receive taps.
        if (mIVIcon == null) {
            mIVIcon = (ImageView) findViewById(R.id.microapp_m_iv_icon);
        }

        if (mTVTitle == null) {
            mTVTitle = (TextView) findViewById(R.id.microapp_m_tv_text);
            mTVTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }

        switch (errorCode) {
            case ERR_CODE_NET_EXCEPTION:
                mIVIcon.setImageResource(R.drawable.microapp_m_net_exception);
                mErrorReason = getResources().getString(R.string.microapp_m_network_error);
                break;
            case ERR_CODE_LOAD_FAIL:
            default:
                mIVIcon.setImageResource(R.drawable.microapp_m_load_fail);
                mErrorReason = getResources().getString(R.string.microapp_m_load_failed);
                break;
        }

        // The span is created only after mTVTitle has been resolved, because createRetrySpan reads
        // its text size.
        if (mRetrySpannable == null) {
            mRetrySpannable = createRetrySpan();
        }

        // The title is the reason, a space, then the retry text. For example, code 0 shows the
        // network-error string followed by the clickable retry string.
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(mErrorReason);
        textBuilder.append(" ");
        textBuilder.append(mRetrySpannable);

        mTVTitle.setText(textBuilder);
    }

    private SpannableString createRetrySpan() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 73156);
        if (proxy.isSupported) {
            return (SpannableString) proxy.result;
        }
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.microapp_m_click_to_retry));

        // AbsoluteSizeSpan fixes the retry text at the title's current pixel size.
        spannableString.setSpan(new AbsoluteSizeSpan((int) mTVTitle.getTextSize()), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The span covers the whole retry text. INCLUSIVE_EXCLUSIVE means text inserted at its
        // start would also become clickable.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 73153).isSupported) {
                    return;
                }
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 73154).isSupported) {
                    return;
                }
                super.updateDrawState(ds);
                // This runs after super has applied the default link styling, so the resource
                // color and underline override it.
                ds.setColor(ResUtils.getColor(R.color.microapp_m_retry_hyperlink));
                ds.setUnderlineText(true);
            }
        }, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public void setOnRetrySpanClickListener(OnRetrySpanClickListener listener) {
        // This replaces any earlier listener; passing null disables the retry callback.
        mOnRetryClickListener = listener;
    }

}
