/*
 * Shared base for reader fragments that resolves the host reader activity, its app component,
 * library, playback controller and download scheduler, mostly returning null or a neutral value
 * when the host is gone. Several state queries are forwarded to the reader fragment from
 * getReaderFragment. It builds rows of search buttons from the library's search groups, keeping
 * entries and views in two parallel lists indexed by button id, and routes taps to onTextSelected.
 * Media files are opened by copying bundled assets to a temp folder, using existing local files or
 * starting a load task, and downloads report back through overridable hooks. onAttach requires the
 * host activity to implement the listener interfaces that onDestroy and returnToLibrary call.
 */
package app.reader;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import model.DownloadPolicy;
import model.MediaInfo;
import model.MediaItem;
import model.SearchEntry;
import model.SearchGroup;

import org.sil.app.lib.common.ai.AIManager;
import org.sil.app.lib.common.analytics.AnalyticsEventShareContent;

import widget.AppProgressDialog;
import widget.FileEvents;
import widget.SearchButton;

import analytics.AnalyticsManager;
import audio.DownloadCallback;
import audio.DownloadManager;
import audio.DownloadRequest;
import audio.DownloadScheduler;
import audio.PlaybackController;
import base.AppFragment;
import app.book.Book;
import book.BookGroup;
import book.ContentItem;
import book.Library;
import book.Reference;
import book.VerseRef;
import config.LibraryData;
import core.MenuController;
import core.Preferences;
import core.ReaderFragment;
import core.ViewHelper;
import dbt.DbtLocation;
import helper.FileHelper;
import main.AppComponent;
import main.ReaderActivity;
import menu.MenuSection;
import player.AudioLoader;
import player.FileHandler;
import player.FileRequest;
import player.PlaybackState;
import theme.ThemeHolder;
import tracks.AudioTrack;
import app.util.FileUtils;
import util.MediaFile;
import app.util.StringUtils;
import video.VideoFile;

@SuppressWarnings("WeakerAccess")
public abstract class BaseReaderFragment extends AppFragment {

  /**
   * Cached library, filled lazily by getLibrary or directly by setLibrary; getCurrentBook and
   * getCurrentReference read this field without triggering the lookup.
   */
  protected Library library;
  private OnFragmentDestroyedListener destroyListener;
  private OnNeedToReloadLibraryListener reloadListener;
  private AppProgressDialog progressDialog = null;
  /**
   * Button views in creation order, parallel to buttonItems; null until setupSearchButtons first
   * builds the rows, so updateSearchButtons does nothing before then.
   */
  private List buttonViews = null;
  /**
   * Search entries in button-id order: the entry for button id n sits at index n - 1.
   */
  private List<SearchEntry> buttonItems;
  /**
   * Typeface resolved in setupSearchButtons and reapplied to every button whenever the buttons are
   * restyled.
   */
  private Typeface buttonTypeface = null;

  protected boolean hasLibrary() {
    return getLibrary() != null;
  }

  @Override
  protected boolean isCategoryEnabled(MenuSection category) {
    // Only the contents and plans sections depend on library flags; every other section is
    // enabled.
    boolean enabled;
    switch (category) {
      default:
        enabled = true;
        break;
      case CONTENTS:
        enabled = getLibrary().isContentsEnabled();
        break;
      case PLANS:
        enabled = getLibrary().isPlansEnabled();
        break;
    }
    return enabled;
  }

  protected boolean isRecordingMode() {
    return getReaderFragment().isRecordingValue();
  }

  protected boolean usesRelativeLayout() {
    return false;
  }

  protected PlaybackController getPlaybackController() {
    ReaderActivity activity = getActivityHost();
    return activity != null ? activity.getPlaybackController() : null;
  }

  protected MenuController getMenuController() {
    return getAppComponent().getMenuController();
  }

  protected Library getLibrary() {
    // Asks the host for the library until a non-null value is cached; a library set through
    // setLibrary is returned without asking.
    if (library == null) {
      library = (getActivityHost() != null ? getActivityHost().getLibrary() : null);
    }
    return library;
  }

  @Override
  protected Preferences getPreferences() {
    return getAppComponent().getPrefs();
  }

  protected DownloadScheduler getDownloadScheduler() {
    AppComponent component = getAppComponent();
    return (component != null ? component.getDownloadScheduler() : null);
  }

  protected ThemeHolder getTheme() {
    return getBaseActivity().getThemeHolder();
  }

  protected String getExportFolder() {
    // The export folder comes from preferences, keyed by the analytics app name.
    return getPreferences().getFolderPath(getAnalytics().getAppName());
  }

  protected DownloadManager getDownloadManager() {
    ReaderActivity activity = getActivityHost();
    return activity != null ? activity.getDownloadManager() : null;
  }

  protected boolean isSessionActive() {
    // False when there is no reader fragment, so this and isDownloadPaused are both false in that
    // case rather than opposites.
    ReaderFragment reader = getReaderFragment();
    return (reader != null && !reader.isDownloadPaused());
  }

  @Override
  protected boolean isDownloadPaused() {
    ReaderFragment reader = getReaderFragment();
    return (reader != null && reader.isDownloadPaused());
  }

  protected boolean isReadingLocked() {
    return getReaderFragment().isReadingLockedValue();
  }

  protected boolean isContentsVisible() {
    return getActivityHost().isContentsVisible();
  }

  private void attachClickListener(SearchButton button) {
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Button ids start at 1, in the order the entries were added
        int id = view.getId();
        // The entry's query is unescaped before being passed on, just as button labels are
        // unescaped when created.
        String entryText = StringUtils.unescape(buttonItems.get(id - 1).getQuery());
        onTextSelected(entryText);
      }
    });
  }

  protected int getConfigDimension(String group, String setting, int defaultSize) {
    String size = getLibraryData().getValue(group, setting);
    int result = StringUtils.toInt(size);
    // A missing or non-positive configured size falls back to the default, which is also in dp;
    // e.g. no width set gives 30 dp, which dpToPx then converts to pixels.
    if (result <= 0) result = defaultSize;
    result = dpToPx(result);
    return result;
  }

  protected LibraryData getLibraryData() {
    // hasLibrary fills the cached field through getLibrary, so library is non-null when it is
    // dereferenced here.
    return hasLibrary() ? library.getLibraryData() : null;
  }

  protected ReaderActivity getActivityHost() {
    return (ReaderActivity) getBaseActivity();
  }

  private SearchButton createButton(int width, int height, int margin, int padding, boolean useRelativeLayout) {
    SearchButton searchButton = new SearchButton(getActivity());
    ViewGroup.MarginLayoutParams layoutParams;
    // The params type must match the row the button is added to, LinearLayout or RelativeLayout,
    // and setupSearchButtons later casts to RelativeLayout.LayoutParams to add placement rules.
    if (!useRelativeLayout) {
      layoutParams = new LinearLayout.LayoutParams(width, height);
    } else {
      layoutParams = new RelativeLayout.LayoutParams(width, height);
    }

    layoutParams.setMargins(margin, margin, margin, margin);
    searchButton.setLayoutParams(layoutParams);
    searchButton.setPadding(padding, padding, padding, padding);
    searchButton.setSingleLine();
    searchButton.setGravity(Gravity.CENTER);
    applyStyle(getLibrary(), searchButton, "search-input-buttons", buttonTypeface);
    return searchButton;
  }

  private void showFileMessage(String filename, String key) {
    // Nothing is shown when the localized text for the key is empty; otherwise every %filename%
    // placeholder is replaced with the name from getFileName.
    filename = StringUtils.getFileName(filename);
    String message = getLocalized(key);
    if (StringUtils.isNotEmpty(message)) {
      message = message.replace("%filename%", filename);
      showMessage(message);
    }
  }

  protected String buildFileName(Reference reference, String ext) {
    String fileName = buildFileBase(reference);
    String subdir = getExportFolder();
    // Tries name.ext, then name (1).ext, name (2).ext and so on; e.g. base Book_3_16 with ext mp3,
    // where Book_3_16.mp3 and Book_3_16 (1).mp3 already exist, gives Book_3_16 (2).mp3.
    int counter = 0;
    String path = FileHelper.joinPath(subdir, fileName + "." + ext);
    // Add a counter until the name is not taken
    while (FileUtils.exists(path)) {
      counter++;
      String fileNumber = " (" + counter + ")";
      path = FileHelper.joinPath(subdir, fileName + fileNumber + "." + ext);
    }
    return path;
  }

  protected String buildFileBase(Reference reference) {
    Book book;
    BookGroup group = getLibrary().getBookGroup(reference.getCollection());
    if (group != null) {
      book = group.getBook(reference.getBookId());
    } else book = null;
    String title;
    // With a book found, the name is its display name, or its book id when that is empty, with
    // spaces turned to underscores, plus chapter and verse; e.g. display name "Book One", chapter
    // 3, verse 16 gives Book_One_3_16.
    if (book != null) {
      title = book.getDisplayName();
      if (StringUtils.isEmpty(title)) {
        title = book.getBookId();
      }
      title = title.replace(" ", "_");
      title = title + "_" + reference.getChapter() + "_" + reference.getVerse();
    } else {
      // Without a matching book group or book, a local timestamp in yyyyMMdd-HHmmss form is used;
      // Locale.US keeps the digits ASCII.
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
      title = sdf.format(cal.getTime());
    }
    return title;
  }

  protected void showAudioNotFound(String filename) {
    showFileMessage(filename, "Audio_File_Not_Found");
  }

  protected ContentItem findContent(Book book, VerseRef target) {
    return book != null ? book.findChapterFor(target) : null;
  }

  protected AudioLoader getAudioLoader() {
    PlaybackController controller = getPlaybackController();
    return controller != null ? controller.getLoader() : null;
  }

  protected void openMediaFile(ContentItem item, FileEvents callback) {
    MediaItem media = item.getMediaItem();
    String filesDir;
    String fileName;
    FileRequest request;
    MediaInfo type = getLibrary().getMediaInfo(media);
    // The request is built before the switch so each branch hands the same object to the callback
    // or the load task.
    request = new DownloadRequest(getCurrentBook(), type, media, null);
    // Source types not listed below do nothing, so the callback is never invoked for them.
    switch (type.getSourceType()) {
      default:
        break;

      case ASSETS:
        // Bundled files are copied to the temp folder first
        filesDir = getTempMediaDir();
        // The target is input.<ext> in the temp media folder, with the extension taken from the
        // main filename even when the alternative filename is the one copied.
        fileName = FileHelper.joinPath(filesDir, "input." + StringUtils.getExtension(media.getFilename()));
        String sourceFileName = media.hasAltFilename() ? media.getAltFilename() : media.getFilename();
        FileHelper.copyAsset(getActivityHost(), sourceFileName, fileName);
        request.getMediaFile().setPath(fileName);
        // Reported synchronously once the copy call returns and the request's media path points at
        // the copy.
        callback.onFileFound(request);
        break;

      case DOWNLOAD:
      case FOLDER:
      case FCBH:
        // A local file that already exists is used directly; otherwise a ReaderTask is started
        // with the same request and callback.
        boolean fileExists = (media.isLocal() && FileUtils.exists(media.getLocalPath()));
        if (fileExists) {
          callback.onFileFound(request);
          break;
        }
        ReaderTask readerTaskLoad = new ReaderTask(request, callback);
        readerTaskLoad.execute();
        break;
    }
  }

  public String getTempMediaDir() {
    // Prefers app-specific external storage and falls back to internal files when
    // getExternalFilesDir returns null; the result ends in temp/media.
    File filesDir = getActivityHost().getExternalFilesDir(null);
    if (filesDir == null) {
      filesDir = getActivityHost().getFilesDir();
    }
    return FileHelper.joinPaths(filesDir.getAbsolutePath(), "temp", "media");
  }

  protected MediaInfo getFileType(ContentItem item) {
    MediaInfo fileType;
    if (item != null) {
      fileType = getMediaInfo(item.getMainMedia());
    } else fileType = null;
    return fileType;
  }

  protected void setupSearchButtons(LinearLayout layout) {
    AbstractCollection groups = getLibrary().getLibraryData().getGroups();
    boolean useRelativeLayout = usesRelativeLayout();
    buttonTypeface = getStyles().resolve(getActivityHost(), getLibrary(), "ui.search.buttons");
    if (groups != null && layout != null) {
      // Ids run from 1 across all groups, not per group, so a tap can index buttonItems; e.g.
      // groups with 3 and 2 entries get ids 1 to 5, and id 4 maps to the first entry of the second
      // group.
      int buttonId = 1;
      int buttonSpace = dpToPx(2);
      int buttonPadding = dpToPx(1);
      int buttonWidth = getConfigDimension("ui.search.buttons", "width", 30);
      int buttonHeight = getConfigDimension("ui.search.buttons", "height", 35);
      // Forcing left-to-right keeps the button order the same whatever the locale's layout
      // direction.
      ViewCompat.setLayoutDirection(layout, ViewCompat.LAYOUT_DIRECTION_LTR);
      // Rows are built only when the layout is empty, so calling this again restyles the existing
      // buttons instead of adding duplicates.
      if (layout.getChildCount() == 0) {
        buttonViews = new ArrayList<>();
        buttonItems = new ArrayList<>();
        for (Iterator iterGroup = groups.iterator(); iterGroup.hasNext(); ) {
          SearchGroup searchGroup = (SearchGroup) iterGroup.next();
          ViewGroup container;
          if (!useRelativeLayout) {
            // Each group gets its own row; in linear mode the row is a horizontal LinearLayout
            // inside a HorizontalScrollView so a long row can scroll.
            HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(scrollView);

            LinearLayout line = new LinearLayout(getActivity());
            line.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.addView(line);

            container = line;
          } else {
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());

            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(relativeLayout);

            container = relativeLayout;
          }

          SearchButton previous = null;
          for (Iterator iterEntry = searchGroup.getEntries().iterator(); iterEntry.hasNext();) {
            SearchEntry e = (SearchEntry) iterEntry.next();
            SearchButton button = createButton(buttonWidth, buttonHeight, buttonSpace, buttonPadding, useRelativeLayout);
            button.setText(StringUtils.unescape(e.getText()));
            button.setId(buttonId);
            buttonId++;
            if (useRelativeLayout) {
              // Buttons are laid out from the right edge towards the left
              RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
              if (previous == null) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              } else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, previous.getId());
              }
            }
            container.addView(button);
            attachClickListener(button);

            // Both lists are appended together so index id - 1 stays aligned in each.
            buttonItems.add(e);
            buttonViews.add(button);

            previous = button;
          }
        }
      }
      // Runs whenever groups and layout exist, including repeat calls, reapplying style and
      // typeface to all existing buttons.
      updateSearchButtons();
    }
  }

  public boolean copyToClipboard(Context context, String text) {
    boolean success = false;
    try {
      ClipboardManager clipboard = (ClipboardManager) context
              .getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("Copied Text", text);
      // Any exception from the service lookup or clip creation is swallowed and reported as false.
      if (clipboard != null) clipboard.setPrimaryClip(clip);
      success = true;
    } catch (Exception ignored) {}
    return success;
  }

  protected void dismissProgress() {
    if (progressDialog != null) {
      ReaderFragment reader = getReaderFragment();
      // The dialog stays open while the reader fragment reports a dialog showing, or when there is
      // no reader fragment.
      if (reader != null && !reader.isDialogShowing()) {
        progressDialog.dismiss();
      }
    }
  }

  protected void showProgressDialog() {
    // Dismisses any current dialog first so that only the newest one is held in progressDialog.
    dismissProgress();
    progressDialog = AppProgressDialog.show(getActivity());
  }

  protected void startDownload(MediaFile mediaFile, boolean reportError, DownloadRequest request) {
    DownloadScheduler downloadScheduler = getDownloadScheduler();
    // Location errors are shown to the user; each downloaded file and each location result goes to
    // the overridable hooks below, and completion closes the progress dialog.
    DownloadCallback listenerDownload = new DownloadCallback() {
      @Override
      public void onLocationError(DbtLocation from) {
        showError(getLocalized("Audio_Fail_DBT_Location"));
      }

      @Override
      public void onDownloaded(MediaFile file, String path, DownloadRequest request) {
        onFileDownloaded(file, path, request);
      }

      @Override
      public void onComplete() {
        dismissProgress();
      }

      @Override
      public void onLocationResolved(DbtLocation to, boolean success, DownloadRequest request) {
        onDownloadComplete(to, success, request);
      }
    };

    downloadScheduler.startDownload(getActivity(), mediaFile, reportError, request, listenerDownload);
  }

  /**
   * Hook called for each downloaded file; the default ignores it.
   */
  protected void onFileDownloaded(MediaFile mediaFile, String path, DownloadRequest request) {}

  /**
   * Hook for the result of resolving a download location; the default ignores it.
   */
  protected void onDownloadComplete(DbtLocation location, boolean success, DownloadRequest request) {}

  protected void stopPlayback() {
    PlaybackController controller = getPlaybackController();
    if (controller != null) {
      controller.stop();
    }
  }

  protected int getChapterCount(int book) {
    return getLibrary().getChapterCountAt(book);
  }

  protected void updateSearchButtons() {
    if (buttonViews != null) {
      for (Iterator iterView = buttonViews.iterator(); iterView.hasNext();) {
        TextView button = (TextView) iterView.next();
        applyStyle(getLibrary(), button, "ui.search.buttons", buttonTypeface);
      }
    }
  }

  public void setLibrary(Library library) {
    this.library = library;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host activity must implement all three listener interfaces; a missing one fails at once
    // with a ClassCastException naming the interface.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      try {
        destroyListener = ((OnFragmentDestroyedListener) activity);
      } catch (ClassCastException e) {
        throw new ClassCastException(activity + " must implement OnFragmentDestroyedListener");
      }

      try {
        reloadListener = ((OnNeedToReloadLibraryListener) activity);
      } catch (ClassCastException e) {
        throw new ClassCastException(activity + " must implement OnNeedToReloadLibraryListener");
      }

      try {
        bottomNavigationListener = ((BottomNavigationMenuListener) activity);
      } catch (ClassCastException e) {
        throw new ClassCastException(activity + " must implement OnBottomNavigationMenuListener");
      }
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Relies on onAttach having received an Activity; otherwise destroyListener is still null
    // here.
    destroyListener.onFragmentDestroyed(this);
  }

  protected int getLastMode() {
    return getReaderFragment().getLastModeValue();
  }

  protected void returnToLibrary() {
    // A reload is requested only when no library can be resolved from this fragment or its host.
    if (!hasLibrary()) {
      reloadListener.onReloadLibrary();
    }
  }

  protected void showVideoNotFound(String filename) {
    showFileMessage(filename, "Video_File_Not_Found");
  }

  protected void trackShare(String contentType, Reference reference) {
    AnalyticsManager analytics = getAnalytics();
    // Nothing is tracked for a null reference or when share-content analytics are disabled.
    if (reference == null || !analytics.getSettings().getShareContent().isEnabled()) return;

    Log.i("AB-Analytics", String.format("TrackShareContent: type=%s, ref=%s", contentType, reference.getText()));

    AnalyticsEventShareContent event = new AnalyticsEventShareContent();
    event.withAttribute("contentType", contentType);

    // Only the parts the reference has are attached; having a book adds both the book id and the
    // chapter.
    if (reference.hasCollection()) {
      event.withAttribute("bookCol", reference.getCollection());
    }
    if (reference.hasBook()) {
      event.withAttribute("bookId", reference.getBookId());
      event.withAttribute("chapter", reference.getChapter());
    }
    if (reference.hasVerse()) {
      event.withAttribute("verse", reference.getVerse());
    }

    getBaseActivity().getShareService().share(event);
  }

  protected void onTextSelected(String text) {
  }

  protected AIManager getAiManager() {
    ReaderActivity activity = getActivityHost();
    return activity != null ? activity.getAiManager() : null;
  }

  protected PlaybackState getPlaybackState() {
    PlaybackController controller = getPlaybackController();
    // Both state and mode fall back to OFF when there is no playback controller.
    return controller != null ? controller.getState() : PlaybackState.OFF;
  }

  protected PlaybackState getPlaybackMode() {
    PlaybackController controller = getPlaybackController();
    return controller != null ? controller.getMode() : PlaybackState.OFF;
  }

  protected AudioLoader getPlaybackCursor() {
    PlaybackController controller = getPlaybackController();
    return controller != null ? controller.getCursor() : null;
  }

  protected int getNavigationIndex() {
    return getReaderFragment().getNavigationIndexValue();
  }

  protected Book getCurrentBook() {
    // Reads the cached field directly, so this returns null until getLibrary or setLibrary has
    // filled it.
    return library != null ? library.getBook() : null;
  }

  protected String getDownloadTitle(MediaFile audioFile) {
    boolean isVideoFile = audioFile instanceof VideoFile;
    return getLocalized(isVideoFile ? "Video_Download_Title" : "Audio_Download_Title");
  }

  @Override
  protected int getViewMode() {
    return getReaderFragment().getViewModeValue();
  }

  protected boolean shouldAutoPlay() {
    DownloadPolicy policy = getLibraryData().getDownloadPolicy();
    // AUTOMATIC always plays, AUTOMATIC_IF_WIFI needs network use allowed and a Wi-Fi connection,
    // and every other policy returns false.
    switch (policy) {
      default:
        return false;
      case AUTOMATIC_IF_WIFI:
        return isNetworkAllowed() && Preferences.isWifiConnected(requireContext());
      case AUTOMATIC:
        return true;
    }
  }

  protected VerseRef getCurrentReference() {
    return library != null ? library.getCurrentReference() : null;
  }

  @Override
  protected int getTextSize() {
    ReaderFragment reader = getReaderFragment();
    // 0 when there is no reader fragment.
    return (reader != null ? reader.getTextSizeValue() : 0);
  }

  @Override
  protected boolean isExtraEnabled() {
    BookGroup bookGroup = getLibrary().getCurrentGroup();
    if (bookGroup != null) {
      // True only when the current group has audio available and the theme enables audio; no
      // current group gives false.
      boolean available = bookGroup.getAudio().isAvailable();
      if (available) {
        available = getTheme().isAudioEnabled();
      }
      return available;
    }
    return false;
  }

  protected AudioTrack getCurrentAudioTrack() {
    AudioTrack audioTrack = null;
    BookGroup bookGroup = getLibrary().getCurrentGroup();
    // Null unless the current group has audio available; otherwise the track is looked up by the
    // group's audio id.
    if (bookGroup != null && bookGroup.getAudio().isAvailable()) {
      String id = bookGroup.getAudio().getId();
      audioTrack = getLibraryData().getAudioTracks().find(id);
    }
    return audioTrack;
  }

  protected boolean isRtl() {
    // A layout-direction property of 1 means right-to-left; a missing property defaults to 0.
    return getLibraryData().getProperties().getInt("layout-direction", 0) == 1;
  }

  protected boolean isOnline() {
    return getActivityHost().isOnline();
  }

  protected AppComponent getAppComponent() {
    ReaderActivity activity = getActivityHost();
    return (activity != null ? activity.getAppComponent() : null);
  }

  protected boolean isPlaybackActive() {
    PlaybackController controller = getPlaybackController();
    return (controller != null && controller.isActive());
  }

  protected boolean isPlaying() {
    return getPlaybackState() == PlaybackState.PLAYING;
  }

  protected int getButtonHeight() {
    return getReaderFragment().getButtonHeightValue();
  }

  protected ViewHelper createViewHelper() {
    return new ViewHelper(getActivity());
  }

  protected void insertText(String text, EditText editText) {
    String current = editText.getText().toString();
    int selectionStart = editText.getSelectionStart();
    // Replaces the current selection with text and puts the cursor after it; e.g. "abcd" with
    // selection 1 to 3 and text "X" becomes "aXd" with the cursor at 2.
    editText.setText(current.substring(0, selectionStart) + text + current.substring(editText.getSelectionEnd()));
    editText.setSelection(selectionStart + text.length());
  }

  /**
   * Implemented by the host and called when a fragment needs the library reloaded.
   */
  public interface OnNeedToReloadLibraryListener {
    void onReloadLibrary();
  }

  /**
   * Implemented by the host and told when a fragment is destroyed.
   */
  public interface OnFragmentDestroyedListener {
    void onFragmentDestroyed(BaseReaderFragment fragment);
  }

  /**
   * Load task that takes its file handler from the app component, giving null when the host
   * activity is gone.
   */
  protected class ReaderTask extends AppFragment.LoadTask {

    public ReaderTask(FileRequest request, FileEvents callback) {
      super(request, callback);
    }

    @Override
    protected FileHandler getHandler() {
      AppComponent component = getAppComponent();
      return component != null ? component.getFileHandler() : null;
    }

  }

}
