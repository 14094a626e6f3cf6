package app.ui;

/** A session file names a title this program does not take. */
public class SessionException extends Exception {
	/**
	 * Carries no message; the type alone tells the caller what failed.
	 */
	public SessionException() {
	}
}
