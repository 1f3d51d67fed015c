/*
 * Reports a location lookup for one request back to a FileEventListener: errors show a message and
 * pause playback, completion closes the progress dialog, and a found location passes the original
 * request to onFileFound.
 */
package app.reader;

import dbt.DbtLocation;
import player.FileRequest;
import player.PlaybackState;
import stream.DownloadListener;

class PlaybackCallback implements DownloadListener {

  private final FileEventListener listener;
  private final FileRequest file;

  PlaybackCallback(FileEventListener listener, FileRequest file) {
    this.listener = listener;
    this.file = file;
  }

  @Override
  public void onLocationError(DbtLocation from) {
    listener.fragment.showError(listener.fragment.getLocalized("Audio_Fail_DBT_Location"));
    listener.fragment.setPlaybackState(PlaybackState.PAUSED);
  }

  @Override
  public void onComplete() {
    listener.fragment.dismissProgress();
  }

  @Override
  public void onLocationFound(DbtLocation to) {
    listener.onFileFound(file);
  }

}
