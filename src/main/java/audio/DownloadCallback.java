/*
 * Callbacks for a download or location lookup: lookup failure, the resolution result, the saved
 * file, and completion.
 */
package audio;

import dbt.DbtLocation;
import util.MediaFile;

/**
 * Hears how a download went.
 */
public interface DownloadCallback {
    void onLocationError(DbtLocation from);

    void onLocationResolved(DbtLocation to, boolean success, DownloadRequest request);

    void onDownloaded(MediaFile file, String path, DownloadRequest request);

    void onComplete();
}
