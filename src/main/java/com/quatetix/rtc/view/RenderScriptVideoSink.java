/*
 * Renders each RTC video frame into a Flutter texture. consumeVideoFrame copies the frame's Y, U
 * and V planes out of its byte buffer into reused arrays, and convertAndRender uploads them to
 * RenderScript allocations. It then runs the converter kernel chosen by the frame's rotation into
 * an RGBA allocation bound to a Surface over the texture's SurfaceTexture, and sends the result to
 * that Surface. onInitialize must create the Surface before frames arrive, while the RenderScript
 * context and converter are created on the first frame. The last target width, height and rotation
 * decide when the texture buffer and allocations are rebuilt, and onDispose tears them down.
 */
package com.quatetix.rtc.view;

import android.content.Context;
import android.opengl.EGLContext;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;
import android.view.Surface;

import com.quatetix.yuv.Yuv2RgbRotator;
import com.ss.bytertc.engine.mediaio.IVideoSink;
import com.ss.bytertc.engine.mediaio.RTCVideoFrame;

import io.flutter.view.TextureRegistry;

import java.nio.Buffer;

public class RenderScriptVideoSink implements IVideoSink {
    Context context;
    /**
     * Optional; told before and after each rendered frame whether it is the first since
     * construction or the last onInitialize.
     */
    private FrameListener listener;
    public interface FrameListener{
        void onFrameStart(boolean first);
        void onFrameRendered(boolean first, RTCVideoFrame videoFrame);
    }
    /**
     * Supplies the SurfaceTexture that the output Surface wraps and whose default buffer size
     * follows the rendered target size.
     */
    TextureRegistry.SurfaceTextureEntry textureEntry;

    Yuv2RgbRotator converter;
    RenderScript renderScript;
    Allocation yAllocation;
    Allocation uAllocation;
    Allocation vAllocation;
    Allocation rgbaAllocation;
    Surface surface;
    /**
     * False until a frame has been rendered since construction or the last onInitialize; it drives
     * the first-frame flag passed to the listener.
     */
    private boolean frameReady = false;
    /**
     * Plane arrays are kept across frames and replaced only when the computed plane size changes,
     * so a stream whose size stays the same allocates nothing per frame.
     */
    private byte[] yBuffer;
    private byte[] uBuffer;
    private byte[] vBuffer;

    public RenderScriptVideoSink(TextureRegistry.SurfaceTextureEntry textureEntry,Context context, FrameListener listener) {
        this.textureEntry = textureEntry;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getBufferType() {
        return 0;
    }

    @Override
    public int getPixelFormat() {
        return 1;
    }

    @Override
    public EGLContext getEGLContextHandle() {
        return null;
    }

    @Override
    public boolean onInitialize() {
        // Releases any Surface from an earlier initialization before wrapping the same
        // SurfaceTexture again.
        if (surface != null) surface.release();
        surface = new Surface(textureEntry.surfaceTexture());
        // 初始化完成后，开始接收视频帧数据前的准备操作
        frameReady = false;
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    /**
     * Size and rotation of the last render target; because they start at 0, the first frame with a
     * nonzero size always triggers allocation.
     */
    int lastWidth = 0;
    int lastHeight = 0;
    int lastRotation = 0;

    @Override
    public void consumeVideoFrame(RTCVideoFrame videoFrame) {
        // A frame without a buffer is skipped entirely: neither listener callback fires and
        // frameReady keeps its value.
        if (videoFrame.buffer == null) return;

        // Captured before rendering so that both callbacks for this frame see the same value, even
        // though frameReady is set at the end.
        final boolean firstFrame = (frameReady == false);
        // After the listener is told, the buffer is flipped and its limit is raised to capacity,
        // so the reads below start at position 0 and may span the whole buffer wherever the
        // producer left its position.
        if (listener != null) listener.onFrameStart(firstFrame);

        ((Buffer) videoFrame.buffer).flip();   // Make buffer ready for read
        ((Buffer) videoFrame.buffer).limit(videoFrame.buffer.capacity());

        // The buffer is read as three packed planes that use stride as the row width. For stride
        // 640 and height 480, Y takes 640*480 = 307200 bytes, and U and V each take 320*480/2 =
        // 76800 bytes, read in that order.
        int yuvWidth = videoFrame.stride;
        int yuvHeight = videoFrame.height;
        int uvWidth = videoFrame.stride / 2;
        int size = yuvWidth * yuvHeight;
        int size_u = uvWidth * yuvHeight / 2;

        if (yBuffer == null || yBuffer.length != size) {
            yBuffer = new byte[size];
        }
        if (uBuffer == null || uBuffer.length != size_u) {
            uBuffer = new byte[size_u];
        }
        if (vBuffer == null || vBuffer.length != size_u) {
            vBuffer = new byte[size_u];
        }

        byte[] y = yBuffer;
        byte[] u = uBuffer;
        byte[] v = vBuffer;
        // Each get fills the whole array and advances the position, so U starts right after Y and
        // V right after U.
        videoFrame.buffer.get(y);
        videoFrame.buffer.get(u);
        videoFrame.buffer.get(v);

        // 旋转 90/270 度时宽高互换
        int dstWidth = videoFrame.rotation == 90 || videoFrame.rotation == 270 ? videoFrame.height : videoFrame.stride;
        // With stride 640, height 480 and rotation 90 the target is 480 wide by 640 high; rotation
        // 0, 180 or any other value keeps 640 by 480.
        int dstHeight = videoFrame.rotation == 90 || videoFrame.rotation == 270 ? videoFrame.stride : videoFrame.height;
        convertAndRender(y, u, v, yuvWidth, uvWidth, dstWidth, dstHeight, videoFrame.rotation, surface, context);

        // Called after ioSend, so the frame has already been pushed to the Surface when the
        // listener sees it.
        if (listener != null) listener.onFrameRendered(firstFrame, videoFrame);

        frameReady = true;
    }

    /**
     * Reports a change when the target width or height differs, or when the rotation moves between
     * the 0/180 and 90/270 groups. For example, 480 by 480 at rotation 0 and then 90 counts as
     * changed, while 0 and then 180 at the same size does not. The target is the stride and height
     * in some order, so for these four rotations any change of stride or height is caught, which
     * keeps allocation lengths equal to the plane arrays.
     */
    private boolean hasSizeChanged(int width, int height, int rotation) {
        if (width != lastWidth) return true;
        if (height != lastHeight) return true;
        if ((rotation == 90 || rotation == 270) && (lastRotation == 0 || lastRotation == 180))
            return true;
        if ((rotation == 0 || rotation == 180) && (lastRotation == 90 || lastRotation == 270))
            return true;
        return false;
    }

    /**
     * Creates the RenderScript context and the converter that runs on it; convertAndRender calls
     * this only while no context exists.
     */
    void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        converter = new Yuv2RgbRotator(renderScript);
    }

    void createAllocations(byte[] y, byte[] u, byte[] v, int width, int height, Surface renderSurface) {
        // The previous set is destroyed first so that a resize never leaves the old allocations
        // alive.
        releaseAllocations();

        // The input allocations are one-dimensional byte arrays whose lengths equal the plane
        // arrays, which the copyFrom calls in convertAndRender rely on.
        yAllocation = Allocation.createTyped(renderScript, new Type.Builder(renderScript, Element.U8(renderScript))
                .setX(y.length)
                .create(), Allocation.USAGE_SCRIPT);

        uAllocation = Allocation.createTyped(renderScript, new Type.Builder(renderScript, Element.U8(renderScript))
                .setX(u.length)
                .create(), Allocation.USAGE_SCRIPT);

        vAllocation = Allocation.createTyped(renderScript, new Type.Builder(renderScript, Element.U8(renderScript))
                .setX(v.length)
                .create(), Allocation.USAGE_SCRIPT);

        // The RGBA output is two-dimensional at the rotated target size, and its IO output usage
        // lets it be bound to the Surface set below, which ioSend later delivers to.
        Type t = Type.createXY(renderScript, Element.RGBA_8888(renderScript), width, height);
        // This allocation writes directly to the output surface
        rgbaAllocation = Allocation.createTyped(renderScript, t, Allocation.USAGE_IO_OUTPUT | Allocation.USAGE_SCRIPT);
        rgbaAllocation.setSurface(renderSurface);
    }

    private void releaseAllocations() {
        // Each allocation is destroyed and nulled on its own, so this works with some, all or none
        // present, and a repeated call does nothing.
        if (yAllocation != null) {
            yAllocation.destroy();
            yAllocation = null;
        }
        if (uAllocation != null) {
            uAllocation.destroy();
            uAllocation = null;
        }
        if (vAllocation != null) {
            vAllocation.destroy();
            vAllocation = null;
        }
        if (rgbaAllocation != null) {
            rgbaAllocation.destroy();
            rgbaAllocation = null;
        }
    }

    void convertAndRender(byte[] y, byte[] u, byte[] v, int yuvWidth, int uvWidth, int dstWidth, int dstHeight, int rotation, Surface renderSurface, Context context) {
        if (renderScript == null) {
            initRenderScript(context);
        }

        // On a size or orientation change the SurfaceTexture buffer size is set to the target
        // first so the texture matches the RGBA allocation built next; the new dimensions are then
        // recorded for the next comparison.
        if (hasSizeChanged(dstWidth, dstHeight, rotation)) {
            textureEntry.surfaceTexture().setDefaultBufferSize(dstWidth, dstHeight);
            createAllocations(y, u, v, dstWidth, dstHeight, renderSurface);
            lastWidth = dstWidth;
            lastHeight = dstHeight;
            lastRotation = rotation;
        }
        // The plane bytes are uploaded on every frame, even when the allocations are reused.
        yAllocation.copyFrom(y);
        uAllocation.copyFrom(u);
        vAllocation.copyFrom(v);

        // The converter is given the target size, the Y and UV row strides and the allocations it
        // reads before a kernel runs.
        converter.setWidth(dstWidth);
        converter.setHeight(dstHeight);
        converter.setYStride(yuvWidth);
        converter.setUvStride(uvWidth);
        converter.setYInput(yAllocation);
        converter.setUvInput(uAllocation);
        converter.setRgbOutput(vAllocation);

        // Rotations 90, 180 and 270 each select their own kernel, and 0 or any other value uses
        // runKernel1; every branch writes into rgbaAllocation.
        switch (rotation) {
            case 90:
                converter.runKernel2(rgbaAllocation);
                break;
            case 180:
                converter.runKernel3(rgbaAllocation);
                break;
            case 270:
                converter.runKernel4(rgbaAllocation);
                break;
            default:
                converter.runKernel1(rgbaAllocation);
                break;
        }
        // Pushes the finished RGBA buffer to the Surface, which is how the frame reaches the
        // Flutter texture.
        rgbaAllocation.ioSend();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDispose() {
        if (renderScript != null) renderScript.destroy();
        if (converter != null) converter.destroy();

        releaseAllocations();
        // Nulling the Surface lets a later onInitialize create a fresh one without releasing this
        // one again.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
