/*
 * Effect is an immutable per-layer setting made of a level, an amount, a set of source Comments
 * and a label, with NONE (level -1) and UNSET (level -2) as shared markers. Both constructors
 * compute two Measure2 values against the holding Project up front, one from the level and one
 * from the amount, and value() picks between them by whether the holder is editable. create builds
 * an Effect from a parsed Node and the holder's file store, withLevelOffset derives a shifted
 * copy, and the write methods put the value, label and sources as one group into a
 * CompactDocumentWriter.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Effect {
	
	/**
	 * With a null holder both markers get EMPTY measures, so only their level tells them apart,
	 * which is what isNone and isUnset test.
	 */
	public static final Effect NONE=new Effect(null, -1, 0, null, null);
	public static final Effect UNSET=new Effect(null, -2, 0, null, null);
	
	private final Project holder;
	private final int level;
	private final double amount;
	/**
	 * Filled from the caller's collection at construction, but getSources hands out this same
	 * mutable set.
	 */
	private final Set<Comment> sources;
	private final String label;
	
	/**
	 * Measure built from the level through Measure2.fromIndex; value() returns it while the holder
	 * is editable.
	 */
	private final Measure2 primaryValue;
	/**
	 * Measure built from the amount through Measure2.fromValue; value() returns it while the
	 * holder is not editable.
	 */
	private final Measure2 secondaryValue;
	
	public Effect(Project holder, int level, double amount, Collection<Comment> sources, String label) {
		this.holder=holder;
		this.level=level;
		this.amount=amount;
		// A fresh set is filled so later changes to the caller's collection do not reach this
		// effect; a null collection leaves it empty.
		this.sources=new HashSet<>();
		if(sources!=null)
			this.sources.addAll(sources);
		this.label=label;
	
		// Without a holder there is nothing to resolve against, so both measures fall back to
		// EMPTY.
		primaryValue=holder==null ? Measure2.EMPTY : Measure2.fromIndex(holder, level);
		secondaryValue=holder==null ? Measure2.EMPTY : Measure2.fromValue(holder, amount);
	}

	/**
	 * Level and amount come from the given measure's order and value, a null measure counting as
	 * EMPTY.
	 */
	public Effect(Project holder, Measure2 value, Collection<Comment> sources, String label) {
		if (holder == null) {
			DebugLog.logLine(strings[2]);
		}
		this.holder=holder;
		
		Measure2 measure = value==null ? Measure2.EMPTY : value;
		
		this.level=measure.getOrder();
		this.amount=measure.getValue();
		this.sources=new HashSet<>();
		if (sources != null) {
			this.sources.addAll(sources);
		}
		this.label=label;
		
		// A missing holder or a NONE or AUTO measure is kept as is for both views, so value()
		// returns the very measure passed in; otherwise both are rebuilt from its order and value,
		// after a log line when the order is negative or the value is not above zero.
		if(holder==null || Measure2.isNone(measure) || Measure2.isAuto(measure)) {
			primaryValue=measure;
			secondaryValue=measure;
		} else {
			if(level<0 || amount<=0) {
				DebugLog.logFormat(strings[3], level, amount);
			}
			primaryValue=Measure2.fromIndex(holder, level);
			secondaryValue=Measure2.fromValue(holder, amount);
		}
	}

	/**
	 * Checks run in order: NONE gives EMPTY, UNSET gives AUTO, a missing holder gives EMPTY, and
	 * only then does holder.isEditable() choose the level-based or the amount-based measure.
	 */
	public Measure2 value() {
		if(isNone())
			return Measure2.EMPTY;
		if(isUnset())
			return Measure2.AUTO;
		if(holder==null)
			return Measure2.EMPTY;
		
		if(holder.isEditable())
			return primaryValue;
		else
			return secondaryValue;
	}

	public Set<Comment> getSources() {
		return sources;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Returns this unchanged when the shifted level falls outside 0 to Bounds2.getMaxLevel() minus
	 * one; otherwise builds a new effect for the given context with the registry item for the new
	 * level added to a copy of the sources. For example level 3 with offset 2 and a maximum of 10
	 * gives level 5, and NONE (level -1) with offset 1 gives level 0.
	 */
	public Effect withLevelOffset(Project context, int offset) {
		int max=Bounds2.getMaxLevel();
		int level2=this.level+offset;
		
		if(level2<0)
			return this;
		if(level2>=max)
			return this;
		
		Set<Comment> sources3=new HashSet<>(sources);
		sources3.add(ChoiceRegistry.itemAt(level2));
		
		return new Effect(context, level2, amount, sources3, label);
	}
	
	@Override
	public String toString() {
		// NONE prints as an empty string and UNSET as a fixed text; any other effect prints its
		// resolved value.
		if (isNone()) {
			return "";
		} else if (isUnset()) {
			return strings[5];
		} else {
			return value().toString();
		}
	}
	
	/**
	 * When amount is null or Category3.getFlag() is nonzero, the measure is read from the holder's
	 * file store for this node, so holder must not be null on that path. The label is the outer
	 * HTML of a named child element and is dropped when the flag is nonzero.
	 */
	public static Effect create(Node node, Project holder, Measure2 amount, String defaultType) {
		boolean b = 0 != Category3.getFlag();
		Measure2 amount2;
		if (amount != null) {
			if (!b) {
				amount2 = amount;
			} else amount2 = holder.getFileStore().readMeasure(node);
		} else {
			amount2 = holder.getFileStore().readMeasure(node);
		}
			
		Node elem = node.findElementByName(strings[6]);
		String label = elem != null ? elem.outerHtml() : null;
		if (b) label = null;
		Set<Comment> sources = Comment.loadClasses(node, defaultType);
		
		// With a non-empty source set, a measure with a non-negative index whose order differs
		// from the last registry index found among the sources also gets the registry item at its
		// order added, when the registry has one.
		if (sources.size() > 0) {
			// Ensure that the base type of the measure has been applied
			int index = ChoiceRegistry.findLastIndexIn(sources);
			if (amount2.getIndex() >= 0 && amount2.getOrder() != index) {
				Comment item = ChoiceRegistry.itemAt(amount2.getOrder());
				if (item != null) {
					sources.add(item);
				}
			}
		}
		
		return new Effect(holder, amount2, sources, label);
	}
	
	/**
	 * NONE is recognised by level alone, so any effect built with level -1 also counts as NONE.
	 */
	public boolean isNone() {
		return level==-1;
	}
	
	public static boolean isNoneOrNull(Effect effect) {
		return effect==null || effect.isNone();
	}
	
	/**
	 * Null counts as not positive; otherwise the resolved value must be strictly above zero.
	 */
	public static boolean isPositive(Effect effect) {
		return effect!=null && effect.value().getValue() > 0.0;
	}
	
	public boolean isUnset() {
		return level==-2;
	}
	
	/**
	 * Nothing is written unless the resolved value is not NONE or the label is non-empty; the
	 * label element is left out in the file format, and each source goes through writeSource
	 * inside the same group.
	 */
	public void write(CompactDocumentWriter writer, boolean fileFormat) {
		Measure2 amount = value();
		boolean flag = 0 != Category3.getFlagCode();
		String label = this.getLabel();
		Set<Comment> sources = this.getSources();
		
		if (!Measure2.isNone(amount) || (label != null && label.length() > 0)) {
			writer.beginGroup(strings[0]);
			if (amount != null) {
				amount.writeTo(writer);
			}
			if (!fileFormat) {
				writer.element(strings[4], label);
			}

			for (Comment sourceClass : sources) {
				writeSource(writer, sourceClass);
				if (!flag) return;
				if (!flag) break;
			}
			
			writer.endGroup();
		}
	}
	
	/**
	 * Like write, but returns without output when layer is null and puts the node's display title
	 * and the layer's short name as unnamed strings before the measure.
	 */
	public void writeFor(CompactDocumentWriter writer, ModelNode node, LayerName layer, boolean fileFormat) {
		boolean flag = 0 != Category3.getFlagCode();
		if (layer == null) {
			return;
		}
		
		Measure2 amount=this.value();
		String label=this.getLabel();
		Set<Comment> sources=this.getSources();
		
		if(!Measure2.isNone(amount) || (label!=null && label.length()>0)) {
			writer.beginGroup(strings[1]);
			
			writer.setString("", node.getDisplayTitle(fileFormat));
			
			writer.setString("", layer.getShortName());
			
			if(amount!=null) {
				amount.writeTo(writer);
			}
			
			if(!fileFormat) {
				writer.element(strings[4], label);
			}
			
			for(Comment sourceClass: sources) {
				writeSource(writer, sourceClass);
				if(!flag) return;
				if(!flag) break;
			}
			
			writer.endGroup();
		}
	}
	
	/**
	 * Same layout as writeFor with the context's name in place of the layer name; a null context
	 * writes nothing.
	 */
	public void writeWith(CompactDocumentWriter writer, ModelNode node, Context context, boolean fileFormat) {
		boolean flag = 0 != Category3.getFlag();
		if (context == null)
			return;
		
		Measure2 amount=this.value();
		String label=this.getLabel();
		Set<Comment> sources=this.getSources();
		
		if(!Measure2.isNone(amount) || (label!=null && label.length()>0)) {
			writer.beginGroup(strings[8]);
			
			writer.setString("", node.getDisplayTitle(fileFormat));
			
			writer.setString("", context.getName());
			
			if(amount!=null) {
				amount.writeTo(writer);
			}
			
			if(!fileFormat) {
				writer.element(strings[4], label);
			}
			
			for(Comment sourceClass: sources) {
				writeSource(writer, sourceClass);
				if (flag) return;
				if (flag) break;
			}
			
			writer.endGroup();
		}
	}
	
	/**
	 * Each source becomes its own nested group with one unnamed string and the class index as an
	 * int; the string is the full name unless the registry returns this very instance at that
	 * index.
	 */
	private void writeSource(CompactDocumentWriter writer, Comment sourceClass) {
		String name=sourceClass.getFullName();
		int index=sourceClass.getClassIndex();
		
		/* Registered classes are written by their index instead of their name. */
		if(sourceClass==ChoiceRegistry.itemAt(index)) {
			name=String.valueOf(index);
		}
		
		writer.beginGroup(strings[7]);
		writer.setString("", name);
		writer.setInt(strings[9], index);
		writer.endGroup();
	}
	
	/* Getters */
	
	public int getLevel() {
		return level;
	}

	public double getAmount() {
		return amount;
	}
	
	/**
	 * Ten constants used as group and element names, log messages and the UNSET text, filled once
	 * when the class loads.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[10];
		// Every slot starts as an empty string, so a slot the loops do not reach reads as empty
		// rather than null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 2;
		int pos = -1;
		while (true) {
			if (dataLength == 0) break;
			pos++;
			if (dataLength == 0) break;
			// Each pass takes partLength chars starting after the previous length char, then reads
			// the next part's length from the char that follows them.
			decoded[count++] = decode(data.substring(pos, pos + partLength), 14);
			if ((pos += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		
		data = "";
		dataLength = data.length();
		partLength = 2;
		pos = -1;
		while (true) {
			if (dataLength == 0) break;
			pos++;
			if (dataLength == 0) break;
			decoded[count++] = decode(data.substring(pos, pos + partLength), 51);
			if ((pos += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		strings = decoded;
	}
	
	/** Decodes one encrypted string constant. */
	private static String decode(String part, int key) {
		// Each char is XORed with the key combined with a mask that repeats every seven positions,
		// and the result is interned so equal constants share one instance.
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 54;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 3;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
}
