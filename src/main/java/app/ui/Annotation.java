package app.ui;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;

/*
 * Pair of nodes with a percentage value per item type.
 */
public class Annotation {
	
	private final ModelNode first;
	private final ModelNode second;
	private final int[] values;
	private Percentage combined;
	private String label;
	private String description;
	private Percentage lastCombined;
	
	public static Annotation of(ModelNode first, ModelNode second) {
		if (!first.isInvalid() && !second.isInvalid()) {
			return new Annotation(first, second);
		} else if (!first.isPlaceholder() && !second.isPlaceholder()) {
			ReportLog.log(LogLevel.WARNING, strings[7], first.getName(), second.getName());
		}
		
		return null;
	}	

	private Annotation(ModelNode first, ModelNode second) {
		if (first.isInvalid() || second.isInvalid()) {
			ReportLog.logFormatted(LogLevel.ERROR, strings[1], first.getName(), second.getName());
		}
		
		this.first = first;
		this.second = second;
		this.values = new int[CatalogRegistry.countEntries()];
		Arrays.fill(this.values, 100);
		this.combined = Percentage.full;
	}
	
	public Annotation(ModelNode first, ModelNode second, Annotation src) {
		if (first.isInvalid() || second.isInvalid()) {
			ReportLog.logFormatted(LogLevel.ERROR, strings[4], first.getName(), second.getName());
		}
		
		this.first = first;
		this.second = second;
		this.values = new int[src.values.length];
		System.arraycopy(src.values, 0, this.values, 0, this.values.length);
		this.combined = src.combined;
		this.label = src.label;
	}
	
	public static Annotation load(Project project, BlockNode section) {
		String firstName = section.getString(strings[8], null);
		
		if (firstName == null) {
			firstName = section.getString(strings[0], null);
		}
		
		if (firstName == null) {
			firstName = section.getString(strings[11], null);
		}
		
		String secondName = section.getString(strings[3], null);
		
		if (secondName == null) {
			secondName = section.getString(strings[6], null);
		}
		
		ModelNode first = Lookup.findNode(project, firstName);
		
		if (first == null) return null;
		
		ModelNode second = Lookup.findNode(project, secondName);
		
		if (second == null) return null;
		
		return load(first, second, section);
	}
	
	public static Annotation load(ModelNode first, ModelNode second, BlockNode section) {
		String annotation = section.getString(strings[15], null);
		
		if (annotation == null) {
			annotation = section.getString(strings[14], null);
		}	
		
		Annotation item = of(first, second);

		if (item == null)
			return null;
		
		item.parse(annotation, false);
		
		BlockNode child = section.getChild(strings[5]);
		
		if (child != null) {
			item.label = child.getText();
		}
		
		return item;
	}
	
	public void setAll(int value) {
		Arrays.fill(this.values, value);
		this.description = null;
		
		if (value == 100) {
			this.combined = Percentage.full;
		} else {
			this.combined = null;
		}
	}

	public void setValues(int[] values) {
		System.arraycopy(values, 0, this.values, 0, this.values.length);
		this.combined = null;
		this.description = null;
	}

	public void parse(String text, boolean lenient) {
		description = null;

		try 
		{

		
			if (text == null || text.isEmpty()) {
				Arrays.fill(values, 100);
				combined = Percentage.full;
				return;
			}
			
			Arrays.fill(values, 0);
			
			text = text.replaceAll("", "");
	
			final char SLASH = '/';
			
			if (text.indexOf(':') < 0) {
				int value = parseValue(text.trim(), lenient);
				setAll(value);
				return;
			}
			
			for (String part : TextSplitter.split(text, SLASH)) {
				int colon = part.indexOf(':');
				String code = part.substring(0, colon).trim();					
				
				LayerName code2 = null;
				
				if (lenient) {
					for (LayerName type : CatalogRegistry.getEntries()) {
						if (type.getName().equalsIgnoreCase(code)) {
							code2 = type;
							break;
						}
					}
				} else {
					 code2 = CatalogRegistry.find(code);
				}
				 
				if (code2 == null) {
					ErrorReporter.report(text, first.context, Strings.format(strings[2], code));
				} else {
					int value = parseValue(part.substring(colon + 1).trim(), lenient);			
					values[code2.getIndex()] = value;
				}
			}
			
			combined = null;
		} catch (ParseException e) {
			ErrorReporter.report(Strings.get(strings[13]), first.context, Strings.format(strings[10], text));
		} catch (Exception e) {
			ErrorReporter.report(first.context, text, e);
		}
	}
	
	private int parseValue(String value, boolean lenient) throws ParseException
	{
		if (value.endsWith("")) {
			String number = value.substring(0, value.length() - 1);
			float numberValue;
			if (lenient) {
				numberValue = FloatParser.parseFloat(number);
			} else {
				numberValue = Float.parseFloat(number);
			}
			return Math.round(numberValue);
		} else {
			if (lenient) {
				char delim = new DecimalFormatSymbols().getDecimalSeparator();
				if (value.indexOf(delim) > -1) {
					float floatValue = FloatParser.parseFloat(value);
					
					if (floatValue < 1.01) {
						return Math.round(floatValue * 100.0f);
					}
					
					return Math.round(floatValue);
				}
				
				return FloatParser.parseInt(value);
			} else if (value.contains("")) {
				float floatValue = Float.parseFloat(value);
					
				if (floatValue < 1.01) {
					return Math.round(floatValue * 100.0f);
				}
				
				return Math.round(floatValue);
			} else {
				return Integer.parseInt(value);
			}
		}
	}
	
	public ModelNode getFirst() {
		return this.first;
	}
	
	public ModelNode getSecond() {
		return this.second;
	}
	
	public int getValue(LayerName LayerName) {
		return values[LayerName.getIndex()];
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = null;
		
		if (label != null) {
			label = label.trim();
		
			if (!label.isEmpty()) {
				this.label = label;
			}
		}
	}
	
	@Override
	public String toString() {
		return String.format(strings[12], first.getDisplayPath(), second.getDisplayPath(), describe());			
	}
	
	public String describe() {
		if (description != null) {
			return description;
		}
		
		if (Flags2.isSingleClassMode()) {
			LayerName c = CatalogRegistry.getFirstEntry();
			int value = values[c.getIndex()];
			
			if (value == 100) {
				description = "";
			} else {
				description = String.format(strings[9], c.getName(), value);
			}
	
			return description;
		}
		
		boolean ones = true;
		
		for (int value : values) {
			ones &= (value == values[0]);
		}
		
		if (ones && values[0] == 100) {
			description = "";
		} else if (ones) {
			description = values[0] + "";
		} else {
			StringBuilder sb = new StringBuilder();
	
			for (LayerName c : CatalogRegistry.getEntries()) {
				int value = values[c.getIndex()];
				
				if (value > 0) {
					if (sb.length() > 0) {
						sb.append(strings[16]);
					}
					
					sb.append(c.getName()).append(':').append(value).append('%');
				}
			}
			
			description = sb.toString();
		}
		
		return description;
	}
	
	public String toShortString() {
		boolean ones = true;
		
		for (int value : values) {
			ones &= (value == values[0]);
		}
		
		if (ones && values[0] == 100) {
			return "";
		} else if (ones) {
			return values[0] + "";
		} else {
			StringBuilder sb = new StringBuilder();
	
			for (LayerName c : CatalogRegistry.getEntries()) {
				int value = values[c.getIndex()];
				
				if (value > 0) {
					if (sb.length() > 0) {
						sb.append('/');
					}
					
					sb.append(c.getCode()).append(':').append(value).append('%');
				}
			}
			
			return sb.toString();
		}
	}
	
	void invalidate() {
		this.combined = null;
	}

	public Percentage getRange() {
		Percentage range = Percentage.full;
		
		if (!second.isPlaceholder()) {
			range = second.getFlags().computeFormat();
		}
		
		if (lastCombined != range) {
			combined = null;
		}
		
		lastCombined = range;
		
		if (combined == null) {
			int[] values = new int[CatalogRegistry.countEntries()];
			
			for (LayerName c : CatalogRegistry.getEntries()) {
				if (Flags2.isSingleClassMode()) {
					if (!CatalogRegistry.isFirstEntry(c)) continue;
				}
				
				if (second.isExcluded(c)) continue;
	
				int pos = c.getIndex();
				values[pos] = this.values[pos];
			}
	
			combined = Percentage.fromArray(values).intersect(range);
		}
		
		return combined;
	}

	private static final String[] strings;

	// Decodes the string table in two passes over encoded, length-prefixed chunks
	static {
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0006';
		int offset = -1;
		int key = 88;
		boolean lastPass = false;
		while (true) {
			if (length == 0) break;
			offset++;
			if (length == 0) break;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 73;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastPass) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0006';
			offset = -1;
			key = 86;
			lastPass = true;
		}
		strings = decoded;
	}
}
