/*
 * Runs a whole export on construction, from asking options to writing output. The constructor
 * shows an options dialog and opens a writer. It then builds three section writers that share the
 * same output, project and state, and sets two state flags from the settings. After that it calls
 * setup and finish while the writer is still open. setup writes the header, the intro or sections
 * depending on the edition, then items, classes, overview, details and members, in that order. Any
 * exception on the way is shown in a dialog.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class PreviewFrame extends Guard {

	public PreviewFrame(
		Project ctx,
		boolean includeMembers,
		GraphicsConfiguration config
	) {
		// The title passed to the parent is one of two fixed strings, chosen by whether members
		// are included.
		super(ctx, includeMembers? strings[1] : strings[2]);
		this.enabled = includeMembers;
		// A cancelled guard returns before any writer field is assigned, so setup must not be
		// called afterwards.
		if (isCancelled()) return;
		try {
			EnumSet<AskOption> options = EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES, AskOption.ASK_ASSETS, AskOption.ASK_BYPLANE);
			// The dimensions question is offered only outside the basic edition.
			if (!EditionInfo.isBasicEdition()) options.add(AskOption.ASK_DIMENSIONS);
			OptionsPanel2 optionsPanel = askOptions(options, config);
			// A null panel means the dialog produced no options, and nothing is written.
			if (optionsPanel == null) return;
			// try-with-resources closes the writer after finish, and Java skips the close when the
			// resource is null.
			try (PrintWriter out = openWriter(optionsPanel, config)) {
				if (out == null) return;
				output = createOutput(optionsPanel, out);
				if (output == null) return;
				binder = new ModelBinder(ctx, optionsPanel, settings);
				controller = new DocWriter(output, ctx, state, binder);
				painter = new ItemListWriter(output, ctx, state);
				renderer = new ClassSectionWriter(output, ctx, state);
				// Both flags come from a case-insensitive comparison of a setting against a fixed
				// string.
				state.pending = settings.get(strings[4]).equalsIgnoreCase(strings[3]);
				state.closed = settings.get(strings[5]).equalsIgnoreCase(strings[0]);
				setup();
				finish();
			}
		} catch (Exception ex) {
			DialogReporter.report(parent, (Throwable) ex);
		}
	}

	private ItemListWriter painter;
	private ClassSectionWriter renderer;
	private DocWriter controller;
	/**
	 * Relies on output, painter, renderer and controller having been assigned by the constructor.
	 */
	public void setup() {
		clear();
		int[] specifiedSections = Guard.getSpecifiedSections();
		writeHeader();
		// In the basic edition, sections follow the intro only when specific sections were
		// requested. Other editions always write sections.
		if (EditionInfo.isBasicEdition()) {
			writeIntro(1);
			if (specifiedSections != null) writeSections(1);
		} else {
			writeSections(1);
		}
		painter.writeItems(1);
		renderer.writeClasses(1);
		controller.writeOverview();
		controller.writeDetails();
		renderer.writeMembers(2);
		// Member output from the controller depends on the constructor's includeMembers argument.
		if (enabled) controller.writeMembers();
		output.flush();
	}

	private final boolean enabled;

	private static final String[] strings = {
		"010fc6a4",
		"4a1156ff",
		"895033b8",
		"92d6b06b",
		"178a2233",
		"7d6b9796",
	};

}
