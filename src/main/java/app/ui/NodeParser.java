package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * NodeParser processes Nodes block formatted documents producing a Node
 * dom from the source
 */
class NodeParser implements Token {

	private final Tokenizer2 tokens;

	private final Map<String,String> properties = new HashMap<String,String>();

	private Map<String,NodeFilter3> filters;

    private static final String[] messages;

    // Decodes the message table: two blocks of length-prefixed, XOR-masked segments
    static {
        String[] tmp = new String[13];
        java.util.Arrays.fill(tmp, "");
        int ix = 0;
        String block = "";
        int blockLength = "".length();
        int segmentLength = 8;
        int key = 105;
        boolean secondBlock = false;
        int pos = -1;
        for (;;) {
            pos++;
            if (block.isEmpty()) break;
            char[] chars = block.substring(pos, pos + segmentLength).toCharArray();
            int cx = 0;
            do {
                int mask;
                switch (cx % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[cx] = (char) (chars[cx] ^ (key ^ mask));
                cx++;
            } while (cx < chars.length);
            tmp[ix++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blockLength) {
                segmentLength = block.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            block = "";
            blockLength = "".length();
            segmentLength = 13;
            key = 103;
            pos = -1;
            secondBlock = true;
        }
        messages = tmp;
    }

	NodeParser(final Tokenizer2 tokens) {
		super();
		this.tokens = tokens;
	}

	/**
	 * Sets map of filters to determine which nodes will be included
	 * in the Dom being produced by the parser
	 * @param filters Map of NodeFilter3
	 */
	void setFilters(Map<String,NodeFilter3> filters) {
		this.filters = filters;
	}

	/**
	 * generates a ParseException2 for the current token position
	 * @param token TokenType
	 * @param expecting String name of token expected
	 * @throws ParseException2 always
	 */
	void fail(TokenType token, String expecting) throws ParseException2 {
		throw new ParseException2(expecting, token.toString(),
		 					      String.format(
                                      messages[4],
									  tokens.describe(), expecting
								  ));
	}

	/**
	 * Parses a Nodes block formatted document into a Node Dom
	 * @return Node at the top of the Dom
	 * @throws ParseException2 if document is syntactically incorrect
	 */
	Node parse() throws ParseException2 {

		Node top = null;
		Node current = null;

		for (;;) {

			TokenType token = tokens.read();
			Node child;
			switch (token.getCode()) {

			case 0 : // text
				if (top == null) {
					top = current = new TextValue(token.getText());
				} else {
					current.setNextSibling(new TextValue(token.getText()));
					current = current.getNextSibling();
				}
				break;

			case 10 : // start of a block
				tokens.pushToken(token);
				child = parseBlock();
				if (filters != null) {
				    final NodeFilter3 filter = filters.get(child.nodeName());
				    if (filter != null && !filter.accept(child)) {
				        child = null;
				    }
				}
				if (child != null) {
					if (top == null) {
						top = current = child;
					} else {
						current.setNextSibling(child);
						current = current.getNextSibling();
					}
				}
				break;

			case 15 : // closing of the enclosing block
				tokens.pushToken(token);
				return top;

			case 14 :
				parseProperties();
				break;

			case 12 :
				tokens.skipComment();
				break;

			case 11 :
				skipBlock();
				break;

			case 99 : // end of input
				return top;
			}
		}
	}

	/**
	 * Parses document level properties
	 * @throws ParseException2 if document is syntactically incorrect
	 */
	private void parseProperties() throws ParseException2 {

		tokens.pullToken(); // Skip opening token

		for (;;) {

			TokenType token = tokens.pullToken();
			if (token.getCode() == 22) {
				return;
			} else if (token.getCode() != 1) {
				tokens.pushToken(token);
				return;
			}

			TokenType tkPropName = token;

			token = tokens.pullToken();
			if (token.getCode() != 30) {
				fail(token, messages[12]);
			}

			token = tokens.pullToken();
			if (token.getCode() != 2) {
				fail(token, messages[3]);
			}

			String key   = tkPropName.toString();
			String value = token.toString();

			properties.put(key, value);

			if (key.equalsIgnoreCase(messages[0])) {
				tokens.setMode(value);
			}
		}
	}

	/**
	 * Parses those elements of a document bracketed as a Node block
	 * @return Node created from parsed block
	 * @throws ParseException2 if document is syntactically incorrect
	 */
	private BlockNode parseBlock() throws ParseException2 {

		TokenType token = tokens.pullToken();
		if (token.getCode() != 10) {
			fail(token, messages[10]);
		}

		token = tokens.pullToken();
		if (token.getCode() != 1) {
			fail(token, messages[5]);
		}

		String tag = token.toString();
		BlockNode child = new BlockNode(tag);

		parseEntries(child.getAttributes());

		token = tokens.pullToken();
		if (token.getCode() == 23) {
			return child;
		}
		if (token.getCode() != 20) {
			fail(token, messages[11]);
		}

		Node node = parse();
		child.setChildren(node);

		token = tokens.pullToken();
		if (token.getCode() != 15) {
			fail(token, messages[2]);
		}

		token = tokens.pullToken();
		if (token.getCode() == 20) {
			return child;
		}

		if (token.getCode() != 1) {
			fail(token, messages[6]);
		}

		if (!token.toString().equals(tag)) {
			fail(token, messages[8] + tag);
		}

		token = tokens.pullToken();
		if (token.getCode() != 20) {
			fail(token, messages[9]);
		}

		return child;
	}

	/**
	 * Skips over an embedded block
	 */
	private void skipBlock() {
		for (;;) {
			TokenType token = tokens.pullToken();
			if (token.getCode() == 20) {
				break;
			} else if (token.getCode() == 11) {
				skipBlock();
			}
			if (token.getCode() == 99) {
			    break;
			} else if (token.getCode() == 12) {
				tokens.skipComment();
			}
		}
	}

	/**
	 * Parses the attributes of a node block placed into
	 * a provided Map of attributes
	 * @param attributes Map of attributes (name/value)
	 * @throws ParseException2 if document is syntactically incorrect
	 */
	private void parseEntries(Map<String, String> attributes) throws ParseException2 {

		for (;;) {

			TokenType token = tokens.pullToken();
			if (token.getCode() != 1) {
				tokens.pushToken(token);
				break;
			}

			TokenType current = tokens.pullToken();
			if (current.getCode() == 30) {

				TokenType valueToken = tokens.pullRawToken();
				if (valueToken.getCode() != 2) {
					fail(valueToken, messages[7]);
				}

				attributes.put(token.toString(), valueToken.toString());

			} else {
				attributes.put(token.toString(), messages[1]);
				tokens.pushToken(current);
			}
		}
	}

	/**
	 * Returns document level properties
	 * @return Map of document level properties (name/value)
	 */
	Map<String, String> getProperties() {
		return properties;
	}
}
