package stream;

import dbt.DbtLocation;

/**
 * Hears how looking up a streamed file's location went.
 */
public interface DownloadListener {
    void onLocationFound(DbtLocation to);

    void onLocationError(DbtLocation from);

    void onComplete();
}
