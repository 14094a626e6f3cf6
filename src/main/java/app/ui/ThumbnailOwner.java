package app.ui;

/** Holds the chart a thumbnail panel shows. */
class ThumbnailOwner {
    /**
     * Neither final nor private, so the chart shown can be replaced after construction.
     */
    ImageSource thumbnail;

    ThumbnailOwner(ImageSource thumbnail) {
        this.thumbnail = thumbnail;
    }
}
