package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * Prompt to enter an existing password or to choose a new one.
 */
public abstract class PasswordPrompt {

	private static String[] strings9;

	static {
		if (getStrings() == null) {
			setStrings(new String[4]);
		}
	}

	/**
	 * Returns a new prompt instance for the current graphical context. If the
	 * runtime is headless, another kind of prompt is created.
	 *
	 * @param dialogSuffix
	 *            Appendix to the prompt title to provide prompt context.
	 * @param config
	 *            Graphics configuration.
	 * @return A prompt instance.
	 */
	public static PasswordPrompt create(String dialogSuffix,
			GraphicsConfiguration config) {

		if (!GraphicsEnvironment.isHeadless()) {
			return new ChangePasswordPrompt(dialogSuffix, config);
		} else {
			return new ConsolePasswordReader();
		}
	}

	public static void setStrings(String[] strings) {
		strings9 = strings;
	}

	public static String[] getStrings() {
		return strings9;
	}

	/**
	 * Prompts to enter a new password by the end user.
	 *
	 * @return Password.
	 * @throws PasswordCancelledException
	 *             Thrown if password entry was cancelled.
	 */
	public abstract char[] readNewPassword()
			throws PasswordCancelledException;

	/**
	 * Prompts to enter the existing password by the end user.
	 *
	 * @return Password.
	 * @throws PasswordCancelledException
	 *             Thrown if password entry was cancelled.
	 */
	public abstract char[] readPassword()
			throws PasswordCancelledException;

}
