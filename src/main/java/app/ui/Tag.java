package app.ui;

import java.util.HashMap;
import java.util.Map;

/*
 * Tag class holds information about a parsed tag. This class is meant to be
 * package-private (or at least non-public). The class holds information like
 * the indentation level, tag name and text, and a map of the
 * tag attributes. The class also has a static method parse() that parses a line
 * to try to find all of this information in it.
 */
class Tag {
    
    int line;
    String name;
    Map<String, String> attributes;
    String text;

    private static final String[] strings;
    
    @Override
    public String toString() {
	return String.format(strings[1], line, name, text);
    }

    /*
     * The main parsing function for Tags.
     */
    static Tag parse(String inputLine) {
    	try {
    		int state = 0;
    		int indent = 0;
    		int nameStartPos = 0;
    		String tagName = null;
    		Map<String, String> attributes = new HashMap<String, String>();
    		String tagText = null;

    		for (int i = 0; i < inputLine.length(); ++i) {
    			char ch = inputLine.charAt(i);
    			// a double slash ends the line
    			if (i + 1 < inputLine.length() && ch == '/' && inputLine.charAt(i + 1) == '/') {
    				break;
    			}
    			switch (state) {
    			case 0: {
    				if (ch == ' ') {
    					++indent;
    				}
    				else if (ch == '\t') {
    					indent += 8;
    				}
    				else if (ch == '<') {
                        nameStartPos = i + 1;
                        state = 1;
    				}
                    else {
                        tagText = inputLine.substring(i);
                        i = inputLine.length();
                    }
    				break;
    			}
    			case 1: {
    				if (ch == '>') {
    					tagName = inputLine.substring(nameStartPos, i);
    					state = 2;
                    } else {
                        continue;
                    }
    				break;
    			}
    			case 2: {
    				if (Character.isWhitespace(ch)) continue;
    				if (ch == '{') {
    					try {
    						int endIndex = inputLine.indexOf(125, i);
    						if (endIndex < 0) {
    							endIndex = inputLine.length();
    						}
    						String attrPart = inputLine.substring(i + 1, endIndex);
    						if (attrPart.length() == 0) {
    							attrPart = strings[2];
    						}
    						i = endIndex;
    						int equalsIndex = attrPart.indexOf(61);

    						if (equalsIndex < 0) {
    							attributes.put(attrPart, strings[0]);
    							continue;
    						}
    						String attrName = attrPart.substring(0, equalsIndex).trim();
    						String attrValue = attrPart.substring(equalsIndex + 1).trim();

    						if (attrValue.length() > 0) {
    							int lastCharPos = attrValue.length() - 1;
    							char startChar = attrValue.charAt(0);
    							char endChar = attrValue.charAt(lastCharPos);

    							if (startChar == '\'' && endChar == '\'') {
    								attrValue = attrValue.substring(1, lastCharPos);
    							}
    							if (startChar == '\"' && endChar == '\"') {
    								attrValue = attrValue.substring(1, lastCharPos);
    							}
    						}
    						attributes.put(attrName, attrValue);
    					} catch (Exception x) {
    						// a malformed attribute turns the rest of the line into text
    						tagText = inputLine.substring(i);
    						i = inputLine.length();
    					}
    					continue;
    				}
    				tagText = inputLine.substring(i);
    				i = inputLine.length();
    				break;
    			}
    			default:
    				break;
    			}
    		}
    		if (tagText == null && tagName == null) {
    			return null;
    		}
    		Tag newTag = new Tag();
    		newTag.line = indent;
    		newTag.name = tagName;
    		newTag.attributes = attributes;
    		newTag.text = tagText;
    		return newTag;
    	}
    	catch (Exception x) {
    		ReportLog.logWithMenuUpdate(LogLevel.ERROR, inputLine);
    		ReportLog.logObjectText(LogLevel.ERROR, x);
    		return null;
    	}
    }

    static {
    	String[] decoded = new String[3];
    	java.util.Arrays.fill(decoded, "");
    	int count = 0;
    	String data = "";
    	int chunkLength = 4;
    	int position = 0;
    	// every chunk after the first is preceded by a char holding its length
    	while (true) {
    		if (data.length() == 0) break;
    		decoded[count++] = decode(data.substring(position, position + chunkLength));
    		position += chunkLength;
    		if (position >= data.length()) {
    			break;
    		}
    		chunkLength = data.charAt(position);
    		position++;
    	}
    	strings = decoded;
    }

    private static String decode(String chunk) {
    	char[] chars = chunk.toCharArray();
    	int index = 0;
    	do {
    		int mask;
    		switch (index % 7) {
    		case 0:
    			mask = 34;
    			break;
    		case 1:
    			mask = 26;
    			break;
    		case 2:
    			mask = 59;
    			break;
    		case 3:
    			mask = 50;
    			break;
    		case 4:
    			mask = 106;
    			break;
    		case 5:
    			mask = 118;
    			break;
    		default:
    			mask = 56;
    			break;
    		}
    		chars[index] = (char) (chars[index] ^ (117 ^ mask));
    		index++;
    	} while (index < chars.length);
    	return new String(chars).intern();
    }
}
