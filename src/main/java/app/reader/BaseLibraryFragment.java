/*
 * Gives library fragments the host reader activity, its app component and its library, caching the
 * library once the host supplies one.
 */
package app.reader;

import base.AppLibraryFragment;
import book.Library;
import main.AppComponent;
import main.ReaderActivity;

@SuppressWarnings("WeakerAccess")
public class BaseLibraryFragment extends AppLibraryFragment {

  protected Library library;

  protected Library getLibrary() {
    // Cached after the first non-null lookup; while there is no host activity the lookup repeats
    // on each call.
    if (library == null) {
      ReaderActivity activity = getAppActivity();
      library = activity != null ? activity.getLibrary() : null;
    }
    return library;
  }

  protected ReaderActivity getAppActivity() {
    return (ReaderActivity) getBaseActivity();
  }

  protected AppComponent getAppComponent() {
    ReaderActivity activity = getAppActivity();
    return activity != null ? activity.getAppComponent() : null;
  }

}
