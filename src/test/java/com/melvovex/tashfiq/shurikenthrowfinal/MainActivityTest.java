package com.melvovex.tashfiq.shurikenthrowfinal;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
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

    @Test
    public void launchDrawsTheRestingShurikenCentredOnWhite() throws InterruptedException {
        holder.nextFrame();

        int resting = colourOf(R.drawable.shurikin);
        assertEquals(resting, pixel(135, 240));
        assertEquals(resting, pixel(944, 1679));
        assertEquals(Color.WHITE, pixel(134, 240));
        assertEquals(Color.WHITE, pixel(135, 239));
        assertEquals(Color.WHITE, pixel(945, 1679));
        assertEquals(Color.WHITE, pixel(944, 1680));
    }
}
