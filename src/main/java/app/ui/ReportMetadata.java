package app.ui;

/** What a report export writes about its project: the project's name, title and version, and the page it reports. */
public class ReportMetadata {

	private final Project project;
	private final Page page;

	public ReportMetadata(Project project) {
		this.project = project;
		// The page is read once here; later changes to the event bus's theme are not reflected.
		this.page = project.getEventBus().getThemeOrDefault();
	}

	public Page getPage() {
		return page;
	}

	public String getSummary() {
		return project.getTitle();
	}

	public String getFirstField() {
		return project.getName();
	}

	/**
	 * Same value as getSummary: the project title.
	 */
	public String getSecondField() {
		return project.getTitle();
	}

	public String getThirdField() {
		return project.getVersion();
	}
}
