/*
 * Creates a RouteCache on first request after resetting the page manager, flushing reports and
 * clearing document caches; getSheet wraps that cache in a Sheet, and release resets the cache and
 * clears a sheet that is not clean.
 */
package app.ui;

/**
 * Lazily creates and holds the route cache and its sheet.
 */
public class WorkbookHolder {

	private final Project project;
	private RouteCache cache;
	private Sheet sheet;

	public WorkbookHolder(Project project) {
		this.project = project;
	}


	public RouteCache getWorkbook() {
		if( cache == null ) {
			project.getPageManager().reset();
			project.getReportService().flush();
			cache = new RouteCache(project);
			project.clearDocumentCaches();
			// Drops any sheet built on an earlier cache.
			sheet = null;
		}
		return cache;
	}

	public Sheet getSheet() {
		getWorkbook();
		if( sheet == null ) {
			sheet = new Sheet(getWorkbook());
		}
		return sheet;
	}

	public void release() {
		// An absent or empty cache has nothing to reset.
		if( cache == null || cache.isEmpty() ) {
			return;
		}
		cache.resetAll();
		if( sheet != null && !sheet.isClean() ) {
			sheet.clear();
		}
	}
}
