/*
 * A reader screen that plays the current chapter's audio. onCreateView shows the book title with
 * the chapter number, a status line and a Play button. Play passes the chapter's content to
 * openMediaFile with a FileEventListener. When a download is needed, downloadFile shows progress
 * and starts it. A finished file goes through handleFileFound, which plays its path and refreshes
 * the status; a failed download reports the file as not found and shows PAUSED.
 */
package app.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.DownloadRequest;
import audio.FileContext;
import book.AudioCatalog;
import book.BookGroup;
import dbt.DbtLocation;
import player.FileRequest;
import player.PlaybackState;
import util.MediaFile;

/**
 * Reads the current chapter with its audio: a play control finds the chapter's audio file,
 * fetching or downloading it when it must, and plays it.
 */
public class AudioReaderFragment extends BaseReaderFragment {
    private TextView status;
    private FileContext fileContext;

    public static AudioReaderFragment newInstance() {
        return new AudioReaderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the "audio-license" property once per view creation and holds it for every
        // FileEventListener that play creates.
        fileContext = new FileContext(getLibraryData().getProperties().getString("audio-license"));
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(getCurrentBook().getTitle() + " " + getCurrentReference().getNumber());
        status = new TextView(getActivity());
        status.setText(getPlaybackState().name());
        Button play = new Button(getActivity());
        play.setText("Play");
        play.setOnClickListener(view -> play());
        layout.addView(title);
        layout.addView(status);
        layout.addView(play);
        return layout;
    }

    /**
     * Find the current chapter's audio file and play it.
     */
    protected void play() {
        // Each press builds a fresh FileEventListener that carries this fragment and the file
        // context.
        openMediaFile(findContent(getCurrentBook(), getCurrentReference()), new FileEventListener(this, fileContext));
    }

    /**
     * This updates the controller and the status view together, so it needs onCreateView to have
     * run first, because status is only created there.
     */
    public void setPlaybackState(PlaybackState state) {
        getPlaybackController().setState(state);
        status.setText(state.name());
    }

    /**
     * Dismisses the progress dialog, plays the found file's path, then writes the controller's
     * current state back through setPlaybackState so the status text matches it.
     */
    static void handleFileFound(AudioReaderFragment fragment, FileRequest request) {
        fragment.dismissProgress();
        fragment.getPlaybackController().play(fragment.getActivity(), request.getMediaFile().getPath());
        fragment.setPlaybackState(fragment.getPlaybackState());
    }

    static BookGroup getBookGroup(AudioReaderFragment fragment) {
        return fragment.getLibrary().getCurrentGroup();
    }

    static AudioCatalog getAudioCatalog(AudioReaderFragment fragment) {
        return getBookGroup(fragment).getAudio();
    }

    void downloadFile(DownloadRequest request) {
        showProgressDialog();
        // The request goes along with the download so that onFileDownloaded and onDownloadComplete
        // get it back.
        startDownload(request.getMediaFile(), true, request);
    }

    @Override
    protected void onFileDownloaded(MediaFile mediaFile, String path, DownloadRequest request) {
        // The path is stored on the media file before handleFileFound, because handleFileFound
        // plays the path it reads from the request's media file.
        mediaFile.setPath(path);
        handleFileFound(this, request);
    }

    @Override
    protected void onDownloadComplete(DbtLocation location, boolean success, DownloadRequest request) {
        // A successful download needs nothing more here; only a failure dismisses progress,
        // reports the missing file and shows PAUSED.
        if (success) return;
        dismissProgress();
        showAudioNotFound(request.getMediaFile().getFilename());
        setPlaybackState(PlaybackState.PAUSED);
    }
}
