/*
 * Collects the installed font family names, stores them in StringTableLoader, then counts down its
 * loaded latch.
 */
package app.ui;

import java.awt.GraphicsEnvironment;

final class FontPreloader extends Thread {
    @Override
    public void run() {
        String[] families = GraphicsEnvironment
                .getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames();

        StringTableLoader.setStrings(families);
        StringTableLoader.getLoadedLatch().countDown();
    }
}
