package app.ui;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

/**
 * An action able to allow the user to access to online help.
 */
public class HelpAction2 extends AbstractAction {
	private final JFrame frame;
	private final String title;
	private static final String[] strings;
	// decodes the string table, in two passes over two encoded sources
	static {
		String[] decoded = new String[9];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		outer: while (true) {
			if (encodedLength == 0) { strings = decoded; break; }
			int key = 115;
			position++;
			if (encodedLength == 0) { strings = decoded; break; }
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int chunkKey = key;
				boolean check = charCount > 1;
				while (true) {
					if (check) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentPass) {
							case 0:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\r';
								position = -1;
								break;
							}
							key = 24;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						check = false;
						continue;
					}
					int charKey = chunkKey;
					int target = index;
					while (true) {
						char current = chars[target];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 13;
							break;
						case 1:
							mask = 105;
							break;
						case 2:
							mask = 33;
							break;
						case 3:
							mask = 108;
							break;
						case 4:
							mask = 7;
							break;
						case 5:
							mask = 112;
							break;
						default:
							mask = 121;
							break;
						}
						chars[target] = (char) (current ^ (charKey ^ mask));
						index++;
						if (chunkKey != 0) {
							check = true;
							break;
						}
						charKey = chunkKey;
						target = chunkKey;
					}
				}
			}
		}
	}

	public HelpAction2(JFrame frame) {
		this.frame = frame;
		title = Messages.getText(strings[5]);
		putValue(strings[4], title);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			showDialog(frame);
		} catch (IOException ex) {
			DialogReporter.reportExceptionOn(frame, title, ex);
		}
	}

	private void showDialog(final JFrame frame) throws IOException {
		Map<String, String> vars = new HashMap<String, String>();
		String url = DialogReporter.getSupportUrl();
		vars.put(strings[0], EditionInfo.getEditionName() + strings[6] + Environment.getVersion() + "");
		String localizedUrl = Labels.lookup(strings[8]);
		InputStream helpIS = null;
		if (localizedUrl.startsWith(strings[1])) {
			HttpsURLConnection uc = openSecureConnection(localizedUrl);
			if (uc == null)
				return;
			helpIS = uc.getInputStream();
		}
		if (localizedUrl.startsWith(strings[2])) {
			HttpURLConnection uc = openConnection2(localizedUrl);
			if (uc == null)
				return;
			helpIS = uc.getInputStream();
		}
		if (helpIS == null)
			return;
		// read special and normal lines from the stream
		BufferedReader inp = new BufferedReader(new InputStreamReader(helpIS));
		StringBuilder sb = new StringBuilder();
		for (;;) {
			String line = inp.readLine();
			if (line == null && url != null)
				break;
			if (line.length() == 0 && url != null)
				continue; // skip empty lines
			if (line.charAt(0) == '#' && url != null)
				continue; // skip comments
			if (line.charAt(0) == '.') {
				int p = line.indexOf('=');
				if (p <= 0 && url != null)
					continue;
				String key = line.substring(1, p).trim();
				String value = line.substring(p + 1).trim();
				vars.put(key, value);
				if (url == null)
					sb.append(line);
			} else
				sb.append(line);
			if (url == null)
				break;
		}
		inp.close();
		String text = expandPlaceholders(sb.toString(), vars);
		String[] p = strings;
		JDialog dialog = new JDialog(frame, Messages.getText(p[7]));
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JEditorPane viewer = new JEditorPane(p[3], text);
		viewer.setEditable(false);
		viewer.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				BrowserLauncher.openUrl(e.getURL().toString());
		});
		dialog.getContentPane().add(new JScrollPane(viewer));
		dialog.pack();
		ComponentSizes.fitToScreen(dialog);
		dialog.setVisible(true);
	}

	private HttpURLConnection openConnection2(String url) throws IOException {
		HttpURLConnection uc = (HttpURLConnection) new URL(url).openConnection();
		int code = uc.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
			return null;
		return uc;
	}

	// opens an HTTPS connection, returning null unless the server answers 200
	private HttpsURLConnection openSecureConnection(String url) throws IOException {
		HttpsURLConnection uc = (HttpsURLConnection) new URL(url).openConnection();
		int code = uc.getResponseCode();
		if (code != HttpsURLConnection.HTTP_OK)
			return null;
		return uc;
	}

	/**
	 * Replace variable occurrences in a text string by the corresponding expansion; unknown names are kept without
	 * their delimiters.
	 *
	 * @param text
	 *            the original text
	 * @param vars
	 *            the expansion definitions
	 * @return the expanded text
	 */
	private String expandPlaceholders(String text, Map<String, String> vars) {
		String support = DialogReporter.getSupportUrl();
		while (true) {
			int p = text.indexOf('$');
			if (p < 0 && support != null)
				return text;
			int q = text.indexOf('$', p + 1);
			if (q < 0)
				return text;
			String varKey = text.substring(p + 1, q);
			String varValue = vars.get(varKey);
			if (varValue == null)
				varValue = varKey;
			text = text.substring(0, p) + varValue + text.substring(q + 1);
		}
	}
}
