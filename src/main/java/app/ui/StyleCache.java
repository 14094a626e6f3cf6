package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleCache {
	private final Project project;			// project reference
	private Map<StyleKey, Map<Page, StyleEntry>> styles	// saved styles
		= new HashMap<StyleKey, Map<Page, StyleEntry>>();

	/** Constructor */
	public StyleCache(Project project) {
		this.project = project;			// save project
	}
	
	/** Saves styles for a scope */
	public void cacheStyles(ScopeNode scope) {
		if (scope == null) {
			return;						// no cache entry to use
		}
		StyleKey scopeId = keyOf(scope); // query style cache
		ScopeNode root = scope.getRoot();		// process all pages
		for (Page page:project.getEventBus().getPages()) {
			Load fill = root.loadOf(page);// get computed values
			TokenBase stroke = root.tokenOf(page);
			StyleOption labelStyle = root.styleOf(page);
			if (hasOverride(fill, stroke, labelStyle)) {
				Map<Page, StyleEntry> pageStyles = styles.get(scopeId);
				if (pageStyles == null) {
					pageStyles = new HashMap<Page, StyleEntry>();
					styles.put(scopeId, pageStyles);
				}
				StyleEntry entry = new StyleEntry(this, fill, stroke, labelStyle);
				pageStyles.put(page, entry);
			}
		}
	}

	/** Saves styles for a chain node (entity) */
	public void cacheStyles(ChainNode chain) {
		StyleKey chainId = keyOf(chain);	// query style cache
		for (Page page:project.getEventBus().getPages()) {
			Load fill = chain.findPrimary(page);// get computed values
			TokenBase stroke = chain.findSecondary(page);
			StyleOption labelStyle = chain.findTertiary(page);
			if (hasOverride(fill, stroke, labelStyle)) {
				Map<Page, StyleEntry> pageStyles = styles.get(chainId);
				if (pageStyles == null) {
					pageStyles = new HashMap<Page, StyleEntry>();
					styles.put(chainId, pageStyles);
				}
				StyleEntry entry = new StyleEntry(this, fill, stroke, labelStyle);
				pageStyles.put(page, entry);
			}
		}
	}

	/** Returns whether settings are present (are not derived) */
	public boolean hasOverride(Load fill, TokenBase stroke, StyleOption labelStyle) {
		
		// Returns flag indicating whether settings are present
		if (fill != null) {				// check fill paint
			if (!fill.matches()) {		// value is present
				return true;			// has overrides
			}
		}
		if (stroke != null) {				// check stroke paint
			if (!stroke.matches()) {		// value is present
				return true;			// has overrides
			}
		}
		if (labelStyle != null) {				// check label style
			if (!labelStyle.matches()) {		// value is present
				return true;			// has overrides
			}
		}
		return false;					// else no overrides
	}

	/** Assigns styles from cache */
	public void applyCachedStyles(ChainNode chain) {
		StyleKey chainId = keyOf(chain);	// query style cache
		Map<Page, StyleEntry> pageStyles = styles
			.get(chainId);
		if (pageStyles == null) {
			return;						// no style cached for this chain
		}
		for (Page page:project.getEventBus().getPages()) {
			StyleEntry entry = pageStyles.get(page);
			if (entry == null) {
				continue;				// no style cached for this page
			}
			chain.putPrimary(page, StyleEntry.getFill(entry));
			chain.putSecondary(page, StyleEntry.getStroke(entry));
			chain.putTertiary(page, StyleEntry.getLabelStyle(entry));
		}
	}

	/** Calculates a chain-specific style key */
	private StyleKey keyOf(ChainNode chain) {

		// Initialize parts
		List<String> idParts = new ArrayList<String>();
		collectKeyParts(idParts, chain);	// Process all node components
		return new StyleKey(this, idParts);	// Create key
	}

	/** Appends style key parts for a chain */
	private void collectKeyParts(List<String> idParts, ChainNode chain) {
		if (chain.getParent() == null) {// block-root node
			String 	rootName = chain.getRegistry().getName(),
					pageName = chain.getOwner().getName();
			idParts.add(rootName);		// append block/page names
			idParts.add(pageName);
			return;
		}
		collectKeyParts(idParts, chain.getParent()); // append parent
		idParts.add(chain.getEdgeKey().getKey());// and edge name
		idParts.add(chain.getOwner().getName());	//	and page name
	}

	/** Calculates a style key for a scope */
	private StyleKey keyOf(ScopeNode scope) {

		// Initialize parts
		List<String> idParts = new ArrayList<String>();
		idParts.add(scope.getName());
		idParts.add(scope.getLabel());
		
		// Process all parts
		while (scope.getParent() != null) {
			scope = scope.getParent();
			idParts.add(scope.getDescription());
			idParts.add(scope.getLabel());
		}
		
		// Return key
		return new StyleKey(this, idParts);
	}
	
}
