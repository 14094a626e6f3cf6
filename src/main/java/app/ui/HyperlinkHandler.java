package app.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** A link on a settings page switches a setting or asks for its value. */
class HyperlinkHandler implements HyperlinkListener {

    final HelpViewer viewer;
    final JEditorPane editor;
    final String page;

    HyperlinkHandler(HelpViewer viewer, JEditorPane editor, String page) {
        this.viewer = viewer;
        this.editor = editor;
        this.page = page;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks are acted on; hovering over a link does nothing.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // The raw link text is passed, not the URL, so links that are not valid URLs still
            // work.
            HelpViewer.followLinkOf(viewer, editor, page, event.getDescription());
        }
    }
}
