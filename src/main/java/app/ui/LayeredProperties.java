/*
 * Stores string key-value pairs and falls back to an optional parent for missing keys, so get
 * walks a chain of layers upward. Entries come from put, from key=value text files read in the
 * encoding CharsetSniffingStream reports, or from child elements of a Node. keys and clear act
 * only on this layer, never on the parent.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LayeredProperties
{
	private final LayeredProperties parent;
	private final Map<String, String> entries;

	public LayeredProperties()
	{
		this.entries = new HashMap<String, String>();
		this.parent = null;
	}

	public LayeredProperties(LayeredProperties parent)
	{
		this.parent = parent;
		this.entries = new HashMap<String, String>();
	}

	/**
	 * A key mapped to null in this layer counts as absent and falls through to the parent,
	 * recursing until a non-null value or the root is reached.
	 */
	public String get(String key)
	{
		String value = entries.get(key);
		if (value == null && parent != null)
			value = parent.get(key);
		return value;
	}

	public void put(String key, String value)
	{
		entries.put(key, value);
	}

	public void loadFile(File file) throws IOException
	{
		CharsetSniffingStream stream = new CharsetSniffingStream(new FileInputStream(file));
		String encoding = stream.getEncoding();
		parseLines(new BufferedReader(new InputStreamReader(stream, encoding)));
	}

	/**
	 * Each line loses everything from its first '#', is trimmed, and is split at its first '='. So
	 * "a = b=c # x" stores key "a" with value "b=c". Lines without '=' are ignored, and a repeated
	 * key keeps its last value.
	 */
	private void parseLines(BufferedReader reader) throws IOException
	{
		while (true)
		{
			String line = reader.readLine();
			if (line == null) break;
			// Strip comments starting with #
			int hash = line.indexOf('#');
			if (hash >= 0) line = line.substring(0, hash);
			line = line.trim();
			if (line.length() == 0) continue;
			// Parse key=value
			int eq = line.indexOf('=');
			if (eq >= 0)
			{
				String key = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				entries.put(key, value);
			}
		}
	}

	public String getOrDefault(String key, String defaultValue)
	{
		String value = get(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * Each matching child gives its name through setAttr with KEYS[1] and its value through
	 * outerHtml; a child whose name or value is null or empty is skipped.
	 */
	public void loadFromXml(Node node)
	{
		String marker = FlowState.getMarker();

		if (node == null) return;
		for (Node entry : node.getChildElementsByName(KEYS[0]))
		{
			String name = entry.setAttr(KEYS[1], null);
			if (name == null || name.length() == 0) continue;
			String value = entry.outerHtml();
			if (value == null || value.length() == 0) continue;
			put(name, value);
			// Without a marker only the first entry is taken
			if (marker == null) break;
		}
	}

	/**
	 * HashMap.keySet is a live view, so the set follows later puts and clear and never contains
	 * parent keys.
	 */
	public Set<String> keys()
	{
		return entries.keySet();
	}

	public void clear()
	{
		entries.clear();
	}
	private static final String[] KEYS;

	// Decodes the masked string table
	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		decodeInto(decoded, 0, "", 4, 18);
		KEYS = decoded;
	}

	/**
	 * Uses the same length-prefixed chunk format as FormBuilder.decodeInto but with its own mask
	 * table; empty data returns count unchanged.
	 */
	private static int decodeInto(String[] target, int count, String data, int chunkLength, int key)
	{
		int offset = 0;
		while (true)
		{
			if (data.isEmpty()) return count;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			target[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= data.length()) return count;
			chunkLength = data.charAt(offset);
			offset++;
		}
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
		case 0: return 57;
		case 1: return 103;
		case 2: return 29;
		case 3: return 56;
		case 4: return 57;
		case 5: return 67;
		default: return 94;
		}
	}

}
