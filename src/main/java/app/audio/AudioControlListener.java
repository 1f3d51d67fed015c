/*
 * Callbacks for reporting player events, play and pause, audio settings menu requests, refreshes
 * and book choices.
 */
package app.audio;

import android.view.View;

import app.book.Book;

import r1.AudioPlayer;

public interface AudioControlListener {
    void onPlayerEvent(String type, AudioPlayer.Event event);

    void onPlay();
    void onPause();
    void onShowAudioSettingsMenu(View anchor);

    void onRefresh();

    void onBookSelected(Book book);
}
