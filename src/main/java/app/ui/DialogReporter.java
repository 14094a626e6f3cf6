/*
 * Routes the application's error, warning, info and confirmation messages to one of several
 * outputs: a recorded entry in the node returned by ReportLog.getConfig, standard output when
 * quiet or writing to a file, the report log when headless, or a Swing option pane. Most public
 * entry points resolve a parent component (from a Project's window, a GraphicsConfiguration or
 * null), fill in a default title and log the details, then pass to the private showDialog. Most
 * error paths log through ErrorLog and show the log file name instead of the exception text. All
 * state is static: lazily cached titles and button labels, the app name, a support URL, a ring of
 * recently seen warnings, and a text table built once in the static initializer.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

@SuppressWarnings("serial")
public class DialogReporter {
	/**
	 * Localized error title, looked up on first use by getDefaultErrorTitle and reused after that;
	 * defaultInfoTitle below works the same way for info titles.
	 */
	private static String defaultErrorTitle;
	private static String defaultInfoTitle;
	/**
	 * Appended to every combined message by combineWithAppName; changed only through setAppName,
	 * which ignores null.
	 */
	private static String appName;
	/**
	 * Ring of ten sets that warnOnce uses to suppress repeats; recentIndex marks the set receiving
	 * new messages, and each set holds up to ten messages before the next set is cleared and takes
	 * over.
	 */
	@SuppressWarnings("unchecked")
	private static final Set<Object>[] recentMessages;
	private static int recentIndex;
	/**
	 * Labels for askYesNo, built on its first call; index 1 is the preselected choice.
	 */
	private static Object[] yesNoOptions;
	/**
	 * Body text for askOkCancel, looked up once and then reused.
	 */
	private static String confirmText;
	private static String supportUrl;
	/**
	 * Filled in the static initializer and read by position: entries serve as UIManager keys,
	 * message keys, separators and format patterns.
	 */
	private static final String[] strings;

	/**
	 * Sets the JOptionPane locale and three UIManager entries, two of them localized. It is called
	 * right before each option pane is shown, so the dialogs use the current Labels locale.
	 */
	public static void setUpDialogDefaults() {
		JOptionPane.setDefaultLocale(Labels.getLocale());
		UIManager.put(strings[23], strings[8]);
		UIManager.put(strings[7], Messages.getString(strings[33]));
		UIManager.put(strings[3], Messages.getString(strings[26]));
		UIManager.put(strings[5], Messages.getString(strings[21]));
	}

	private static String getDefaultErrorTitle() {
		if (defaultErrorTitle == null)
			defaultErrorTitle = Messages.getString(strings[32]);
		return defaultErrorTitle;
	}

	private static String getDefaultInfoTitle() {
		if (defaultInfoTitle == null)
			defaultInfoTitle = Messages.getString(strings[6]);
		return defaultInfoTitle;
	}

	/**
	 * A null name, or an enabled feature flag, keeps the previous name, so the value from the
	 * static initializer stays until a non-null name is set while the flag is off.
	 */
	public static void setAppName(String aAppName) {
		if (aAppName == null || FeatureFlags.isEnabled(strings[14])) {
			return;
		}
		appName = aAppName;
	}

	public static String getAppName() {
		return DialogReporter.appName;
	}

	private static void showDialogOnScreen(GraphicsConfiguration gc,
			String title, String message, int messageType) {
		Component frame = Messages.getParentComponent(gc);
		showDialog(frame, title, message, messageType);
	}

	/**
	 * The common output path for the messages. A null message is replaced by a table entry. A
	 * config node captures the message, and an initialized EditionInfo ends the call silently.
	 * Otherwise the message goes to stdout, to the log, or to a modal option pane, in that order
	 * of checks.
	 */
	@SuppressWarnings("deprecation")
	private static void showDialog(Component parent, String title, String message, int messageType) {
		if (message == null)
			message = strings[2];
		
		// When a config node exists, the message is recorded there instead of being logged or
		// shown.
		JsonNode info = ReportLog.getConfig();
		if (info != null) {
			info.putEntry(strings[22], title, message);
			return;
		}

		// From here the method returns before any printing, logging or dialog.
		if (EditionInfo.isInitialized()) {
		    return;
		}

		String messageLabel = "";
		LogLevel logLevel = LogLevel.INFO;
		// Only error, warning and information types set a label and level; any other type, such as
		// QUESTION_MESSAGE, keeps the empty label and INFO.
		if (messageType == JOptionPane.ERROR_MESSAGE) {
			messageLabel = Messages.getString(strings[22]);
			logLevel = LogLevel.ERROR;
		}
		if (messageType == JOptionPane.WARNING_MESSAGE) {
			messageLabel = Messages.getString(strings[34]);
			logLevel = LogLevel.WARNING;
		}
		if (messageType == JOptionPane.INFORMATION_MESSAGE) {
			messageLabel = Messages.getString(strings[19]);
			logLevel = LogLevel.INFO;
		}

		// Prints three lines: the title, then the label, separator and message, then a blank line.
		if (ReportLog.isQuiet() || ReportLog.isFileOpen()) {
			System.out.println(title);
			System.out.println(messageLabel + strings[30] + message);
			System.out.println();
			return;
		}
		if (GraphicsEnvironment.isHeadless()) {
			ReportLog.logNewline(logLevel);
			ReportLog.logWithMenuUpdate(logLevel, title);
			ReportLog.logWithMenuUpdate(logLevel, message);
			ReportLog.logNewline(logLevel);
			return;
		}
		Object messageObj = message;

		// Long text goes into a wrapping, read-only area 60 columns wide. A 51-character message
		// gets the area, while a 50-character one is passed as a plain string.
		if (message.length() > 50) {
			JTextArea area = new JTextArea(message);
			area.setColumns(60);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			// Fixing the width at the preferred width lets the area wrap at that width, so the
			// option pane sizes it from the wrapped rows.
			area.setSize(area.getPreferredSize().width, 1);
			area.setEditable(false);
			messageObj = area;
		}

		setUpDialogDefaults();
		JOptionPane.showMessageDialog(parent, messageObj, title, messageType, EditionInfo.getLogoIcon());
	}

	/**
	 * Shows no parent component; the three-argument call resolves to the Component overload.
	 */
	public static void reportError(String title, Throwable aThrowable) {
		reportErrorOn(null, title, aThrowable);
	}

	static void handle(Exception ex) {
		reportThrowable(ex);
	}

	static void showError(String title, Throwable ex) {
		reportError(title, ex);
	}

	/**
	 * The first context element's text becomes the title and error id. An empty or null array, or
	 * a null first element, throws inside the try and falls back to the default error title. For
	 * example, reportThrowable(ex, "Save") gives the title "Save". All of context is passed on to
	 * ErrorLog.
	 */
	public static void reportThrowable(Throwable aThrowable, Object... context) {
		String errorId;
		try {
			errorId = context[0].toString();
		} catch (Exception e) {
			errorId = getDefaultErrorTitle();
		}
		ErrorLog.logErrorDetails(aThrowable, errorId,
				buildErrorMessage(errorId, aThrowable), context);
		showDialog(null, errorId, ErrorLog.getLogFileName(),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Uses the project's window as parent and also passes the project to ErrorLog as context.
	 */
	public static void reportErrorFor(Project project, String title,
			Throwable aThrowable) {
		if (title == null) {
			title = getDefaultErrorTitle();
		}
		String message = buildErrorMessage(title, aThrowable);
		Window window = LayoutStore.getWindow(project);

		// report to log
		ErrorLog.logErrorDetails(aThrowable, title, message, project);
		showDialog(window, title, ErrorLog.getLogFileName(),
				JOptionPane.ERROR_MESSAGE);
	}

	public static void reportErrorOn(String title, Throwable aThrowable) {
		reportError(title, aThrowable);
	}

	public static void report(String title, Throwable aThrowable) {
		reportError(title, aThrowable);
	}

	/**
	 * The built message goes only to ErrorLog; the dialog shows the log file name instead.
	 */
	public static void reportErrorOn(Component component, String title,
			Throwable aThrowable) {
		if (title == null) {
			title = getDefaultErrorTitle();
		}
		String message = buildErrorMessage(title, aThrowable);

		ErrorLog.logErrorDetails(aThrowable, title, message);
		showDialog(component, title, ErrorLog.getLogFileName(),
				JOptionPane.ERROR_MESSAGE);

	}

	public static void reportErrorOnScreen(GraphicsConfiguration gc, String title,
			Throwable aThrowable) {
		if (title == null) {
			title = getDefaultErrorTitle();
		}
		String message = buildErrorMessage(title, aThrowable);

		ErrorLog.logErrorDetails(aThrowable, title, message);
		showDialogOnScreen(gc, title, ErrorLog.getLogFileName(),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * aThrowable must not be null: a null fails the instanceof test, and then getClass is called
	 * on it. Throwables that are not Exceptions, such as Errors, get their class written to the
	 * debug log. A feature flag adds a stack trace on stderr.
	 */
	private static String buildErrorMessage(String title, Throwable aThrowable) {
		if (!(aThrowable instanceof Exception)) {
			DebugLog.logLabeled(strings[17], aThrowable.getClass());
		}

		if (FeatureFlags.isEnabled(strings[41])) {
			aThrowable.printStackTrace();
		}

		return getThrowableText(aThrowable);
	}

	public static void showErrorMessage(String aTitle, String aMessage) {
		showErrorOn(null, aTitle, aMessage);
	}

	public static void showErrorFor(Project project, String title, String message) {
		Window window = LayoutStore.getWindow(project);
		showErrorOn(window, title, message);
	}

	public static void showErrorOnScreen(GraphicsConfiguration gc, String title, String message) {
		Component component = Messages.getParentComponent(gc);
		showErrorOn(component, title, message);
	}

	/**
	 * Logs with no throwable. The dialog shows the log file name, not the message text.
	 */
	public static void showErrorOn(Component component, String title, String message) {
		if (title == null) {
			title = getDefaultErrorTitle();
		}
		ErrorLog.logErrorDetails(null, title, message);
		showDialog(component, title, ErrorLog.getLogFileName(),
				JOptionPane.ERROR_MESSAGE);

	}

	public static void reportException(String title, Exception aException) {
		Component component = null;
		reportExceptionOn(component, title, aException);
	}

	public static void reportExceptionFor(Project project, String title,
			Exception aException) {
		Window window = LayoutStore.getWindow(project);
		reportExceptionOn(window, title, aException);
	}

	public static void reportExceptionOnScreen(GraphicsConfiguration gc, String title,
			Exception aException) {
		Component component = Messages.getParentComponent(gc);
		reportExceptionOn(component, title, aException);
	}

	/**
	 * Runtime exceptions, except DateTimeParseException, go through reportError with no parent
	 * component and end up in ErrorLog. Checked exceptions and DateTimeParseException are logged
	 * to ReportLog, and their own text is shown. For example, an IllegalStateException takes the
	 * first path and a FileNotFoundException the second.
	 */
	public static void reportExceptionOn(Component component, String title,
			Exception aException) {
		if (aException instanceof RuntimeException
				&& !(aException instanceof DateTimeParseException)) {
			reportError(title, aException);
			return;
		}
		if (FeatureFlags.isEnabled(strings[25]))
			aException.printStackTrace();
		if (title == null)
			title = getDefaultErrorTitle();
		String message = getThrowableText(aException);
		ReportLog.logFormatted(LogLevel.ERROR, strings[37], title, message);
		showDialog(component, title, message, JOptionPane.ERROR_MESSAGE);
	}

	public static void showWarning(String aTitle, String aMessage) {
		showWarningOn(null, aTitle, aMessage);
	}

	/**
	 * Takes title before project, unlike showWarningForWindow, and only forwards.
	 */
	public static void showWarningFor(String title, Project project,
			String message) {
		showWarningForWindow(project, title, message);
	}

	public static void showWarningForWindow(Project aProject, String aTitle, String aMessage) {
		showWarningOn(LayoutStore.getWindow(aProject), aTitle, aMessage);
	}

	public static void showWarningOnScreen(GraphicsConfiguration gc, String title, String message) {
		showWarningOn(Messages.getParentComponent(gc), title, message);
	}

	/**
	 * Warnings here are logged at ERROR level and shown with the error message type; a null title
	 * becomes the default error title.
	 */
	public static void showWarningOn(Component component, String title, String message) {
		if (title == null) {
			title = getDefaultErrorTitle();
		}
		ReportLog.logFormatted(LogLevel.ERROR, strings[31], title, message);
		showDialog(component, title, message, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns false on every path.
	 */
	public static boolean warnOnceFor(Project project, Object message) {
		Window window = LayoutStore.getWindow(project);
		return warnOnce(window, message);
	}

	/**
	 * Every call is logged, repeats included. A dialog appears only for a message not found in the
	 * recent ring, and only while EditionInfo is not initialized.
	 */
	private static boolean warnOnce(Component component, Object message) {
		String title = Messages.getString(strings[11]);
		ReportLog.logFormatted(LogLevel.WARNING, strings[0], title, message.toString());
		if (trackRecentMessage(message))
			return false;
		if (!EditionInfo.isInitialized()) {
		    showDialog(component, title, message.toString(), JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}

	/** asks whether to keep the changes made in a window being closed: 0 save, 1 discard, else go on editing */
	public static int warnOnce(String title, GraphicsConfiguration gc) {
		// Uses the title as both dialog title and text. The result is the JOptionPane index: 0
		// yes, 1 no, 2 cancel, or -1 when the dialog is closed.
		return JOptionPane.showConfirmDialog(Messages.getParentComponent(gc), title, title,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Returns true if any set in the ring already holds the message, compared by equals and
	 * hashCode. Otherwise it adds the message to the current set. When that set reaches ten
	 * entries, the index moves on and clears the next set, which is the oldest. For example, after
	 * ten new messages fill set 0, set 1 is cleared and starts filling; after about a hundred new
	 * messages, set 0 is cleared and its messages can show again.
	 */
	private static boolean trackRecentMessage(Object message) {
		for (Set<Object> popup : recentMessages)
			if (popup.contains(message))
				return true;
		if (!recentMessages[recentIndex].add(message))
			return false;
		if (recentMessages[recentIndex].size() < recentMessages.length)
			return false;
		recentIndex = (recentIndex + 1) % recentMessages.length;
		recentMessages[recentIndex].clear();
		return false;
	}

	public static void showInfo(String title, String message) {
		showInfoOn(null, title, message);
	}

	/**
	 * Unlike showInfoOn, neither showInfoFor nor showInfoOnScreen logs, and neither fills in a
	 * default title.
	 */
	public static void showInfoFor(Project window, String title, String message) {
		showDialog(LayoutStore.getWindow(window), title, message, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showInfoOnScreen(GraphicsConfiguration gc, String title, String message) {
		Component component = Messages.getParentComponent(gc);
		showDialog(component, title, message, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showInfoOn(Component component, String title, String message) {
		if (title == null) {
			title = getDefaultInfoTitle();
		}
		ReportLog.logFormatted(LogLevel.INFO, strings[4], title, message);
		showDialog(component, title, message, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Returns true for the first button and false for the second.
	 */
	public static boolean confirmWithLinks(String aTitle, String aMessage, GraphicsConfiguration gc) {
		if (aTitle == null)
			aTitle = getDefaultInfoTitle();
		// A one-element array lets the button lambdas write the result. It starts as true, so
		// closing the dialog by its frame counts as yes.
		final boolean[] result = {true};
		JFrame frame = Messages.createFrame(aTitle, gc);
		// The dialog is modal, so setVisible(true) below blocks until a button disposes it or the
		// user closes it.
		final JDialog dialog = new JDialog(frame, aTitle, true);

		// Activated hyperlinks in the message are opened through BrowserLauncher.
		JEditorPane pane = new JEditorPane(strings[40], aMessage);
		pane.setEditable(false);
		pane.addHyperlinkListener(event -> {
		    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		        BrowserLauncher.openUrl(event.getURL().toString());
		    }
		});

		dialog.getContentPane().setLayout(new BorderLayout());

		dialog.getContentPane().add(new JScrollPane(pane), Strings.position(dialog.getContentPane(), strings[13]));

		JPanel panel = new JPanel();

		// The UIManager text is used when present and non-empty; otherwise an upper-cased
		// localized label is used.
		String yesButtonText = (String) UIManager.get(strings[36]);
		if (yesButtonText == null || yesButtonText.length() == 0)
			yesButtonText = Messages.getStyledString(strings[16], TextStyle.Upper);
		JButton yesButton = new JButton(yesButtonText);
		yesButton.addActionListener(event -> {
		    result[0] = true;
		    dialog.setVisible(false);
		    dialog.dispose();
		});
		panel.add(yesButton);

		String noButtonText = (String) UIManager.get(strings[9]);
		if (noButtonText == null || noButtonText.length() == 0)
			noButtonText = Messages.getStyledString(strings[20], TextStyle.Upper);
		JButton noButton = new JButton(noButtonText);
		noButton.addActionListener(event -> {
		    result[0] = false;
		    dialog.setVisible(false);
		    dialog.dispose();
		});
		panel.add(noButton);

		dialog.getContentPane().add(panel, Strings.position(dialog.getContentPane(), panel, strings[24]));

		// The size comes from the Strings helper before centering, since the dialog is never
		// packed.
		dialog.setSize(Strings.computeSize(dialog, 50));
		Strings.center(dialog);
		dialog.setVisible(true);
		return result[0];
	}

	/**
	 * IOExceptions get the type-plus-message form. Other throwables use their message, or toString
	 * when the message is null or empty, as for new Exception("").
	 */
	private static String getThrowableText(Throwable aThrowable) {
		if (aThrowable instanceof IOException) {
			return formatIoException(aThrowable);
		}
		String message = aThrowable.getMessage();
		if (message != null && message.length() > 0) {
			return message;
		} else {
			return aThrowable.toString();
		}
	}

	/**
	 * Without a message, only the simple class name is returned, such as "EOFException". Otherwise
	 * a table pattern joins the type and the message. Any exception during this falls back to
	 * toString.
	 */
	private static String formatIoException(Throwable aThrowable) {
		try {
			String type = aThrowable.getClass().getSimpleName();
			String message = aThrowable.getMessage();
			if (message == null || message.length() == 0) {
				return type;
			} else {
				return String.format(strings[28], type, message);
			}
		} catch (Exception e) {
			return aThrowable.toString();
		}
	}

	/**
	 * When unlicensed it returns false without asking; when headless it returns true. Otherwise it
	 * shows two localized buttons with the second preselected. It returns true unless the first
	 * button (response 0) is chosen, so the second button or closing the dialog (-1) both give
	 * true.
	 */
	public static boolean askYesNo(Component component, String title) {
		if (EditionInfo.isUnlicensed())
			return false;

		if (GraphicsEnvironment.isHeadless()) {
			return true;
		}

		if (yesNoOptions == null) {
			yesNoOptions = new String[] { Messages.getString(strings[38]),
					Messages.getString(strings[12]) };
		}

		String message = Messages.getString(strings[39]);
		setUpDialogDefaults();
		int response = JOptionPane.showOptionDialog(
				component,
				message,
				title,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				EditionInfo.getLogoIcon(),
				yesNoOptions,
				yesNoOptions[1]
		);

		return response != JOptionPane.YES_OPTION;
	}

	/**
	 * The message argument becomes the dialog title and the cached confirmText the body. It
	 * returns the chosen JOptionPane index, NO_OPTION when unlicensed, or YES_OPTION when
	 * headless.
	 */
	public static int askOkCancel(String message, GraphicsConfiguration gc) {
		if (EditionInfo.isUnlicensed())
			return JOptionPane.NO_OPTION;
		if (GraphicsEnvironment.isHeadless())
			return JOptionPane.YES_OPTION;
		if (confirmText == null)
			confirmText = Messages.getString(strings[1]);
		setUpDialogDefaults();
		Component frame = Messages.getParentComponent(gc);
		return JOptionPane.showConfirmDialog(
				frame,
				confirmText,
				message,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				EditionInfo.getLogoIcon());
	}

	/**
	 * title may be any non-null object; its toString is used. In headless mode, title, separator
	 * and message are logged as one WARNING line.
	 */
	@SuppressWarnings("deprecation")
	public static void showTitledMessage(Component component, Object title, String message) {
		JsonNode info = ReportLog.getConfig();
		if (info != null) {
			info.putEntry(strings[18], title.toString(), message);
			return;
		}

		if (GraphicsEnvironment.isHeadless()) {
			ReportLog.logWithMenuUpdate(LogLevel.WARNING, title.toString()
					+ strings[30] + message);
			return;
		}

		setUpDialogDefaults();
		JOptionPane.showMessageDialog(component, message, title.toString(), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * The JDialog has an owner but is not modal, so this returns right after showing it. After
	 * pack, the size is clamped to Strings.getMaximumSize, and the optional listener receives
	 * mouse events on the message label.
	 */
	@SuppressWarnings("deprecation")
	public static void showDialogWithListener(Window parent, String title, String message, MouseListener listener) {
		JsonNode info = ReportLog.getConfig();
		if (info != null) {
			info.putEntry(strings[19], title, message);
			return;
		}
		JDialog dialog = new JDialog(parent, title);
		Container contentPane = dialog.getContentPane();

		JLabel label = new JLabel(message, JLabel.CENTER);
		if (listener != null)
			label.addMouseListener(listener);
		contentPane.add(new JScrollPane(label));

		JButton okButton = new JButton(strings[15]);
		okButton.addActionListener(new DialogCloser(dialog));
		contentPane.add(okButton, Strings.position(contentPane, okButton, strings[10]));

		dialog.pack();
		Dimension size = Strings.getMaximumSize(dialog);
		dialog.setSize(Math.min(size.width, dialog.getWidth()),
				Math.min(size.height, dialog.getHeight()));
		Strings.center(dialog);
		dialog.setVisible(true);
	}

	/**
	 * Never shows a dialog, and ignores component, messageType, optionType and icon. It prints or
	 * logs the message before the title and always returns 0.
	 */
	public static int logDialog(Component component, String title,
			String message, int messageType, int optionType, Icon icon) {
		if (ReportLog.isQuiet()) {
			System.out.println(message);
			System.out.println(title);
			System.out.println();
			return 0;
		}

		ReportLog.logNewline(LogLevel.INFO);
		ReportLog.logWithMenuUpdate(LogLevel.INFO, message);
		ReportLog.logWithMenuUpdate(LogLevel.INFO, title);
		ReportLog.logNewline(LogLevel.INFO);
		return 0;
	}

	public static String combineMessages(String aTitle, String aMessage) {
		return combineWithAppName(aTitle, aMessage);
	}

	/**
	 * Joins title, separator, message and the app name; any null argument appears as the text
	 * "null".
	 */
	public static String combineWithAppName(String aTitle, String aMessage) {
		return aTitle + strings[29] + aMessage + getAppName();
	}

	public static String composeTitle(String aTitle, String aMessage) {
		return combineWithAppName(aTitle, aMessage);
	}

	public static void report(Component parent, Throwable aThrowable) {
		reportErrorOn(parent, null, aThrowable);
	}

	/**
	 * Returns the table array itself, so writes to it change what every method here reads.
	 */
	public static String[] getPreviewDialog() {
		return strings;
	}

	/**
	 * Extends the title with a separator and a localized suffix, and shows the file's absolute
	 * path as the message. Because it goes through showWarning, it is logged at ERROR.
	 */
	public static void showFileError(String title, File file) {
		showWarning(title + strings[27] + Messages.getString(strings[35]), file.getAbsolutePath());
	}

	/**
	 * Stored as given; within this class only getSupportUrl reads it.
	 */
	public static void setSupportUrl(String urlString) {
		supportUrl = urlString;
	}

	public static String getSupportUrl() {
		return supportUrl;
	}

	static {
		setSupportUrl("");

		// Decodes the string table
		String[] decoded = new String[42];
		// Every slot starts non-null, so a slot the loop does not reach still holds a string.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Holds the length of the next entry; after each entry, it is read from the character that
		// follows.
		char chunkLength = '\b';
		int pos = -1;
		int key = 59;
		boolean secondPart = false;
		while (true) {
			// The loop ends when the current segment has no characters.
			if (dataLength == 0) break;
			pos++;
			if (dataLength == 0) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// Each character is XORed with the segment key combined with one of seven masks,
				// chosen by the character's position within the entry modulo 7.
				switch (j % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 82;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Each entry is interned and stored in order, so indexes follow the order of the data.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// When data remains, the character at pos gives the next entry's length, and the pos++
			// at the top of the loop steps past it.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the second segment is used up, the table is complete.
			if (secondPart)
				break;
			// Starts the second segment with its own key and first length.
			data = "";
			dataLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 22;
			secondPart = true;
		}
		strings = decoded;

		appName = "";
		recentIndex = 0;
		// The ring has ten slots; each gets an empty HashSet so trackRecentMessage can read every
		// slot from the start.
		recentMessages = new Set[10];

		try {
			for (int i = 0; i < recentMessages.length; i++) {
				recentMessages[i] = new HashSet<>();
			}
		} catch (RuntimeException ex) {
			throw ex;
		}

	}

}
