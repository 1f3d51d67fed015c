/*
 * Holds the filename and storage location of a chapter download found in the downloads table.
 */
package app.audio;

public class DownloadRecord {

    private String filename;
    private String location;

    public DownloadRecord(String filename, String location) {

        this.filename = filename;
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
