package app.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RuleSetWriter {
    private static final String[] strings;
    private final Project model;
    /** Tracks already reported names to avoid duplicates. */
    private final Set<String> reportedNames = new HashSet<>();

    // Decodes the string table from two encoded blocks, each with its own key.
    static {
        final String[] a = new String[54];
 java.util.Arrays.fill(a, "");
        int n = 0;
        String s = "";
        int x = s.length();
        char c = '\t';
        int i = -1;
        int k = 105;
        boolean last = false;
        while (true) {
            if (x == 0) break;
            String part = s.substring(++i, i + c);
            char[] content = part.toCharArray();
            int e = 0;
            do {
                char enc = content[e];
                int mask;
                switch (e % 7) {
                    case 0: {
                        mask = 121;
                        break;
                    }
                    case 1: {
                        mask = 94;
                        break;
                    }
                    case 2: {
                        mask = 109;
                        break;
                    }
                    case 3: {
                        mask = 28;
                        break;
                    }
                    case 4: {
                        mask = 46;
                        break;
                    }
                    case 5: {
                        mask = 96;
                        break;
                    }
                    default: {
                        mask = 106;
                        break;
                    }
                }
                content[e] = (char) (enc ^ (k ^ mask));
                e++;
            } while (e < content.length);
            String token = new String(content).intern();
            a[n++] = token;
            if ((i += c) < x) {
                c = s.charAt(i);
                continue;
            }
            if (last) {
                break;
            }
            s = "";
            x = s.length();
            c = '\u0003';
            i = -1;
            k = 11;
            last = true;
        }
        strings = a;
    }

    RuleSetWriter(Project model) {
        this.model = model;
    }

    static Project modelOf(RuleSetWriter writer) {
        return writer.model;
    }

    /** Writes the ruleset document. */
    void writeRules(CompactDocumentWriter sw, boolean longNames) {
        List<Category3> cats = model.getAllPages();
        CategoryRegistry2 catalog = model.getEventBus();
        ChangeClock ra = model.getPrinter();
        sw.beginGroup(strings[19]);
        try {
            for (Category3 cat : cats) {
                for (Page group : catalog.getPages()) {
                    sw.beginGroup(strings[46]);
                    sw.setString(strings[47], cat.getDisplayName(longNames));
                    sw.setString("", group.getDisplayName(longNames));
                    List<Item2> entries = Session.getAllItems();
                    for (Item2 entry : entries) {
                        if (entry.isFlagged()) {
                            continue;
                        }
                        Rating rating = ra.getRating(cat, group, entry);
                        if (Rating.isDefault(rating)) {
                            continue;
                        }
                        sw.beginGroup(strings[46]);
                        entry.writeTo(sw, null);
                        sw.setString("", rating.getCode());
                        sw.endGroup();
                    }
                    sw.endGroup();
                }
            }
        } catch (Exception ex) {
            DialogReporter.reportError(strings[28], ex);
        }
        sw.writeComment(strings[19]);
    }

    /** Writes specific rule bindings. */
    void writeRuleMappings(CompactDocumentWriter sw, boolean longNames, Map<ElementBinding, Rating> overrides) {
        List<Category3> cats = model.getPageList();
        CategoryRegistry2 catalog = model.getEventBus();
        Set<DocumentModel> models = new HashSet<>();
        for (ElementBinding acc : overrides.keySet()) {
            models.add(acc.getContext().getModel());
        }
        sw.beginGroup(strings[25]);
        try {
            for (DocumentModel ntm : models) {
                for (Category3 group : cats) {
                    for (Page cat : catalog.getPages()) {
                        if (cat.hasTags() || !catalog.contains(cat)) {
                            continue;
                        }
                        sw.beginGroup(strings[46]);
                        sw.setString(strings[5], ntm.getName());
                        sw.setString(strings[47], group.getDisplayName(longNames));
                        sw.setString("", cat.getDisplayName(longNames));
                        for (Map.Entry<ElementBinding, Rating> entry : overrides.entrySet()) {
                            ElementBinding acc = entry.getKey();
                            DocumentModel model = acc.getContext().getModel();
                            if (model != ntm || acc.getNode() != group) {
                                continue;
                            }
                            if (acc.getScope() != cat) {
                                continue;
                            }
                            if (acc.getNode() != null && !cats.contains(acc.getNode())) {
                                continue;
                            }
                            Rating rating = entry.getValue();
                            if (!Rating.isDefault(rating)) {
                                writeRuleMapping(sw, acc, rating, longNames);
                            }
                        }
                        sw.endGroup();
                    }
                }
            }
        } catch (Exception ex) {
            DialogReporter.reportError(strings[40], ex);
        }
        sw.writeComment(strings[19]);
    }

    /** Writes a single rule mapping entry. */
    private void writeRuleMapping(CompactDocumentWriter sw, ElementBinding acc, Rating rating, boolean longNames) {
        Category3 catObj = acc.getNode();
        if ((catObj != null) && model.isAccessible(catObj)) {
            sw.beginGroup(strings[46]);
            acc.getContext().writeBody(sw, null);
            sw.setString("", rating.getCode());
            sw.endGroup();
        }
    }

    /** Parses item reference from a node. */
    private Item2 parseRuleTarget(ParameterRegistry source, Node node) {
        if (node.hasAttr(strings[0])) {
            String parentName = node.getAttr(strings[13]);
            String itemName = node.setAttr(strings[0], null);
            Item2 result;
            if (parentName != null) {
                result = source.findNested(parentName, itemName);
            } else {
                result = source.getEntry(itemName);
            }
            if (result == null) {
                return null;
            }
            if (result.isHidden()) {
                return null;
            }
            return result;
        }
        if (node.hasAttr("")) {
            String itemName = node.setAttr("", null);
            Item2 newItem = new Item2(itemName);
            source.register(itemName, newItem);
            return newItem;
        }
        return null;
    }

    /** Parses file reference from a node. */
    private TreeNode3 parseFixTarget(Node node, DocumentModel model) {
        DocumentModel file = model;
        if (file == null) {
            return null;
        }
        if (node.hasAttr(strings[18])) {
            String fileName = node.setAttr(strings[17], null);
            TreeNode3 result = createFix(file, DocTagKind.Control, fileName);
            if (result == null) {
                ReportLog.logConflict(file.getName(), fileName);
            }
            return result;
        } else if (node.hasAttr(strings[39])) {
            String fileName = node.setAttr(strings[48], null);
            TreeNode3 result = createFix(file, DocTagKind.Question, fileName);
            if (result == null) {
                ReportLog.reportPathPair(file.getName(), fileName);
            }
            return result;
        } else if (node.hasAttr(strings[42])) {
            String fileName = node.setAttr(strings[20], null);
            TreeNode3 result = createFix(file, DocTagKind.Question, fileName);
            if (result == null) {
                ReportLog.logConflict(file.getName(), fileName);
            }
            return result;
        } else if (node.hasAttr(strings[53])) {
            String fileName = node.setAttr(strings[4], null);
            TreeNode3 result = createFix(file, DocTagKind.See, fileName);
            if (result == null) {
                ReportLog.logConflict(file.getName(), fileName);
            }
            return result;
        }
        return null;
    }

    /** Looks up a file reference and sets its kind for static topics. */
    private TreeNode3 createFix(DocumentModel model, DocTagKind kind, String name) {
        TreeNode3 fix = TreeItem5.lookup(model, name);
        if (fix != null && model instanceof StaticTopic) {
            fix.setKind(kind);
        }
        return fix;
    }

    /** Reads rules from a document node. */
    void readRuleDocument(Node doc) {
        if (doc == null) {
            return;
        }
        for (Node entry : doc.getChildElementsByName(strings[24])) {
            Category3 cat = Destinations.findGroup(model, entry.setAttr(strings[30], strings[10]));
            if (cat != null) {
                readRuleTypes(cat, entry);
            }
        }
    }

    /** Reads rule types from an entry node. */
    private void readRuleTypes(Category3 cat, Node entry) {
        List<Node> elems = entry.getChildElementsByName(strings[41]);
        for (Node elem : elems) {
            readRuleGroups(cat, elem);
        }
    }

    /** Reads rule groups from an element node. */
    private void readRuleGroups(Category3 cat, Node elem) {
        String kindName = elem.setAttr("", null);
        Page kind = resolveKind(kindName, null);
        if (kind == null) {
            return;
        }
        List<Node> items = elem.getChildElementsByName(strings[14]);
        for (Node item : items) {
            readRuleItem(cat, kind, item);
        }
    }

    /** Reads a single rule item. */
    private void readRuleItem(Category3 cat, Page kind, Node item) {
        String itemName = item.setAttr("", null);
        Rating rating = parseValue(item);
        if (itemName == null) {
            ReportLog.log(LogLevel.ERROR, Messages.get(strings[38]));
            return;
        }
        Item2 entry = Session.getPrimaryCatalog().getEntry(itemName);
        if (entry == null) {
            return;
        }
        if (entry.isIgnored()) {
            return;
        }
        model.getPrinter().replaceRule(entry, cat, kind, rating);
    }

    /** Parses value from a node. */
    private Rating parseValue(Node node) {
        Rating result = Rating.ANY;
        if (node.hasAttr("")) {
            String valueStr = node.setAttr("", null);
            if (valueStr.equals("")) {
                return Rating.UNK;
            }
            if (valueStr.equals(strings[35])) {
                return Rating.NA;
            }
            if (valueStr.equals(" ")) {
                return result;
            }
            try {
                return Rating.ofValue(Double.parseDouble(valueStr));
            } catch (Exception e) {
                ReportLog.log(LogLevel.ERROR, Messages.format(strings[7], valueStr));
                return result;
            }
        } else if (node.hasAttr("")) {
            double valueDbl = node.getDoubleAttr("", result.getValue());
            return Rating.ofValue(valueDbl);
        }
        return result;
    }

    /** Resolves page from kind name or fallback. */
    private Page resolveKind(String kindName, Page kind) {
        if ((kindName == null) || kindName.isEmpty()) {
            return kind;
        }
        return Destinations.findPage(model, kindName);
    }

    /** Writes category mappings. */
    void writeCategories(CompactDocumentWriter sw, boolean longNames, Map<RefKey, Mapping> entries) {
        List<Category3> nodeList = model.getAllPages();
        CategoryRegistry2 catalog = model.getEventBus();
        sw.beginGroup(strings[34]);
        try {
            for (Map.Entry<RefKey, Mapping> entry : entries.entrySet()) {
                RefKey key = entry.getKey();
                if (key.getTarget() != null && !nodeList.contains(key.getTarget())) {
                    continue;
                }
                if (!catalog.contains(key.getKind())) {
                    continue;
                }
                Mapping cats = entry.getValue();
                for (Map.Entry<Item2, Item2> map : cats.getEntries().entrySet()) {
                    writeCategoryPair(sw, key, map.getKey(), map.getValue(), longNames);
                }
            }
        } catch (Exception e) {
            DialogReporter.reportError(strings[15], e);
        }
        sw.writeComment(strings[34]);
    }

    /** Writes a category pair entry. */
    private void writeCategoryPair(CompactDocumentWriter sw, RefKey key, Item2 cat, Item2 group, boolean longNames) {
        Category3 catObj = key.getTarget();
        if ((catObj != null) && model.isAccessible(catObj)) {
            sw.beginGroup(strings[23]);
            sw.setString(strings[47], catObj.getDisplayName(longNames));
            sw.setString("", key.getKind().getDisplayName(longNames));
            cat.writeTo(sw, strings[2]);
            group.writeTo(sw, strings[52]);
            sw.endGroup();
        }
    }

    /** Writes fix mappings. */
    void writeFixes(CompactDocumentWriter sw, boolean longNames, Map<RefKey, ReplacementMap> entries) {
        List<Category3> nodeList = model.getPageList();
        CategoryRegistry2 catalog = model.getEventBus();
        sw.beginGroup(strings[34]);
        try {
            for (Map.Entry<RefKey, ReplacementMap> entry : entries.entrySet()) {
                RefKey key = entry.getKey();
                if (key.getTarget() != null && !nodeList.contains(key.getTarget())) {
                    continue;
                }
                if (!catalog.contains(key.getKind())) {
                    continue;
                }
                ReplacementMap fixes = entry.getValue();
                for (Map.Entry<TreeNode3, TreeNode3> map : fixes.getReplacements().entrySet()) {
                    writeFixPair(sw, key, map.getKey(), map.getValue(), longNames);
                }
            }
        } catch (Exception e) {
            DialogReporter.reportError(strings[43], e);
        }
        sw.writeComment(strings[34]);
    }

    /** Writes a fix pair entry. */
    private void writeFixPair(CompactDocumentWriter sw, RefKey key, TreeNode3 issue, TreeNode3 fix, boolean longNames) {
        Category3 catObj = key.getTarget();
        if ((catObj != null) && model.isAccessible(catObj)) {
            sw.beginGroup(strings[23]);
            sw.setString(strings[47], catObj.getDisplayName(longNames));
            sw.setString("", key.getKind().getDisplayName(longNames));
            issue.writeTo(sw, strings[21]);
            fix.writeBody(sw, strings[52]);
            sw.endGroup();
        }
    }

    /** Parses file reference from a node. */
    private TreeNode3 parseFixReference(Node node, String kind) {
        String externalName = node.setAttr(strings[5], null);
        DocumentModel external = model.findFile(externalName);
        if (external == null) {
            return null;
        }
        String fileName = node.setAttr(kind, null);
        if ((fileName == null) || (fileName.length() == 0)) {
            return null;
        }
        return external.getOrAddItem(fileName);
    }

    /** Reads rule mappings from a document. */
    void readRuleMappings(Node doc, Map<EntityKey, Rating> entries) {
        if (doc == null) {
            return;
        }
        List<Node> subRules = doc.getChildElementsByNames(new String[]{strings[28], strings[19], strings[51]});
        for (Node node : subRules) {
            readRuleGroup(node, entries);
        }
    }

    /** Reads a rule group. */
    private void readRuleGroup(Node rule, Map<EntityKey, Rating> entries) {
        List<Node> unmappings = rule.getChildElementsByName(strings[46]);
        for (Node unmap : unmappings) {
            if (!unmap.hasAttr(strings[5])) {
                readRuleMapping(unmap, null, null, entries);
            }
        }
    }

    /** Reads a single rule mapping. */
    private void readRuleMapping(Node unmap, Category3 parentCat, Page parentKind, Map<EntityKey, Rating> rules) {
        String focusName = unmap.setAttr("", null);
        Page focus = resolveKind(focusName, parentKind);
        if (focus == null) {
            return;
        }
        Rating value = parseValue(unmap);
        Category3 cat = null;
        if (unmap.hasAttr(strings[47]) || unmap.hasAttr(strings[6])) {
            String catName = unmap.setAttr(strings[47], null);
            if (catName == null) {
                catName = unmap.setAttr(strings[27], null);
            }
            cat = Destinations.findGroup(model, catName);
        }
        if (cat == null) {
            cat = parentCat;
        }
        if (cat == null) {
            return;
        }
        Item2 item = parseRuleTarget(Session.getPrimaryCatalog(), unmap);
        if (item == null) {
            String itemRefName = unmap.setAttr(strings[44], null);
            if (itemRefName != null) {
                item = Session.findItem(itemRefName);
            }
        }
        if (item != null) {
            EntityKey ka = new EntityKey(cat, focus, item);
            rules.put(ka, value);
            return;
        }
        String itemName = unmap.getAttr(strings[0]);
        item = Session.getPrimaryCatalog().findNamed(itemName);
        if (item != null) {
            EntityKey ka = new EntityKey(cat, focus, item);
            rules.put(ka, value);
            return;
        }
        List<Node> subRules = unmap.getChildElementsByName(strings[46]);
        for (Node child : subRules) {
            readRuleMapping(child, cat, focus, rules);
        }
    }

    /** Reads profile tags from a document. */
    void readProfileTags(Node doc) {
        if (doc == null) {
            return;
        }
        ParameterRegistry catalog = Session.getPrimaryCatalog();
        RuleCollector acc = new RuleCollector(this, null);
        List<Node> tagGroups = doc.getChildElementsByName(strings[34]);
        for (Node group : tagGroups) {
            List<Node> tagEntries = group.getChildElementsByName(strings[23]);
            for (Node tagEntry : tagEntries) {
                if (tagEntry.hasAttr(strings[5])) {
                    continue;
                }
                Page kind = resolveKind(tagEntry.setAttr("", null), null);
                if (kind == null) {
                    return;
                }
                Category3 nodeCat = null;
                if (tagEntry.hasAttr(strings[47])) {
                    String nodeName = tagEntry.setAttr(strings[47], null);
                    nodeCat = Destinations.findGroup(model, nodeName);
                    if (nodeCat == null) {
                        return;
                    }
                }
                String itemName = tagEntry.getAttr(strings[52]);
                Item2 item = Session.findItem(itemName);
                if (item == null) {
                    continue;
                }
                Item2 item2 = catalog.secondary(itemName);
                if (item2 != null) {
                    item = item2;
                }
                acc.add(nodeCat, kind, item);
            }
        }
        acc.flush();
    }

    /** Reads type mappings from a document. */
    void readTypeMappings(Node doc, Map<ElementBinding, Rating> entries) {
        if (doc == null) {
            return;
        }
        List<Node> subFixes = doc.getChildElementsByNames(new String[]{strings[49], strings[19], strings[12]});
        for (Node node : subFixes) {
            readTypeGroup(node, entries);
        }
    }

    /** Reads a type group. */
    private void readTypeGroup(Node fix, Map<ElementBinding, Rating> entries) {
        List<Node> bindings = fix.getChildElementsByName(strings[22]);
        for (Node binding : bindings) {
            if (binding.hasAttr(strings[5])) {
                readTypeMapping(binding, null, null, null, entries);
            }
        }
    }

    /** Reads a single type mapping. */
    private void readTypeMapping(Node binding, DocumentModel parentModel, Category3 parentCat, Page parentKind, Map<ElementBinding, Rating> fixes) {
        DocumentModel sourceModel = null;
        String fileName = binding.setAttr(strings[5], null);
        if (fileName != null) {
            sourceModel = model.findFile(fileName);
        }
        if (sourceModel == null) {
            sourceModel = parentModel;
        } else if (reportedNames.add(fileName)) {
            ReportLog.log(LogLevel.INFO, sourceModel.toString());
        }
        if (sourceModel == null) {
            return;
        }
        DocumentModel model = this.model.resolveDocument(sourceModel);
        String kindName = binding.setAttr("", null);
        Page kind = resolveKind(kindName, parentKind);
        if (kind == null) {
            return;
        }
        Rating value = parseValue(binding);
        Category3 cat = null;
        if (binding.hasAttr(strings[47]) || binding.hasAttr(strings[27])) {
            String catName = binding.setAttr(strings[47], null);
            if (catName == null) {
                catName = binding.setAttr(strings[27], null);
            }
            cat = Destinations.findGroup(this.model, catName);
        }
        if (cat == null) {
            cat = parentCat;
        }
        if (cat == null) {
            return;
        }
        TreeNode3 target = parseFixTarget(binding, model);
        if (target != null) {
            ElementBinding ka = new ElementBinding(cat, kind, target);
            fixes.put(ka, value);
            return;
        }
        List<Node> subFixes = binding.getChildElementsByName(strings[46]);
        for (Node child : subFixes) {
            readTypeMapping(child, model, cat, kind, fixes);
        }
    }

    /** Reads preference entries from a document. */
    void readPreferences(Node doc) {
        if (doc == null) {
            return;
        }
        ChangeClock ra = model.getPrinter();
        List<Node> prefs = doc.getChildElementsByName(strings[31]);
        for (Node pref : prefs) {
            List<Node> entries = pref.getChildElementsByName(strings[36]);
            for (Node entry : entries) {
                if (!entry.hasAttr(strings[16])) {
                    continue;
                }
                String kindName = entry.setAttr("", null);
                Page kind = resolveKind(kindName, null);
                if (kind == null) {
                    return;
                }
                Category3 cat = null;
                if (entry.hasAttr(strings[9])) {
                    String catName = entry.setAttr(strings[47], null);
                    cat = Destinations.findGroup(model, catName);
                    if (cat == null) {
                        return;
                    }
                }
                TreeNode3 ref = parseFixReference(entry, strings[26]);
                if (ref != null) {
                    ra.addRuleNode(cat, kind, ref);
                }
            }
        }
    }

    /** Reads annotation reports from a document. */
    void readAnnotations(Node doc) {
        if (doc == null) {
            return;
        }
        List<Node> reports = doc.getChildElementsByName(strings[3]);
        for (Node report : reports) {
            try {
                String layer = report.getAttr(strings[1]);
                LayerType news = LayerParser.parseLayer(layer);
                if (news == null) {
                    continue;
                }
                ParameterRegistry catalog = Session.getCatalogFor(news);
                if (catalog == null) {
                    continue;
                }
                List<Node> items = report.getChildElementsByName(strings[32]);
                for (Node item : items) {
                    ModelNode node = Destinations.findNode(model, item.getAttr(strings[33]));
                    if (node == null) {
                        continue;
                    }
                    Category3 feature = node.getOwnerFeature();
                    List<Node> classTags = item.getChildElementsByName(strings[37]);
                    for (Node classTag : classTags) {
                        Axis umlClass = Destinations.findClass(model, classTag.getAttr(strings[8]));
                        if (umlClass == null) {
                            continue;
                        }
                        CheckedStateTracker presentations = umlClass.getPresentation(feature);
                        List<Node> tagEntries = classTag.getChildElementsByName(strings[50]);
                        for (Node entry : tagEntries) {
                            Item2 p = Destinations.findCategory(catalog, entry.getAttr(strings[29]));
                            if (p == null) {
                                continue;
                            }
                            presentations.setVisible(p, false);
                        }
                    }
                    List<Node> pageTags = item.getChildElementsByName(strings[11]);
                    for (Node pageTag : pageTags) {
                        Page page = Destinations.findPage(model, pageTag.getAttr(strings[8]));
                        if (page == null) {
                            continue;
                        }
                        List<Node> tagEntries = pageTag.getChildElementsByName("");
                        for (Node entry : tagEntries) {
                            Rating rating = Rating.parse(entry.getAttr(""));
                            if (rating == null) {
                                continue;
                            }
                            Item2 cat = Destinations.findCategory(catalog, entry.getAttr(strings[45]));
                            if (cat == null) {
                                continue;
                            }
                            model.getPrinter().addRule(cat, feature, page, rating);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    // Accessor for the model.
    static Project getModel(RuleSetWriter writer) {
        return writer.model;
    }
}
