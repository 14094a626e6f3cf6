package app.ui;

class SourceSection implements EventHandler {
	String name;
	Profile profile;
	ResponseFilter filter;
	Layer layer;
	Layout layout;
	Sizing sizing;
	Spacing spacing;
	Padding padding;
	Level tone;
	Level background;
	Level foreground;
	Shape2 shape;
	Border2 border;
	Pattern2 pattern;
	Scale scale;
	int maxSize;
	int minSize;
	int width;
	int height;
	int weight;
	private static final String[] strings;

	// Decodes the attribute names and messages used below.
	static {
		String[] decoded = new String[35];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0006';
		int offset = -1;
		outer:
		while (true) {
			if (sourceLength == 0) {
				java.util.Arrays.fill(decoded, "");
				strings = decoded;
				break;
			}
			int seed = 5;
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
							seed = 112;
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
								mask = 62;
								break;
							case 1:
								mask = 61;
								break;
							case 2:
								mask = 96;
								break;
							case 3:
								mask = 6;
								break;
							case 4:
								mask = 37;
								break;
							case 5:
								mask = 77;
								break;
							default:
								mask = 89;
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

	private SourceSection() {
	}

	static SourceSection read(Node node) {
		try {
			SourceSection sourceSection = new SourceSection();
			try {
				sourceSection.name = node.getAttr(strings[26]);
				if (sourceSection.name == null) {
					throw new ArchiveException(strings[4]);
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[13])) {
					sourceSection.profile = Profile.create("", node.getAttr(strings[27]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[2])) {
					sourceSection.filter = ResponseFilter.create("", node.getAttr(strings[3]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[14])) {
					sourceSection.layer = Layer.parse(node.getAttr(strings[6]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[17])) {
					sourceSection.layout = Layout.parse(node.getAttr(strings[18]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[15])) {
					sourceSection.sizing = Sizing.parse(node.getAttr(strings[11]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[7])) {
					sourceSection.spacing = Spacing.parse(node.getAttr(strings[21]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[31])) {
					sourceSection.padding = Padding.parse(node.getAttr(strings[32]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[0])) {
					sourceSection.tone = Level.parse(node.getAttr(strings[25]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[9])) {
					sourceSection.background = Level.parse(node.getAttr(strings[12]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[28])) {
					sourceSection.foreground = Level.parse(node.getAttr(strings[19]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[33])) {
					sourceSection.shape = Shape2.parse(node.getAttr(strings[5]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[16])) {
					sourceSection.border = Border2.parse(node.getAttr(strings[29]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[22])) {
					sourceSection.pattern = Pattern2.parse(node.getAttr(strings[10]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			try {
				if (node.hasAttr(strings[8])) {
					sourceSection.scale = Scale.parse(node.getAttr(strings[34]));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			sourceSection.maxSize = node.getIntAttr(strings[30], -1);
			sourceSection.minSize = node.getIntAttr(strings[23], -1);
			sourceSection.width = node.getIntAttr(strings[1], -1);
			sourceSection.height = node.getIntAttr(strings[24], -1);
			sourceSection.weight = node.getIntAttr(strings[20], -1);
			return sourceSection;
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
		if (this.filter != null) {
			ResponseFilter filter = this.filter;
			binding.setLayer(filter.getLayer());
			binding.setLayout(filter.getLayout());
			binding.setSizing(filter.getSizing());
			binding.setSpacing(filter.getSpacing());
			binding.setPadding(filter.getPadding());
			binding.setTone(filter.getTone());
			binding.setBackground(filter.getBackground());
			binding.setForeground(filter.getForeground());
			binding.setShape(filter.getShape());
			binding.setBorder(filter.getBorder());
			binding.setPattern(filter.getPattern());
		}
		if (this.layer != null) {
			binding.setLayer(this.layer);
		}
		if (this.layout != null) {
			binding.setLayout(this.layout);
		}
		if (this.sizing != null) {
			binding.setSizing(this.sizing);
		}
		if (this.spacing != null) {
			binding.setSpacing(this.spacing);
		}
		if (this.padding != null) {
			binding.setPadding(this.padding);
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
		if (this.pattern != null) {
			binding.setPattern(this.pattern);
		}
	}

	// Returns the exception unchanged so that it can be rethrown.
	private static Exception wrapException(Exception exc) {
		return exc;
	}
}
