/*
 * Holds a string table behind a one-shot latch: awaitStrings blocks until the latch from
 * getLoadedLatch is counted down, then returns what setStrings stored.
 */
package app.ui;

import java.util.concurrent.CountDownLatch;

public final class StringTableLoader {
	private static String[] strings;
	private static final CountDownLatch loadedLatch;
	
	public static void start2() {

		new FontPreloader().start();
	}
	
	static String[] awaitStrings() {
		try {
			loadedLatch.await();
			return strings;
		} catch (InterruptedException e) {
			// An interrupted wait yields an empty array instead of an exception.
			return new String[0];
		}
	}

    static String[] setStrings(String[] strings) {
        StringTableLoader.strings = strings;
        return strings;
    }

    static CountDownLatch getLoadedLatch() {
        return loadedLatch;
    }

    static {
	    loadedLatch = new CountDownLatch(1);
    }
}
