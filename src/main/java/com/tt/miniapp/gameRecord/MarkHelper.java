/*
 * Builds the watermark drawn onto recorded game video. Settings decide whether the watermark is
 * on, where the image goes and how the app name is printed on it. fetchMarkBitmap either returns a
 * cached result or posts a FetchTask, whose LoadCallback and DeliverTask lead to buildMarkBitmap.
 * That method draws the app name onto a copy of the image, calls the callback and caches the copy.
 * The parsed MarkConfig is kept and shared by every method, and getMarkRect and sendMarkSize pass
 * the watermark's placement and size on to callers and to the JS side.
 */
package com.tt.miniapp.gameRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.ext.core.api.params.game.record.GameRecordStateParams;
import com.tt.res.AppResources;
import com.tt.frontendapiinterface.IJsBridge;
import com.tt.miniapp.jsbridge.JsRuntimeManager;
import com.tt.miniapp.thread.MainLooperHelper;
import com.tt.miniapp.settings.data.SettingsReader;
import com.tt.miniapp.settings.keys.Settings;
import com.tt.miniapp.util.BitmapLoader;
import com.tt.miniapp.util.ScreenUtils;
import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.util.HostDefaults;
import com.tt.miniapphost.util.WebRenderParams;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class MarkHelper extends ContextService<BdpAppContext> {

    public interface BitmapCallback {

        void onBitmap(Bitmap bitmap);
    }

    /**
     * Position and size fields keep the units read from settings; markRect holds them converted
     * with WebRenderParams.toPx.
     */
    static final class MarkConfig {

        Context context;

        boolean open;

        String imgUrl;

        float top;

        float left;

        float width;

        float height;

        int textColor;

        float textSize;

        int textLength;

        float textTop;

        float textLeft;

        RectF markRect;

        /**
         * Fallback config: watermark off, default image, and a zero-size rectangle at 0,0, since
         * width and height keep their default 0.
         */
        MarkConfig(Context context) {
            this.context = context;
            open = false;
            imgUrl = HostDefaults.getDefaultMarkImageUrl();
            markRect = computeRect(0, 0);
        }

        MarkConfig(JSONObject object, Context context) {

            this.context = context;

            // The watermark is on only when is_open is exactly 1 and img_url is not empty.
            open = 1 == object.optInt("is_open", 0);
            imgUrl = object.optString("img_url", "");
            if (TextUtils.isEmpty(imgUrl)) {
                // URL 为空, 自动关闭
                this.open = false;
            }

            top = (float) object.optDouble("top", 0);
            left = (float) object.optDouble("left", 0);
            width = (float) object.optDouble("width", 0);
            height = (float) object.optDouble("height", 0);
            // Must come after the width and height reads, because computeRect uses this.width and
            // this.height.
            markRect = computeRect(left, top);

            int textColor;
            try {
                // An unparseable txt_color falls back to black instead of failing the whole
                // config.
                textColor = Color.parseColor(object.optString("txt_color", "#FF000000"));
            } catch (Throwable e) {
                textColor = Color.BLACK;
            }
            this.textColor = textColor;
            textSize = (float) object.optDouble("txt_size", 0);
            textLength = object.optInt("txt_len", 0);
            textTop = (float) object.optDouble("txt_top", 0);
            textLeft = (float) object.optDouble("txt_left", 0);
        }

        /**
         * Converts the corners (left, top) and (left+width, top+height) to pixels, stores the
         * result in markRect and returns it. Calling this with an event point therefore replaces
         * the cached rectangle too.
         */
        RectF computeRect(float left, float top) {
            float px = WebRenderParams.toPx(context, left);
            float py = WebRenderParams.toPx(context, top);
            float width = WebRenderParams.toPx(context, left + this.width);
            float height = WebRenderParams.toPx(context, top + this.height);
            markRect = new RectF(px, py, width, height);
            return markRect;
        }
    }

    public static final String STATE_MARK = "_mark";

    private MarkConfig markConfig;

    /**
     * A soft reference, so memory pressure can clear the drawn watermark, after which
     * fetchMarkBitmap loads it again. Volatile, so callers on other threads see the reference
     * written after drawing.
     */
    private volatile SoftReference<Bitmap> markBitmap;

    public MarkHelper(BdpAppContext context) {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls parse the settings only once. A config is kept
     * only when settings contain is_open; otherwise a new default is returned and the settings are
     * read again on the next call.
     */
    private synchronized MarkConfig loadMarkConfig() {
        if (markConfig != null) {
            return markConfig;
        }

        Context context = getAppContext().getApplicationContext();

        JSONObject object = SettingsReader.read(context, Settings.BDP_GAME_RECORD_MARK);
        if (object == null || !object.has("is_open")) {
            AppBrandLogger.debug("MarkHelper", "error settings");
            return new MarkConfig(context);
        }

        AppBrandLogger.debug("MarkHelper", String.valueOf(object));

        MarkConfig mConfig = new MarkConfig(object, context);
        if (mConfig.open) {
            // 打开之后, 立即加载图片缓存
            final MarkConfig config = mConfig;
            // The preload passes no size and no listener, so its result is not used here.
            MainLooperHelper.post(new Runnable() {
                @Override
                public void run() {
                    BitmapLoader.load(context, config.imgUrl, null, null);
                }
            });
        }
        markConfig = mConfig;
        return mConfig;
    }

    /**
     * Past the null check, the source bitmap is always recycled in finally, so callers must not
     * use it afterwards; the callback gets the drawn copy instead.
     */
    final void buildMarkBitmap(Context context,
                               Bitmap bitmap,
                               MarkConfig config,
                               BitmapCallback callback) {
        if (bitmap == null) {
            callback.onBitmap(null);
            return;
        }

        try {
            String text = getAppContext().getAppInfo().getAppName();
            StringBuilder padding = new StringBuilder();
            // Runs textLength + 1 times, so txt_len 3 gives four separators; their measured width
            // is the space the app name may take.
            for (int idx = 0; idx <= config.textLength; idx++) {
                padding.append(context.getString(AppResources.MARK_SEPARATOR));
            }

            // 准备画布
            Bitmap.Config bmConfig = bitmap.getConfig();
            // Copies into a mutable bitmap because Canvas needs one; a source with no config is
            // copied as ARGB_8888.
            Bitmap mark = bitmap.copy(
                    bmConfig != null ? bmConfig : Bitmap.Config.ARGB_8888,
                    true
            );
            Canvas canvas = new Canvas(mark);

            // 准备画笔
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setFilterBitmap(true);

            paint.setColor(config.textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize((int) WebRenderParams.toPx(context, config.textSize));

            // 计算文本空间位置
            // 计算水印位置

            // 根据填充字符, 算出格间距离
            int markSize = (int) paint.measureText(padding.toString());
            int textSize = (int) paint.measureText(text);
            // Tries ever shorter prefixes plus an ellipsis and keeps the first that fits; if none
            // fits, the text becomes the ellipsis alone.
            if (textSize > markSize) {
                // 文本长度大于格大小, 则自动截断
                int last = text.length() - 1;
                int pos = last;
                String ret = text;
                for (; pos >= 0; pos--) {
                    ret = text.substring(0, pos) + "…";
                    if ((int) paint.measureText(ret) <= markSize) {
                        break;
                    }
                }
                text = ret;
            }

            // 再算原点坐标
            int left = (int) WebRenderParams.toPx(context, config.textLeft);
            int top = (int) WebRenderParams.toPx(context, config.textTop);

            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            // Centers the text vertically on top. Example: with fmi.top -30 and fmi.bottom 8, half
            // the height is 19 and the baseline is top + 11, so the text box runs from top - 19 to
            // top + 19.
            float base = ((fmi.bottom - fmi.top) / 2) - fmi.bottom + top;

            canvas.drawText(
                    text,
                    left,
                    base,
                    paint
            );
            AppBrandLogger.debug("MarkHelper",
                    "buildMarkBitmap text x=",
                    left,
                    ", y=",
                    top,
                    "base:",
                    base,
                    ", h:",
                    mark.getHeight()
            );
            // The cache is set only after a successful callback; a failure delivers null and
            // leaves the old cache in place.
            callback.onBitmap(mark);
            markBitmap = new SoftReference<>(mark);
        } catch (Throwable e) {
            callback.onBitmap(null);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The callback may run at once on the calling thread, when the watermark is off or a cached
     * bitmap exists, or later from the load chain.
     */
    public void fetchMarkBitmap(BitmapCallback callback) {
        Context context = getAppContext().getApplicationContext();
        MarkConfig config = loadMarkConfig();

        if (!config.open) {
            // 没有打开水印
            callback.onBitmap(null);
            return;
        }

        // 获取缓存
        SoftReference<Bitmap> markBitmap = this.markBitmap;
        if (markBitmap != null) {
            Bitmap bitmap = markBitmap.get();
            if (bitmap != null) {
                // 拿到有效 Bitmap, 回调
                callback.onBitmap(bitmap);
                return;
            }
        }

        // 否则去加载
        MainLooperHelper.post(new FetchTask(
                this,
                context,
                config,
                callback
        ));
    }

    public boolean isMarkOpen() {
        MarkConfig markConfig = loadMarkConfig();
        return markConfig.open;
    }

    public void sendMarkSize() {
        IJsBridge jsBridge = getAppContext().getService(JsRuntimeManager.class).getJsBridge();
        MarkConfig markConfig = loadMarkConfig();
        if (jsBridge == null || markConfig == null || !markConfig.open) {
            return;
        }
        IApiRuntime coreApiRuntime = jsBridge.getJSCoreApiRuntime();
        IApiRuntime cutomized = getAppContext().getService(CpApiService.class).getApiRuntime();
        GameRecordStateParams param = GameRecordStateParams.create();
        param.state(STATE_MARK);

        String name = "onGameRecordStateChange";
        // Width and height are sent in settings units, not as the pixel values in markRect.
        param.width(markConfig.width);
        param.height(markConfig.height);
        // The invoke info is built against the CpApiService runtime but handed to the JS core
        // runtime for dispatch.
        ApiInvokeInfo invokeInfo = ApiInvokeInfo.Builder.create(
                cutomized,
                name,
                param.build()
        )
                .build();
        coreApiRuntime.handleApiInvoke(invokeInfo);
    }

    /**
     * Returns the rectangle as fractions of the screen size, working on a copy so markRect stays
     * in pixels. Passing a point recomputes the rectangle there, which also updates markRect.
     * Example: left 108 px on a 1080 px wide screen becomes 0.1.
     */
    public RectF getMarkRect(PointF eventPoint) {
        RectF rect;
        if (eventPoint == null) {
            rect = new RectF(loadMarkConfig().markRect);
        } else {
            rect = new RectF(loadMarkConfig().computeRect(eventPoint.x, eventPoint.y));
        }
        int[] screenSize = ScreenUtils.getScreenSize(getAppContext());
        float left = rect.left / screenSize[0];
        float top = rect.top / screenSize[1];
        float right = rect.right / screenSize[0];
        float bottom = rect.bottom / screenSize[1];
        rect.set(left, top, right, bottom);
        return rect;
    }

    @Override
    public void onDestroy() {

    }
}
