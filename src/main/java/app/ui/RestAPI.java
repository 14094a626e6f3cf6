/*
 * Exposes a small HTTP-style facade that returns JSON strings. version builds a map with the
 * edition name and environment name between Environment.reserve and Environment.release, the
 * release happening only when Messages reports a non-zero mode. GET, POST and DELETE requests are
 * each passed unchanged to a different method of one RequestHandler built from the configuration
 * map. The JSON keys come from a string table filled in the static initializer.
 */
package app.ui;

import java.util.Map;

public class RestAPI {

	private final RequestHandler handler;

	/**
	 * Any exception from building the handler propagates, so no instance exists without one.
	 */
	public RestAPI(Map<String,String> configProvider) throws Exception {
		this.handler = new RequestHandler(configProvider);
	}

	public String version() {
		Environment.reserve();
		JsonNode json = JsonNode.createMap();
		json.put(strings[0], (Object) EditionInfo.getEditionName());
		json.put(strings[1], (Object) Environment.name());
		// Serialised before the optional release so the payload does not depend on it.
		String payload = json.toJson();
		if (Messages.getMode() != 0) {
			Environment.release(new int[1]);
		}
		return payload;
	}

	public String processGET(Map<String,String> params, String path) {
		return this.handler.handle(params, path);
	}

	public String processPOST(Map<String,String> params, String body) {
		return this.handler.process(params, body);
	}

	/**
	 * DELETE is answered by the handler's default response rather than a dedicated action.
	 */
	public String processDELETE(Map<String,String> params, String path) {
		return this.handler.defaultResponse(params, path);
	}

    private static final String[] strings;

    // Decodes the packed string table: each chunk is preceded by its length.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 4;
        // Starting at -1 lets pos++ land on 0 for the first chunk and later step past each length
        // character.
        int pos = -1;
        while (true) {
            if (length == 0) break;
            pos++;
            if (length == 0) break;
            char[] body = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with 41 ^ keyFor(i), with i restarting at 0 for every
                // chunk.
                body[i] = (char) (body[i] ^ (41 ^ keyFor(i)));
                i++;
            } while (i < body.length);
            decoded[count++] = new String(body).intern();
            // Stops once the chunk reaches the end; otherwise the character at pos gives the next
            // chunk's length.
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }

    /**
     * Cycles through seven fixed values by position modulo 7, so position 10 takes case 3 and
     * returns 85.
     */
    private static int keyFor(int position) {
        switch (position % 7) {
            case 0:
                return 33;
            case 1:
                return 14;
            case 2:
                return 112;
            case 3:
                return 85;
            case 4:
                return 82;
            case 5:
                return 101;
            default:
                return 88;
        }
    }
}
