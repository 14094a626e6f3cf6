package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DocWriter {
	private final TextWriter out;
	private final Project model;
	private final ObjectFilter options;
	private final ModelBinder helper;
	private final Align style;
	private final List<LayerName> fields;
	private final List<Context> properties;
	private static final String[] strings;

	// Unpacks the encoded string table: two packed parts, each a run of length-prefixed chunks.
	static {
		String[] decoded = new String[27];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 51;
		boolean lastPart = false;
		while (true) {
			if (packedLength == 0) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 71;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 57;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0005';
			pos = -1;
			key = 92;
			lastPart = true;
		}
		strings = decoded;
	}

	DocWriter(TextWriter out, Project model, ObjectFilter options, ModelBinder helper) {
		this.style = Align.DEFAULT;
		this.out = out;
		this.model = model;
		this.options = options;
		this.helper = helper;
		this.fields = options.getLevels();
		this.properties = options.getRegions();
	}

	void writeOverview() {
		int[] isStaticProxy = Guard.snapshot();
		this.out.writeEntry(1, Messages.getStyledText(strings[3], TextStyle.Sentence));
		if (!this.options.closed) {
			if (this.options.enabled) {
				writeClasses();
				if (isStaticProxy == null) {
					return;
				}
			}
			writeHierarchy();
		}
	}

	void writeMembers() {
		int[] isStaticProxy = Guard.snapshot();
		this.out.writeEntry(1, Messages.getStyledText(strings[17], TextStyle.Sentence));
		Iterator<ModelNode> it = this.options.getItems().iterator();
		while (it.hasNext()) {
			writeMember(it.next());
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private void writeMember(ModelNode member) {
		int[] isStaticProxy = Guard.snapshot();
		this.out.writeEntry(2, member.toString());
		this.out.endParagraph();
		this.out.beginGroup(1);
		Iterator<ResourceNode> it = Session.getCatalog().getAllNodes().iterator();
		boolean isChecked;
		while (true) {
			if (it.hasNext()) {
				ResourceNode node = it.next();
				isChecked = member.getFlags().contains(node);
				if (isStaticProxy != null) {
					break;
				}
				if (isChecked) {
					this.out.writeText(node.getDisplayText());
				}
				continue;
			}
			this.out.endGroup();
			this.out.beginParagraph();
			this.out.writeIndented(3, Messages.getStyledText(strings[0], TextStyle.Sentence));
			this.out.beginGroup(1);
			this.out.writeText(member.getScope().toString());
			this.out.endGroup();
			isChecked = EditionInfo.isPaidEdition();
			break;
		}
		if (isChecked) {
			writeModifiers(member);
		}
		writeNotes(member);
		if (!this.model.getDocumentState().isReadOnly()) {
			writeOverrides(member);
			writeImplementations(member);
		}
		writeProperties(member);
	}

	void writeDetails() {
		int[] isStaticProxy = Guard.snapshot();
		this.out.writeEntry(2, Messages.getText(strings[2]));
		if (this.options.enabled) {
			writeFieldSection();
			if (isStaticProxy == null) {
				return;
			}
		}
		writeNestedSection();
	}

	private void writeClasses() {
		int[] isStaticProxy = Guard.snapshot();
		Folder folder = this.model.getPageManager();
		Set<Object> matches = null;
		if (this.options.pending) {
			matches = new HashSet<>();
			collectClassMatches(matches, folder.getGroups(), null);
		}
		for (Category5 group : folder.getGroups()) {
			if (matches != null && !matches.contains(group) && isStaticProxy == null) {
				continue;
			}
			this.out.writeIndented(2, String.format(strings[21], Messages.getStyledText(strings[20], TextStyle.Sentence), group));
			String annotation = group.getAnnotation();
			if (annotation != null && annotation.length() > 0) {
				WriterUtils.writeLines(this.out, 1.0d, annotation);
			}
			this.out.endParagraph();
			Iterator<ModelNode> it = group.getNodes().iterator();
			while (it.hasNext()) {
				writeTree(1, it.next(), matches);
				if (isStaticProxy != null) {
					return;
				}
			}
			this.out.beginParagraph();
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private void writeHierarchy() {
		int[] isStaticProxy = Guard.snapshot();
		Folder folder = this.model.getPageManager();
		Iterator<Category3> it = this.options.getPlanes().iterator();
		while (it.hasNext()) {
			Category3 plane = it.next();
			Set<Object> matches = new HashSet<>();
			collectClassMatches(matches, folder.getGroups(), plane);
			this.out.writeEntry(2, String.format(strings[18], Messages.getStyledText(strings[24], TextStyle.Sentence), plane));
			Iterator<Category5> it2 = folder.getGroups().iterator();
			while (it2.hasNext()) {
				Category5 group = it2.next();
				boolean hasChecked = matches.contains(group);
				if (isStaticProxy != null) {
					return;
				}
				if (!hasChecked && isStaticProxy == null) {
					continue;
				}
				this.out.writeIndented(2, String.format(strings[21], Messages.getStyledText(strings[5], TextStyle.Sentence), group));
				String annotation = group.getAnnotation();
				if (annotation != null && annotation.length() > 0) {
					WriterUtils.writeLines(this.out, 1.0d, annotation);
				}
				this.out.endParagraph();
				Iterator<ModelNode> it3 = group.getNodes().iterator();
				while (it3.hasNext()) {
					writeTree(1, it3.next(), matches);
					if (isStaticProxy != null) {
						return;
					}
				}
				this.out.beginParagraph();
			}
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private void collectClassMatches(Set<Object> matches, List<Category5> classes, Category3 plane) {
		int[] isStaticProxy = Guard.snapshot();
		Iterator<Category5> it = classes.iterator();
		while (it.hasNext()) {
			Category5 group = it.next();
			Iterator<ModelNode> it2 = group.getNodes().iterator();
			while (it2.hasNext()) {
				boolean hasMatch = collectMemberMatch(matches, it2.next(), plane);
				if (isStaticProxy != null) {
					return;
				}
				if (hasMatch) {
					matches.add(group);
				}
			}
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private boolean collectMemberMatch(Set<Object> matches, ModelNode member, Category3 plane) {
		int[] isStaticProxy = Guard.snapshot();
		if (member.hasChildren()) {
			for (ModelNode child : member.getChildren()) {
				boolean hasMatch = collectMemberMatch(matches, child, plane);
				if (isStaticProxy != null) {
					return hasMatch;
				}
				if (hasMatch) {
					matches.add(member);
				}
			}
			if (isStaticProxy == null) {
				return matches.contains(member);
			}
		}
		if ((plane == null || member.getScope() == plane) && this.options.getItems().contains(member)) {
			matches.add(member);
		}
		return matches.contains(member);
	}

	private void writeTree(int depth, ModelNode member, Set<Object> matches) {
		int[] isStaticProxy = Guard.snapshot();
		if (matches != null && !matches.contains(member)) {
			return;
		}
		StringBuilder prefix = new StringBuilder();
		int i = 0;
		while (true) {
			if (i < depth) {
				prefix.append(this.out.textAt(4));
				i++;
				if (isStaticProxy != null) {
					break;
				}
				continue;
			}
			prefix.append(member.getDisplayPath());
			this.out.writeText(prefix.toString());
			break;
		}
		Iterator<ModelNode> it = member.getChildren().iterator();
		while (it.hasNext()) {
			writeTree(depth + 1, it.next(), matches);
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private void writeFieldSection() {
		int[] isStaticProxy = Guard.snapshot();
		Folder folder = this.model.getPageManager();
		Set<Object> matches = new HashSet<>();
		Iterator<Category5> it = folder.getGroups().iterator();
		while (true) {
			if (it.hasNext()) {
				collectFromClass(it.next(), matches, null);
				if (isStaticProxy != null) {
					break;
				}
				continue;
			}
			if (matches.size() == 0) {
				return;
			}
			break;
		}
		for (Category5 group : folder.getGroups()) {
			if (matches.contains(group)) {
				writeClassSection(group, matches);
			}
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private void writeClassSection(Category5 group, Set<Object> matches) {
		int[] isStaticProxy = Guard.snapshot();
		if (!matches.contains(group)) {
			return;
		}
		StringIndexTable footnotes = new StringIndexTable();
		this.out.writeIndented(3, String.format(strings[21], Messages.getText(strings[20]), group));
		int columns;
		if (EditionInfo.isStandardEdition()) {
			columns = 1 + this.properties.size();
			if (isStaticProxy != null) {
				columns = 1 + this.fields.size();
			}
		} else {
			columns = 1 + this.fields.size();
		}
		this.out.setIndent(columns);
		this.out.endRegion();
		this.out.writeHeading(Messages.getText(strings[10]));
		header: {
			fieldHeader: {
				if (EditionInfo.isStandardEdition()) {
					for (Context property : this.properties) {
						this.out.writeRunWith(this.style, property.getName());
						if (isStaticProxy != null) {
							break header;
						}
					}
					if (isStaticProxy == null) {
						break fieldHeader;
					}
				}
				for (LayerName field : this.fields) {
					this.out.writeRunWith(this.style, field.getPrefix());
					if (isStaticProxy != null) {
						break header;
					}
				}
			}
			this.out.finishPage();
		}
		for (ModelNode member : group.getNodes()) {
			writeMemberSection(footnotes, member, matches);
			if (isStaticProxy != null) {
				return;
			}
		}
		this.out.beginRegion();
		WriterUtils.writeList(this.out, footnotes);
	}

	private void writeMemberSection(StringIndexTable footnotes, ModelNode member, Set<Object> matches) {
		int[] isStaticProxy = Guard.snapshot();
		if (!matches.contains(member)) {
			return;
		}
		List<ModelNode> children = member.getChildren();
		if (children == null || children.size() == 0) {
			this.out.endRegion();
			this.out.writeCaption(member.toString());
			row: {
				fieldRuns: {
					if (EditionInfo.isStandardEdition()) {
						for (Context property : this.properties) {
							this.out.appendRun(describeProperty(footnotes, member, property));
							if (isStaticProxy != null) {
								break row;
							}
						}
						if (isStaticProxy == null) {
							break fieldRuns;
						}
					}
					for (LayerName field : this.fields) {
						this.out.appendRun(describeField(footnotes, member, field));
						if (isStaticProxy != null) {
							break row;
						}
					}
				}
				this.out.finishPage();
			}
			if (isStaticProxy == null) {
				return;
			}
		}
		for (ModelNode child : children) {
			writeMemberSection(footnotes, child, matches);
			if (isStaticProxy != null) {
				break;
			}
		}
	}

	private void writeNestedSection() {
		Folder folder = this.model.getPageManager();
		int[] isStaticProxy = Guard.snapshot();
		Iterator<Category3> it = this.options.getPlanes().iterator();
		planes:
		while (it.hasNext()) {
			Category3 plane = it.next();
			this.out.writeIndented(2, String.format(strings[21], Messages.getText(strings[7]), plane));
			Set<Object> matches = new HashSet<>();
			Iterator<Category5> it2 = folder.getGroups().iterator();
			while (true) {
				if (it2.hasNext()) {
					collectFromClass(it2.next(), matches, plane);
					if (isStaticProxy != null) {
						break;
					}
					continue;
				}
				if (matches.size() == 0 && isStaticProxy == null) {
					continue planes;
				}
				break;
			}
			for (Category5 group : folder.getGroups()) {
				boolean hasChecked = matches.contains(group);
				if (isStaticProxy != null) {
					return;
				}
				if (hasChecked) {
					writeClassSection(group, matches);
				}
			}
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private void collectFromClass(Category5 group, Set<Object> matches, Category3 plane) {
		int[] isStaticProxy = Guard.snapshot();
		Iterator<ModelNode> it = group.getNodes().iterator();
		while (it.hasNext()) {
			boolean hasMatch = collectFromMember(it.next(), matches, plane);
			if (hasMatch) {
				matches.add(group);
			}
			if (isStaticProxy != null) {
				return;
			}
		}
	}

	private boolean collectFromMember(ModelNode member, Set<Object> matches, Category3 plane) {
		int[] isStaticProxy = Guard.snapshot();
		List<ModelNode> children = member.getChildren();
		if (children == null || children.size() == 0) {
			if ((plane != null && member.getScope() != plane) || !this.options.getItems().contains(member)) {
				return matches.contains(member);
			}
			if (EditionInfo.isStandardEdition()) {
				for (Context property : this.properties) {
					boolean hasEffect = Effect.isPositive(member.getLinkValue(property));
					if (isStaticProxy != null) {
						return hasEffect;
					}
					if (hasEffect) {
						matches.add(member);
					}
				}
				if (isStaticProxy == null) {
					return matches.contains(member);
				}
			}
			for (LayerName field : this.fields) {
				boolean hasEffect2 = Effect.isPositive(member.getStyle(field));
				if (isStaticProxy != null) {
					return hasEffect2;
				}
				if (hasEffect2) {
					matches.add(member);
				}
			}
			if (isStaticProxy == null) {
				return matches.contains(member);
			}
		}
		for (ModelNode child : children) {
			boolean hasMatch = collectFromMember(child, matches, plane);
			if (isStaticProxy != null) {
				return hasMatch;
			}
			if (hasMatch) {
				matches.add(member);
			}
		}
		return matches.contains(member);
	}

	private void writeModifiers(ModelNode member) {
		int[] isStaticProxy = Guard.snapshot();
		CardSet links = member.getLinkSet();
		if (links.size() > 0) {
			this.out.writeIndented(3, Messages.getStyledText(strings[1], TextStyle.Sentence));
			this.out.beginGroup(1);
			for (Card link : links) {
				this.out.writeText(link.getDisplay());
				if (isStaticProxy != null) {
					return;
				}
			}
			this.out.endGroup();
		}
	}

	private void writeNotes(ModelNode member) {
		int[] isStaticProxy = Guard.snapshot();
		HeaderList list = member.getProperties();
		if (list != null && list.size() > 0) {
			this.out.writeIndented(3, Messages.getStyledText(strings[19], TextStyle.Sentence));
			this.out.setIndent(2);
			for (Credential argument : list.getEntries()) {
				String name = argument.getGroup();
				String description = argument.getNote();
				if (isStaticProxy != null) {
					return;
				}
				if (description == null || (description.length() == 0 && isStaticProxy == null)) {
					continue;
				}
				this.out.endRegion();
				this.out.writeHeading(name);
				this.out.writeCaption(description);
				this.out.finishPage();
			}
			this.out.beginRegion();
		}
		writeDescription(member);
	}

	private void writeDescription(ModelNode member) {
		String description = member.getAlias();
		if (description != null && description.length() > 0) {
			this.out.writeIndented(3, Messages.getStyledText(strings[14], TextStyle.Sentence));
			WriterUtils.writeLines(this.out, 1.0d, description);
		}
		if (EditionInfo.isStandardEdition()) {
			return;
		}
		if (ResourceTree.hasValue(strings[22])) {
			Map<String, String> setup = member.getAttributes().getMap(strings[6]);
			Guard.writeMap(this.out, strings[6], setup);
		}
	}

	private void writeOverrides(ModelNode member) {
		int[] isStaticProxy = Guard.snapshot();
		if (member.getParentLinks().size() > 0) {
			this.out.writeIndented(3, this.helper.bindText(strings[26]));
			this.out.endParagraph();
			this.out.beginGroup(1);
			Iterator<ModelNode> it = this.model.getPageManager().getAllNodes().iterator();
			while (true) {
				if (it.hasNext()) {
					ModelNode source = it.next();
					if (isStaticProxy != null) {
						break;
					}
					if (source.isChecked() && isStaticProxy == null) {
						continue;
					}
					Annotation link = source.getLinkBetween(member);
					if (link == null && isStaticProxy == null) {
						continue;
					}
					String description = link.describe();
					if (description.length() > 0) {
						this.out.writeText(String.format(strings[12], source.toString(), description));
						if (isStaticProxy != null) {
							this.out.writeText(source.toString());
						}
					} else {
						this.out.writeText(source.toString());
					}
					WriterUtils.writeParagraphs(this.out, link.getLabel());
					continue;
				}
				this.out.endGroup();
				break;
			}
			this.out.beginParagraph();
		}
	}

	private void writeImplementations(ModelNode member) {
		int[] isStaticProxy = Guard.snapshot();
		if (member.getChildLinks().size() > 0) {
			this.out.writeIndented(3, this.helper.bindText(strings[25]));
			this.out.endParagraph();
			this.out.beginGroup(1);
			Iterator<ModelNode> it = this.model.getPageManager().getAllNodes().iterator();
			while (true) {
				if (it.hasNext()) {
					ModelNode target = it.next();
					if (isStaticProxy != null) {
						break;
					}
					if (target.isChecked() && isStaticProxy == null) {
						continue;
					}
					Annotation link = member.getLinkBetween(target);
					if (link == null && isStaticProxy == null) {
						continue;
					}
					String description = link.describe();
					if (description.length() > 0) {
						this.out.writeText(String.format(strings[4], target.toString(), description));
						if (isStaticProxy != null) {
							this.out.writeText(target.toString());
						}
					} else {
						this.out.writeText(target.toString());
					}
					WriterUtils.writeParagraphs(this.out, link.getLabel());
					continue;
				}
				this.out.endGroup();
				break;
			}
			this.out.beginParagraph();
		}
	}

	private void writeProperties(ModelNode member) {
		int[] isStaticProxy = Guard.snapshot();
		StringIndexTable footnotes = new StringIndexTable();
		this.out.writeIndented(3, Messages.getStyledText(strings[11], TextStyle.Sentence));
		this.out.setIndent(3);
		this.out.endRegion();
		if (EditionInfo.isStandardEdition()) {
			this.out.writeHeading(Messages.getText(strings[13]));
			if (isStaticProxy != null) {
				this.out.writeHeading(Messages.getText(strings[15]));
			}
		} else {
			this.out.writeHeading(Messages.getText(strings[15]));
		}
		this.out.writeHeading(Messages.getText(strings[16]));
		this.out.writeHeading(Messages.getRaw(strings[8]));
		this.out.finishPage();
		if (EditionInfo.isStandardEdition()) {
			for (Context key : this.properties) {
				Measure2 value = member.getLinkDouble(key);
				if (isStaticProxy != null) {
					return;
				}
				if (Measure2.isNone(value) && isStaticProxy == null) {
					continue;
				}
				this.out.endRegion();
				this.out.writeCaption(key.getName());
				this.out.appendRun(describeProperty(footnotes, member, key));
				this.out.writeRunWith(this.style, value.toString());
				this.out.finishPage();
			}
			if (isStaticProxy == null) {
				this.out.beginRegion();
				WriterUtils.writeList(this.out, footnotes);
				return;
			}
		}
		for (LayerName key2 : this.fields) {
			Measure2 value2 = member.getStyleValue(key2);
			if (isStaticProxy != null) {
				return;
			}
			if (Measure2.isNone(value2) && isStaticProxy == null) {
				continue;
			}
			this.out.endRegion();
			this.out.writeCaption(key2.getFull());
			this.out.appendRun(describeField(footnotes, member, key2));
			this.out.writeRunWith(this.style, value2.toString());
			this.out.finishPage();
		}
		this.out.beginRegion();
		WriterUtils.writeList(this.out, footnotes);
	}

	private TextRun describeProperty(StringIndexTable footnotes, ModelNode member, Context key) {
		int[] isStaticProxy = Guard.snapshot();
		TextRun content = this.out.currentRun();
		Effect entry = member.getLinkValue(key);
		if (entry == null) {
			content.append(this.out.textAt(1));
			if (isStaticProxy == null) {
				return content;
			}
		}
		content.append(entry.value().toString());
		StringBuilder description = new StringBuilder();
		String label = entry.getLabel();
		if (label != null && label.length() > 0) {
			description.append(label);
		}
		Set<Comment> sources = entry.getSources();
		int descriptionLength;
		scan: {
			if (sources.size() > 0) {
				Iterator<Comment> it = ChoiceRegistry.getVisibleItems().iterator();
				do {
					if (!it.hasNext()) {
						break;
					}
					Comment source = it.next();
					boolean contains = sources.contains(source);
					if (isStaticProxy != null) {
						descriptionLength = contains ? 1 : 0;
						break scan;
					}
					if (contains && !ChoiceRegistry.containsItem(source)) {
						if (description.length() > 0) {
							description.append(this.out.readText());
						}
						description.append(source.getText());
					}
				} while (isStaticProxy == null);
			}
			descriptionLength = description.length();
		}
		if (descriptionLength > 0) {
			int footnote = footnotes.addOrFind(description.toString());
			content.append(String.format(strings[23], Integer.valueOf(footnote)), BlockStyle.COUNT);
		}
		return content;
	}

	private TextRun describeField(StringIndexTable footnotes, ModelNode member, LayerName key) {
		int[] isStaticProxy = Guard.snapshot();
		TextRun content = this.out.currentRun();
		Effect entry = member.getStyle(key);
		if (entry == null) {
			content.append(this.out.textAt(1));
			if (isStaticProxy == null) {
				return content;
			}
		}
		content.append(entry.value().toString());
		StringBuilder description = new StringBuilder();
		String label = entry.getLabel();
		if (label != null && label.length() > 0) {
			description.append(label);
		}
		Set<Comment> sources = entry.getSources();
		int descriptionLength;
		scan: {
			if (sources.size() > 0) {
				Iterator<Comment> it = ChoiceRegistry.getVisibleItems().iterator();
				do {
					if (!it.hasNext()) {
						break;
					}
					Comment source = it.next();
					boolean contains = sources.contains(source);
					if (isStaticProxy != null) {
						descriptionLength = contains ? 1 : 0;
						break scan;
					}
					if (contains && !ChoiceRegistry.containsItem(source)) {
						if (description.length() > 0) {
							description.append(this.out.readText());
						}
						description.append(source.getText());
					}
				} while (isStaticProxy == null);
			}
			descriptionLength = description.length();
		}
		if (descriptionLength > 0) {
			int footnote = footnotes.addOrFind(description.toString());
			content.append(String.format(strings[9], Integer.valueOf(footnote)), BlockStyle.COUNT);
		}
		return content;
	}
}
