/*
 * Shows one contents screen, chosen by the screen-id argument, as HTML in a ContentsPanel and
 * reacts to links tapped in it. Links of the form I-<index> open the indexed contents link, either
 * switching screens in place or passing it to the host's ContentsListener, and A-<index> links
 * play audio with a one-off loader. The host activity must implement ContentsListener, which also
 * receives close actions and a refresh call on each view creation. The panel is created in
 * onCreateView and released in onDestroyView, and updateContents only loads HTML into it while it
 * exists.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import config.LibraryData;
import contents.ContentsBuilder;
import contents.ContentsIndex;
import contents.ContentsLink;
import helper.ColorHelper;
import app.R;
import main.ReaderActivity;
import menu.MenuModel;
import menu.MenuSection;
import player.AudioLoader;
import app.util.StringUtils;
import widget.ContentsPanel;
import app.widget.LinkClickListenerBase;

@SuppressWarnings("WeakerAccess")
public class ContentsFragment extends BaseReaderFragment {

  /**
   * Root view inflated in onCreateView; refreshBackground and getBottomBar assume it exists.
   */
  private LinearLayout layout;
  private String screenId;
  /**
   * Screen last looked up by loadContents; link indexes from the panel refer to its links list.
   */
  private ContentsIndex contents;
  private ContentsPanel contentsView;
  private ContentsListener listener = null;

  private void updateContents() {
    String contentsHtml = loadContents();
    ContentsPanel contentsView = getContentsView();
    if (contentsView != null) {
      contentsView.loadHtml(contentsHtml);
    }
  }

  private int getBackgroundColor() {
    LibraryData libraryData = getLibraryData();
    return ColorHelper.parseColor(libraryData.getBackgroundColor(), Color.WHITE);
  }

  private String loadContents() {
    String contentsHtml;
    // An unknown screen id leaves contents null and yields an empty page.
    contents = getLibrary().getConfiguration().getContents().getScreen(screenId);
    if (contents != null) {
      ContentsBuilder builder = getAppComponent().getContentsBuilder();
      ReaderActivity host = getActivityHost();
      // Resources are refreshed before every build, and the filter lets only links the base
      // activity can handle into the HTML.
      host.getResourceManager().refresh();
      builder.setLinkFilter(new ContentsBuilder.Filter() {
        @Override
        public boolean accept(String link) {
          return ContentsFragment.this.getBaseActivity().canHandleLink(link);
        }
      });
      contentsHtml = builder.buildHtml(contents);
    } else {
      contentsHtml = "";
    }
    return contentsHtml;
  }

  private ContentsPanel getContentsView() {
    return contentsView;
  }

  // Links are "I-<index>" for contents items and "A-<index>" for audio
  private void handleLinkUrl(String url) {
    // E.g. a normalized url I-3 opens contents link 3 and A-3 plays the audio of link 3; other
    // prefixes are ignored.
    String normUrl = StringUtils.normalize(url);
    if (normUrl.startsWith("I-")) {
      openIndexedItem(StringUtils.parseInt(normUrl.substring(2)));
    } else if (normUrl.startsWith("A-")) {
      openAudio(StringUtils.parseInt(normUrl.substring(2)));
    }
  }

  private void setupView(LinearLayout rootView) {
    int backgroundColor = getBackgroundColor();
    contentsView = createPanel(backgroundColor);
    // Inserted at index 0 so the panel comes before any other children of the container.
    rootView.addView((View) contentsView, 0);
    contentsView.initialize();
    contentsView.configure();

    LinkClickListenerBase clickListener = new LinkClickListenerBase() {
      @Override
      public void onLinkClicked(String url) {
        handleLinkUrl(url);
      }

      @Override
      public void onClose() {
        ContentsFragment.this.listener.onContentsAction();
      }

    };
    contentsView.setLinkClickListener(clickListener);

    // The menu selection falls back to null when the screen is not an entry of the contents menu.
    String selectedScreen = screenId;
    LibraryData libraryData = getLibrary().getLibraryData();
    MenuModel contentsModel = libraryData.getMenuModel();
    if (!contentsModel.contains(MenuSection.CONTENTS, selectedScreen)) {
      selectedScreen = null;
    }
    selectMenu(MenuSection.CONTENTS, selectedScreen);
    updateContents();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                           Bundle savedInstanceState) {
    // The listener is set in onAttach, which runs earlier in the lifecycle, so the host hears of
    // the refresh before the views are built.
    if (listener != null) {
      listener.onContentsRefresh();
    }

    initViews();
    Bundle args = getArguments();
    // screenId must be read before setupView, which uses it for the menu selection and for loading
    // the page.
    if (args != null) {
      screenId = args.getString("screen-id");
    }
    layout = (LinearLayout) inflater.inflate(
            R.layout.fragment_contents, parent, false);
    LinearLayout container = layout.findViewById(R.id.contents_container);
    setupView(container);
    return layout;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host must implement ContentsListener or attaching fails with a ClassCastException.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      try {
        listener = ((ContentsListener) activity);
      } catch (ClassCastException e) {
        throw new ClassCastException(activity + " must implement OnContentsMenuListener");
      }
    }
  }

  private void openIndexedItem(int index) {
    ContentsLink link = (ContentsLink) contents.getLinks().get(index);
    if (link == null) return;

    // Reference and other links both go to the host; only screen links are handled here.
    switch (link.getLinkType()) {
      case LINK_TO_REFERENCE:
        openReference(link);
        break;
      case LINK_TO_SCREEN:
        setScreen(link.getTarget());
        break;
      case LINK_TO_OTHER:
        openOther(link);
        break;
    }
  }

  public void refreshBackground() {
    int backgroundColor = getBackgroundColor();
    // Requires the view to exist, since layout is set in onCreateView.
    layout.setBackgroundColor(backgroundColor);
    refreshLayout();
    updateContents();
  }

  public void refreshNow() {
    updateContents();
  }

  private void openOther(ContentsLink link) {
    listener.onContentsItemSelected(link);
  }

  private void openReference(ContentsLink link) {
    listener.onContentsItemSelected(link);
  }

  private void setScreen(String screenId) {
    // Passes 51, the same value getTypeId returns, with the new screen id, then reloads the page
    // for it.
    this.screenId = screenId;
    getNavigator().navigate(51, screenId);
    updateContents();
  }

  public static ContentsFragment newInstance(String screenId) {
    ContentsFragment fragment = new ContentsFragment();
    Bundle args = new Bundle();
    // Stored under the key that onCreateView reads back.
    args.putString("screen-id", screenId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected LinearLayout getBottomBar() {
    return layout.findViewById(R.id.bottom_bar);
  }

  private void openAudio(int index) {
    ContentsLink link = (ContentsLink) contents.getLinks().get(index);
    if (link != null) {
      // Builds the audio path from the link's audio item for the library's configured audio
      // source; each call creates a new loader.
      String query = link.getAudioItem().getPath(getLibrary().getLibraryData().getAudioConfig().getSource());
      AudioLoader loader = new AudioLoader(getBaseActivity());
      loader.prepare(getSessionKey(), query);
      // The loader is released once loading has finished
      loader.setOnLoadedListener(loaded -> loader.release());
      loader.start();
    }
  }

  @Override
  public void onDestroyView() {
    // Clearing the reference makes later updateContents calls skip loading into a released panel.
    if (contentsView != null) {
      contentsView.release();
      contentsView = null;
    }
    super.onDestroyView();
  }

  public ContentsIndex getContents() {
    return contents;
  }

  @Override
  public int getTypeId() {
    return 51;
  }

  public interface ContentsListener {
    void onContentsAction();
    void onContentsRefresh();
    void onContentsItemSelected(ContentsLink link);
  }

}
