package app.ui;

import java.util.List;

/** The analysis of one document under one security group: entries go to its policy evaluator, groups to the tree nodes. */
public class MethodAnalysis extends PlotSeries {

	private final Canvas canvas;
	private final PolicyEvaluator evaluator;

	public MethodAnalysis(Canvas canvas) {
		this(canvas, null);
	}

	public MethodAnalysis(Canvas canvas, NodeSet handlers) {
		this(canvas, TableView.forContext(canvas.getGroup(),
				canvas.getRegistry() != null ? canvas.getRegistry() : Session.getPrimaryCatalog()), handlers);
	}

	private MethodAnalysis(Canvas canvas, TableView view, NodeSet handlers) {
		super(view.getRootModel());
		this.canvas = canvas;
		this.evaluator = new PolicyEvaluator(view, handlers);
	}

	@Override
	public Project getModel() {
		return model;
	}

	public Project getBase() {
		return model;
	}

	@Override
	public Category3 getLayer() {
		return evaluator.getLayer();
	}

	public Category3 layer() {
		return getLayer();
	}

	public Category3 getSecurityGroup() {
		return getLayer();
	}

	public ValueResolver resolverFor(TreeNode3 node) {
		return getModel().getMonitor().resolveValues(getSecurityGroup(), null, node);
	}

	public Category3 getMethod() {
		return getLayer();
	}

	public Category3 getGroup() {
		return getLayer();
	}

	public Category3 getTitle() {
		return getLayer();
	}

	@Override
	public DocumentModel getRoot() {
		return canvas.getDocument();
	}

	public DocumentModel getDocument() {
		return getRoot();
	}

	@Override
	public Canvas getCanvas() {
		return canvas;
	}

	public Canvas getFilter() {
		return canvas;
	}

	@Override
	public PolicyEvaluator getDataSource() {
		return evaluator;
	}

	public PolicyEvaluator getContext() {
		return evaluator;
	}

	@Override
	public Formatter getFormatter() {
		return getLayer().getFormatter(getRoot());
	}

	@Override
	public ItemStore getScale() {
		return ItemStore.of(this);
	}

	@Override
	public boolean getIndex() {
		return false;
	}

	@Override
	public void refresh() {
		evaluator.refresh();
	}

	@Override
	public void begin() {
		evaluator.begin();
	}

	@Override
	public void end() {
		evaluator.end();
	}

	@Override
	public void onEvent(Node2 event) {
		evaluator.onEvent(event);
	}

	@Override
	public void dispose() {
		evaluator.dispose();
	}

	@Override
	public boolean accepts(TreeItem4 item) {
		Item2 node = item.getNode();
		if (node != null) {
			return evaluator.accepts(node);
		}
		return item instanceof TreeNode3 && acceptsGroup((TreeNode3) item);
	}

	@Override
	public boolean acceptsGroup(TreeNode3 node) {
		return !node.isHidden() && node.isVisibleTo(getLayer());
	}

	public boolean acceptsNode(TreeNode3 node) {
		return acceptsGroup(node);
	}

	public boolean isApplicable(TreeNode3 node) {
		return acceptsGroup(node);
	}

	public boolean isIncluded(TreeNode3 node) {
		return accepts(node);
	}

	public boolean shouldSkip(TreeNode3 node) {
		return !acceptsGroup(node);
	}

	public boolean isSelectable(TreeItem4 item) {
		return item.isSelectable() && accepts(item);
	}

	@Override
	public void select(TreeItem4 item) {
		evaluator.select(item);
	}

	@Override
	public ItemRating createStyle(TreeItem4 item) {
		return item.getNode() != null ? evaluator.createStyle(item) : null;
	}

	public ItemRating ratingOf(TreeItem4 item) {
		return createStyle(item);
	}

	public ItemRating lookupFor(TreeItem4 item) {
		return createStyle(item);
	}

	@Override
	public CardSet getLabel(TreeItem4 item) {
		return item.getNode() != null ? evaluator.getLabel(item) : item.lookup(getLayer());
	}

	@Override
	public String labelOf(TreeItem4 item) {
		if (item.getNode() != null) {
			return evaluator.describe(item);
		}
		return ((TreeNode3) item).getLabelText();
	}

	@Override
	public String getGroupLabel(TreeNode3 node) {
		return labelOf(node);
	}

	public String groupLabel(TreeNode3 node) {
		return getGroupLabel(node);
	}

	public String getLabelFor(TreeNode3 node) {
		return getGroupLabel(node);
	}

	public SelectionState2 getSelection(TreeNode3 node) {
		return classify(node);
	}

	public List<TreeNode3> getIssues(TreeNode3 node) {
		return node.getProblems();
	}

	@Override
	public void drawItem(CheckedStateTracker tracker, TreeItem4 item) {
		evaluator.drawItem(tracker, item);
	}

	@Override
	public void drawWithFlag(CheckedStateTracker tracker, TreeItem4 item, boolean flag) {
		evaluator.drawWithFlag(tracker, item, flag);
	}

	@Override
	public void updateElement(Item2 item, Page page) {
		evaluator.updateElement(item, page);
	}

	@Override
	public Measure computeLayout(Measure measure, TreeItem4 item, Page page, Filter filter) {
		return evaluator.computeLayout(measure, item, page, filter);
	}

	@Override
	public double weighElement(Item2 item, Page page, Page other) {
		return evaluator.weighElement(item, page, other);
	}

	@Override
	public double weighGroup(TreeNode3 node, Page page, Page other) {
		return node.compareWeight(this, page, other);
	}

	public double computeScore(TreeNode3 node, Page page, Page other) {
		return weighGroup(node, page, other);
	}

	@Override
	public double lowerBound(Page page) {
		return 0.0;
	}

	@Override
	public double upperBound(Page page) {
		return 1.0;
	}

	@Override
	public String toString() {
		return String.valueOf(getLayer());
	}
}
