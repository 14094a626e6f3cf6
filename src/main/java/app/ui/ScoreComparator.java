package app.ui;

import java.util.Comparator;

/** Orders {@link ImportSource} entries by descending id. */
class ScoreComparator implements Comparator<ImportSource> {

	@Override
	public int compare(ImportSource h0, ImportSource h1) {
		return ImportSource.getId(h1) - ImportSource.getId(h0);
	}
}
