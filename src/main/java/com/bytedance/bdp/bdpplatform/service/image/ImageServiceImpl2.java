/*
 * Loads an image from one of several sources into an ImageView and opens an image preview screen.
 * loadImage checks the target view and picks a single source in the order url, file, drawable
 * resource, uri. It decodes that source on an IO thread from BdpThreadService, and showBitmap then
 * posts the result to the UI thread, which sets the view and reports success or failure to the
 * optional callback. Every method first calls PatchProxy.proxy with quickRedirect and returns that
 * result instead when isSupported is set. startImagePreviewActivity hands only the first element
 * of each pair to PreviewImageActivity.
 */
package com.bytedance.bdp.bdpplatform.service.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpBitmapLoadCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import util.Pair2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageServiceImpl2 implements BdpImageService {
    /**
     * Passed to every PatchProxy.proxy call in the outer methods; each anonymous Runnable declares
     * its own field of the same name, which shadows this one inside its run method.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Blocking network fetch, called only from the IO runnable in loadImage. It requests the url
     * through BdpNetworkService with the host application as context. It returns null when the
     * request throws or the body cannot be decoded, because bitmap keeps its initial null.
     */
    private Bitmap loadBitmap(BdpLoadImageOptions bdpLoadImageOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bdpLoadImageOptions}, this, quickRedirect, false, 15046);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        Application hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        BdpNetworkService bdpNetworkService = BdpManager.getInst().getService(BdpNetworkService.class);
        BdpRequest request = new BdpRequest().setUrl(bdpLoadImageOptions.url);
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = bdpNetworkService.request(hostApplication, request).getBody();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            // a failed download yields whatever was decoded so far
        } finally {
            // Closing in finally releases the response body whether decoding succeeded or threw; a
            // close error is swallowed so it cannot replace an already decoded bitmap.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Android allows an ImageView to be touched only on the main thread, so the IO-thread caller
     * hands the bitmap over through runOnUIThread instead of setting it directly.
     */
    private void showBitmap(BdpThreadService bdpThreadService, Bitmap bitmap, ImageView imageView, BdpBitmapLoadCallback bdpBitmapLoadCallback) {
        if (PatchProxy.proxy(new Object[]{bdpThreadService, bitmap, imageView, bdpBitmapLoadCallback}, this, quickRedirect, false, 15041).isSupported) {
            return;
        }
        bdpThreadService.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15040).isSupported) {
                    return;
                }
                // A null bitmap means decoding or loading failed, so the view keeps its previous
                // image; the callback is optional and may be null.
                if (bitmap == null) {
                    if (bdpBitmapLoadCallback != null) {
                        bdpBitmapLoadCallback.onFail(new Exception("load fail due to bitmap is null"));
                    }
                    return;
                }
                imageView.setImageBitmap(bitmap);
                if (bdpBitmapLoadCallback != null) {
                    bdpBitmapLoadCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Returns without any callback when options is null. A non-ImageView target reports onFail
     * only if a callback exists. Only the first source that is set is used: with both url and file
     * set, only url loads. If no source is set, nothing is scheduled and the callback is never
     * called.
     */
    @Override
    public void loadImage(Context context, BdpLoadImageOptions bdpLoadImageOptions) {
        ImageView imageView;
        if (!PatchProxy.proxy(new Object[]{context, bdpLoadImageOptions}, this, quickRedirect, false, 15044).isSupported && bdpLoadImageOptions != null) {
            View view = bdpLoadImageOptions.targetView;
            BdpBitmapLoadCallback bdpBitmapLoadCallback = bdpLoadImageOptions.bitmapLoadCallBack;
            if (view instanceof ImageView) {
                imageView = (ImageView) view;
            } else if (bdpBitmapLoadCallback != null) {
                bdpBitmapLoadCallback.onFail(new Exception("targetView is not ImageView, load fail"));
                return;
            } else {
                return;
            }
            // One thread service instance is captured by each runnable and passed on to
            // showBitmap, so decoding and the UI hand-off use the same service.
            BdpThreadService bdpThreadService = BdpManager.getInst().getService(BdpThreadService.class);
            if (bdpLoadImageOptions.url != null) {
                bdpThreadService.executeIO(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15036).isSupported) {
                            return;
                        }
                        showBitmap(bdpThreadService, loadBitmap(bdpLoadImageOptions), imageView, bdpBitmapLoadCallback);
                    }
                });
            } else if (bdpLoadImageOptions.file != null) {
                bdpThreadService.executeIO(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15037).isSupported) {
                            return;
                        }
                        // decodeFile returns null for a missing or undecodable file, which
                        // showBitmap turns into onFail.
                        showBitmap(bdpThreadService, BitmapFactory.decodeFile(bdpLoadImageOptions.file.getAbsolutePath()), imageView, bdpBitmapLoadCallback);
                    }
                });
            } else if (bdpLoadImageOptions.drawableResId != 0) {
                bdpThreadService.executeIO(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15038).isSupported) {
                            return;
                        }
                        // The resource is resolved against the context passed to loadImage, which
                        // the runnable keeps until it runs.
                        showBitmap(bdpThreadService, BitmapFactory.decodeResource(context.getResources(), bdpLoadImageOptions.drawableResId), imageView, bdpBitmapLoadCallback);
                    }
                });
            } else if (bdpLoadImageOptions.uri != null) {
                bdpThreadService.executeIO(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15039).isSupported) {
                            return;
                        }
                        Bitmap bitmap = null;
                        // try-with-resources closes the stream. If the uri cannot be opened,
                        // FileNotFoundException is printed and bitmap stays null, so showBitmap
                        // reports failure. An IOException from close after a successful decode
                        // still leaves the bitmap set, so it is shown.
                        try (InputStream uriStream = context.getContentResolver().openInputStream(bdpLoadImageOptions.uri)) {
                            bitmap = BitmapFactory.decodeStream(uriStream);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException closeError) {
                        }
                        showBitmap(bdpThreadService, bitmap, imageView, bdpBitmapLoadCallback);
                    }
                });
            }
        }
    }

    /**
     * Does nothing; no image is fetched or cached ahead of loadImage.
     */
    @Override
    public void prefetchImage(Context context, BdpLoadImageOptions bdpLoadImageOptions) {
    }

    /**
     * A null list returns false without launching anything. Otherwise the strings are collected in
     * list order, so selectedIndex points into them: with three pairs and selectedIndex 1, the
     * second string is selected. The headers and onLongClickListener are not passed on. It returns
     * true once startActivity is called.
     */
    @Override
    public boolean startImagePreviewActivity(Activity activity, String params, List<Pair2<String, BdpNetHeaders>> list, int selectedIndex, BdpImageService.OnLongClickListener onLongClickListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, params, list, new Integer(selectedIndex), onLongClickListener}, this, quickRedirect, false, 15043);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (list == null) {
            return false;
        }
        ArrayList arrayList = new ArrayList();
        for (Pair2<String, BdpNetHeaders> pair2 : list) {
            arrayList.add(pair2.getFirst());
        }
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("selectedIndex", selectedIndex);
        intent.putExtra("params", params);
        intent.putStringArrayListExtra("images", arrayList);
        activity.startActivity(intent);
        return true;
    }

    /**
     * No-op; nothing is prepared before the first load.
     */
    @Override // com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService
    public void preload(Context context) {
    }
}
