/*
 * EffectTable keeps one Effect per catalog layer for a single ModelNode, indexed by each
 * LayerName's index, plus a saved snapshot for restore. setEffect replaces a slot and asks the
 * project to refresh when the value really changed. refreshResolved seeds the resolved array from
 * the node's own effects, then propagate hands those effects to each parent in the node's
 * priorities, where propagateTo blends them into the resolved values of the table reached through
 * that parent's getNodeStyle(), scaled by the link's percentage. The dirty bit set marks layers
 * whose resolved value is positive.
 */
package app.ui;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class EffectTable {
	
	private final Project context;
	private final Folder helper;
	private final ModelNode node;
	
	/**
	 * A null slot means no effect and reads as NONE through getEffect and applyOffset.
	 */
	private final Effect[] effects;/* Current state */
	private final Effect[] saved;/* Saved state */
	
	/**
	 * Indices of layers whose resolved value is positive; cleared by refreshResolved and set there
	 * and by propagateTo.
	 */
	private final BitSet dirty=new BitSet();
	/**
	 * One empty set shared by every table and returned for hidden nodes, so any change made to it
	 * would show for all of them.
	 */
	private static final BitSet EMPTY_BITS=new BitSet();
	
	/**
	 * Resolved value per layer: starts as EMPTY and holds the node's own value plus whatever
	 * propagateTo blends in.
	 */
	private final Measure2[] resolved;
	
	EffectTable(ModelNode node) {
		this.context=node.context;
		this.helper=context.getPageManager();
		this.node=node;
		
		// All three arrays have one slot per catalog entry, so layer indices are expected to lie
		// below CatalogRegistry.countEntries().
		int numLayers=CatalogRegistry.countEntries();
		effects=new Effect[numLayers];
		saved=new Effect[numLayers];
		resolved=new Measure2[numLayers];
		
		Arrays.fill(resolved, Measure2.EMPTY);
	}

	EffectTable(ModelNode node, EffectTable other) {
		// Only the current effects are copied, as references to the same Effect objects; the
		// snapshot starts empty and resolved values start as EMPTY.
		this(node);
		System.arraycopy(other.effects, 0, effects, 0, effects.length);
	}

	void save() {
		// Only copies; no refresh is triggered.
		System.arraycopy(effects, 0, saved, 0, saved.length);
	}

	void restore() {
		// Unlike save, refreshes the whole project afterwards, since the current values may have
		// changed.
		System.arraycopy(saved, 0, effects, 0, effects.length);
		context.refreshAll();
	}

	/**
	 * Hidden nodes get the shared empty set; otherwise the page manager is initialized before the
	 * live dirty set, which later refreshes keep changing, is returned.
	 */
	BitSet dirtyBits() {
		if(node.isHidden()) {
			return EMPTY_BITS;
		} else {
			helper.initialize();
			return dirty;
		}
	}
	
	/**
	 * An empty slot is shifted from NONE, so offset 1 on it gives level 0; a shift out of range
	 * passes the same effect back, which setEffect then sees as unchanged.
	 */
	void applyOffset(LayerName layer, int offset) {
		Effect effect=effects[layer.getIndex()];
		if(effect==null)
			effect=Effect.NONE;
		
		setEffect(layer, effect.withLevelOffset(context, offset));
	}
	
	/**
	 * Both comparisons must read the old slot before it is overwritten. A change in whether the
	 * value is AUTO resets the node's links and any change refreshes the project; an equal value
	 * still replaces the slot but triggers nothing.
	 */
	public void setEffect(LayerName layer, Effect effect) {
		int layerIndex=layer.getIndex();
		boolean changed=effectsDiffer(effects[layerIndex], effect);
		boolean changesPositivity=changed && effectsHaveDifferentPositivity(effects[layerIndex], effect);
		
		effects[layerIndex]=effect;
		
		if(changesPositivity)
			node.resetLinks();
		if(changed) {
			context.refreshAll();
		}
	}
	
	/**
	 * Identical effects or identical measures are equal; a different order always counts as a
	 * change; otherwise the values differ when the gap relative to the old value exceeds 0.001, so
	 * 2.0 and 2.001 give 0.0005 and are equal while 2.0 and 2.01 give 0.005 and differ.
	 */
	private boolean effectsDiffer(Effect effect1, Effect effect2) {
		try {
			if(effect1==effect2)
				return false;
			
			Measure2 m1=effect1.value();
			Measure2 m2=effect2.value();
			
			if(m1==m2)
				return false;
			
			if(m1.getOrder()!=m2.getOrder()) {
				return true;
			}
			
			double v1=m1.getValue();
			// An old value of 0.0 gives an infinite ratio, and so a change, for any nonzero new
			// value, and NaN, treated as no change, when both are zero.
			double v2=m2.getValue();
			
			/* relative difference of the values */
			return Math.abs(v1-v2)/v1 > 1e-3;
		} catch (Exception e) {
			// Any exception, such as an old slot that is still null, makes the effects count as
			// different.
			return true;
		}
	}
	
	/**
	 * Compares whether each effect's value is AUTO, a null effect counting as not AUTO.
	 */
	private boolean effectsHaveDifferentPositivity(Effect effect1, Effect effect2) {
		if(effect1==effect2)
			return false;
		
		boolean control1=effect1==null ? false : Measure2.isAuto(effect1.value());
		boolean control2=effect2==null ? false : Measure2.isAuto(effect2.value());
		
		return control1 != control2;
	}
	
	/**
	 * Hidden nodes report NONE for every layer whatever is stored, and an empty slot also reads as
	 * NONE.
	 */
	public Effect getEffect(LayerName layer) {
		if (node.isHidden())
			return Effect.NONE;
		else {
			Effect effect=effects[layer.getIndex()];
			if(effect==null)
				return Effect.NONE;
			else
				return effect;
		}
	}
	
	public Measure2 getResolved(LayerName layer) {
		// The page manager is initialized before reading, and a null slot reads as EMPTY.
		helper.initialize();
		
		Measure2 value=resolved[layer.getIndex()];
		if(value==null)
			return Measure2.EMPTY;
		else
			return value;
	}
	
	/**
	 * Empty slots are skipped, and each stored effect writes its own group tagged with the node
	 * and layer.
	 */
	void writeAll(CompactDocumentWriter writer, boolean fileFormat) {
		boolean k = 0 != Category3.getFlagCode();
		for(LayerName layer: CatalogRegistry.getEntries()) {
			Effect effect=effects[layer.getIndex()];
			if(effect!=null)
				effect.writeFor(writer, node, layer, fileFormat);
			if (!k) break;
		}
	}
	
	@Override
	public String toString() {
		return node.getTitle();
	}
	
	/**
	 * Recomputes the resolved values from this node's own effects and marks the positive layers as dirty.
	 */
	void refreshResolved() {
		// This overwrites every resolved value, so it has to run before children blend into this
		// table through propagateTo, or their contributions would be lost; a hidden node gets
		// EMPTY values because getEffect returns NONE.
		dirty.clear();
		
		boolean k = 0 != (Category3.getFlagCode());
		for(LayerName layer: CatalogRegistry.getEntries()) {
			int index=layer.getIndex();
			resolved[index]=getEffect(layer).value();
			dirty.set(index, Measure2.isPositive(resolved[index]));
			if (!k) break;
		}
	}

	/**
	 * Does nothing for a hidden node or one without a positive own value; otherwise passes this
	 * node's raw effects and each link's priority to the parent's table.
	 */
	void propagate() {
		boolean k = 0 != (Category3.getFlagCode());
		if(node.isHidden() || !hasActive())
			return;
		
		Map<ModelNode, Percentage> links=node.getPriorities();
		for(ModelNode parent: links.keySet()) {
			Percentage priority=links.get(parent);
			parent.getNodeStyle().propagateTo(node, effects, priority);
			if (!k) break;
		}
	}
	
	/**
	 * Intensities from Percentage.combine are percentages divided by 100, so 25 blends in a
	 * quarter of the child's value and 100 adds it whole.
	 */
	private void propagateTo(ModelNode child, Effect[] midwayEffects, Percentage priority) {
		boolean k = 0 != (Category3.getFlagCode());
		if (node.isHidden()) {
			return;
		}

		// When the document state is disabled or the priority is trivial, each layer blends only
		// into itself; otherwise one child layer can reach every target layer through
		// combine(target, source).
		boolean layersUnset =
				!context.getDocumentState().isEnabled() || priority.isTrivial();
		
		Iterator<LayerName> layers = CatalogRegistry.getEntries().iterator();
		while (true) {
			boolean more = layers.hasNext();
			nextLayer:
			while (true) {
				if (more) {
					LayerName layer = layers.next();
					int layerIndex = layer.getIndex();
					if (Effect.isNoneOrNull(midwayEffects[layerIndex]) && k || child.isStyleSet(layer) && k) {
						break;
					}
					
					spread: {
						if (layersUnset) {
							int otherLayer = priority.combine(layer, layer);
							if (otherLayer == 0 && k) {
								break;
							}
							
							resolved[layerIndex] = blend(resolved[layerIndex], midwayEffects[layerIndex].value(), otherLayer/(float)100);
							// A layer becomes dirty once its blended value is positive; bits are
							// only set here, never cleared.
							if (Measure2.isPositive(resolved[layerIndex])) {
								dirty.set(layerIndex);
							}
							if (k) break spread;
						}
						
						for (LayerName layer2 : CatalogRegistry.getEntries()) {
							int index2 = layer2.getIndex();
							int intensity = priority.combine(layer2, layer);
							more = intensity != 0;
							if (!k) continue nextLayer;
							if (intensity == 0 && k) continue;
							
							resolved[index2] = blend(resolved[index2], midwayEffects[layerIndex].value(),
									intensity / (float)100);
							
							if (Measure2.isPositive(resolved[index2])) {
								dirty.set(index2);
							}
							if (!k) break;
						}
					}
					
					if (k) break;
				}
				return;
			}
		}
	}
	
	/**
	 * A zero part, a NONE derived value or a derived value of zero leaves base as is; a part of
	 * exactly 1 adds the derived measure unchanged; any other part scales the derived value first,
	 * so derived 4.0 with part 0.25 adds a measure built from 1.0.
	 */
	private Measure2 blend(Measure2 base, Measure2 derived, float part) {
		if (part == 0.0f || Measure2.isNone(derived) || derived.getValue() == 0.0) {
			return base;
		} else if (part == 1.0f) {
			return Measure2.sum(context, base, derived);
		} else {
			double sumAmount = derived.getValue() * part;
			Measure2 modDerived = Measure2.fromValue(context, sumAmount);
			return Measure2.sum(context, base, modDerived);
		}
	}
	
	/**
	 * Adds into the caller's set, so a source named by several layers appears once; hidden nodes
	 * add nothing.
	 */
	void collectSources(Set<Comment> choices) {
		boolean k = 0 != Category3.getFlagCode();
		if(node.isHidden())
			return;
			
		for(Effect effect: effects) {
			if (effect != null) {
				choices.addAll(effect.getSources());
			}
			if (!k) break;
		}
	}
	
	/**
	 * Editability comes from the node's own values, visibility from the resolved ones after
	 * propagation.
	 */
	boolean isEditable() {
		return hasActive();
	}

	boolean isVisible() {
		return hasResolvedActive();
	}

	/**
	 * Hidden nodes report false; otherwise the answer comes from Measure2.isPositive on the node's
	 * own layer values.
	 */
	boolean hasActive() {
		boolean k = 0 != Category3.getFlag();
		if(node.isHidden())
			return false;
		
		for(LayerName layer: CatalogRegistry.getEntries()) {
			boolean positive = Measure2.isPositive(getEffect(layer).value());
			if (k) return positive;
			if (positive) {
				return true;
			}
			if (k) break;
		}
		return false;
	}
	
	/**
	 * Same check as hasActive but on resolved values, which also initializes the page manager
	 * through getResolved.
	 */
	boolean hasResolvedActive() {
		boolean k = 0 != Category3.getFlagCode();
		if(node.isHidden())
			return false;
		
		for(LayerName layer: CatalogRegistry.getEntries()) {
			boolean positive = Measure2.isPositive(getResolved(layer));
			if (!k) return positive;
			if (positive) {
				return true;
			}
			if (!k) break;
		}
		
		return false;
	}
	
	/**
	 * Maps the highest order among the effects to one of four messages: above 5, 3 to 5, 1 to 2,
	 * and 0 or less, so an order of 4 picks strings[3]; since maxOrder starts at 0, negative
	 * orders never lower it.
	 */
	String describeStrength() {
		int maxOrder=0;
		boolean k = 0 != Category3.getFlagCode();
		
		for (Effect effect : effects) {
			if (!k) break;
			if (effect != null) {
				maxOrder = Math.max(maxOrder, effect.value().getOrder());
			}
		}
		
		if(maxOrder>5) {
			return Messages.get(EffectTable.strings[2]);
		} else if(maxOrder>2) {
			return Messages.get(EffectTable.strings[3]);
		} else if(maxOrder>0) {
			return Messages.get(EffectTable.strings[1]);
		} else {
			return Messages.get(EffectTable.strings[0]);
		}
	}
	
	/**
	 * Four message keys passed to Messages.get, filled once when the class loads.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[4];
		// Slots start empty so unfilled ones read as empty strings, not null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 11;
		int pos = -1;
		while (true) {
			if (dataLength == 0) break;
			pos++;
			if (dataLength == 0) break;
			// Each pass reads partLength chars, then takes the next part's length from the char
			// after them.
			decoded[count++] = decode(data.substring(pos, pos + partLength), 10);
			if ((pos += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		
		data = "";
		dataLength = data.length();
		partLength = 13;
		pos = -1;
		while (true) {
			if (dataLength == 0) break;
			pos++;
			if (dataLength == 0) break;
			decoded[count++] = decode(data.substring(pos, pos + partLength), 125);
			if ((pos += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		strings = decoded;
	}
	
	/** Decodes one encrypted string constant. */
	private static String decode(String part, int key) {
		// Same scheme as in Effect but with its own seven masks: each char is XORed with the key
		// combined with the mask for its position modulo 7, and the result is interned.
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 70;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
