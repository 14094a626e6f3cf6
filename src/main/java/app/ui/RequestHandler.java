package app.ui;

import java.util.Map;

/** Answers the REST calls on the service's settings: GET reads them, POST sets those of a JSON body, other calls are refused. */
public class RequestHandler {

	private final Map<String, String> settings;

	public RequestHandler(Map<String, String> settings) {
		this.settings = settings;
	}

	public String handle(Map<String, String> params, String path) {
		String key = path == null ? "" : path.replaceFirst("^/+", "");
		JsonNode json = JsonNode.createMap();
		if (key.isEmpty()) {
			for (Map.Entry<String, String> entry : settings.entrySet()) {
				json.put(entry.getKey(), (Object) entry.getValue());
			}
		} else if (settings.containsKey(key)) {
			json.put(key, (Object) settings.get(key));
		} else {
			return error(404);
		}
		return json.toJson();
	}

	public String process(Map<String, String> params, String body) {
		JsonNode json = JsonParser.parse(body);
		if (json == null || json.getMap() == null) {
			return error(400);
		}
		for (String key : json.keys()) {
			settings.put(key, json.getString(key));
		}
		return handle(params, "");
	}

	public String defaultResponse(Map<String, String> params, String path) {
		return error(405);
	}

	private static String error(int status) {
		JsonNode json = JsonNode.createMap();
		json.put("", status);
		return json.toJson();
	}
}
