package com.melvovex.tashfiq.shurikenthrowfinal;

// Test stand-in for the device's surface: Robolectric's SurfaceView holder hands out no canvas.
// This holder gives the game loop a Canvas over a 1080x1920 Bitmap one frame at a time, when the
// test asks for it, and creates the surface as Android would.

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowFrameSurfaceView extends ShadowSurfaceView {

    private final FrameHolder holder = new FrameHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class FrameHolder extends FakeSurfaceHolder {

        final Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        final Semaphore asked = new Semaphore(0);
        private final Semaphore drawn = new Semaphore(0);

        // A new surface starts with no frame asked for or drawn.
        void createSurface() {
            asked.drainPermits();
            drawn.drainPermits();
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
        }

        void destroySurface() {
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceDestroyed(this);
            }
        }

        // Lets the loop draw one frame and waits until it is posted.
        void nextFrame() throws InterruptedException {
            asked.release();
            assertTrue("no frame was posted", drawn.tryAcquire(10, TimeUnit.SECONDS));
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            asked.acquireUninterruptibly();
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            drawn.release();
        }
    }
}
