package app.ui;

/** Records a change made to a document tree entry in the log. */
final class AuditLog {
	private AuditLog() {
	}

	static void record(LogLevel level, String format, String text, TreeNode3 node) {
		// The node goes through String.valueOf, so a null node logs as "null".
		ReportLog.logFormatted(level, format, text, String.valueOf(node));
	}
}
