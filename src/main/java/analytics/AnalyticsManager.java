package analytics;

import android.util.Log;

import org.sil.app.lib.common.analytics.AnalyticsEventShareContent;

/**
 * The app's analytics: its settings, and a plain stand-in for the analytics and share service
 * that logs the events it is given.
 */
public class AnalyticsManager {

    public static class Setting {
        private final boolean enabled;

        Setting(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public class Settings {
        public Setting getShareContent() {
            return shareContent;
        }
    }

    private final String appName;
    private final Setting shareContent;
    private final Settings settings = new Settings();

    public AnalyticsManager(String appName, boolean shareContent) {
        this.appName = appName;
        this.shareContent = new Setting(shareContent);
    }

    public String getAppName() {
        return appName;
    }

    public Settings getSettings() {
        return settings;
    }

    public void share(AnalyticsEventShareContent event) {
        Log.i("AB-Analytics", "Sent " + event);
    }
}
