/*
 * Builds a fixed report in the constructor: after the inherited guard check it collects options
 * from a dialog, opens an output writer and a text writer, then creates five section writers that
 * share the text writer, context and store. It writes the report and calls finish. A null result
 * at any step stops the build early. Any exception goes to an error dialog, and the writer is
 * closed in all cases.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

/**
 * A functional wrapper that helps prepare and create a report.
 */
public class BasicReportBuilder extends Guard {
	/**
	 * The ranked match writer.
	 */
	private RankedMatchWriter rankedWriter;

	/**
	 * The renderer pair.
	 */
	private RendererPair rendererPair;

	/**
	 * The basic report writer.
	 */
	private ItemListWriter summaryWriter;

	/**
	 * The per table writer.
	 */
	private ClassSectionWriter crossSectionWriter;

	/**
	 * The document writer.
	 */
	private DocWriter docWriter;

	private static final String title;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// A do-while runs its body at least once, so this length check keeps an empty array from
		// being indexed.
		if (chars.length > 0)
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 31;
				break;
			case 4:
				key = 49;
				break;
			case 5:
				key = 31;
				break;
			default:
				key = 37;
				break;
			}
			chars[index] = (char) (chars[index] ^ (28 ^ key));
			index++;
		} while (index < chars.length);
		title = new String(chars).intern();
	}

	/**
	 * Creates a new report.
	 * 
	 * @param context
	 *            the application context.
	 * @param gc
	 *            the graphics configuration.
	 */
	public BasicReportBuilder(Project context, GraphicsConfiguration gc) {
		super(context, title);
		// Returning here leaves every section writer null, so writeReport must not run on such an
		// instance.
		if (isBlocked())
			return;

		PrintWriter writer = null;
		try {
			OptionsPanel2 panel = openOptions(
					EnumSet.of(AskOption.ASK_SOURCES, new AskOption[] { AskOption.ASK_PLANES, AskOption.ASK_ASSETS,
							AskOption.ASK_BYPLANE, AskOption.ASK_DIMENSIONS, AskOption.ASK_PHASE0, AskOption.ASK_PHASES,
							AskOption.ASK_CAS }),
					gc);
			if (panel == null)
				return;

			writer = openWriter(panel, gc);
			if (writer == null)
				return;

			textWriter = createTextWriter(panel, writer);
			if (textWriter == null)
				return;

			// binder must exist before docWriter, the only section writer that takes it.
			binder = new ModelBinder(context, panel, catalog);
			summaryWriter = new ItemListWriter(textWriter, context, store);
			crossSectionWriter = new ClassSectionWriter(textWriter, context, store);
			docWriter = new DocWriter(textWriter, context, store, binder);
			rankedWriter = new RankedMatchWriter(textWriter, context, store);
			rendererPair = new RendererPair(textWriter, context, store);

			writeReport();
			finish();
		} catch (Exception e) {
			DialogReporter.reportError(owner, e);
		} finally {
			// This runs on early returns too, so a writer opened before a later null check is
			// still closed.
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * Writes the report.
	 */
	public void writeReport() {
		// The call order here sets the order of sections in the output, and the final flush pushes
		// the buffered text out.
		begin();
		end();
		setTitleLevel(1);

		summaryWriter.writeItems(1);
		crossSectionWriter.writeClasses(1);
		crossSectionWriter.writeMethods(2);

		docWriter.writeDetails();
		crossSectionWriter.writeMembers(2);

		rankedWriter.writeMatches(1, -1, -1, 10);
		rendererPair.update(1, -1, -1, 10);

		docWriter.writeOverview();
		textWriter.flush();
	}

}
