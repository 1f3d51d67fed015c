/*
 * An indeterminate progress dialog; show builds, configures and displays one, then returns it so
 * the caller can dismiss it.
 */
package widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning dialog shown while a file is fetched.
 */
public class AppProgressDialog extends ProgressDialog {

    public AppProgressDialog(Context context) {
        super(context);
    }

    public static AppProgressDialog show(Context context) {
        AppProgressDialog dialog = new AppProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.show();
        return dialog;
    }
}
