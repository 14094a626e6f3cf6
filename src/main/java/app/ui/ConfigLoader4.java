/*
 * Reads a configuration block tree into a Project. loadConfig finds the configuration node under
 * one of several alternative child names and checks its title and language. It then pushes
 * headers, properties, import groups, rules, mappings, options, registrations, bindings,
 * definitions and many subsystem loads into the project in a fixed order. Most names it looks up
 * come by index from a string table built once when the class is initialized. The
 * Project.isVerbose and Project.isStrictMode flags decide how far several loops run. The page
 * manager fills a BitSet map that applyMappings reads afterwards, so those two calls must keep
 * their order.
 */
package app.ui;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads a configuration node tree into an {@link Project}.
 */
public class ConfigLoader4 {

    /**
     * Holds the names used as child, attribute and message keys. The static initializer fills it
     * once, and this class only reads it by index afterwards.
     */
    private static final String[] strings;

    // Decodes the packed string table: the first block with key 100, the second with key 34.
    static {
        // The table size makes 96 the highest usable index, and every strings[n] reference in this
        // class must stay below 97.
        String[] decoded = new String[97];
        // Pre-filling ensures that slots not reached by decoding are non-null, so lookups never
        // return null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 5;
        // Starts at -1 because the loop increments pos before it first uses it as a chunk start.
        int pos = -1;
        int key = 100;
        boolean secondBlock = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            // A chunk is chunkLength characters starting at pos. The single character that follows
            // a chunk holds the length of the next chunk.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position within the chunk, and it
                // restarts at position 0 for each new chunk.
                switch (index % 7) {
                    case 0: {
                        mask = 71;
                        break;
                    }
                    case 1: {
                        mask = 31;
                        break;
                    }
                    case 2: {
                        mask = 17;
                        break;
                    }
                    case 3: {
                        mask = 78;
                        break;
                    }
                    case 4: {
                        mask = 54;
                        break;
                    }
                    case 5: {
                        mask = 94;
                        break;
                    }
                    default: {
                        mask = 110;
                        break;
                    }
                }
                // Each character is XORed with the block key combined with the positional mask.
                // Applying the same XOR again restores the input, so one step serves both
                // directions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets decoded names share instances with equal string literals elsewhere.
            decoded[count++] = new String(chars).intern();
            // Moves pos onto the length character. For a first chunk at 0 of length 5, pos becomes
            // 5, charAt(5) is read as the next length, and the pos++ at the top of the loop moves
            // the next chunk start to 6.
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the second block runs out, decoding ends. When the first block runs out, all
            // cursor state is reset for the second block with its own chunk length and key.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 4;
            pos = -1;
            key = 34;
        }
        strings = decoded;
    }

    /**
     * Main entry point: loads the configuration below the given root into the context.
     */
    public static void loadConfig(BlockNode root, Project ctx) throws ConfigException {
        // Raw map that holds the two import groups, one keyed by a name and one keyed by the
        // project itself. Links, ItemGroup.process and the final verification loop all read it.
        Map groupMap = new HashMap<>();
        // Read once, so every loop below sees the same flag value for the whole load.
        boolean verbose = Project.isVerbose();

        // Alternative configuration node names are tried in turn. The third is tried only when its
        // feature flag is enabled, and finding none is fatal.
        BlockNode configNode = root.getChild(strings[15]);
        if (configNode == null) {
            configNode = root.getChild(strings[6]);
        }
        if (configNode == null && Flags.isEnabled(strings[92])) {
            configNode = root.getChild(strings[75]);
        }
        if (configNode == null) {
            throw new ConfigException(strings[25]);
        }

        // The title is the attribute with the empty name. A missing or empty title aborts loading
        // before anything is written to the project.
        String title = configNode.getAttributeOrDefault("", null);
        if (title == null || title.isEmpty()) {
            throw new ConfigException(strings[91]);
        }
        ctx.setTitle(title);
        ctx.setText(configNode.getText());

        // Runs before any content is loaded. An expired configuration is only flagged on the
        // project, and loading continues.
        checkExpiry(configNode, ctx);

        if (configNode.getChild(strings[65]) != null) {
            ctx.setSecondaryText(configNode.getChild(strings[61]).getText());
        }

        // Language is required. A language that Checks.isValid rejects falls through to the
        // InvalidValueException at the end of the method.
        String language = configNode.getAttributeOrDefault(strings[74], null);
        if (language == null) {
            throw new ConfigException(strings[30]);
        }
        if (Checks.isValid(language)) {
            // Each of up to five optional children adds one header with a fixed name pair and the
            // child's text. After that, headers.load reads the rest of the node.
            HeaderList headers = new HeaderList();
            BlockNode colorsNode = configNode.getChild(strings[47]);
            if (colorsNode != null) {
                BlockNode child = colorsNode.getChild(strings[33]);
                if (child != null) {
                    headers.add(strings[85], strings[76], child.getText());
                }
                child = colorsNode.getChild(strings[82]);
                if (child != null) {
                    headers.add(strings[56], strings[90], child.getText());
                }
                child = colorsNode.getChild(strings[71]);
                if (child != null) {
                    headers.add(strings[55], strings[66], child.getText());
                }
                child = colorsNode.getChild(strings[1]);
                if (child != null) {
                    headers.add(strings[53], strings[10], child.getText());
                }
                child = colorsNode.getChild(strings[19]);
                if (child != null) {
                    headers.add(strings[18], strings[0], child.getText());
                }
                headers.load(colorsNode);
            }
            // Headers are set even when the node is absent, so the project then gets an empty
            // list.
            ctx.setHeaders(headers);

            // Both groups are created here but processed only after all subsystems have loaded,
            // near the end of the method.
            ItemGroup importFailIgnoreGroup = ItemGroup.fromNode(configNode, strings[86]);
            ItemGroup importFailWarnGroup = ItemGroup.fromNode(configNode, strings[81]);
            groupMap.put(strings[7], importFailIgnoreGroup);
            groupMap.put(ctx, importFailWarnGroup);

            // Registers files before the fallback paths are checked by FileRegistry.verify at the
            // end.
            FileRegistry.load(configNode);

            ConfigWriter configWriter = ctx.getConfigWriter();
            BlockNode propertiesNode = configNode.getChild(strings[27]);
            // When the property iterator runs out, control leaves the properties block and
            // continues with the property tables. In verbose mode, the first child instead leaves
            // the whole sections block, which skips the property tables and subsystem loads and
            // goes straight to the page manager.
            sections: {
                properties: {
                    if (propertiesNode != null) {
                        Iterator children = propertiesNode.childIterator(null);
                        do {
                            if (!children.hasNext()) {
                                break properties;
                            }
                            BlockNode child = (BlockNode) children.next();
                            String name = child.getName();
                            String value = child.getText();
                            if (verbose) {
                                break sections;
                            }
                            // Two property names are renamed to alternative keys before storing,
                            // and all other names pass through unchanged.
                            if (name.equals(strings[62])) {
                                name = strings[78];
                            }
                            if (name.equals(strings[93])) {
                                name = strings[17];
                            }
                            configWriter.put(name, value);
                        } while (!verbose);
                        int msgCount = Messages.getCounter() + 1;
                        Messages.setCounter(msgCount);
                    }
                }

                // Each call copies one child list into the project's property table under its own
                // prefix.
                applyProperties(ctx, configNode.getChildren(strings[88]), strings[11]);
                applyProperties(ctx, configNode.getChildren(strings[41]), strings[67]);
                applyProperties(ctx, configNode.getChildren(strings[96]), strings[68]);

                // Each subsystem reads its own part of the same configuration node. The links
                // loader also receives groupMap.
                ctx.load(configNode);
                ctx.getTools().load(configNode);
                ctx.getNetworkService().load(configNode);
                ctx.getLinks().load(configNode, groupMap);
                ctx.getClipboard().read(configNode);
                ctx.getBuiltins().load(configNode);
            }

            // Created fresh for each load and keyed by model node. The page manager fills it, and
            // applyMappings reads it.
            Map<ModelNode, BitSet> locationIndices = new HashMap<>();
            ctx.getPageManager().load(configNode, locationIndices);

            // Rules, mappings and options run after the page manager, so the models they refer to
            // are already loaded.
            applyRules(configNode, ctx);

            applyMappings(configNode, ctx, locationIndices);

            applyOptions(configNode, ctx);

            TreeExporter.processAll(ctx, configNode);

            ctx.getSelectionModel().load(configNode);
            ctx.getAlertService().readFrom(configNode);

            // In verbose mode only the first entity is read, and then the block is left. That
            // skips the timer, filter, registration, binding, definition and bookmark loads.
            BlockNode entitiesSection = configNode.getChild(strings[57]);
            entities: {
                if (entitiesSection != null) {
                    for (BlockNode entityNode : entitiesSection.getChildren(strings[72])) {
                        CacheEntry.read(ctx, entityNode);
                        if (verbose) {
                            break entities;
                        }
                    }
                }

                ctx.getTimerService().load(configNode);
                ctx.getFilterModel().read(configNode);

                applyRegistrations(configNode, ctx);
                applyBindings(ctx, configNode);
                applyDefinitions(ctx, configNode);

                ctx.getBookmarks().readFrom(configNode);
            }

            // In verbose mode each loop stops after its first node and the next loop reuses the same iterator.
            Iterator mappings = configNode.getChildren(strings[79]).iterator();
            // In non-verbose mode each loop loads every node of its list and then replaces the
            // shared iterator with the next list's iterator.
            while (true) {
                if (mappings.hasNext()) {
                    ctx.getPrimaryMappings().load((BlockNode) mappings.next());
                    if (!verbose) {
                        continue;
                    }
                    break;
                }
                mappings = configNode.getChildren(strings[16]).iterator();
                break;
            }
            while (true) {
                if (mappings.hasNext()) {
                    ctx.getSecondaryMappings().load((BlockNode) mappings.next());
                    if (!verbose) {
                        continue;
                    }
                    break;
                }
                mappings = configNode.getChildren(strings[21]).iterator();
                break;
            }
            while (true) {
                if (mappings.hasNext()) {
                    ctx.getMappings().load((BlockNode) mappings.next());
                    if (!verbose) {
                        continue;
                    }
                    break;
                }
                // After the last list, the mappings loader also receives the whole configuration
                // node, followed by the remaining subsystems. The final break ends this loop after
                // one pass.
                ctx.getMappings().load(configNode);
                ctx.getScripts().load(configNode);
                ctx.getSpellChecker().readEntries(configNode);
                ctx.getReports().load(configNode);
                SectionLoader.load(ctx, configNode);

                applyExtras(configNode, ctx);

                // Groups are processed only after every subsystem above has had its chance to
                // load.
                ItemGroup.process(ctx, groupMap);
                break;
            }

            // Checks each entry's fallback path against FileRegistry, and skips group slots that
            // are null. In verbose mode the method returns here, before any metadata is applied.
            for (ItemGroup group : (Collection<ItemGroup>) groupMap.values()) {
                if (verbose) {
                    return;
                }
                if (group == null) {
                    continue;
                }
                for (ImportSource entry : group.entries()) {
                    FileRegistry.verify(entry.getFallbackPath(), 0, entry.getLabel());
                }
            }

            // Metadata is applied only while EditionInfo is not yet initialized.
            if (!EditionInfo.isInitialized()) {
                applyMetadata(configNode, ctx);
            }
            return;
        }
        // Reached only when the language failed Checks.isValid.
        throw new InvalidValueException();
    }

    /**
     * Adds each property node's keyed attribute and text to the project's property table under the
     * given prefix. Outside strict mode, only the first node is added.
     */
    private static void applyProperties(Project ctx, List<BlockNode> properties, String prefix) {
        boolean strict = Project.isStrictMode();
        if (properties.isEmpty()) {
            return;
        }
        for (BlockNode prop : properties) {
            String key = prop.getAttribute(strings[23]);
            String value = prop.getText();
            ctx.getPropertyTable().add(prefix, key, value);
            if (!strict) {
                break;
            }
        }
    }

    /**
     * Attaches existing model entities as children of destination items for each bindings node,
     * then copies those attributes whose names the looked-up resource tree knows. Nothing happens
     * without bindings or without the resource tree.
     */
    private static void applyBindings(Project ctx, BlockNode configNode) {
        boolean verbose = Project.isVerbose();
        List<BlockNode> bindingsList = configNode.getChildren(strings[14]);
        if (bindingsList.isEmpty()) {
            return;
        }

        ResourceTree tree = tryParseKey(strings[83]);
        if (tree == null) {
            return;
        }

        models:
        for (Object current : bindingsList) {
            restart:
            while (true) {
                BlockNode bindingsNode = (BlockNode) current;
                String modelAlias = bindingsNode.getAttribute(strings[24]);
                // An unknown model alias logs an error and ends processing of every remaining
                // bindings node, not just this one.
                if (DocumentModel.findByAlias(modelAlias) == null) {
                    ReportLog.logFormatted(LogLevel.ERROR, strings[42], new Object[]{modelAlias});
                    return;
                }

                DocumentModel model = ctx.findFile(modelAlias);
                // Outside verbose mode, a model that is not found in the project skips this
                // bindings node.
                if (model == null && !verbose) {
                    continue models;
                }

                for (BlockNode bindingNode : bindingsNode.getChildren(strings[4])) {
                    String destSpec = bindingNode.getAttribute(strings[73]);
                    TreeNode3 destination = Destinations.find(ctx, model, destSpec);
                    if (verbose) {
                        current = destination;
                        continue restart;
                    }
                    if (destination == null) {
                        continue;
                    }

                    TreeItem5 parentItem = destination.getItem();
                    if (parentItem == null) {
                        continue;
                    }

                    TreeItem5 childItem = model.findEntity(bindingNode.getAttribute(strings[38])).getItem();
                    if (childItem == null) {
                        continue;
                    }

                    // The child item is locked and relabelled before it is attached. An absent
                    // label attribute gives an empty label.
                    childItem.markLocked();
                    childItem.setLabel(bindingNode.getAttributeOrDefault(strings[95], ""));
                    parentItem.addChild(childItem);

                    Map<String, String> attributes = childItem.getAttributeMap();
                    for (BlockNode attrNode : bindingNode.getChildren(strings[84])) {
                        String attrName = attrNode.getAttribute(strings[5]);
                        String attrValue = attrNode.getAttributeOrDefault(strings[51], "");

                        // Attributes with a missing or empty name or value are skipped silently.
                        // The empty default makes an absent value count as empty.
                        if (attrName == null || attrName.isEmpty() || attrValue == null || attrValue.isEmpty()) {
                            continue;
                        }

                        // Only names known to the resource tree are stored. Other names are
                        // reported as a warning and dropped.
                        if (tree.hasKey(attrName)) {
                            attributes.put(attrName, attrValue);
                        } else {
                            ReportLog.logFormatted(
                                    LogLevel.WARNING,
                                    strings[48], Messages.get(strings[59]),
                                    attrName, attrValue);
                        }
                    }
                }
                if (verbose) {
                    return;
                }
                // Moves on to the next bindings node. The surrounding while repeats only through
                // continue restart.
                continue models;
            }
        }
    }

    /**
     * Creates new named tree nodes from the element children of each models node, then inserts
     * each one after its destination item with a filter and an optional url.
     */
    private static void applyDefinitions(Project ctx, BlockNode configNode) {
        boolean strict = Project.isStrictMode();
        List<BlockNode> modelsList = configNode.getChildren(strings[44]);
        if (modelsList.isEmpty()) {
            return;
        }

        models:
        for (Object current : modelsList) {
            restart:
            while (true) {
                BlockNode modelNode = (BlockNode) current;
                String modelAlias = modelNode.getAttribute(strings[87]);
                // An unknown alias is logged. In strict mode the node is skipped; otherwise the
                // project lookup still runs.
                if (DocumentModel.findByAlias(modelAlias) == null) {
                    ReportLog.logFormatted(LogLevel.ERROR, strings[94], new Object[]{modelAlias});
                    if (strict) {
                        continue models;
                    }
                }

                DocumentModel documentModel = ctx.findFile(modelAlias);
                // In strict mode, a document model missing from the project skips this models
                // node.
                if (documentModel == null && strict) {
                    continue models;
                }

                for (BlockNode elementNode : modelNode.getChildren(strings[50])) {
                    String destSpec = elementNode.getAttribute(strings[26]);
                    TreeNode3 destination = Destinations.find(ctx, documentModel, destSpec);
                    if (!strict) {
                        current = destination;
                        continue restart;
                    }
                    if (destination == null) {
                        continue;
                    }

                    TreeItem5 parentItem = destination.getItem();
                    if (parentItem == null) {
                        continue;
                    }

                    // The three optional child texts go through readChildText, so an absent child
                    // yields null rather than an exception. The display attribute falls back to a
                    // message text.
                    TreeNode3 childNode = Names.create(
                            documentModel,
                            elementNode.getAttribute(strings[36]),
                            elementNode.getAttributeOrDefault(strings[43], Messages.get(strings[34])),
                            readChildText(elementNode, strings[12]),
                            readChildText(elementNode, strings[69]),
                            readChildText(elementNode, strings[31]));

                    if (childNode != null) {
                        // The filter is built from an attribute, or from a fixed default name when
                        // that attribute is absent.
                        Handler filter = new Handler(
                                elementNode.getAttributeOrDefault(strings[35], strings[22]));
                        childNode.setFilter(filter);

                        BlockNode urlNode = elementNode.getChild(strings[52]);
                        if (urlNode != null) {
                            childNode.setUrl(urlNode.getText());
                        }

                        // A node that Names.create did not produce is not inserted, and the
                        // element is skipped.
                        parentItem.insertAfter(childNode);
                    }
                }

                if (!strict) {
                    return;
                }
                continue models;
            }
        }
    }

    /**
     * Returns null when the child is absent, because getText on null throws and is caught, and
     * also when reading fails in any other way.
     */
    private static String readChildText(BlockNode parent, String childName) {
        try {
            return parent.getChild(childName).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a missing resource into null so that applyBindings can skip binding instead of
     * failing. Any other exception propagates.
     */
    private static ResourceTree tryParseKey(String key) {
        try {
            return ResourceTree.lookup(key);
        } catch (MissingFileException e) {
            return null;
        }
    }

    /**
     * Collects edition and editor details and hands them to the project in one setMetadata call.
     * Values that are absent stay null, except the edition date, which falls back to a message
     * text.
     */
    private static void applyMetadata(BlockNode configNode, Project ctx) {
        String editionDate = configNode.getAttributeOrDefault(strings[29], Messages.get(strings[58]));
        String buildDate = configNode.getAttribute(strings[64]);
        String editionName = configNode.getAttributeOrDefault(strings[18], null);

        String editorName = null;
        String editorContact = null;

        // Two alternative editor nodes are tried. The second is read only when the first is
        // absent; it uses a different name child but the same contact child.
        BlockNode editorNode = configNode.getChild(strings[39]);
        if (editorNode != null) {
            BlockNode child = editorNode.getChild(strings[43]);
            if (child != null) {
                editorName = child.getText();
            }
            child = editorNode.getChild(strings[53]);
            if (child != null) {
                editorContact = child.getText();
            }
        } else {
            editorNode = configNode.getChild(strings[9]);
            if (editorNode != null) {
                BlockNode child = editorNode.getChild(strings[46]);
                if (child != null) {
                    editorName = child.getText();
                }
                child = editorNode.getChild(strings[53]);
                if (child != null) {
                    editorContact = child.getText();
                }
            }
        }

        // The manual text stays null when its child is absent.
        String manual = null;
        BlockNode manualNode = configNode.getChild(strings[45]);
        if (manualNode != null) {
            manual = manualNode.getText();
        }

        ctx.setMetadata(editionDate, buildDate, editionName, editorName, editorContact, manual);
    }

    /**
     * Marks the project expired when the application expiry date has passed. When a build
     * timestamp is present, it also marks the project expired if the configuration was built after
     * that date.
     */
    private static void checkExpiry(BlockNode configNode, Project ctx) {
        try {
            String appExpiryDate = AppProperties.get(strings[80]);
            if (appExpiryDate == null || appExpiryDate.isEmpty()) {
                return;
            }

            // The date is split on dot, slash or dash into parts ordered day, month, year.
            List<String> parts = TextSplitter.splitToList(appExpiryDate, '.', '/', '-');
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero based, hence the minus 1; parts [d, 4, y] give month index
            // 3. The time is set to midnight, while milliseconds keep the value that getInstance
            // picked up.
            cal.set(
                    Integer.parseInt(parts.get(2)),
                    Integer.parseInt(parts.get(1)) - 1,
                    Integer.parseInt(parts.get(0)),
                    0, 0, 0);
            // Adding one day of milliseconds keeps the expiry day itself valid until the following
            // midnight.
            long expiryTime = cal.getTimeInMillis() + 86400000L;
            long now = TimeSyncState.instance().getCurrentMillis();

            if (expiryTime < now) {
                ctx.setExpired(true);
                return;
            }

            // A missing build timestamp leaves the decision to the clock check above.
            String buildTimestamp = configNode.getAttributeOrDefault(strings[2], null);
            if (buildTimestamp == null || buildTimestamp.isEmpty()) {
                return;
            }

            long buildTime = Long.parseLong(buildTimestamp);
            // A build time in the future is clamped to now. A configuration built after the expiry
            // instant is then flagged even when the clock is still earlier.
            if (now < buildTime) {
                buildTime = now;
            }
            if (expiryTime < buildTime) {
                ctx.setExpired(true);
            }
        } catch (NumberFormatException e) {
            // Only number format errors are caught here. They are logged and leave the project
            // unflagged.
            DebugLog.logException(e);
        }
    }

    /**
     * Skipped entirely in the enterprise edition. Each rule child either loads an annotation from
     * its own node or pairs a source model node with each destination element; every loaded
     * pairing is registered on its first element.
     */
    private static void applyRules(BlockNode configNode, Project ctx) {
        boolean strict = Project.isStrictMode();
        if (EditionInfo.isEnterpriseEdition()) {
            return;
        }
        BlockNode rulesNode = configNode.findChild(new String[]{strings[49], strings[54]});
        if (rulesNode == null) {
            return;
        }
        Iterator rules = rulesNode.childIterator(strings[40]);
        while (rules.hasNext()) {
            Object current = rules.next();
            restart:
            while (true) {
                BlockNode ruleNode = (BlockNode) current;
                handled: {
                    if (ruleNode.hasAttribute(strings[20])) {
                        Annotation pairing = Annotation.load(ctx, ruleNode);
                        if (pairing != null) {
                            pairing.getFirst().setLink(pairing);
                        }
                        if (strict) {
                            break handled;
                        }
                    }
                    // The source node is resolved once per rule and shared by all of that rule's
                    // destination elements.
                    ModelNode documentSrc = Destinations.findNode(ctx, ruleNode.getAttribute(strings[37]));
                    if (documentSrc == null && strict) {
                        break restart;
                    }

                    for (BlockNode elementNode : ruleNode.getChildren(strings[70])) {
                        ModelNode documentDst = Destinations.findNode(ctx, elementNode.getAttribute(strings[70]));
                        if (!strict) {
                            current = documentDst;
                            continue restart;
                        }
                        if (documentDst == null) {
                            continue;
                        }

                        // When the message mode is nonzero, a non-empty link description is
                        // reported as a warning. Mode 2 also skips creating that pairing.
                        if (Messages.getMode() != 0) {
                            String srcLabel = ctx.getStatusBar().describeLink(documentSrc, documentDst);
                            if (!srcLabel.isEmpty()) {
                                ReportLog.logWithMenuUpdate(LogLevel.WARNING, srcLabel);
                                if (Messages.getMode() == 2) {
                                    continue;
                                }
                            }
                        }

                        try {
                            Annotation pairing2 = Annotation.load(
                                    documentSrc, documentDst, elementNode);
                            if (pairing2 != null) {
                                pairing2.getFirst().setLink(pairing2);
                            }
                        } catch (Exception e) {
                            // a pairing that cannot be created or applied is skipped
                        }
                    }
                }
                if (!strict) {
                    return;
                }
                break;
            }
        }
    }

    /**
     * Sets style values from mapping nodes onto their source models. In strict mode, a link whose
     * target index is already marked in the source's BitSet from the page manager is skipped, and
     * so is a link that could not be built.
     */
    private static void applyMappings(
            BlockNode configNode, Project ctx,
            Map<ModelNode, BitSet> indices) {
        boolean strict = Project.isStrictMode();
        BlockNode mappingsNode = configNode.findChild(new String[]{strings[3], strings[63]});
        if (mappingsNode == null) {
            return;
        }

        for (BlockNode mappingNode : mappingsNode.getChildren(strings[28])) {
            ValueLink link = ValueLink.fromNode(ctx, mappingNode);
            if (link == null && strict) {
                continue;
            }

            if (indices != null) {
                BitSet indices2 = indices.get(link.source);
                if (indices2 != null && indices2.get(link.target.getIndex())
                        && strict) {
                    continue;
                }
            }

            link.source.setStyleValue(
                    link.target, link.value());
            // Outside strict mode, only the first mapping is applied.
            if (!strict) {
                break;
            }
        }
    }

    /**
     * Applies style values from option nodes without consulting the page index map. Links that
     * cannot be built are ignored, and outside strict mode only the first option is considered.
     */
    private static void applyOptions(BlockNode configNode, Project ctx) {
        boolean strict = Project.isStrictMode();
        BlockNode optionsNode = configNode.findChild(new String[]{strings[32], strings[77]});
        if (optionsNode == null) {
            return;
        }
        for (BlockNode optionNode : optionsNode.getChildren(strings[89])) {
            ValueLink link = ValueLink.fromNode(ctx, optionNode);
            if (link != null) {
                link.source.setStyleValue(link.target, link.value());
            }
            if (!strict) {
                break;
            }
        }
    }

    /**
     * Installs each registration cell as the filter of its owner. Cells that cannot be built are
     * skipped, and in verbose mode only the first registration is read.
     */
    private static void applyRegistrations(BlockNode configNode, Project ctx) {
        boolean verbose = Project.isVerbose();
        BlockNode registrationsNode = configNode.findChild(new String[]{strings[8], strings[13]});
        if (registrationsNode == null) {
            return;
        }
        Iterator registrations = registrationsNode.childIterator(strings[60]);
        while (registrations.hasNext()) {
            Cell cell = Cell.fromNode(ctx, (BlockNode) registrations.next());
            if (cell != null) {
                cell.owner.setFilter(cell);
            }
            if (verbose) {
                break;
            }
        }
    }

    /**
     * Runs after the late subsystem loads in loadConfig and only loads notice messages from the
     * node.
     */
    public static void applyExtras(BlockNode configNode, Project ctx) {
        NoticeManager.loadMessages(configNode);
    }
}
