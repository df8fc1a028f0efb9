/*
 * Runs a one-screen shuriken-throwing game on a SurfaceView, where an AsyncTask loop locks the
 * surface canvas on each pass, advances the game state and redraws. Touch events store the down
 * and up positions of a swipe in shared fields. On each frame the loop holds the SurfaceHolder
 * lock and calls imageRotationMethod, which checks whether an upward swipe began on the shuriken;
 * if so it plays a sound and raises the image through four rotation frames until it leaves the
 * top, then resets it to the centre. State flags leave through the globe fields and return on the
 * next call, onDraw paints the current frame, and surface callbacks start and stop the loop.
 */
package com.melvovex.tashfiq.shurikenthrowfinal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * The view is its own SurfaceHolder.Callback, so the surface lifecycle decides when the drawing
 * task starts and stops.
 */
public class CustomSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public CustomSurfaceView(Context context) {
        super(context);
        musicID = 1;
        // Five streams at most, on the music stream; load returns the sample ID for this sound.
        shurikinSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        musicID = shurikinSound.load(context, R.raw.shuriking_sound, 1);

        initialize();
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        musicID = 1;
        shurikinSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        musicID = shurikinSound.load(context, R.raw.shuriking_sound, 1);

        initialize();
    }

    public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shurikinSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        musicID = shurikinSound.load(context, R.raw.shuriking_sound, 1);
        initialize();
    }

    /**
     * The drawing task. surfaceCreated replaces it once it has run, because a task can execute
     * only once.
     */
    MySurfaceThread thread;

    /**
     * Half the scaled image's height and width, set on the first frame and used to centre the
     * image and size the touch box.
     */
    int image_height;
    int image_width;

    /**
     * Edges of the area where the centred image is drawn; a swipe must start inside them to throw.
     */
    int touchPosition_left;
    int touchPosition_right;
    int touchPosition_down;
    int touchPosition_up;

    /**
     * screenPercentage is the minimum upward swipe, a fifth of the canvas height (384 on a 1920
     * canvas); movingPercentage is the rise per frame, a twentieth (96).
     */
    int screenPercentage;
    int movingPercentage;

    /**
     * Top-left corner where onDraw places the image.
     */
    int shurikin_point_X;
    int shurikin_point_Y;

    int canvas_Height;
    int canvas_Width;

    Bitmap shurikin;
    Bitmap resizedShurikin;

    /**
     * Resting top Y of the centred image, where the image returns after a throw.
     */
    int fixedHeight;

    /**
     * Outputs of imageRotationMethod; the loop reads them back through the changesOf getters and
     * passes them into the next call.
     */
    boolean globe_shurikinDefault;
    boolean globe_goUpShurikin;

    private void initialize() {

        musicID = 1;

        shurikin = BitmapFactory.decodeResource(getResources(), R.drawable.shurikin);

        // The task is built here but started only in surfaceCreated, and its constructor also
        // installs the touch listener on this view.
        thread = new MySurfaceThread(getHolder(), this);
        getHolder().addCallback(this);
    }

    public class MySurfaceThread extends AsyncTask<Void, Void, Void> {

        SurfaceHolder mSurfaceHolder;
        CustomSurfaceView cSurfaceView;


        public MySurfaceThread(SurfaceHolder surfaceHolder,
                               CustomSurfaceView surfaceView) {
            mSurfaceHolder = surfaceHolder;

            cSurfaceView = surfaceView;

            surfaceView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the down and up positions are kept. A down also moves the finishing
                    // point to itself, so an earlier swipe's end can't throw before this one's up.
                    // The lock is the one the loop holds while it reads and resets these points.
                    // Returning true keeps the up event coming to this listener.
                    synchronized (mSurfaceHolder) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                starting_Point_X = event.getX();
                                starting_Point_Y = event.getY();
                                finishing_Point_Y = starting_Point_Y;
                                break;
                            case MotionEvent.ACTION_UP:
                                finishing_Point_X = event.getX();
                                finishing_Point_Y = event.getY();
                                break;
                        }
                    }
                    return true;
                }
            });

        }

        /**
         * The loop's own copy of the game state: rotation frame 1 to 4, whether the shuriken rests
         * in the centre, and whether it is flying.
         */
        int controling_imageRotation = 1;
        boolean controling_shurikinDefault = true;
        boolean controling_goUpShurikin = false;

        @SuppressLint("WrongCall")
        @Override
        protected Void doInBackground(Void... params) {

            // No sleep runs between passes, so frame pacing comes only from how long each pass
            // takes.
            while (isRunning == true) {
                // cycle through the four rotation frames
                if (controling_imageRotation == 4) {
                    controling_imageRotation = 1;
                } else {
                    controling_imageRotation++;
                }
                Canvas c = null;
                try {

                    c = mSurfaceHolder.lockCanvas(null);

                    if (firstLaunch == true) {

                        canvas_Height = c.getHeight();
                        canvas_Width = c.getWidth();

                        shurikin = BitmapFactory.decodeResource(getResources(), R.drawable.shurikin);
                        // Canvas size is known only after the first lockCanvas, so layout runs
                        // once here. This local resizedShurikin hides the field and is used only
                        // for its size: three quarters of the canvas each way, e.g. 1080x1920
                        // gives 810x1440, so image_width 405 and image_height 720.
                        Bitmap resizedShurikin = Bitmap.createScaledBitmap(shurikin, canvas_Width / 4 * 3, canvas_Height / 4 * 3, true);

                        image_height = resizedShurikin.getHeight() / 2;
                        image_width = resizedShurikin.getWidth() / 2;

                        touchPosition_left = (canvas_Width / 2) - (image_width);
                        touchPosition_right = (canvas_Width / 2) + (image_width);
                        touchPosition_down = (canvas_Height / 2) + (image_height);
                        touchPosition_up = (canvas_Height / 2) - (image_height);

                        screenPercentage = (canvas_Height / 5);
                        movingPercentage = (canvas_Height / 20);

                        // Centres the image; for example, 1080x1920 with the sizes above gives 135
                        // and 240.
                        shurikin_point_X = canvas_Width / 2 - image_width;
                        shurikin_point_Y = canvas_Height / 2 - image_height;

                        fixedHeight = shurikin_point_Y;

                        System.out.println("TPL = " + touchPosition_left + " TPR = " + touchPosition_right + " TPU = " + touchPosition_up + " TPD = " + touchPosition_down);

                        firstLaunch = false;
                    }

                    // The touch listener writes under this same lock, so a swipe can't change the
                    // points halfway through a check.
                    synchronized (mSurfaceHolder) {

                        // The state is passed in and read back rather than kept in this method, so
                        // each result carries into the next pass.
                        cSurfaceView.imageRotationMethod(controling_imageRotation, controling_shurikinDefault, controling_goUpShurikin, image_height, image_width);
                        controling_shurikinDefault = cSurfaceView.changesOf_shurikinDefault();
                        controling_goUpShurikin = cSurfaceView.changesOf_goUpShurikin();
                        // onDraw is called directly on the locked canvas rather than through the
                        // view's invalidate path.
                        cSurfaceView.onDraw(c);
                    }
                } catch (Exception e) {
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);

                    }
                }
            }
            return null;
        }
    }
    /**
     * surfaceDestroyed clears this; the loop sees it at the top of its next pass and ends.
     */
    boolean isRunning = true;
    /**
     * Only the loop clears this flag, so the layout taken from the first canvas is kept for the
     * life of the view.
     */
    boolean firstLaunch = true;
    SoundPool shurikinSound;
    int musicID = 1;

    public void soundOn() {

        // Plays the sample at full volume in both channels, priority 0, no loop, normal rate.
        shurikinSound.play(musicID, 1, 1, 0, 0, 1);
    }

    /**
     * Advances the state by one frame. At rest it recentres the image and checks the latest swipe;
     * in flight it swaps in the next rotation image and raises it; past the top it puts the image
     * back. The results go to the globe fields.
     */
    public void imageRotationMethod(int imageRotation, boolean shurikinDefault, boolean goUpShurikin, int image_height, int image_width) {

        if (shurikinDefault == true) {

            this.image_height = image_height;
            this.image_width = image_width;

            // The image is recentred on every resting frame, so it always starts a throw from the
            // centre.
            shurikin_point_X = canvas_Width / 2 - image_width;
            shurikin_point_Y = canvas_Height / 2 - image_height;

            System.out.println("Custom Surface View");
            System.out.println("if shurikinDefault == true : canvas_Height = " + canvas_Height + " canvas_width = " + canvas_Width + " shurikin_point_X = " + shurikin_point_X + " shurikin_point_Y = " + shurikin_point_Y);

            // an upward swipe that starts on the shuriken throws it
            if (starting_Point_X >= touchPosition_left && starting_Point_X <= touchPosition_right && starting_Point_Y >= touchPosition_up && starting_Point_Y <= touchPosition_down && ((starting_Point_Y - finishing_Point_Y) >= screenPercentage)) {
                // Example on a 1920 canvas: a swipe from y 1000 to y 600 rises 400, which is at
                // least 384, so it throws. Clearing the start point below puts X at 0, left of the
                // touch box (which begins at an eighth of the width), so the same swipe can't
                // throw again until a new down arrives.
                soundOn();
                System.out.println("StartingPoint_Y = " + starting_Point_Y + " FinishingPoint_Y + " + finishing_Point_Y);
                starting_Point_X = 0;
                starting_Point_Y = 0;
                shurikinDefault = false;
                // The flight branch below is checked next, so the image starts moving in this same
                // call.
                goUpShurikin = true;
            }
        }

        if (goUpShurikin == true) {
            // Each rotation number picks the next image in the sequence, and a new bitmap is
            // decoded from resources on every flying frame.
            if (imageRotation == 1) {
                shurikin = BitmapFactory.decodeResource(getResources(), R.drawable.shurikin2);
            }
            if (imageRotation == 2) {
                shurikin = BitmapFactory.decodeResource(getResources(), R.drawable.shurikin3);
            }
            if (imageRotation == 3) {
                shurikin = BitmapFactory.decodeResource(getResources(), R.drawable.shurikin4);
            }
            if (imageRotation == 4) {
                shurikin = BitmapFactory.decodeResource(getResources(), R.drawable.shurikin1);
            }

            // A smaller Y is higher on screen, so the image rises a twentieth of the canvas height
            // each frame.
            shurikin_point_Y = shurikin_point_Y - movingPercentage;
        }

        // once the whole drawn image (three quarters of the canvas high) has left the top, reset it
        if (shurikin_point_Y <= (canvas_Height / 4 * 3 * -1)) {
            // Example on a 1920 canvas: starting at 240 and rising 96 per frame, the 18th frame
            // reaches -1488, at or past -1440, so Y returns to 240 and the plain image comes back.
            shurikin_point_Y = fixedHeight;
            goUpShurikin = false;
            shurikinDefault = true;
            shurikin = BitmapFactory.decodeResource(getResources(), R.drawable.shurikin);
        }

        globe_shurikinDefault = shurikinDefault;
        globe_goUpShurikin = goUpShurikin;

    }

    /**
     * The loop reads this right after imageRotationMethod, under the same lock.
     */
    public boolean changesOf_shurikinDefault() {
        return globe_shurikinDefault;
    }

    public boolean changesOf_goUpShurikin() {
        return globe_goUpShurikin;
    }

    /**
     * The touch listener writes these on the UI thread and the loop thread reads them, both under
     * the SurfaceHolder lock.
     */
    public float starting_Point_X;
    public float starting_Point_Y;

    public float finishing_Point_X;
    public float finishing_Point_Y;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // An AsyncTask can run only once, so a surface created again gets a new one.
        if (thread.getStatus() != AsyncTask.Status.PENDING) {
            thread = new MySurfaceThread(getHolder(), this);
        }
        // This is set before execute so that a loop started after an earlier surfaceDestroyed
        // keeps running instead of ending at once.
        isRunning = true;
        thread.execute();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This only stops the loop after its current pass; nothing waits for the task to finish.
        isRunning = false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shurikinSound.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        // The current image is rescaled to three quarters of the canvas each way on every draw,
        // matching the sizes the first frame used for the layout.
        resizedShurikin = Bitmap.createScaledBitmap(shurikin, canvas_Width / 4 * 3, canvas_Height / 4 * 3, true);

        canvas.drawBitmap(resizedShurikin, shurikin_point_X, shurikin_point_Y, null);
    }

}
