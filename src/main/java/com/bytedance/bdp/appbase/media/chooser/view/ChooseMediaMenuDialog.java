/*
 * A dialog offering photo capture, video capture and album picking, which routes the chosen action
 * to BdpMediaService along with the caller's callback. The constructor stores its options and
 * builds the content view at once, showing entries and wiring listeners according to the pick
 * type. Each entry tap starts its service action and then closes through dismiss(false), which
 * suppresses onCancel. The cancel entry, and any dismiss before an entry is chosen, leave
 * mCancelCallBack true, so the callback's onCancel fires.
 */
package com.bytedance.bdp.appbase.media.chooser.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.bdp.appbase.media.BdpChooseMediaCallback;
import com.bytedance.bdp.appbase.media.BdpMediaService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.resource.R;
import com.bytedance.bdp.serviceapi.defaults.image.AlbumMode;
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ChooseMediaMenuDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Activity mActivity;
    /**
     * The pick type decides which entries initDialog hides and wires, and it is also copied into
     * the album config.
     */
    private final int mPickMediaType;
    /**
     * Used only by the album config builder.
     */
    private final int mSelectMaxCount;
    private final boolean mContainsAlbum;
    private final boolean mContainsCamera;
    /**
     * Passed both to video capture and to the album config.
     */
    private final int mMaxDuration;
    private final BdpChooseMediaCallback mCallback;
    /**
     * Becomes CHOICE_COMPRESS when the constructor receives null.
     */
    private final AlbumMode mode;
    /**
     * Starts true, so a dismiss from outside, such as the back key or a direct dismiss() call,
     * reports onCancel; dismiss(false) clears it before closing.
     */
    private boolean mCancelCallBack = true;
    /**
     * Found in initDialog. The set listener methods skip wiring when their view is null.
     */
    private TextView mTakePhotoTv;
    private TextView mTakeVideoTv;
    private TextView mTakeFromAlbum;

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12606).isSupported) {
            return;
        }
        super.onStart();
        // Window attributes are reapplied on every start: gravity Gravity.BOTTOM, a
        // transparent background, zero offsets and a full-screen width.
        this.configDialogStyle();
    }

    /**
     * Wires the photo entry: a tap opens image capture for mActivity with mCallback, then closes
     * without sending onCancel.
     */
    public void setOnClickTakePhotoListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12608).isSupported) {
            return;
        }
        if (this.mTakePhotoTv != null) {
            this.mTakePhotoTv.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12601).isSupported) {
                        return;
                    }
                    BdpManager.getInst().getService(BdpMediaService.class).openImageCapture(ChooseMediaMenuDialog.this.mActivity, ChooseMediaMenuDialog.this.mCallback);
                    // The dialog closes only after the callback has been handed to the service,
                    // and with the flag false so that onCancel is not sent for a chosen action.
                    ChooseMediaMenuDialog.this.dismiss(false);
                }
            });
        }

    }

    public void setOnClickTakeVideoListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12604).isSupported) {
            return;
        }
        if (this.mTakeVideoTv != null) {
            this.mTakeVideoTv.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12602).isSupported) {
                        return;
                    }
                    // Video capture receives mMaxDuration along with the activity and the
                    // callback.
                    BdpManager.getInst().getService(BdpMediaService.class).openVideoCapture(ChooseMediaMenuDialog.this.mActivity, ChooseMediaMenuDialog.this.mMaxDuration, ChooseMediaMenuDialog.this.mCallback);
                    ChooseMediaMenuDialog.this.dismiss(false);
                }
            });
        }

    }

    private void configDialogStyle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12612).isSupported) {
            return;
        }
        // The current attributes are read, edited and written back, so window settings that are
        // not touched here are kept.
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = UIUtils.getScreenWidth(this.getContext());
            window.setAttributes(layoutParams);
        }

    }

    public ChooseMediaMenuDialog(Activity activity, int pickMediaType, int selectMaxCount, int maxDuration, boolean containsAlbum, boolean containsCamera, AlbumMode mode, BdpChooseMediaCallback callback) {
        // BottomMenuDialogStyle is handed to the Dialog superclass before any field is set.
        super(activity, R.style.BottomMenuDialogStyle);
        this.mActivity = activity;
        this.mPickMediaType = pickMediaType;
        this.mSelectMaxCount = selectMaxCount;
        this.mContainsAlbum = containsAlbum;
        this.mContainsCamera = containsCamera;
        this.mMaxDuration = maxDuration;
        this.mCallback = callback;
        if (mode != null) {
            this.mode = mode;
        } else {
            this.mode = AlbumMode.CHOICE_COMPRESS;
        }

        // initDialog runs last because it reads mPickMediaType, mMaxDuration, mSelectMaxCount and
        // mode. Calling it earlier would see unset fields, so the album config would be built with
        // 0 and null.
        this.initDialog(activity);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12609).isSupported) {
            return;
        }
        // super.dismiss() runs first; then onCancel is sent only if the flag is still set and a
        // callback exists, so a null callback turns cancel into a plain close.
        super.dismiss();
        if (this.mCancelCallBack && this.mCallback != null) {
            this.mCallback.onCancel();
        }

    }

    public void setOnClickTakeFromAlbumListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12605).isSupported) {
            return;
        }
        // The builder is filled once, when the listener is installed, so it captures field values
        // at that moment; build() is called anew on each tap.
        final BdpAlbumConfig.Builder builder = new BdpAlbumConfig.Builder();
        builder.setSelectMaxCount(this.mSelectMaxCount);
        builder.setMaxDuration(this.mMaxDuration);
        builder.setPickMediaType(this.mPickMediaType);
        builder.setAlbumMode(this.mode);
        if (this.mTakeFromAlbum != null) {
            this.mTakeFromAlbum.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12603).isSupported) {
                        return;
                    }
                    BdpManager.getInst().getService(BdpMediaService.class).startMediaPickActivity(ChooseMediaMenuDialog.this.mActivity, builder.build(), ChooseMediaMenuDialog.this.mCallback);
                    ChooseMediaMenuDialog.this.dismiss(false);
                }
            });
        }

    }

    // Dismisses the dialog; the cancel callback only fires when cancelCallBack is true
    private void dismiss(boolean cancelCallBack) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to fit the PatchProxy
        // argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(cancelCallBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12611).isSupported) {
            return;
        }
        // The flag is never reset, so after dismiss(false) a later dismiss() on the same dialog
        // also skips onCancel.
        this.mCancelCallBack = cancelCallBack;
        this.dismiss();
    }

    private void initDialog(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 12610).isSupported) {
            return;
        }
        // Inflated with no parent. setContentView then attaches it, and the findViewById calls
        // below search this content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_media_menu, null);
        this.setContentView(contentView);
        TextView cancelTv = this.findViewById(R.id.choose_media_cancel);
        // The cancel entry closes with the flag true, so the callback receives onCancel.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12600).isSupported) {
                    return;
                }
                ChooseMediaMenuDialog.this.dismiss(true);
            }
        });
        this.mTakePhotoTv = this.findViewById(R.id.choose_media_take_photo);
        this.mTakeVideoTv = this.findViewById(R.id.choose_media_take_video);
        this.mTakeFromAlbum = this.findViewById(R.id.choose_media_album);
        // Show only the entries that fit the requested pick type
        switch (this.mPickMediaType) {
            // Case 100 hides the video entry and wires the photo and album entries.
            case 100:
                this.mTakeVideoTv.setVisibility(View.GONE);
                this.setOnClickTakePhotoListener();
                this.setOnClickTakeFromAlbumListener();
                break;
            // Case 101 keeps all three entries and wires each of them.
            case 101:
                this.setOnClickTakePhotoListener();
                this.setOnClickTakeVideoListener();
                this.setOnClickTakeFromAlbumListener();
                break;
            // Case 102 hides the photo entry and wires the video and album entries.
            case 102:
                this.mTakePhotoTv.setVisibility(View.GONE);
                this.setOnClickTakeVideoListener();
                this.setOnClickTakeFromAlbumListener();
                break;
            // Case 103 hides the album entry and wires photo and video capture, so the album
            // builder is never created.
            case 103:
                this.mTakeFromAlbum.setVisibility(View.GONE);
                this.setOnClickTakePhotoListener();
                this.setOnClickTakeVideoListener();
                break;
            // Any other value leaves all three entries visible but wires none of them, so only
            // cancel responds to taps.
            default:
                break;
        }

    }
}
