/*
 * Shows a modal Swing dialog that collects two passwords, each typed twice, and a smaller dialog
 * that asks for one password. The static initializer fills the shared strings array, which
 * supplies the field labels, dialog titles and static label texts. It runs before any instance
 * exists, so the instance field label can already use labelText. The constructor builds both
 * panels once, and every prompt reuses them. readNewPassword refills the fields from the buffers
 * kept by the last successful call, and readPassword stores its entry in password as well.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modal dialog to enter an existing and a new password.
 */
public class ChangePasswordPrompt extends PasswordPrompt {

	/**
	 * Decoded strings used for labels and titles.
	 */
	private static final String[] strings;

	private static String labelText;
	private static String titleText;
	private static String hintText;
	private static String buttonText;

	/**
	 * Appended after a space to every dialog title.
	 */
	private final String dialogSuffix;
	private final Component parent;
	private char[] password;
	private char[] newPassword;
	private final JPasswordField oldField = new JPasswordField(40);
	private final JPasswordField newField = new JPasswordField(40);
	private final JPasswordField confirmOldField = new JPasswordField(40);
	private final JPasswordField confirmNewField = new JPasswordField(40);
	private final JLabel label = new JLabel(labelText);
	private int attempts = 0;
	private final JPasswordField changeField = new JPasswordField(40);
	private JPanel mainPanel;
	private JPanel confirmPanel;

	public ChangePasswordPrompt(String dialogSuffix,
			GraphicsConfiguration config) {
		this.dialogSuffix = dialogSuffix;
		// The dialog owner comes from Strings.create with the given graphics configuration and is
		// the parent of every JOptionPane call.
		this.parent = Strings.create(config);
		this.mainPanel = buildMainPanel();
		this.confirmPanel = buildConfirmPanel();
	}

	private JPanel buildMainPanel() {

		JPanel pane = new JPanel(new FixedGridLayout(4, 2));
		pane.add(new JLabel(Strings.get(strings[1])));

		FormPanel fp1 = new FormPanel();
		fp1.addRow(Strings.get(strings[3])
				+ strings[0], oldField);
		fp1.addRow(Strings.get(strings[10]) + strings[13], newField);
		pane.add(fp1);

		pane.add(new JLabel(Strings.get(strings[9])));

		FormPanel fp2 = new FormPanel();
		fp2.addRow(Strings.get(strings[4])
				+ strings[13], confirmOldField);
		fp2.addRow(Strings.get(strings[2]) + strings[13], confirmNewField);
		pane.add(fp2);

		pane.add(label);

		return pane;
	}

	private JPanel buildConfirmPanel() {
		FormPanel pane = new FormPanel();
		pane.addRow(Strings.get(strings[4])
				+ strings[13], changeField);
		return pane;
	}

	@Override
	public char[] readNewPassword() throws PasswordCancelledException {
		String[] strings = PasswordPrompt.getStrings();

		// Both fields of a pair get the value kept from the last successful entry, so reopening
		// the dialog shows it again and the pair already matches on OK.
		if (password != null) {
			String oldPassword = new String(password);
			oldField.setText(oldPassword);
			newField.setText(oldPassword);
		}

		if (newPassword != null) {
			String oldPassword = new String(newPassword);
			confirmOldField.setText(oldPassword);
			confirmNewField.setText(oldPassword);
		}

		DialogReporter.setUpDialogDefaults();

		// The dialog reopens until OK is pressed with each pair of fields matching; on a mismatch
		// the typed values stay in place.
		while (true) {
			int ret = JOptionPane.showConfirmDialog(parent, mainPanel, Strings.get(ChangePasswordPrompt.strings[12]) + " " + dialogSuffix, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());

			if (ret != JOptionPane.OK_OPTION) {
				if (strings != null) {
					throw new PasswordCancelledException();
				}

			} else if (Arrays.equals(oldField.getPassword(), newField.getPassword())
					&& Arrays.equals(confirmOldField.getPassword(), confirmNewField.getPassword())) {
				// Each value is cloned out of its field before the fields are cleared, and the
				// caller gets a further clone, so the kept buffer is never shared with it.
				password = copyPassword(oldField.getPassword());
				oldField.setText("");
				newField.setText("");
				newPassword = copyPassword(confirmOldField.getPassword());
				confirmOldField.setText("");
				confirmNewField.setText("");

				return copyPassword(password);
			}
		}
	}

	@Override
	public char[] readPassword() throws PasswordCancelledException {
		DialogReporter.setUpDialogDefaults();

		int ret = JOptionPane.showConfirmDialog(parent, confirmPanel, Strings.get(strings[11]) + " " + dialogSuffix, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());

		// The entry is read and the field cleared before the button is checked, so cancelling also
		// empties the field and replaces the kept password.
		password = changeField.getPassword();
		changeField.setText("");

		if (ret != JOptionPane.OK_OPTION) {
			throw new PasswordCancelledException();
		}

		return copyPassword(password);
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
		String[] decoded = new String[14];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = data.length();
		int partLength = 2;
		int position = -1;
		// Each char is XORed with key ^ mask; with key 102 at index 0 (mask 51) that is 102 ^ 51 =
		// 85, and index 7 reuses mask 51 because the mask cycles every seven chars.
		int key = 102;
		boolean lastData = false;

		// Each part after the first is preceded by its length; every char is
		// masked with the key and a position-dependent value
		while (true) {
			// position starts one before the part, so this step lands on the part's first char
			// and, on later rounds, steps past the length char that precedes the part.
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(position, position + partLength)
					.toCharArray();
			int index = 0;

			do {
				int mask;

				switch (index % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 103;
					break;
				default:
					mask = 23;
					break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			// After a part, position points at the next length char if one remains, and that
			// char's value becomes the next part's length.
			if ((position += partLength) < length) {
				partLength = data.charAt(position);
				continue;
			}

			if (lastData) {
				break;
			}

			// Switches to the second data block with its own key and first part length (key 56
			// gives 56 ^ 51 = 11 at index 0); lastData ends the loop once this block is used up.
			data = "";
			length = data.length();
			partLength = 14;
			position = -1;
			key = 56;
			lastData = true;
		}

		strings = decoded;

		labelText = Strings.get(strings[7]);
		titleText = Strings.get(strings[5]);
		hintText = Strings.get(strings[6]);
		buttonText = Strings.get(strings[8]);
	}
}
