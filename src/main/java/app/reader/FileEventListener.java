/*
 * Handles file lookup results for an AudioReaderFragment: missing files show a message and pause
 * playback, found files go to the fragment's static handler, and files needing download go to its
 * downloadFile. Streamed FCBH audio without a URL first has its location resolved through the
 * download scheduler, with PlaybackCallback calling back into onFileFound.
 */
package app.reader;

import android.util.Log;

import audio.DownloadRequest;
import audio.DownloadScheduler;
import audio.FileContext;
import book.AudioCatalog;
import book.BookGroup;
import dbt.DbtLocation;
import model.MediaInfo;
import model.MediaSourceType;
import player.FileRequest;
import player.PlaybackState;
import util.MediaFile;
import widget.FileEvents;

class FileEventListener implements FileEvents {

  final AudioReaderFragment fragment;
  /**
   * Supplies the license id used when resolving a streaming location.
   */
  final FileContext context;

  FileEventListener(AudioReaderFragment fragment, FileContext context) {
    this.fragment = fragment;
    this.context = context;
  }

  @Override
  public void onFileNotFound(FileRequest request) {
    MediaFile file = request.getMediaFile();
    fragment.showAudioNotFound(file.getFilename());
    fragment.setPlaybackState(PlaybackState.PAUSED);
    // The request's own error handler, if it has one, runs after the message is shown and playback
    // is paused.
    if (request.hasErrorHandler()) {
      request.getErrorHandler().handle();
    }
  }

  @Override
  public void onFileFound(FileRequest request) {
    AudioReaderFragment.handleFileFound(fragment, request);
  }

  @Override
  public void onFileNeedsToBeStreamed(FileRequest request) {
    String description = "Find file #" + request.getIndex() + ": onFileNeedsToBeStreamed";
    Log.d("AB-Audio", description);
    MediaInfo mediaInfo = request.getMediaInfo();
    MediaSourceType sourceType = mediaInfo.getSourceType();
    MediaFile file = request.getMediaFile();
    // Any non-FCBH source, or FCBH audio that already has a URL, is treated as found straight
    // away.
    if (sourceType != MediaSourceType.FCBH || file.hasUrl()) {
      onFileFound(request);
    } else {
      // FCBH audio without a URL needs its location looked up first
      PlaybackCallback callback = new PlaybackCallback(this, request);
      BookGroup bookGroup = AudioReaderFragment.getBookGroup(fragment);
      AudioCatalog catalog = AudioReaderFragment.getAudioCatalog(fragment);
      String licenseId = this.context.getLicense().getId();
      DbtLocation location = new DbtLocation(bookGroup, catalog.getId(), licenseId, file);
      DownloadScheduler scheduler = fragment.getDownloadScheduler();
      scheduler.resolveLocation(mediaInfo, location, callback);
    }
  }

  @Override
  public void onFileNeedsToBeDownloaded(FileRequest request) {
    String description = "Find file #" + request.getIndex() + ": onFileNeedsToBeDownloaded";
    Log.d("AB-Audio", description);
    // Requests reaching this callback are expected to be DownloadRequest instances; the cast fails
    // otherwise.
    fragment.downloadFile((DownloadRequest) request);
  }

}
