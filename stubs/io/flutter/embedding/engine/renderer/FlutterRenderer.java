// Stand-in for the Flutter embedding: the engine's renderer. Nothing is drawn here; it hands out
// texture ids for plugins' surface textures.
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);

    /** The size and density the embedding tells the engine. */
    public static final class ViewportMetrics {
        public float devicePixelRatio = 1.0f;
        public int width = 0;
        public int height = 0;
    }

    /** No frame is rendered here, so the metrics are not used. */
    public void setViewportMetrics(ViewportMetrics viewportMetrics) {
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId.getAndIncrement();
        final SurfaceTexture texture = new SurfaceTexture(0);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    }

    /** No frame is ever rendered, so there is no bitmap of it. */
    public Bitmap getBitmap() {
        return null;
    }
}
