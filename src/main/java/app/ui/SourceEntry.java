package app.ui;

class SourceEntry implements EventHandler {
	String name;
	Profile profile;
	Mode mode;
	Status2 style;
	Alignment alignment;
	Level tone;
	Level background;
	Level foreground;
	Shape2 shape;
	Border2 border;
	Fill fill;
	private static final String[] strings;

	// Decodes the attribute names and messages used below.
	static {
		String[] decoded = new String[24];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		outer:
		while (true) {
			if (sourceLength == 0) {
				java.util.Arrays.fill(decoded, "");
				strings = decoded;
				break;
			}
			int seed = 26;
			offset++;
			String chunk = source.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= pos) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength) {
										chunkLength = source.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength) {
										chunkLength = source.charAt(offset);
										continue outer;
									}
									source = "";
									sourceLength = "".length();
									chunkLength = '\u0006';
									offset = -1;
									break;
							}
							seed = 67;
							offset++;
							chunk = source.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int mixKey = seed;
					int index = pos;
					while (true) {
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 41;
								break;
							case 1:
								mask = 64;
								break;
							case 2:
								mask = 75;
								break;
							case 3:
								mask = 104;
								break;
							case 4:
								mask = 74;
								break;
							case 5:
								mask = 94;
								break;
							default:
								mask = 95;
								break;
						}
						chars[index] = (char) (chars[index] ^ (mixKey ^ mask));
						pos++;
						if (seed != 0) {
							checkDone = true;
							break;
						}
						mixKey = seed;
						index = seed;
					}
				}
			}
		}
	}

	private SourceEntry() {
	}

	static SourceEntry read(Node node) {
		try {
			SourceEntry sourceEntry = new SourceEntry();
			try {
				sourceEntry.name = node.getAttr(strings[21]);
				if (sourceEntry.name == null) {
					throw new ArchiveException(strings[17]);
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[20])) {
					sourceEntry.profile = Profile.create("", node.getAttr(strings[15]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[12])) {
					sourceEntry.profile = Profile.create("", node.getAttr(strings[4]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[7])) {
					sourceEntry.mode = Mode.parse(node.getAttr(strings[5]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[18])) {
					sourceEntry.style = Status2.parse(node.getAttr(strings[11]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[3])) {
					sourceEntry.alignment = Alignment.parse(node.getAttr(strings[0]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[2])) {
					sourceEntry.tone = Level.parse(node.getAttr(strings[6]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[22])) {
					sourceEntry.background = Level.parse(node.getAttr(strings[19]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[8])) {
					sourceEntry.foreground = Level.parse(node.getAttr(strings[16]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[13])) {
					sourceEntry.shape = Shape2.parse(node.getAttr(strings[14]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[23])) {
					sourceEntry.border = Border2.parse(node.getAttr(strings[9]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[10])) {
					sourceEntry.fill = Fill.parse(node.getAttr(strings[1]));
				}
				return sourceEntry;
			} catch (Exception e) {
				throw wrapException(e);
			}
		} catch (Exception e) {
			DialogReporter.showWarning(e.getMessage(), node.toString());
			return null;
		}
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public void handle(Binding binding) {
		if (this.profile != null) {
			binding.setKind(this.profile.getKind());
			binding.setStyle(this.profile.getStyle());
			binding.setAlignment(this.profile.getAlignment());
			binding.setTone(this.profile.getTone());
			binding.setBackground(this.profile.getBackground());
			binding.setForeground(this.profile.getForeground());
			binding.setShape(this.profile.getShape());
			binding.setBorder(this.profile.getBorder());
			binding.setFill(this.profile.getFill());
		}
		if (this.mode != null) {
			binding.setKind(this.mode);
		}
		if (this.style != null) {
			binding.setStyle(this.style);
		}
		if (this.alignment != null) {
			binding.setAlignment(this.alignment);
		}
		if (this.tone != null) {
			binding.setTone(this.tone);
		}
		if (this.background != null) {
			binding.setBackground(this.background);
		}
		if (this.foreground != null) {
			binding.setForeground(this.foreground);
		}
		if (this.shape != null) {
			binding.setShape(this.shape);
		}
		if (this.border != null) {
			binding.setBorder(this.border);
		}
		if (this.fill != null) {
			binding.setFill(this.fill);
		}
	}

	// Returns the exception unchanged so that it can be rethrown.
	private static Exception wrapException(Exception exc) {
		return exc;
	}
}
