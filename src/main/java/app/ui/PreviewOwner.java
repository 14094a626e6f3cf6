package app.ui;

/** Holds the chart a preview panel shows. */
class PreviewOwner {
    /**
     * Not final, so the shown chart can be replaced in place.
     */
    ImageSource preview;

    PreviewOwner(ImageSource preview) {
        this.preview = preview;
    }
}
