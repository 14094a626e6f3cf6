/*
 * Stands in for another catalog entry, named by targetName, and looks it up from the primary
 * catalog only when first needed. Queries about children, label, evaluator, score, filter,
 * condition, selection and icon go to the target, with empty, null, zero or false results while it
 * cannot be found. The reference itself cannot gain or lose children or a condition: those calls
 * only log or do nothing.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ReferenceNode extends Item2 {

	/**
	 * Name of the entry this reference points to, as passed to the catalog's getEntry.
	 */
	private final String targetName;
	/**
	 * Cached target; null until a lookup succeeds.
	 */
	private Item2 target;
	private static final String[] strings;
	
	public ReferenceNode(String source, String target) {
		super(source);
		targetName = target;
	}

	/**
	 * A successful lookup is cached and the target is told about this reference through
	 * setReference; a failed lookup is not cached, so every later call queries the catalog again.
	 */
	public Item2 resolve() {
		if (target == null) {
			target = Session.getPrimaryCatalog().getEntry(targetName); // can be null!!!
			if (target != null) {
				target.setReference(this);
			}
		}
		return target;
	}

	@Override
	public String toString() {
		if (resolve() == null) {
			return super.toString();
		}
		// Shown as a fixed prefix followed by the target's own text; an unresolved reference falls
		// back to the base-class text.
		return strings[2] + resolve();
	}

	@Override
	public void writeTo(CompactDocumentWriter writer, String type) {
		// Stores the reference's own name, not the target's, under a default key when type is
		// null.
		if (type == null) {
			type = strings[1];
		}
		writer.setString(type, getName());
	}

	@Override
	public boolean hasChildren() {
		if (resolve() == null) {
			return false;
		}
		return resolve().hasChildren();
	}

	@Override
	public List<Item2> getChildren() {
		if (resolve() == null) {
			return Collections.emptyList();
		}
		return resolve().getChildren();
	}

	@Override
	public String getDisplayName() {
		if (resolve() == null) {
			return "";
		}
		return resolve().getDisplayName();
	}

	@Override
	public String getLabel() {
		if (resolve() == null) {
			return null;
		}
		return resolve().getLabel();
	}

	@Override
	public Evaluator getEvaluator() {
		if (resolve() == null) {
			return null;
		}
		return resolve().getEvaluator();
	}

	@Override
	public double scoreMatch(double mode, RuleContext context) {
		if (resolve() == null) {
			return 0;
		}
		return resolve().scoreMatch(mode, context);
	}

	@Override
	public boolean matchesFilter(Category category) {
		if (resolve() == null) {
			return false;
		}
		return resolve().matchesFilter(category);
	}

	@Override
	public void insertChild(int index, Item2 child) {
		DebugLog.logLine(strings[3]);
	}

	@Override
	public void addChild(Item2 child) {
		DebugLog.logLine(strings[0]);
	}

	@Override
	public void removeChild(Item2 child) {
		DebugLog.logLine(strings[4]);
	}

	@Override
	public Icon getIcon() {
		try {
			// When the target is unresolved, resolve() returns null and the resulting
			// NullPointerException is caught here, giving no icon; any exception thrown by the
			// target's getIcon is handled the same way.
			return resolve().getIcon();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void setCards(Category3 mask, CardSet items) {
		if (resolve() == null) {
			return;
		}
		resolve().setCards(mask, items);
	}

	@Override
	public Condition getCondition() {
		if (resolve() == null) {
			return null;
		}
		return resolve().getCondition();
	}

	@Override
	public void setCondition(Condition c) {
		// ignored; the condition is taken from the resolved target
	}

	@Override
	public boolean acceptsSelection(SelectionState currentState, RuleContext context) {
		if (resolve() == null) {
			return false;
		}
		return resolve().acceptsSelection(currentState, context);
	}

	@Override
	public Double getRank() {
		// A rank set on the reference itself takes precedence over the target's rank.
		if (super.getRank() != null) {
			return super.getRank();
		}
		if (resolve() == null) {
			return null;
		}
		return resolve().getRank();
	}

	// Decodes the string table.
	static {
		String[] t = new String[5];
		java.util.Arrays.fill(t, "");
		int j = 0;
		String[] strCopy = t;
		String str1 = "";
		int endIndex = str1.length();
		int i = 22;
		int beginIndex = -1;
		outer: while (true) {
			if (str1.isEmpty()) break;
			int counter = 55;
			beginIndex++;
			String part = str1.substring(beginIndex, beginIndex + i);
			int v = -1;
			while (true) {
				char[] arr = part.toCharArray();
				int k = 0;
				do {
					arr[k] = (char) (arr[k]
							^ (counter ^ (k % 7 != 0
									? (k % 7 != 1 ? (k % 7 != 2 ? (k % 7 != 3 ? (k % 7 != 4 ? (k % 7 != 5 ? 75 : 118) : 100) : 28) : 89) : 87)
									: 83)));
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
					i = 22;
					beginIndex = -1;
					break;
				}
				counter = 30;
				beginIndex++;
				part = str1.substring(beginIndex, beginIndex + i);
				v = 0;
			}
		}
		strings = strCopy;
	}
}
