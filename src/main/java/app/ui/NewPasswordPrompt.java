/*
 * Shows a modal Swing dialog to choose a new password, typed twice, with a check box for choosing
 * an empty one, and a smaller dialog to enter one password. The static initializer fills strings8
 * with the label and title texts before any instance exists, and the constructor needs them for
 * the check box label. Both panels are built once and reused. The last accepted or entered value
 * is kept in password2 and filled back into both fields on the next readNewPassword.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modal dialog to enter a new password. The entered confirmed password will be
 * copied to the result buffer after successful confirmation. This class blanks
 * its contents as best as possible, but the garbage collector may still
 * undermine all implemented security measures.
 */
public class NewPasswordPrompt extends PasswordPrompt {

	/**
	 * Decoded strings used for labels and titles.
	 */
	private static final String[] strings8;

	private final String dialogSuffix2;
	private final Component parent2;
	private char[] password2;
	private final JCheckBox emptyCheckBox;
	private final JPasswordField passwordField = new JPasswordField(40);
	private final JPasswordField confirmField = new JPasswordField(40);
	private final JPasswordField changeField2 = new JPasswordField(40);
	private JPanel mainPanel2;
	private JPanel confirmPanel2;

	public NewPasswordPrompt(String dialogSuffix, GraphicsConfiguration config) {
		this.dialogSuffix2 = dialogSuffix;
		// The dialog owner comes from Strings.create with the given graphics configuration and is
		// the parent of both JOptionPane calls.
		this.parent2 = Strings.create(config);
		this.emptyCheckBox = new JCheckBox(
				Strings.get(strings8[4]));
		this.mainPanel2 = buildMainPanel();
		this.confirmPanel2 = buildConfirmPanel();
	}

	private JPanel buildMainPanel() {
		FormPanel pane = new FormPanel();

		pane.addRow(Strings.get(strings8[6])
				+ strings8[0], passwordField);
		pane.addRow(Strings.get(strings8[1]) + strings8[0], confirmField);
		pane.addRow("", emptyCheckBox);

		return pane;
	}

	private JPanel buildConfirmPanel() {
		FormPanel pane = new FormPanel();
		pane.addRow(Strings.get(strings8[3])
				+ strings8[7], changeField2);
		return pane;
	}

	@Override
	public char[] readNewPassword() throws PasswordCancelledException {
		String[] strings = PasswordPrompt.getStrings();

		if (password2 != null) {
			String oldPassword = new String(password2);

			passwordField.setText(oldPassword);
			confirmField.setText(oldPassword);
		}

		// The check box is cleared on every call, so an empty password has to be chosen again each
		// time.
		emptyCheckBox.setSelected(false);
		DialogReporter.setUpDialogDefaults();

		// The dialog reopens until OK is pressed with the check box ticked or with both fields
		// matching.
		while (true) {
			int ret = JOptionPane.showConfirmDialog(parent2, mainPanel2,
					Strings.get(strings8[5]) + " "
							+ dialogSuffix2,
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					EditionInfo.getLogoIcon());

			if (ret != JOptionPane.OK_OPTION) {
				if (strings != null) {
					throw new PasswordCancelledException();
				}

			} else if (emptyCheckBox.isSelected()) {
				// A ticked check box wins over anything typed: the fields are cleared, and a
				// zero-length array is kept and returned as a copy.
				password2 = "".toCharArray();
				passwordField.setText("");
				confirmField.setText("");
				return copyPassword(password2);
			}

			// Two matching entries are accepted, including two empty fields; any mismatch leads
			// back to the dialog with the typed text still shown.
			if (Arrays.equals(passwordField.getPassword(),
					confirmField.getPassword())) {
				password2 = copyPassword(passwordField.getPassword());
				passwordField.setText("");
				confirmField.setText("");
				return copyPassword(password2);
			}
		}
	}

	@Override
	public char[] readPassword() throws PasswordCancelledException {
		DialogReporter.setUpDialogDefaults();

		int ret = JOptionPane.showConfirmDialog(parent2, confirmPanel2,
				Strings.get(strings8[2]) + " "
						+ dialogSuffix2, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());

		// The entry is read and the field cleared before the button is checked, so cancelling also
		// empties the field and replaces password2.
		password2 = changeField2.getPassword();
		changeField2.setText("");

		if (ret != JOptionPane.OK_OPTION) {
			throw new PasswordCancelledException();
		}

		return copyPassword(password2);
	}

	/**
	 * Copies a buffer before returning it.
	 *
	 * @param buffer
	 *            Password.
	 * @return Copy or null.
	 */
	private char[] copyPassword(char[] buffer) {
		// null passes through, so a prompt with nothing stored yields null rather than an empty
		// array.
		if (buffer == null) {
			return null;
		}

		return buffer.clone();
	}

	static {
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = data.length();
		int partLength = 2;
		int position = -1;
		// Each char is XORed with key ^ mask; with key 98 at index 0 (mask 5) that is 98 ^ 5 =
		// 103, and the mask cycles every seven chars.
		int key = 98;
		boolean lastData = false;

		// Each part after the first is preceded by its length; every char is
		// masked with the key and a position-dependent value
		while (true) {
			// position starts one before the part, so this step lands on its first char and, on
			// later rounds, steps past the preceding length char.
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(position, position + partLength)
					.toCharArray();
			int index = 0;

			do {
				int mask;

				switch (index % 7) {
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 19;
					break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			// position now points at the next length char if one remains, and that char's value
			// becomes the next part's length.
			if ((position += partLength) < length) {
				partLength = data.charAt(position);
				continue;
			}

			if (lastData) {
				break;
			}

			// Switches to the second data block with key 62 (62 ^ 5 = 59 at index 0) and its own
			// first part length; lastData ends the loop after it.
			data = "";
			length = data.length();
			partLength = 18;
			position = -1;
			key = 62;
			lastData = true;
		}

		strings8 = decoded;
	}
}
