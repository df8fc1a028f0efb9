/*
 * Drives the game under Robolectric: MainActivity is started, its CustomSurfaceView is found, and
 * the draw loop is stepped one frame per nextFrame call through ShadowFrameSurfaceView's holder.
 * Single pixels of the holder's 1080x1920 bitmap then show where each image was drawn and which
 * one, each image known by the colour of its top-left pixel. Swipes are a down and an up event,
 * and throws are also counted by recorded sound playbacks.
 */
package com.melvovex.tashfiq.shurikenthrowfinal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private CustomSurfaceView view;
    private ShadowFrameSurfaceView.FrameHolder holder;

    @Before
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        view = (CustomSurfaceView) content.getChildAt(0);
        holder = (ShadowFrameSurfaceView.FrameHolder) view.getHolder();
        // Runs the surfaceCreated callbacks, which the fake holder does not do on its own during
        // setup.
        holder.createSurface();
    }

    // The loop would hold up the next test's AsyncTask: let it pass lockCanvas once more and end.
    @After
    public void stopLoop() {
        view.isRunning = false;
        holder.asked.release();
    }

    private int pixel(int x, int y) {
        return holder.bitmap.getPixel(x, y);
    }

    private int colourOf(int drawable) {
        return BitmapFactory.decodeResource(view.getResources(), drawable).getPixel(0, 0);
    }

    private void swipe(float x, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private int soundsPlayed() {
        return shadowOf(view.shurikinSound).getResourcePlaybacks(R.raw.shuriking_sound).size();
    }

    private void assertResting() {
        // (135, 240) is the resting image's top-left corner and (540, 239) the pixel just above
        // its top edge.
        assertEquals(colourOf(R.drawable.shurikin), pixel(135, 240));
        assertEquals(Color.WHITE, pixel(540, 239));
    }

    @Test
    public void launchDrawsTheRestingShurikenCentredOnWhite() throws InterruptedException {
        holder.nextFrame();

        int resting = colourOf(R.drawable.shurikin);
        assertEquals(resting, pixel(135, 240));
        // The resting image fills x 135 to 944 and y 240 to 1679; the pixels one past each corner
        // must stay background.
        assertEquals(resting, pixel(944, 1679));
        assertEquals(Color.WHITE, pixel(134, 240));
        assertEquals(Color.WHITE, pixel(135, 239));
        assertEquals(Color.WHITE, pixel(945, 1679));
        assertEquals(Color.WHITE, pixel(944, 1680));
    }

    // Leaving the app and coming back destroys the surface and creates it again.
    @Test
    public void aDestroyedSurfaceEndsTheLoopAndARecreatedOneDrawsAgain() throws Exception {
        holder.nextFrame();
        CustomSurfaceView.MySurfaceThread first = view.thread;
        holder.destroySurface();
        // Frees the loop if it waits in lockCanvas so its task can end; get then waits up to ten
        // seconds for that.
        holder.asked.release();
        first.get(10, TimeUnit.SECONDS);

        holder.createSurface();
        // Blackening the bitmap makes the next check prove that the new loop redrew the white
        // background, not that an old frame remains.
        holder.bitmap.eraseColor(Color.BLACK);
        holder.nextFrame();
        assertResting();
    }

    @Test
    public void swipeUpFromTheShurikenThrowsItSpinningUntilItHasLeftTheTop() throws InterruptedException {
        int[] spin = {colourOf(R.drawable.shurikin2), colourOf(R.drawable.shurikin3),
                colourOf(R.drawable.shurikin4), colourOf(R.drawable.shurikin1)};
        holder.nextFrame();
        // from the touch box's corner, exactly a fifth of the height up
        swipe(135, 1680, 1296);
        // frame n of the loop shows spin[n % 4]; the throw starts on frame 2
        for (int step = 1; step <= 17; step++) {
            holder.nextFrame();
            // The resting bottom edge is 240 + 1440 = 1680 and each frame lifts it 96; at step 17
            // it is 48, and one frame later the shuriken rests again.
            int bottom = 240 - 96 * step + 1440;
            assertEquals("step " + step, spin[(step + 1) % 4], pixel(540, bottom - 1));
            assertEquals(Color.WHITE, pixel(540, bottom));
        }
        assertEquals(1, soundsPlayed());
        holder.nextFrame();
        assertResting();

        swipe(540, 960, 500);
        holder.nextFrame();
        // A rise of 460 throws; the test's 20th frame shows spin[0] one step up, bottom 1680 - 96
        // = 1584, so the frame count keeps running while resting.
        assertEquals(spin[20 % 4], pixel(540, 144 + 1439));
        assertEquals(Color.WHITE, pixel(540, 144 + 1440));
        assertEquals(2, soundsPlayed());
    }

    @Test
    public void swipesThatStartOffTheShurikenOrRiseTooLittleThrowNothing() throws InterruptedException {
        holder.nextFrame();
        // x = 134 is one pixel left of the resting image, so even a rise of 860 throws nothing.
        swipe(134, 960, 100);
        holder.nextFrame();
        assertResting();

        // A rise of 383, one short of the throwing swipe's 384, is too little.
        swipe(540, 960, 577);
        holder.nextFrame();
        assertResting();
        assertEquals(0, soundsPlayed());
    }
}
