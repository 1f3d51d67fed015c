/*
 * Works out file paths for the app and checks for Wi-Fi through an Android Context.
 */
package core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.io.File;

/**
 * The user's preferences: where the app's exported files go.
 */
public class Preferences {
    private final Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    public String getFolderPath(String name) {
        File files = context.getExternalFilesDir(null);
        // Uses the app's external files folder, or its internal files folder when
        // getExternalFilesDir returns null, and appends the name to it.
        return new File(files != null ? files : context.getFilesDir(), name).getPath();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities network = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // False when there are no capabilities for the active network, or when they show no Wi-Fi
        // transport.
        return network != null && network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
