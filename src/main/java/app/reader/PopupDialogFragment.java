/*
 * Shows HTML content in a dialog that is 95% of the screen width and 40% of its height, placed
 * near the bottom, and routes taps on its links. onCreate reads the content and background color
 * from the arguments, onCreateView builds the content view, and onStart applies the layout and
 * loads the content. onAttach requires an Activity host to implement both PopupLinkListener and
 * OnAudioEventListener. Link clicks are decoded by prefix into calls on those listeners or into
 * view and dial intents, using the collection and section set by the caller, with the library's
 * current collection as fallback.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.R;
import app.audio.OnAudioEventListener;
import app.book.BookCollection;
import app.book.Exercise;
import app.book.Section;
import app.dictionary.DictionaryPage;
import app.platform.ScreenUtils;
import app.resource.Resource;
import app.settings.DisplayMode;
import app.topic.Topic;
import app.util.StringUtils;
import app.widget.HtmlContentView;
import app.widget.LinkClickListenerBase;

/**
 * Show text in scrollable way
 *
 */

 public class PopupDialogFragment extends PopupBaseDialog {

    private PopupLinkListener linkListener;
    private HtmlContentView contentView;

    private OnAudioEventListener audioListener;

    private String content;
    private int backgroundColor;
    /**
     * Set by setCollection; when it is null, resolveCollection falls back to the library's current
     * collection.
     */
    private BookCollection collection;
    /**
     * Section whose resources and exercises the A-, L- and R- links index into; it is only set
     * through setSection.
     */
    private Section section;

    public static PopupDialogFragment newInstance(String content, int backgroundColor) {
        PopupDialogFragment fragment = new PopupDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("backgroundColor", backgroundColor);
        fragment.setArguments(args);
        return fragment;
    }

    private void applyDialogLayout() {
        Window window = getDialog().getWindow();
        FragmentActivity activity = getActivity();
        if (window != null && activity != null) {
            // Example: on a 2000 px tall screen the height is 800 and y is 2000 - 800 - 10 = 1190,
            // lowered by 50 to 1140 when the display mode is not OFF.
            WindowManager.LayoutParams params = window.getAttributes();
            // Center horizontally
            params.gravity = Gravity.CENTER_HORIZONTAL;
            int width = (int) (ScreenUtils.getScreenWidth(activity) * 0.95);
            int height = (int) (ScreenUtils.getScreenHeight(activity) * 0.4);
            params.width = width;
            params.height = height;
            // Move up just a bit
            int yLoc = ScreenUtils.getScreenHeight(activity) - height - 10;
            if (getSettings().getMode() != DisplayMode.OFF) {
                yLoc -= 50;
            }
            params.y = yLoc;
            window.setAttributes(params);
            // The dim behind the dialog is removed unless isDimEnabled allows it.
            if (!isDimEnabled()) {
                // Disable dim
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    public void setCollection(BookCollection collection) {
        this.collection = collection;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    private void loadContent() {
        contentView.setContent(content);
    }

    private BookCollection resolveCollection() {
        return collection == null ? getLibrary().getCurrentCollection() : collection;
    }

    private Section getSection() {
        return section;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            try {
                linkListener = (PopupLinkListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement OnPopupLinkListener");
            }
            try {
                audioListener = (OnAudioEventListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement OnAudioEventListener");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
            backgroundColor = bundle.getInt("backgroundColor");
        }
        // No title bar, so the inflated layout is the whole dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_dialog, container, false);

        LinearLayout layout = view.findViewById(R.id.base_dialog_layout);
        // Reads backgroundColor, which onCreate has already filled from the arguments because it
        // runs before onCreateView.
        contentView = createContentView(backgroundColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
        contentView.setLayoutParams(params);

        layout.addView((View) contentView);


        // Link taps go to LinkHandler, which is attached before init and configure are called.
        contentView.setLinkClickListener(new LinkHandler());
        contentView.init();
        contentView.configure();
        // Long press stays enabled only when the resolved collection has the
        // bc-allow-long-press-select feature.
        if (shouldBlockLongPress()) {
            contentView.disableLongPress();
        }

        view.setBackgroundColor(backgroundColor);
        contentView.setBackgroundColor(backgroundColor);

        Window window = getDialog().getWindow();

        if (window != null) {
            // The window starts non-focusable and copies the activity's system UI visibility;
            // focus is restored only in onShow, after the window is on screen.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            window.getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        }

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clearing the flag only changes the attributes, and updateViewLayout applies them
                // to the window that is already shown.
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    wm.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
                }
            }
        });

        // dismiss the dialog when touching outside of it
        getDialog().setCanceledOnTouchOutside(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            // Layout and content are applied again on every start, so the content from the
            // arguments is reloaded each time the dialog becomes visible.
            window.setWindowAnimations(R.style.PopupTransparentOverlay);
        }
        applyDialogLayout();
        loadContent();
    }

    // ========= Listeners

    /**
     * Communication with fragment's host
     */
    public interface PopupLinkListener {
        void onResourceSelected(Resource resource);
        void onSessionLink(BookCollection collection, int sessionIndex, Section refSection);
        void onExerciseStart(BookCollection collection, Exercise exercise, int sessionIndex);
        void onSectionLink(BookCollection collection, int sectionIndex, Section refSection);
        void onIndexLink(BookCollection collection, int index, Section refSection);
        void onSectionSelected(int sectionIndex, Section refSection);
        void onResourceOpened(Resource resource);
        void onTopicSelected(Topic topic);
        void onExerciseLink(BookCollection collection, Exercise exercise);
        void onLevelSection(int levelIndex, int sectionIndex);
        void onDictionaryPageSelected(DictionaryPage dictionaryPage);
        /**
         * Receives the collection picked by index from the library for a G- link, together with
         * the link's second number.
         */
        void onCollectionSectionLink(BookCollection collection, int sectionIndex);
    }

    private boolean shouldBlockLongPress() {
        BookCollection resolvedCollection = resolveCollection();
        // True, meaning long press is blocked, when no collection resolves or its config lacks the
        // feature.
        return !(resolvedCollection != null && resolvedCollection.getConfig().hasFeature("bc-allow-long-press-select"));
    }

    protected class LinkHandler extends LinkClickListenerBase {
        private int parseIndex(String str) {
            // Drops a two-character prefix such as "F-" and parses the rest, so "X-12" gives 12;
            // text that is not a number throws NumberFormatException.
            return Integer.parseInt(str.substring(2));
        }

        @Override
        public void onLinkClicked(String ref) {
            // Prefix tests use the normalized url, while the web and phone tests and their intents
            // use the raw ref.
            String url = StringUtils.normalize(ref);
            BookCollection resolvedCollection = resolveCollection();

            if (url.startsWith("A-")) {
                String audioId = url.substring(2);
                // A numeric A- id closes the popup and opens that resource of the section; any
                // other id goes to the audio listener for playback.
                if (StringUtils.isNumeric(audioId)) {
                    dismiss();
                    int resourceIndex = parseIndex(url);
                    Resource resource = (Resource) section.getResources().get(resourceIndex);
                    linkListener.onResourceOpened(resource);
                } else {
                    audioListener.onPlayAudio(audioId, null);
                }
            } else if (url.startsWith("F-")) {
                int sectionIndex = parseIndex(url);
                linkListener.onSectionLink(resolvedCollection, sectionIndex, section);
            } else if (url.startsWith("E-")) {
                int sectionIndex = parseIndex(url);
                linkListener.onSessionLink(resolvedCollection, sectionIndex, section);
            } else if (url.startsWith("G-")) {
                // G- links carry two numbers, a collection index and an index inside it; a
                // collection index past the end of the list is ignored.
                int levelIndex = StringUtils.firstNumber(url);
                int textIndex = StringUtils.secondNumber(url);
                if (levelIndex < getLibrary().getCollections().size()) {
                    BookCollection refCollection = (BookCollection) getLibrary().getCollections().get(levelIndex);
                    linkListener.onCollectionSectionLink(refCollection, textIndex);
                }
            } else if (url.startsWith("I-")) {
                int sessionIndex = parseIndex(url);
                linkListener.onSectionSelected(sessionIndex, section);
            } else if (url.startsWith("L-")) {
                // L- closes the popup before opening the exercise, while R- starts the exercise
                // with 1 and leaves the popup open.
                dismiss();
                int exerciseIndex = parseIndex(url);
                Exercise exercise = (Exercise) getSection().getExercises().get(exerciseIndex);
                linkListener.onExerciseLink(resolvedCollection, exercise);
            }else if (url.startsWith("R-")) {
                int exerciseIndex = parseIndex(url);
                Exercise exercise = (Exercise) getSection().getExercises().get(exerciseIndex);
                linkListener.onExerciseStart(resolvedCollection, exercise, 1);
            } else if (url.startsWith("X-")) {
                int sectionIndex = parseIndex(url);
                linkListener.onIndexLink(resolvedCollection, sectionIndex, section);
            } else if (ref.startsWith("https://") || ref.startsWith("http://") || ref.startsWith("mailto:")) {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ref));
                    activity.startActivity(intent);
                }
            } else if (ref.startsWith("tel:")) {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(ref));
                    activity.startActivity(intent);
                }
            }
        }
    }

}
