package dbt;

import book.BookGroup;
import util.MediaFile;

/**
 * Where a streamed file of a book group is looked up: the audio catalog and licence, and the
 * file that receives the location.
 */
public class DbtLocation {
    private final BookGroup group;
    private final String catalogId;
    private final String licenseId;
    private final MediaFile file;

    public DbtLocation(BookGroup group, String catalogId, String licenseId, MediaFile file) {
        this.group = group;
        this.catalogId = catalogId;
        this.licenseId = licenseId;
        this.file = file;
    }

    public BookGroup getGroup() {
        return group;
    }

    public MediaFile getFile() {
        return file;
    }
}
