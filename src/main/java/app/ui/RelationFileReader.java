/*
 * Reads a UTF-8 text file of relations line by line, passing each line with one shared ParseState
 * to parseLine. Marker lines switch between mode 0, where header lines set a pair of type names
 * and later lines add relations between keys of those types, and mode 1, where lines attach items
 * to pages grouped by type. Relations go into two static nested maps (type, other type, key, list
 * of related keys) that persist across loads. A failure in one line is logged with the file name
 * and line number and parsing goes on; a failure opening or reading the file is swallowed.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationFileReader {
	private static final Map<String, Map<String, Map<String, List<String>>>> forwardRelations;
	private static final Map<String, Map<String, Map<String, List<String>>>> reverseRelations;


    public static void load(File file) {
        String hint = TreeNode3.getHint();

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			ParseState state = new ParseState(file);
			state.mode = 0;

			String line;
			while (true){
				// Incremented before the read, so the logged number is 1-based for the line being
				// parsed.
				++state.lineNumber;
				line = reader.readLine();
				if(line == null) break;
				parseLine(state, line);
				// With a non-null hint, only the first line is parsed.
				if(hint != null) break;
			}
		} catch (Exception e){
			// ignore
		}
	}

	private static void parseLine(ParseState state, String line) {
		try {
			if(line.isEmpty()) return;

			// cut off everything after the marker
			int commentStart = line.indexOf(strings[2]);
			// Only lines that contain the marker are trimmed; other lines keep their surrounding
			// spaces.
			if(commentStart >= 0){
				line = line.substring(0, commentStart).trim();
			}
			if(line.isEmpty()) return;

			// Mode lines are matched ignoring case and consume the line.
			if(line.equalsIgnoreCase(strings[1])){
				state.mode = 0;
				return;
			}
			if(line.equalsIgnoreCase(strings[6])){
				state.mode = 1;
				return;
			}

			switch (state.mode){
				case 0 -> parseRelation(state, line);
				case 1 -> {
					parseEntry(line);
					return;
				}
				default -> {
				//ignore
				}
			}

		} catch (Exception e) {
			// Any exception in a line, including the one parseRelation throws when no relation
			// marker is found, is reported with the file name, line number and line text.
			ReportLog.logWithMenuUpdate(LogLevel.ERROR, String.format(strings[0],
				state.file.getName(), state.lineNumber, line));
		}

	}

	private static void parseRelation(ParseState state, String line) throws Exception {
		// a header line sets the type names for the following lines
		int prefixPos = line.indexOf(strings[3]);
		// Only a marker after position 0 makes a header; the right-hand type name starts three
		// characters past the marker position.
		if(prefixPos > 0){
			state.fromName = line.substring(0, prefixPos).trim();
			state.toName = line.substring(prefixPos + 3).trim();
			return;
		}
		// line must have prefix
		if((state.fromName == null) || (state.toName == null)) return;

		String relationMarker;
        // Three markers are tried in a fixed order and the first one found wins; its length is
        // used to cut off the right-hand key.
        int posMarker = line.indexOf(relationMarker = strings[8]);
		if(posMarker < 0) posMarker = line.indexOf(relationMarker = strings[4]);
		if(posMarker < 0) posMarker = line.indexOf(relationMarker = strings[5]);
		if(posMarker<0) throw new Exception();

		String fromTo = line.substring(0, posMarker).trim();
		// An empty left side reuses the previous subject; currentSubject is static, so it carries
		// over between files and loads.
		if(fromTo.isEmpty()) fromTo = currentSubject;
		currentSubject = fromTo;

		String toFrom = line.substring(posMarker + relationMarker.length()).trim();
		if(fromTo.isEmpty() || toFrom.isEmpty()) return;

		// add relation between elements of different types
		addRelation(state.fromName, fromTo, state.toName, toFrom);
		// add reverse relation
		addRelation(state.toName, toFrom, state.fromName, fromTo);
	}

	private static void parseEntry(String line) {
        List<String> segments = TextSplitter.splitToList(line, ' ');
		// The line must split into at least three space-separated parts; fewer, or a reference
		// with no colon, throws and is logged by parseLine.
		if(!segments.get(1).equalsIgnoreCase(strings[7])) return;
        String type = segments.get(0);
        String reference = segments.get(2);
        int typeRef = reference.indexOf(':');
        // The reference is split at its first colon into the file name and the item name.
        String fileName = reference.substring(0, typeRef);
        String itemName = reference.substring(typeRef + 1);
        // get page by file name
        DocumentModel page = DocumentModel.getOrCreate(fileName);
        //obtain entry point (tree item) from page
        TreeNode3 entryPoint = page.getOrAddItem(itemName);
		// collect items that have the same type
        Map<String, List<TreeNode3>> byType = page.getItemsByGroup();
        // The page's group map is changed in place, and the same entry line read twice adds the
        // item twice.
        List<TreeNode3> sameType = byType.get(type);
        if(sameType == null){
			//create new one
			sameType = new ArrayList<>();
			byType.put(type, sameType);
		}
		sameType.add(entryPoint);
	}

	private static String currentSubject;

	/**
	 * Creates each missing level of the nested maps on demand; related keys are appended without
	 * checking for duplicates.
	 */
	private static void addRelation(String fromType, String fromKey, String toType, String toKey) {
		Map<String, Map<String, List<String>>> typeLevel = forwardRelations.get(fromType);
		if(typeLevel == null){
			typeLevel = new HashMap<>();
			forwardRelations.put(fromType, typeLevel);
		}
		Map<String, List<String>> elementLevel = typeLevel.get(toType);
		if(elementLevel == null){
			elementLevel = new HashMap<>();
			typeLevel.put(toType, elementLevel);
		}
		List<String> relatedKeys = elementLevel.get(fromKey);
		if(relatedKeys == null){
			relatedKeys = new ArrayList<>();
			elementLevel.put(fromKey, relatedKeys);
		}
		relatedKeys.add(toKey);

		// reverse map
		typeLevel = reverseRelations.get(toType);
		if(typeLevel == null){
			typeLevel = new HashMap<>();
			reverseRelations.put(toType, typeLevel);
		}
		elementLevel = typeLevel.get(fromType);
		if(elementLevel == null){
			elementLevel = new HashMap<>();
			typeLevel.put(fromType, elementLevel);
		}
		relatedKeys = elementLevel.get(toKey);
		if(relatedKeys == null){
			relatedKeys = new ArrayList<>();
			elementLevel.put(toKey, relatedKeys);
		}
		relatedKeys.add(fromKey);
	}

	private static final String[] strings;

	static {
		// Nine slots, read by index in the parsers; decoding works the same way as in
		// ConfirmedTopic, with its own keys, masks and initial lengths.
		String[] _data = new String[9];
		java.util.Arrays.fill(_data, "");
		String _chars = "";
		int _length = _chars.length();
		char _split = 8;
		int _pos = -1;
		int _nextIndex = 0;
		int _mask = 20;
		boolean _lastPart = false;

		// decode the packed string table, part by part
		while (true) {
			if (_length == 0) break;
			_pos += 1;
			if (_length == 0) break;
			char[] _c = _chars.substring(_pos, _pos + _split).toCharArray();
			int _start1 = 0;
			do {
				int _key = switch (_start1 % 7) {
					case 0 -> 85;
					case 1 -> 38;
					case 2 -> 12;
					case 3 -> 45;
					case 4 -> 40;
					case 5 -> 101;
					default -> 19;
				};
				_c[_start1] = (char) (_c[_start1] ^ (_mask ^ _key));
				_start1 += 1;
			} while (_start1 < _c.length);

			String _value = new String(_c).intern();
			_data[_nextIndex++] = _value;

			_pos += _split;
			if (_pos < _length) {
				_split = _chars.charAt(_pos);
				continue;
			}
			if (_lastPart) {
				break;
			}

			_chars = "";
			_length = _chars.length();
			_split = 2;
			_pos = -1;
			_mask = 65;
			_lastPart = true;
		}

		strings = _data;
		// Set up after the string table; these maps live for the whole program and are never
		// cleared here.
		forwardRelations = new HashMap<>();
		reverseRelations = new HashMap<>();
	}
}
