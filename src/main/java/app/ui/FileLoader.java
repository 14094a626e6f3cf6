package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The session's file back end: its catalogs and registries, the database file it keeps, profiles it reads and entries it writes. */
class FileLoader extends PanelContext {

	private final TargetGraph model = new TargetGraph();
	private final TargetGraph viewModel = new TargetGraph();
	private final ParameterRegistry actions = new ParameterRegistry();
	private final ParameterRegistry menus = new ParameterRegistry(1);
	private final ParameterRegistry toolbar = new ParameterRegistry(2);
	private final FileIndex renderer = new FileIndex();

	@Override
	public TargetGraph getModel() {
		return model;
	}

	@Override
	public TargetGraph getViewModel() {
		return viewModel;
	}

	@Override
	public ParameterRegistry getActions() {
		return actions;
	}

	@Override
	public ParameterRegistry getMenus() {
		return menus;
	}

	@Override
	public ParameterRegistry getToolbar() {
		return toolbar;
	}

	@Override
	public FileIndex getRenderer() {
		return renderer;
	}

	/** reads the profiles of a file */
	@Override
	public void open(File file, GraphicsConfiguration gc) {
		// Uses TargetGraph's static loader; this session's model and view model are not passed to
		// it.
		TargetGraph.loadFile(file);
	}

	/** keeps a file as the session's database */
	@Override
	public void save(File file, GraphicsConfiguration gc) throws IOException, SettingException {
		// A missing file, a directory or an unreadable file fails before anything is recorded,
		// with the path as the message.
		if (!file.isFile() || !file.canRead()) {
			throw new IOException(file.getPath());
		}
		// The file is indexed before it becomes the session's file name, so if addFile throws the
		// name stays unchanged.
		renderer.addFile(file);
		Session.setFileName(file);
	}

	/** writes an entry's text to the file of that name in a folder */
	@Override
	public void export(File folder, String name, String text, ExportOptions options, GraphicsConfiguration gc) {
		try {
			// Overwrites any file of that name with UTF-8 text. Options are not read, and errors
			// are reported rather than thrown.
			Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			DialogReporter.reportError(name, e);
		}
	}
}
