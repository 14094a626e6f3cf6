package app.ui;

import java.io.File;

/** Writes a project document: its model folder, then each group of its index; and a group's file list. */
final class ReportWriter6 {
	private ReportWriter6() {
	}

	static void writeReport(CompactDocumentWriter writer, Project project, boolean forFile) {
		project.getPageManager().write(writer, forFile);
		for (Category3 group : project.getDocumentIndex().getAllNodes()) {
			group.writeTo(writer, forFile);
		}
		writer.startDocument();
	}

	static void writeFiles(CompactDocumentWriter writer, String name, FileIndex files) {
		// A null index writes nothing.
		if (files == null) {
			return;
		}
		// Each file gets its own group under the given name, holding the file's path.
		for (File file : files.getFiles()) {
			writer.beginGroup(name);
			writer.closeSection(file.getPath());
			writer.endGroup();
		}
	}
}
