/*
 * Models a named, optionally grouped entry that is shared through the primary catalog. obtain
 * looks the entry up by group and name and creates and registers one only when none is found, and
 * parse fills that shared instance from a document node's attributes and child elements. toString
 * builds display text from the name, count, importance and label and caches it; the overridden
 * setters for label, importance, handler and the flags clear that cache. writeTo stores only the
 * name and group, and equals and hashCode both take the group into account when it is set.
 */
package app.ui;

import javax.swing.Icon;

public class ElementNode extends Item2 {

	/**
	 * cachedText holds the last toString result; null means it must be rebuilt.
	 */
	private String tooltip, display, cachedText;
	/**
	 * Owning group, or null for an ungrouped entry; fixed at creation and used in lookup,
	 * serialization, icon choice, equality and hashing.
	 */
	private final String group;

	// Returns the registered entry for the name, creating and registering a new one if absent.
	public static ElementNode obtain(String group, String name) {
		// Ungrouped names are found with findLeaf and grouped ones with findNested, but a new
		// entry is registered under its name alone in both cases.
		ParameterRegistry registry = Session.getPrimaryCatalog();
		if (group == null) {
			ElementNode entry = registry.findLeaf(name);
			if (entry == null) {
				entry = new ElementNode(null, name);
				registry.register(name, entry);
			}
			return entry;
		}
		ElementNode entry = registry.findNested(group, name);
		if (entry == null) {
			entry = new ElementNode(group, name);
			registry.register(name, entry);
		}
		return entry;
	}

	/**
	 * Private, so instances come only from obtain, which parse also goes through.
	 */
	private ElementNode(String group, String name) {
		super(name);
		this.group = group;
	}

	public static ElementNode parse(String group, Node root) {
		String name = root.setAttr(strings[10], null);
		// A node without the name attribute is reported through DialogReporter with its markup and
		// yields null, so callers must handle a null result.
		if (name == null) {
			DialogReporter.showWarning(Messages.getMessage(strings[7]), root.outerHtml());
			return null;
		}

		// When the registry already holds the entry, parsing the same name again reconfigures that
		// instance instead of making a new one.
		ElementNode entry = obtain(group, name);
		entry.setLabel(root.outerHtml());
		// Importance and count fall back to IMPORTANT and 0 when their attributes are absent.
		entry.setImportance(Importance.fromOrdinal(root.getIntAttr(strings[9], Importance.IMPORTANT.ordinal())));
		entry.setCount(root.getIntAttr(strings[8], 0));
		String attrName = strings[4];
		entry.setHandler(new Handler(root.setAttr(attrName, strings[3])));
		entry.setReadOnly(root.getBooleanAttr(strings[2]));
		entry.setHidden(root.getBooleanAttr(strings[17]));
		entry.setLocked(root.getBooleanAttr(strings[12]));

		// Condition, tooltip and display are optional child elements; when one is missing, the
		// entry keeps whatever value it already had.
		BlockNode condition = root.findElementByName(strings[19]);
		if (condition != null) {
			entry.setCondition(Condition.parse(condition));
		}

		Node tooltip = root.findElementByName(strings[0]);
		if (tooltip != null) {
			entry.setTooltip(tooltip.outerHtml());
		}

		Node display = root.findElementByName(strings[11]);
		if (display != null) {
			entry.setDisplay(display.outerHtml());
		}
		return entry;
	}

	@Override
	public void setHandler(Handler handler) {
		super.setHandler(handler);
		cachedText = null;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		cachedText = null;
	}

	@Override
	public void setHidden(boolean hidden) {
		super.setHidden(hidden);
		cachedText = null;
	}

	@Override
	public void setLocked(boolean locked) {
		super.setLocked(locked);
		cachedText = null;
	}

	@Override
	public void writeTo(CompactDocumentWriter writer, String type) {
		// A null type falls back to a default key from the string table; the group is written only
		// for grouped entries.
		if (type == null) {
			type = strings[1];
		}
		writer.setString(type, getName());
		if (group != null) {
			writer.setString(strings[13], group);
		}
	}

	@Override
	public String getDisplayName() {
		return getName();
	}

	@Override
	public void setLabel(String label) {
		super.setLabel(label);
		cachedText = null;
	}

	@Override
	public void setImportance(Importance value) {
		super.setImportance(value);
		cachedText = null;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	@Override
	public Icon getIcon() {
		// Ungrouped entries have no icon; grouped ones prefer the icon of the DocumentModel found
		// with the group as its alias, and otherwise use the base-class icon.
		if (group == null) {
			return null;
		}
		DocumentModel model = DocumentModel.findByAlias(group);
		if (model != null && model.getIcon() != null) {
			return model.getIcon();
		}
		return super.getIcon();
	}

	@Override
	public String toString() {
		// Rebuilt only when cachedText is null, in this order: an optional prefix behind a feature
		// flag, the formatted display name, a suffix for question items whose count is 1 or 2,
		// then, when importance is not IMPORTANT, a '{' with the importance ordinal and a fixed
		// suffix, and finally the label.
		if (cachedText == null) {
			StringBuilder sb = new StringBuilder();
			if (FeatureFlags.isEnabled(strings[14])) {
				sb.append(strings[5]);
			}
			sb.append(String.format(strings[16], getDisplayName()));

			if (isQuestion()) {
				if (getCount() == 1) {
					sb.append(strings[15]);
				}
				if (getCount() == 2) {
					sb.append(strings[6]);
				}
			}
			if (getImportance() != Importance.IMPORTANT) {
				sb.append('{').append(getImportance().ordinal()).append(strings[18]);
			}

			String label = getLabel();
			if (label != null) {
				sb.append(label);
			}
			cachedText = sb.toString();
		}
		return cachedText;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ElementNode node = (ElementNode) obj;
		if (getName() == null || node.getName() == null) {
			return false;
		}
		if (group == null) {
			return getName().equals(node.getName());
		}
		return group.equals(node.group) && getName().equals(node.getName());
	}

	@Override
	public int hashCode() {
		// A null name hashes to 17; a grouped entry combines group hash times 31 plus name hash,
		// so hashes 2 and 5 give 67.
		if (getName() == null) {
			return 17;
		}
		if (group == null) {
			return getName().hashCode();
		}
		return group.hashCode() * 31 + getName().hashCode();
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Attribute keys and text fragments used by parse, writeTo and toString, filled once by the
	 * static initializer below.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] t = new String[20];
		java.util.Arrays.fill(t, "");
		int j = 0;
		String[] strCopy = t;
		String str1 = "";
		int endIndex = str1.length();
		int i = 3;
		int beginIndex = -1;
		outer: while (true) {
			int counter = 100;
			beginIndex++;
			if (endIndex == 0) break;
			String part = str1.substring(beginIndex, beginIndex + i);
			int v = -1;
			while (true) {
				char[] arr = part.toCharArray();
				int k = 0;
				do {
					arr[k] = (char) (arr[k] ^ (counter ^ (k % 7 != 0
							? (k % 7 != 1 ? (k % 7 != 2 ? (k % 7 != 3 ? (k % 7 != 4 ? (k % 7 != 5 ? 115 : 22)
									: 53) : 103) : 91) : 14) : 61)));
					k++;
				} while (k < arr.length);
				String decoded = new String(arr).intern();

				switch (v) {
				case 0:
					t[j++] = decoded;
					if ((beginIndex += i) < endIndex) {
						i = str1.charAt(beginIndex);
						break;
					}
					break outer;
				default:
					t[j++] = decoded;
					if ((beginIndex += i) < endIndex) {
						i = str1.charAt(beginIndex);
						continue outer;
					}
					str1 = "";
					endIndex = str1.length();
					i = 2;
					beginIndex = -1;
					break;
				}
				counter = 96;
				beginIndex++;
				part = str1.substring(beginIndex, beginIndex + i);
				v = 0;
			}
		}
		strings = strCopy;
	}
}
