/*
 * Checks the image crop screen by writing a 2160×1080 PNG, opening ReaderActivity on it with
 * screen extra 76, and sending synthetic touches to its image view. The shown bitmap is half size,
 * with the frame's edges white and the area outside them dark, so tones turns sampled pixels into
 * letters that place the edges. Drags and pinches move or resize the frame within the image, and a
 * double tap saves the framed area as a JPEG whose path comes back in the result intent.
 */
package app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.R;
import main.ReaderActivity;

/** Legacy graphics run on every platform; they fill a drawn rectangle with its paint's colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageCropFragmentTest {
    private ReaderActivity activity;
    private ImageView image;

    @Before
    public void setUp() throws Exception {
        // 2160×1080, blue with a red bottom right quarter
        Bitmap bitmap = Bitmap.createBitmap(2160, 1080, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Rect ends are exclusive, so red covers x 1080..2159 and y 540..1079.
        new Canvas(bitmap).drawRect(new Rect(1080, 540, 2160, 1080), red);
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the sampled colours survive the round trip.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("screen", 76).putExtra("filename", file.getPath());
        activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        image = activity.findViewById(R.id.imageView);
    }

    /** Touch the image with a pointer at each x, at y = 50. */
    private void touch(long time, int action, float... xs) {
        // Pointer ids run 0..n-1 in order, so each pointer's index equals its id.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        // Down time is fixed at 0, so gestures are told apart only by event times.
        image.dispatchTouchEvent(MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private Bitmap shown() {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The colours at the points: white, black (darkened in legacy graphics), red or blue. */
    private static String tones(Bitmap bitmap, int... xy) {
        String tones = "";
        for (int i = 0; i < xy.length; i += 2) {
            int pixel = bitmap.getPixel(xy[i], xy[i + 1]);
            // Both red and blue above 200 read as W, red alone as R, blue alone as B, neither as
            // K.
            tones += Color.red(pixel) > 200 ? (Color.blue(pixel) > 200 ? "W" : "R") : Color.blue(pixel) > 200 ? "B" : "K";
        }
        return tones;
    }

    @Test
    public void showsTheFrameThatDragAndPinchMove() {
        assertEquals("1080x540", shown().getWidth() + "x" + shown().getHeight());
        // Each edge of the frame (297, 27)-(783, 513) and the pixel outside it
        assertEquals("KWWKKWWK", tones(shown(), 296, 270, 297, 270, 782, 270, 783, 270, 540, 26, 540, 27, 540, 512, 540, 513));

        // Dragged to the right, the frame is kept inside the image: (594, 27)-(1080, 513)
        touch(0, MotionEvent.ACTION_DOWN, 100);
        touch(20, MotionEvent.ACTION_MOVE, 300);
        touch(40, MotionEvent.ACTION_UP, 300);
        // 594 is 1080 − 486, so the frame's right edge rests on the image's, with 1079 its last
        // white column.
        assertEquals("KWWKW", tones(shown(), 593, 300, 594, 300, 1079, 300, 800, 26, 800, 27));

        // Pinched out as far as the image's height: (540, 0)-(1080, 540)
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(1000, MotionEvent.ACTION_DOWN, 110);
        touch(1000, MotionEvent.ACTION_POINTER_DOWN | second, 110, 210);
        // The pointers spread from 100 to 300 apart; the side grows only to 540, the shown height,
        // and stays against the right edge: 1080 − 540 = 540.
        touch(1020, MotionEvent.ACTION_MOVE, 60, 260);
        touch(1040, MotionEvent.ACTION_MOVE, 10, 310);
        touch(1060, MotionEvent.ACTION_POINTER_UP | second, 10, 310);
        touch(1060, MotionEvent.ACTION_UP, 10);
        assertEquals("KWWWW", tones(shown(), 539, 300, 540, 300, 1079, 300, 800, 0, 800, 539));
    }

    @Test
    public void aFramePinchedInToNothingStillSaves() {
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Five pinches, each closing the pointers from 1000 to 200 apart.
        for (long time = 0; time < 5000; time += 1000) {
            touch(time, MotionEvent.ACTION_DOWN, 0);
            touch(time, MotionEvent.ACTION_POINTER_DOWN | second, 0, 1000);
            for (int step = 1; step <= 4; step++) {
                touch(time + 20 * step, MotionEvent.ACTION_MOVE, 100 * step, 1000 - 100 * step);
            }
            touch(time + 100, MotionEvent.ACTION_POINTER_UP | second, 400, 600);
            touch(time + 100, MotionEvent.ACTION_UP, 400);
        }
        // Two taps 150 ms apart make the double tap that saves.
        touch(6000, MotionEvent.ACTION_DOWN, 100);
        touch(6050, MotionEvent.ACTION_UP, 100);
        touch(6150, MotionEvent.ACTION_DOWN, 100);
        touch(6200, MotionEvent.ACTION_UP, 100);
        String path = shadowOf(activity).getResultIntent().getStringExtra("filename");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        // The saved file is still 1080 square, the same as with no pinch at all.
        assertEquals("1080x1080", cropped.getWidth() + "x" + cropped.getHeight());
    }

    @Test
    public void aDoubleTapSavesTheFramedArea() throws Exception {
        touch(0, MotionEvent.ACTION_DOWN, 100);
        touch(50, MotionEvent.ACTION_UP, 100);
        touch(150, MotionEvent.ACTION_DOWN, 100);
        touch(200, MotionEvent.ACTION_UP, 100);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("filename");
        // The crop is written under the app's external files folder at temp/media/cropped.jpg.
        assertEquals(new File(activity.getExternalFilesDir(null), "temp/media/cropped.jpg").getPath(), path);
        try (FileInputStream in = new FileInputStream(path)) {
            // FFD8 is the JPEG start-of-image marker.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
        // The frame held the middle (594..1566, 54..1026) of the image: red only at its bottom right
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals("1080x1080", cropped.getWidth() + "x" + cropped.getHeight());
        // Scaling 972 to 1080, cropped 270 maps to 594 + 243 = 837 and 810 to 594 + 729 = 1323 in
        // x, and to 297 and 783 in y; only 1323, 783 is past both 1080 and 540, so only there is
        // it red.
        assertEquals("BBBR", tones(cropped, 270, 270, 810, 270, 270, 810, 810, 810));
    }
}
