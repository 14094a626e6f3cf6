package app.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class TopicHyperlinkListener implements HyperlinkListener {

    final Topic topic;

    /**
     * Create a new instance
     * @param topic - the topic passed along with each activated link
     */
    TopicHyperlinkListener(Topic topic) {
        this.topic = topic;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserLauncher.openInBrowser(event.getURL().toString(), topic.toString());
        }
    }
}
