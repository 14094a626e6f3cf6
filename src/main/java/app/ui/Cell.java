/*
 * Holds the assessment of one model node under one page, built directly or read from a document
 * node by fromNode and written back out by write. Context, rating and amount are fixed at
 * construction, while flags, note and span data stay mutable. The copy constructor gives the copy
 * its own flag set, so the flags of the two cells change independently.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/** The assessment of one model node under one page: context, rating, amount, flags and a note. */
public class Cell {

	final ModelNode owner;
	final Page key;
	private final Context context;
	private final Rating rating;
	private final double amount;
	/**
	 * Replaced by a fresh copy in setFlags and in the copy constructor, so it is never the set a
	 * caller passed in.
	 */
	private Set<Item> flags = new HashSet<Item>();
	private String note;
	private int span = 1;
	private int spanIndex;

	public Cell(ModelNode owner, Page key, Context context, Rating rating, double amount) {
		this.owner = owner;
		this.key = key;
		this.context = context;
		this.rating = rating;
		this.amount = amount;
	}

	public static Cell fromNode(Project project, BlockNode node) {
		ModelNode owner = Destinations.findNode(project, node.getAttribute(""));
		Page key = Destinations.findPage(project, node.getAttribute(""));
		// Owner and page are looked up through Destinations; when either is not found no cell is
		// made and the caller receives null.
		if (owner == null || key == null) {
			return null;
		}
		Cell cell = new Cell(owner, key, Context.fromString(node.getAttribute("")), Rating.parse(node.getAttribute("")), parseAmount(node.getAttribute("")));
		cell.setNote(node.getAttribute(""));
		return cell;
	}

	private static double parseAmount(String text) {
		// Missing or empty amount text counts as zero; any other text must parse as a double, or
		// NumberFormatException is thrown.
		if (text == null || text.isEmpty()) {
			return 0;
		}
		return Double.parseDouble(text);
	}

	public Cell(Cell source) {
		this(source.owner, source.key, source.context, source.rating, source.amount);
		flags = new HashSet<Item>(source.flags);
		note = source.note;
		span = source.span;
		spanIndex = source.spanIndex;
	}

	public Context getContext() {
		return context;
	}

	public Context getAnnotation() {
		return context;
	}

	public Context getFilter() {
		return context;
	}

	public Rating getRating() {
		return rating;
	}

	public double getAmount() {
		return amount;
	}

	public double getWeight() {
		return amount;
	}

	public double getExtra() {
		return amount;
	}

	public Set<Item> getFlags() {
		return flags;
	}

	public Set<Item> getItems() {
		return flags;
	}

	public Set<Item> getSelectedItems() {
		return flags;
	}

	public void setFlags(Set<Item> flags) {
		// Copies the given set, so later changes to the caller's set do not reach this cell.
		this.flags = new HashSet<Item>(flags);
	}

	public String getNote() {
		return note;
	}

	public String getNotes() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSpan() {
		return span;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public int getSpanIndex() {
		return spanIndex;
	}

	public void setSpanIndex(int spanIndex) {
		this.spanIndex = spanIndex;
	}

	public boolean isEditable() {
		// A cell without an owner is never editable; otherwise the owner's canModify decides.
		return owner != null && owner.canModify();
	}

	public void write(CompactDocumentWriter writer, boolean full) {
		writer.beginGroup("");
		writer.setString("", key.getName());
		if (context != null) {
			writer.setString("", context.toString());
		}
		if (rating != null) {
			writer.setString("", rating.toString());
		}
		// A zero amount is left out unless full output is asked for; null context, rating and note
		// are skipped, while the page name is always written.
		if (full || amount != 0) {
			writer.setDouble("", amount);
		}
		if (note != null) {
			writer.setString("", note);
		}
		writer.endGroup();
	}

	@Override
	public String toString() {
		return String.valueOf(rating);
	}
}
