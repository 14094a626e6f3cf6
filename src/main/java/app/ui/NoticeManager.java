package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class NoticeManager {
	private static Map<String, String> messages;
	private final Project project;
	private Set<String> dismissed = new HashSet<>();
	private Map<String, Long> lastShown = new HashMap<>();
	private static final String[] strings;

	public static void initialize(Project pm) {
	}

	public static void loadMessages(Node source) {
		int[] guard = Guard.getGuard();
		if (source != null) {
			Node ml = source.findElementByName(strings[13]);
			if (ml != null) {
				Iterator children = ml.getChildElementsByName(strings[1]).iterator();

				while(children.hasNext()) {
					Node m = (Node)children.next();
					String n = m.setAttr("", (String)null);
					String v = m.outerHtml();
					if (n != null && !messages.containsKey(n)) {
						messages.put(n, v);
					}

					if (guard != null) {
						break;
					}
				}

			}
		}
	}

	public static void loadMessagesFrom(File sf) throws IOException, ParseException2 {
		Node start = TreeLoader.loadFile(sf);
		loadMessages(start);
	}

	public NoticeManager(Project pm) {
		this.project = pm;
	}

	public int getMessageCount() {
		return messages.size();
	}

	public void reset() {
		this.lastShown.clear();
	}

	private boolean isDismissed(String i) {
		return !messages.containsKey(i) ? false : this.dismissed.contains(i);
	}

	public void showNotice(String id) {
		this.showNoticeWithDetail(id, (String)null);
	}

	public void showNoticeWithDetail(String id, String detail) {
		String text = messages.get(id);
		if (text != null) {
			if (!this.dismissed.contains(id)) {
				long now = System.currentTimeMillis();
				// The same notice is shown at most once every five minutes.
				if (this.lastShown.get(id) == null || now - this.lastShown.get(id) >= 300000L) {
					this.lastShown.put(id, now);
					if (detail != null) {
						text = text + detail;
					}

					if (!ReportLog.isQuiet() && !ReportLog.isFileOpen()) {
						this.openDialog(id, text);
					}

				}
			}
		}
	}

	private void openDialog(String id, String message) {
		JPanel pan = new JPanel(new BorderLayout());
		JEditorPane ll = new JEditorPane(strings[5], String.format(strings[4], message));
		ll.setEditable(false);
		JScrollPane ko = new JScrollPane(ll);
		ko.setPreferredSize(Strings.preferredSize(LayoutStore.getWindow(this.project), 33));
		pan.add(ko, Strings.position(pan, ko, strings[6]));
		JCheckBox sd = new JCheckBox(Labels.lookup(strings[0]));
		pan.add(sd, Strings.position(pan, sd, strings[7]));
		Window parent = LayoutStore.getWindow(this.project);
		JOptionPane.showMessageDialog(parent, pan, this.project.toString(), JOptionPane.WARNING_MESSAGE, null);
		if (sd.isSelected()) {
			this.dismissed.add(id);
		}

		SwingUtilities.invokeLater(() -> {
			if (parent != null) {
				parent.repaint();
			}

		});
	}

	public void showWarnings() {
		int[] guard = Guard.getGuard();
		if (this.isDismissed("")) {
			return;
		}

		this.project.getPageManager().refresh();
		List<ModelNode> gather = new ArrayList<>();
		Iterator nodes = this.project.getPageManager().getNodes().iterator();

		boolean check;
		while(true) {
			if (nodes.hasNext()) {
				ModelNode pmn = (ModelNode)nodes.next();
				check = pmn.isHidden();
				if (guard != null) {
					break;
				}

				if (check && guard == null || pmn.hasChildren() && guard == null) {
					continue;
				}

				if (!pmn.isEditable()) {
					gather.add(pmn);
				}

				if (guard == null) {
					continue;
				}
			}

			check = gather.isEmpty();
			break;
		}

		if (check) {
			return;
		}

		logged:
		{
			if (this.getMessageCount() == 0) {
				ReportLog.logWithDetail(LogLevel.WARNING, strings[12], Messages.text(strings[10]), Messages.text(strings[14]));
				Iterator pending = gather.iterator();

				do {
					if (!pending.hasNext()) {
						break;
					}

					ModelNode pmni = (ModelNode)pending.next();
					ReportLog.logNode(LogLevel.WARNING, strings[9], pmni);
					if (guard != null) {
						break logged;
					}
				} while(guard == null);
			}

			if (EditionInfo.isInitialized()) {
				return;
			}
		}

		if (this.isDismissed("")) {
			return;
		}

		StringBuilder msg = (new StringBuilder()).append(':').append(strings[2]);
		for (ModelNode pmn : gather) {
			msg.append(strings[3]).append(pmn);
			if (guard != null) {
				return;
			}
		}

		msg.append(strings[15]);
		this.showNoticeWithDetail("", msg.toString());
	}

	public static void checkPlanes(Project pm) {
		int[] guard = Guard.getGuard();
		LayerName ei = Destinations.find(strings[16]);
		if (ei == null) {
			return;
		}

		TargetGraph pr = Session.getCatalog();
		ResourceNode seekFlag = pr.findNode(strings[11]);
		ResourceNode seekSecondaryFlag = Session.getCatalog().findNode(strings[8]);
		if (seekFlag == null && seekSecondaryFlag == null) {
			return;
		}

		boolean found = false;
		Iterator planes = pm.getPageList().iterator();
		while (planes.hasNext()) {
			Category3 pl = (Category3)planes.next();
			if (guard != null) {
				break;
			}

			found |= pl.getScore(ei) > 0.0D;
		}

		if (!found) {
			return;
		}

		Iterator nodes = pm.getPageManager().getNodes().iterator();
		while (nodes.hasNext()) {
			ModelNode pmn = (ModelNode)nodes.next();
			if (guard != null) {
				return;
			}

			if (!pmn.isShown() && guard == null) {
				continue;
			}

			Set ts2 = pmn.getFlags().getValues();
			if (ts2.contains(seekFlag)) {
				return;
			}

			if (ts2.contains(seekSecondaryFlag)) {
				return;
			}

			if (guard != null) {
				break;
			}
		}

		pm.getAudit().showNotice("");
	}

	// Decodes the string table from two encoded pools of length-prefixed chunks.
	static {
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String pool = "";
		int poolLength = pool.length();
		int chunkLength = '\u0007';
		int offset = -1;
		int key = 67;
		boolean lastPool = false;
		while (true) {
			if (poolLength == 0) break;
			offset++;
			char[] chars = pool.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mix;
				switch (pos % 7) {
					case 0:
						mix = 94;
						break;
					case 1:
						mix = 109;
						break;
					case 2:
						mix = 35;
						break;
					case 3:
						mix = 120;
						break;
					case 4:
						mix = 111;
						break;
					case 5:
						mix = 95;
						break;
					default:
						mix = 87;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mix));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < poolLength) {
				chunkLength = pool.charAt(offset);
				continue;
			}

			if (lastPool) {
				break;
			}

			pool = "";
			poolLength = pool.length();
			chunkLength = '\u0005';
			offset = -1;
			key = 112;
			lastPool = true;
		}

		strings = decoded;
		messages = new HashMap<>();
	}
}
