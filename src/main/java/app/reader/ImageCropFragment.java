/*
 * Lets the user choose a square region of an image file and save it as a 1080 by 1080 JPEG. The
 * path comes from the fragment arguments. On the first layout pass the image is decoded, scaled
 * down to 1080 pixels wide when it is larger, and given a centered starting square. Drags move the
 * square and pinches resize it, both clamped inside the display bitmap, and each change redraws a
 * darkened overlay with a white frame into one reused output bitmap. A double tap maps the square
 * back to source pixels, saves the file and reports its path to the activity host.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

import java.io.File;
import java.io.FileOutputStream;

import app.R;
import app.platform.PathUtils;
import app.util.FileUtils;

/**
 * Crop image to a square area
 */

public class ImageCropFragment extends BaseReaderFragment {
    private ImageView imageView;
    /**
     * Full-resolution decode of the file, kept so that saving crops from it rather than from the
     * display copy.
     */
    private Bitmap sourceBitmap;

    // Downscaled copy of the source image (at most 1080 wide), used for display.
    private Bitmap scaledBitmap;

    // Image to be displayed, initially same as original and will have crop area displayed on it.
    private Bitmap outputBitmap;

    // These are in terms of output image
    private int cropLeft = 0;
    private int cropTop = 0;
    /**
     * Starting 600 square; fitCropArea replaces all four values once the image is decoded. All
     * crop values are in display-bitmap pixels, and every code path here keeps width equal to
     * height.
     */
    private int cropWidth = 600-cropLeft;
    private int cropHeight = 600-cropTop;

    /**
     * Read from the "filename" argument and decoded lazily by renderOverlay.
     */
    private String filePath;

    /**
     * True between onScaleBegin and onScaleEnd, so a pinch does not also move the square through
     * onScroll.
     */
    private boolean scaling = false;
    private GestureDetectorCompat scrollDetector;
    private ScaleGestureDetector scaleDetector;

    public static ImageCropFragment newInstance(String fileName) {
        ImageCropFragment fragment = new ImageCropFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreateView reads back.
        args.putString("filename", fileName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_crop, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            filePath = bundle.getString("filename");
        }
        imageView = view.findViewById(R.id.imageView);
        imageView.setAdjustViewBounds(true);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Both detectors see every event, and returning true keeps this view receiving the
                // rest of the gesture.
                scrollDetector.onTouchEvent(motionEvent);
                scaleDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // Created right after the touch listener is attached but still inside onCreateView, so
        // they exist before any touch is delivered.
        scrollDetector = new GestureDetectorCompat(imageView.getContext(), new ScrollListener());
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleListener());

        // Every layout pass redraws. The first one also triggers decoding because no bitmap exists
        // yet, and by then the view width needed for the scroll scale and the stroke is known.
        imageView.addOnLayoutChangeListener(
                        new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                updateImage();
                            }
                        });



        return view;
    }

    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true from onDown lets GestureDetector go on to report scroll and
            // double-tap events for the gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!scaling) {
                Log.i("onScroll", String.format("dsX: %s, dsY: %s", distanceX, distanceY));
                if (outputBitmap != null && imageView != null) {
                    // Converts view pixels to bitmap pixels: a 1080-wide bitmap shown 540 wide
                    // gives scale 2, so a 10 px drag moves the square 20 px. The distance is
                    // previous minus current position, hence the subtraction, and the result is
                    // clamped between 0 and bitmap size minus crop size.
                    float imageScale = (float) outputBitmap.getWidth() / imageView.getWidth();
                    cropLeft = (int) Math.min(Math.max(0, cropLeft - (distanceX * imageScale)), outputBitmap.getWidth() - cropWidth);
                    cropTop = (int) Math.min(Math.max(0, cropTop - (distanceY * imageScale)), outputBitmap.getHeight() - cropHeight);
                    updateImage();
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Saves the crop and hands the host the resulting path, or null when saving failed.
            getActivityHost().onImageCropped(saveCroppedImage());
            return true;
        }
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (outputBitmap != null) {
                int minDim = Math.min(outputBitmap.getWidth(), outputBitmap.getHeight());
                // The pinch factor multiplies the width, which is rounded up and capped at the
                // bitmap's shorter side. Example: width 400 with factor 1.1 gives 440, so left and
                // top move back 20 to grow around the center, and then they are clamped so the
                // square stays inside the bitmap.
                int newWidth = Math.min(Math.max(0, (int) Math.ceil(cropWidth * detector.getScaleFactor())), minDim);
                // Adjust top and left appropriately, keeping the crop area inside the image
                cropLeft = Math.min(Math.max(0, cropLeft - (newWidth - cropWidth)/2), outputBitmap.getWidth() - newWidth);
                cropTop = Math.min(Math.max(0, cropTop - (newWidth - cropWidth)/2), outputBitmap.getHeight() - newWidth);
                // Height follows width so the area stays square.
                cropWidth = newWidth;
                cropHeight = newWidth;
                updateImage();
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }


    private void updateImage() {
        Bitmap image = renderOverlay();
        imageView.setImageBitmap(image);
    }

    /**
     * Prefers the scaled copy, then the source, and decodes the file only when neither exists yet.
     */
    private Bitmap renderOverlay() {
        // output bitmap will have crop overlaid over it.
        Bitmap image = scaledBitmap == null ? sourceBitmap : scaledBitmap;
        if (image == null) {
            sourceBitmap = BitmapFactory.decodeFile(filePath);
            if (sourceBitmap != null) {
                if (sourceBitmap.getWidth() > 1080) {
                    // Keeps the aspect ratio, multiplying before dividing: 4000x3000 gives
                    // 1080x810.
                    int h = 1080 * sourceBitmap.getHeight() / sourceBitmap.getWidth();
                    scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, 1080, h, false);
                    image = scaledBitmap == null ? sourceBitmap : scaledBitmap;
                } else {
                    image = sourceBitmap;
                }
            }
            // The square is refitted only on this decode path, so later redraws keep the user's
            // position; if decoding fails, image stays null and nothing is drawn.
            fitCropArea(image);
        }
        if (image != null) {
            // Allocated once at the display bitmap's size and redrawn in place on every update.
            if (outputBitmap == null) {
                outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), pickBitmapConfig(image));
            }
            Canvas canvas = new Canvas(outputBitmap);
            // Drawing the plain image first erases the previous overlay before the new one is
            // painted.
            canvas.drawBitmap(image, 0, 0, null);

            Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setColor(Color.BLACK);
            // Alpha 110 of 255 only tints the image. The four panels below tile everything outside
            // the square without overlap: left and right span the full height, top and bottom
            // cover only the square's columns.
            overlayPaint.setAlpha(110);

            // darken everything around the current crop coords

            // left panel
            canvas.drawRect(new Rect(0, 0, cropLeft, outputBitmap.getHeight()), overlayPaint);
            // top panel
            canvas.drawRect(new Rect(cropLeft, 0, cropLeft + cropWidth, cropTop), overlayPaint);
            // bottom panel
            canvas.drawRect(new Rect(cropLeft, cropTop + cropHeight, cropLeft + cropWidth, outputBitmap.getHeight()), overlayPaint);
            // right panel
            canvas.drawRect(new Rect(cropLeft + cropWidth, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), overlayPaint);

            // crop frame
            overlayPaint.setStyle(Paint.Style.STROKE);
            overlayPaint.setColor(Color.WHITE);
            // Scaled so that the frame appears about 4 dp wide on screen, whatever the ratio
            // between bitmap and view.
            overlayPaint.setStrokeWidth(computeStrokeWidth());

            Rect cropLine = new Rect(cropLeft, cropTop, cropLeft+cropWidth, cropTop+cropHeight);
            canvas.drawRect(cropLine, overlayPaint);
        }
        return outputBitmap;
    }

    private Bitmap.Config pickBitmapConfig(Bitmap source) {
        Bitmap.Config config = source.getConfig();
        // getConfig can return null when the format is unknown, and ARGB_8888 is used in that
        // case.
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    private int computeStrokeWidth() {
        // Compute using factor based on image view width
        // factor is ratio between display size and resource size, 0.25 means display is 25% of resource
        float factor = imageView.getWidth();
        // Example: a view 540 wide over a 1080-wide bitmap gives factor 0.5, so the 4 dp stroke
        // becomes twice as many bitmap pixels. The method needs outputBitmap and a view that has
        // been laid out.
        factor /= outputBitmap.getWidth();
        // stroke width in terms of display size
        // we then divide by factor to convert to bitmap
        return (int) (dpToPx(4)/factor);
    }


    @Override
    public int getScreenId() {
        return 76;
    }

    /**
     * Fit crop area to image, but only part, leaving some margin around edges
     *
     * @param image source image
     */
    private void fitCropArea(Bitmap image) {
        // initial crop area is 90% of smallest dimension
        if (image != null) {
            // Example: 1080x810 is landscape, giving a 729 square at left 175 and top 40; a
            // portrait image uses 90% of its width instead.
            if (image.getWidth() > image.getHeight()) {
                // landscape
                cropWidth = (int) (0.9 * image.getHeight());
                cropHeight = cropWidth;
            } else {
                // portrait or square
                cropHeight = (int) (0.9 * image.getWidth());
                cropWidth = cropHeight;
            }
            cropLeft = (image.getWidth() - cropWidth) / 2;
            cropTop = (image.getHeight() - cropHeight) / 2;
        }
    }

    /**
     * Save cropped area to temporary media location and return its path.
     *
     * @return absolute path of cropped file
     */
    public String saveCroppedImage() {
        // Need ratio between sourceBitmap and scaledBitmap
        String fileName = null;
        if (sourceBitmap != null) {
            // Crop values are in display pixels, so they are multiplied by source width over
            // scaled width, or by 1 when no scaled copy exists. Example: a 4000-wide source shown
            // at 1080 gives about 3.7, so a 729 square becomes 2700 source pixels.
            float sourceScale = 1;
            if (scaledBitmap != null) {
                sourceScale = (float)sourceBitmap.getWidth() / scaledBitmap.getWidth();
            }
            Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap,
                    (int) (cropLeft * sourceScale),
                    (int) (cropTop * sourceScale),
                    (int) (cropWidth * sourceScale),
                    (int) (cropHeight * sourceScale));
            int side = 1080;
            // The square is resized to 1080 by 1080, which enlarges crops smaller than that.
            Bitmap squareBitmap = Bitmap.createScaledBitmap(croppedBitmap, side, side, false);
            // Save to temp folder

            String storageDir = getTempMediaDir();
            FileUtils.mkdirs(storageDir);
            // Fixed file name, so each save replaces the previous cropped.jpg in the temp media
            // folder.
            File f = new File(PathUtils.combine(storageDir, "cropped.jpg"));
            fileName = f.getAbsolutePath();
            try (FileOutputStream out = new FileOutputStream(f)) {
                squareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } catch (Exception e) {
                // Any write failure makes the method return null instead of the path.
                fileName = null;
                e.printStackTrace();
            }
            croppedBitmap.recycle();
            squareBitmap.recycle();
        }

        return fileName;
    }
}
