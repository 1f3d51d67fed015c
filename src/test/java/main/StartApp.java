package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app's activity under Robolectric on the screen that system properties name
 * (-Dscreen=71, with -Dscreen-id, -Dfilename, -Dtext, -Dref-text or -Dcontent as the screen needs;
 * -Dreference for the audio reader), follows the links of -Dclick=A,B in its web view or presses
 * the buttons they name, and prints what the screen shows. It plays the device's download service.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String[] EXTRAS = {"screen-id", "filename", "text", "ref-text", "content", "reference"};

    @Test
    public void start() throws InterruptedException {
        // The device's media player: every file plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        intent.putExtra("screen", Integer.getInteger("screen", 71));
        for (String extra : EXTRAS) {
            if (System.getProperty(extra) != null) intent.putExtra(extra, System.getProperty(extra));
        }
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        for (String link : System.getProperty("click", "").split(",")) {
            if (!link.isEmpty()) click(root, link);
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                serveDownloads();
                ShadowLooper.idleMainLooper();
            }
        }
        StringBuilder shown = new StringBuilder();
        print(root, shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shown.append("--- dialog ---\n");
            print(dialog.getWindow().getDecorView(), shown);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            shown.append("--- message ---\n").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(shown);
    }

    /**
     * The device's download service: copies each unfinished request's URI to its destination,
     * marks it successful (or failed when the copy fails) and announces its completion.
     */
    private static void serveDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, Paths.get(request.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    private static void click(View view, String link) {
        if (view instanceof WebView) {
            shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, "file:///android_asset/" + link);
        } else if (view instanceof Button && ((Button) view).getText().toString().equals(link)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), link);
        }
    }

    private static void print(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            shown.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            shown.append("[image ").append(image.getIntrinsicWidth()).append('x').append(image.getIntrinsicHeight()).append("]\n");
        } else if (view instanceof TextView) {
            shown.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
