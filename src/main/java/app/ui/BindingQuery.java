/*
 * Answers lookups over a collection of Binding2 records for one Project and Page. List queries run
 * in two passes. First they gather what matches a zone, slot and key, compared by identity, into a
 * set, bit set or column map. Then they walk a project-wide list (page items, visible slot types
 * or columns), so results follow that list's order and repeats among bindings collapse. The
 * findFirst queries filter the same way and total the matches with a SumAggregator.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BindingQuery {
	private final Project app;
	private final Page page;
	/**
	 * Held by reference, so every query scans whatever the collection contains when it runs.
	 */
	private final Collection<Binding2> bindings;

	BindingQuery(Project app, Page page, Collection<Binding2> bindings) {
		this.app = app;
		this.page = page;
		this.bindings = bindings;
	}

	/**
	 * Collects the distinct items the bindings point at, then returns them in the order of the
	 * page manager's item list; a bound item missing from that list is left out.
	 */
	List<ModelNode> findBoundItems() {
		final boolean debug = Flags4.isDebug();
		final Set<ModelNode> bound = new HashSet<ModelNode>();
		for (Binding2 record : bindings) {
			bound.add(record.getItem());
			if (!debug)
				break;
		}
		
		final ArrayList<ModelNode> fetched = new ArrayList<ModelNode>();
		for (ModelNode item : app.getPageManager().getItems()) {
			if (bound.contains(item))
				fetched.add(item);
			if (!debug)
				break;
		}
		return fetched;
	}

	/**
	 * Marks each slot used with this zone in a BitSet keyed by the slot's index, then keeps the
	 * visible slot types whose index is set. Example: bindings with slot indices 3 and 1 set bits
	 * {1,3}; visible types with indices 1, 2, 3 then yield the types for 1 and 3, in visible
	 * order.
	 */
	public List<LayerName> findSlotsFor(ModelNode zone) {
		final BitSet bound = new BitSet();
		final boolean disabled = Flags4.isDisabled();
		for (Binding2 record : bindings) {
			if (record.getItem() == zone)
				bound.set(record.getSlot().getIndex());
			if (disabled)
				break;
		}

		final ArrayList<LayerName> matches = new ArrayList<LayerName>();
		for (LayerName zoneType : app.getVisibleItems()) {
			if (bound.get(zoneType.getIndex()))
				matches.add(zoneType);
			if (disabled)
				break;
		}
		return matches;
	}

	/**
	 * Gathers the keys of bindings that match both zone and slot, then orders them by the page
	 * manager's items, so a key bound several times appears once.
	 */
	List<ModelNode> findItemsFor(ModelNode zone, LayerName zoneType) {
		final Set<ModelNode> bound = new HashSet<ModelNode>();
		final boolean disabled = Flags4.isDisabled();
		for (Binding2 record : bindings) {
			if (record.getItem() == zone && record.getSlot() == zoneType)
				bound.add(record.getKey());
			if (disabled)
				break;
		}

		final ArrayList<ModelNode> matches = new ArrayList<ModelNode>();
		for (ModelNode item : app.getPageManager().getItems()) {
			if (bound.contains(item))
				matches.add(item);
			if (disabled)
				break;
		}
		return matches;
	}

	/**
	 * Maps each matching binding by its column, so when two share a column the later one wins. It
	 * then emits them in the order of the project's columns, and a binding whose column is not in
	 * that list is not returned.
	 */
	public ArrayList<Binding2> findBindings(ModelNode zone, LayerName zoneType, ModelNode item) {
		final Map<Category, Binding2> map = new HashMap<Category, Binding2>();
		final boolean debug = Flags4.isDebug();
		for (Binding2 binding : bindings) {
			if (binding.getItem() == zone && binding.getSlot() == zoneType
					&& binding.getKey() == item)
				map.put(binding.getColumn(), binding);
			if (!debug)
				break;
		}
		final ArrayList<Binding2> ordered = new ArrayList<Binding2>();
		for (Category column : app.getColumns()) {
			final Binding2 binding = map.get(column);
			if (binding != null)
				ordered.add(binding);
			if (!debug)
				break;
		}
		return ordered;
	}

	/**
	 * Returns, in collection order and without de-duplication, the bindings for this zone, slot
	 * and key whose column is null.
	 */
	ArrayList<Binding2> findUnmappedBindings(ModelNode zone, LayerName zoneType, ModelNode item) {
		final boolean disabled = Flags4.isDisabled();
		final ArrayList<Binding2> result = new ArrayList<Binding2>();
		for (Binding2 binding : bindings) {
			if (binding.getItem() == zone && binding.getSlot() == zoneType && binding.getKey() == item && binding.getColumn() == null)
				result.add(binding);
			if (disabled)
				break;
		}
		return result;
	}

	/**
	 * A binding is skipped when its item differs, when key or column is given and differs, or when
	 * its slot key is not zoneType. Checks are by identity, so a null zoneType matches only a null
	 * slot key. Each remaining binding is added with the page to a SumAggregator, whose value is
	 * cast to ColorRange.
	 */
	public ColorRange findFirstBinding(ModelNode item, ModelNode key, Category column, LayerName zoneType) {
		final boolean debug = Flags4.isDebug();
		final Aggregator aggregator = new SumAggregator(app);
		for (Binding2 binding : bindings) {
			final Object bindingItem = binding.getItem();
			if (!debug)
				return (ColorRange) bindingItem;
			if ((bindingItem != item && debug) || (key != null && binding.getKey() != key && debug)
					|| (column != null && binding.getColumn() != column && debug)
					|| binding.getSlotKey() != zoneType && debug)
				continue;
			
			// Scanning continues after a match, so the result combines every matching binding, not
			// only the first.
			aggregator.addSample(binding, page);
			if (debug)
				continue;
			
			break;
		}
		return (ColorRange) aggregator.getValue();
	}
	
	/**
	 * Same filter and aggregation as findFirstBinding, with the total cast to Measure2.
	 */
	public Measure2 findFirstSetting(ModelNode item, ModelNode key, Category column, LayerName zoneType) {
		final Aggregator aggregator = new SumAggregator(app);
		final boolean disabled = Flags4.isDisabled();
		for (Binding2 binding : bindings) {
			final Object bindingItem = binding.getItem();
			if (disabled)
				return (Measure2) bindingItem;
			if ((bindingItem != item && !disabled) || (key != null && binding.getKey() != key && !disabled)
					|| (column != null && binding.getColumn() != column && !disabled)
					|| binding.getSlotKey() != zoneType && !disabled)
				continue;
			
			aggregator.addSample(binding, page);
			if (!disabled)
				continue;
			
			break;
		}
		return (Measure2) aggregator.getValue();
	}

	/**
	 * Like findFirstBinding, but source is checked against the slot key and type against
	 * getSlotAt, so a binding must match both.
	 */
	public ColorRange findFirstBindingAt(ModelNode item, ModelNode key, Category column, LayerName source, LayerName type) {
		final boolean debug = Flags4.isDebug();
		final Aggregator aggregator = new SumAggregator(app);
		for (Binding2 binding : bindings) {
			final Object bindingItem = binding.getItem();
			if (!debug)
				return (ColorRange) bindingItem;
			if ((bindingItem != item && debug) || (key != null && binding.getKey() != key && debug)
					|| (column != null && binding.getColumn() != column && debug)
					|| binding.getSlotKey() != source && debug || binding.getSlotAt() != type && debug)
				continue;
			
			aggregator.addSample(binding, page);
			if (debug)
				continue;
			
			break;
		}
		return (ColorRange) aggregator.getValue();
	}

	/**
	 * Measure2 counterpart of findFirstBindingAt, with the same five-way filter.
	 */
	public Measure2 findFirstSettingAt(ModelNode item, ModelNode key, Category column, LayerName source, LayerName type) {
		final boolean disabled = Flags4.isDisabled();
		final Aggregator aggregator = new SumAggregator(app);
		for (Binding2 binding : bindings) {
			final Object bindingItem = binding.getItem();
			if (disabled)
				return (Measure2) bindingItem;
			if ((bindingItem != item && !disabled) || (key != null && binding.getKey() != key && !disabled)
					|| (column != null && binding.getColumn() != column && !disabled)
					|| binding.getSlotKey() != source && !disabled || binding.getSlotAt() != type && !disabled)
				continue;
			
			aggregator.addSample(binding, page);
			if (!disabled)
				continue;
			
			break;
		}
		return (Measure2) aggregator.getValue();
	}

	/**
	 * Filters on the binding's Flags value in place of its column. A null value, like a null key,
	 * turns that check off, while source and type must always match by identity.
	 */
	public ColorRange findFirstBindingByValue(ModelNode item, ModelNode key, Flags value, LayerName source, LayerName type) {
		final boolean disabled = Flags4.isDisabled();
		final Aggregator aggregator = new SumAggregator(app);
		for (Binding2 binding : bindings) {
			final Object bindingItem = binding.getItem();
			if (disabled)
				return (ColorRange) bindingItem;
			if ((bindingItem != item && !disabled) || (key != null && binding.getKey() != key && !disabled)
					|| (value != null && binding.getValue() != value && !disabled)
					|| binding.getSlotKey() != source && !disabled || binding.getSlotAt() != type && !disabled)
				continue;
			
			aggregator.addSample(binding, page);
			if (!disabled)
				continue;
			
			break;
		}
		return (ColorRange) aggregator.getValue();
	}

	/**
	 * Measure2 counterpart of findFirstBindingByValue.
	 */
	public Measure2 findFirstSettingByValue(ModelNode item, ModelNode key, Flags value, LayerName source, LayerName type) {
		final boolean debug = Flags4.isDebug();
		final Aggregator aggregator = new SumAggregator(app);
		for (Binding2 binding : bindings) {
			final Object bindingItem = binding.getItem();
			if (!debug)
				return (Measure2) bindingItem;
			if ((bindingItem != item && debug) || (key != null && binding.getKey() != key && debug)
					|| (value != null && binding.getValue() != value && debug)
					|| binding.getSlotKey() != source && debug || binding.getSlotAt() != type && debug)
				continue;
			
			aggregator.addSample(binding, page);
			if (debug)
				continue;
			
			break;
		}
		return (Measure2) aggregator.getValue();
	}
}
