package app.ui;

/** Gathers the results of an entry's children while it is evaluated. */
public class ResultCollector extends ResultBuilder {

	public ResultCollector(Project project) {
		super(project);
	}

	/**
	 * This builds again on each call, from everything added so far.
	 */
	public Result getResult() {
		return build();
	}
}
