package app.ui;

/** Holds the state a rule is evaluated in, such as its node, its
 * {@link Category} and its {@link RuleOptions}.
 *
 */
public class RuleContext {

    /**
     * The layout to which this instance refers.
     */
    private final ColorRange ruleSet;

    protected Project settings;

    private RowBinding cache;

    protected ModelNode catalog;

    protected Category3 policy;

    protected LayerName tracker;

    protected ParameterRegistry filter;

    protected Category profile;

    protected Guard guard;

    private ScopedOptions limits;

    /** Node this context was created for; receives reported items. */
    private Node2 source;

    /** Current rule options. */
    private RuleOptions options;

    private static final String[] STRINGS;

    // The string table is stored in encoded parts; each part is XOR-decoded when the class loads.
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0004';
        int key = 47;
        boolean second = false;
        int pos = -1;
        while (true) {
            pos++;
            if (packedLength == 0) break;
            decoded[count++] = decode(packed.substring(pos, pos + partLength), key);
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0014';
            key = 38;
            second = true;
            pos = -1;
        }
        STRINGS = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public RuleContext(Node2 source, RuleOptions options) {
        this.ruleSet = source.getLayout();
        this.cache = source.getBounds();
        this.catalog = source.getKind();
        this.profile = source.getRole();
        this.settings = source.getKind().context;
        this.policy = source.getKind().getScope();
        this.tracker = source.getParent();
        this.source = source;
        this.options = options;
        this.filter = source instanceof Evaluation ? Session.getCatalogFor(((Evaluation) source).getContext().getLayer()) : Session.getPrimaryCatalog();
        Check.verify(this.profile, STRINGS[0]);
    }

    /** Compute whether a given field is accepted by this context.
     *
     * @param field the field to test, not null
     * @return true if the field is consistent with this rule instance
     */
    public boolean acceptsNode(Item2 field) {
        if (field.isDisabled()) {
            return
false;
        }

        if (!this.policy.isFieldAllowed(field)) {
            return
false;
        }

        if (field.needsFilter() &&
                this.guard == null) {
            return
false;
        }

        return this.filter.matchesEntry(field, this);
    }

    /** Compute whether a given row is accepted by this context.
     *
     * @param row the row to test, not null
     * @return true if the row is consistent with this rule instance
     */
    public boolean acceptsLeaf(TreeNode3 row) {
        if (this.guard != null) {
            DebugLog.logLabeled(STRINGS[3], this.guard);
        }

        if (row.isDisabled()) {
            return
false;
        }

        if (row.isHidden()) {
            return
false;
        }

        if (row.getStatus() == 3) {
            return
false;
        }

        if (this.settings.getPrinterQueue().contains(row) &&
                !row.isAccessible(this.policy)) {
            return
false;
        }

        AccessFilter filter = this.profile.getFilter();
        if (filter.isUnlimited() &&
                !row.allowsUnlimited()) {
            return
false;
        }
        if (!Handler.matches(row.getFilter().getCategories(), java.util.Collections.singleton(this.profile))) {
            return
false;
        }

        Predicate switchExpr = row.getPredicate();
        boolean p = switchExpr == null || switchExpr.matches(this.catalog, this.profile, this.tracker, this.limits);
        if (p && this.guard != null) {
            DebugLog.logLabeled(STRINGS[1], this.guard);
        }
        return p;
    }

    public ColorRange getRuleSet() {
        return this.ruleSet;
    }

    public Project getSettings() {
        return this.settings;
    }

    public RowBinding getCache() {
        if (this.cache == null) {
            this.cache = new RowBinding(this.catalog, this.profile);
        }
        return this.cache;
    }

    public ModelNode getCatalog() {
        return this.catalog;
    }

    public Category3 getPolicy() {
        return this.policy;
    }

    public LayerName getTracker() {
        return this.tracker;
    }

    public Category getProfile() {
        return this.profile;
    }

    public ScopedOptions getLimits() {
        return this.limits;
    }

    public void setLimits(ScopedOptions limits) {
        this.limits = limits;
    }

    /** Check whether a given mode is enabled in this context.
     *
     * @param mode the mode to check
     * @return true if the given option is enabled
     */
    public boolean isModeEnabled(int mode) {
        if (mode == 1) {
            return
true;
        }
        else if (mode == 2) {
            return this.settings.getDocumentState().getCount() == 0;
        }
        return
false;
    }

    @Override
    public String toString() {
        return String.format(STRINGS[2], this.catalog == null ? "" : this.catalog.getTitle(), this.profile == null ? "" : this.profile.getLabel(), this.tracker == null ? "" : this.tracker.getShortName());
    }

    public Item2 resolveNode(Item2 field, Page page) {
        return this.settings.getPrinter().resolveItem(field,
                this.policy, page);
    }

    public TreeNode3 resolveLeaf(TreeNode3 row, Page page) {
        return this.settings.getPrinter().getLinkNode(row,
                this.policy, page);
    }

    public double nodeWeight(Item2 field, Page page) {
        return field.weightFor(this.policy, page);
    }

    public double leafWeight(TreeNode3 row, Page page) {
        return row.weightFor(this.policy, page);
    }

    /** Pass a given item to {@link #source} if it exists. */
    public void report(TreeItem4 item) {
        if (this.source != null) {
            this.source.attach(item);
        }
    }

    /** Check whether the status of this context's {@link Category} is {@link RuleStatus#X}.
     * @return true if there is a rule with that status
     */
    public boolean isRootScoped() {
        return this.profile != null && this.profile.getStatus() == RuleStatus.X;
    }

    /**
     * @return true if this rule instance has a Category with an AccessFilter that is
     *          not unlimited
     */
    public boolean hasActiveRule() {
        if (this.profile == null) {
            return
false;
        }
        AccessFilter filter = this.profile.getFilter();
        return filter != null && !filter.isUnlimited();
    }

}
