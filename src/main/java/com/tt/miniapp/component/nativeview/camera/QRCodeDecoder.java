/*
 * Reads the text of a QR code from a Bitmap with ZXing, trying a second binarizer when the first
 * finds nothing. A static hint map, shared by every call, limits decoding to QR codes and reads
 * the payload as UTF-8.
 */
package com.tt.miniapp.component.nativeview.camera;

import android.graphics.Bitmap;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码解码
 */

public class QRCodeDecoder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every decode; filled once in the static block and only read afterwards.
     */
    static final Map<DecodeHintType, Object> ALL_HINT_MAP = new EnumMap<>(DecodeHintType.class);

    static {
        // 只识别二维码，内容按 utf-8 解码
        List<BarcodeFormat> formatList = new ArrayList<>();
        formatList.add(BarcodeFormat.QR_CODE);
        ALL_HINT_MAP.put(DecodeHintType.POSSIBLE_FORMATS, formatList);
        ALL_HINT_MAP.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * 解析二维码图片
     *
     * @param bitmap 二维码图片
     * @return 返回二维码图片里的内容或null
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 71202);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Pixels are read as packed ARGB ints, one per pixel, with a row stride equal to the
            // width; e.g. a 640×480 bitmap needs 307,200 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            return reader.decode(binaryBitmap, ALL_HINT_MAP).getText();
        } catch (Exception e) {
            // Any exception lands here, including a null bitmap or no code found. If the luminance
            // source was already built, decoding is retried below.
            e.printStackTrace();
        }
        if (source != null) {
            try {
                // 改用全局直方图二值化再试一次
                BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                return reader.decode(binaryBitmap, ALL_HINT_MAP).getText();
            } catch (Throwable e2) {
                e2.printStackTrace();
                return null;
            }
        }

        return null;
    }

}
