package app.ui;

import java.util.Map;

/**
 * Hands the REST calls to the request processors, on the project the main window has open: GET (and the other
 * calls with a path) to the table exports, the action being the path; POST to the upload, the action being the
 * parameter of that (hidden) name, the request its JSON body. Each answers into the output JSON it returns.
 */
public class RequestHandler {

	/**
	 * Static and never set here: every handler instance serves this one project.
	 */
	static Project project;

	public RequestHandler(Map<String, String> settings) {
	}

	public String handle(Map<String, String> params, String path) {
		JsonNode output = JsonNode.createMap();
		// Leading slashes are stripped, so "//tables/x" dispatches as "tables/x".
		new ReportExporter2(project, params, output, request(params)).dispatch(path.replaceFirst("^/+", ""));
		return output.toJson();
	}

	public String process(Map<String, String> params, String body) {
		JsonNode output = JsonNode.createMap();
		JsonNode request = JsonParser.parse(body);
		try {
			// A body that does not parse to a JSON object is reported as an error, not processed.
			if (request == null || request.getMap() == null) {
				ConfigUtil.reportError(params, output, null, "");
			} else {
				new ZipUploader(project, params, output, request).process(params.getOrDefault("", ""));
			}
		} catch (Exception ex) {
			// Any failure is written into the output, so the call still returns JSON.
			ConfigUtil.reportError(params, output, ex, "");
		}
		return output.toJson();
	}

	public String defaultResponse(Map<String, String> params, String path) {
		return handle(params, path);
	}

	private static JsonNode request(Map<String, String> params) {
		JsonNode request = JsonNode.createMap();
		// Each parameter becomes a string entry of the request.
		params.forEach(request::put);
		return request;
	}
}
