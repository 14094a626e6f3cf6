/*
 * Merges the data of one Project into another. Data flows from the project held in `target` into
 * the project held in `source`. The static `merge` opens the second project from a chosen document
 * and builds the merger with the current project as `source`. It then shows the options dialog
 * and, unless the dialog returns false, calls `performMerge`, whose flags choose which steps run.
 * The constructor caches each project's stores in fields, so every step reads target stores and
 * writes source stores. Most steps match items by name or title, copy any that are absent, and
 * join descriptions with `StringJoin.joinNonEmpty`.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

public class ProfileMerger {
	/**
	 * Holds the step flags `performMerge` reads (`firstOption` to `seventhOption`, and `typeFlags`
	 * per `LayerType`). It also collects, via `addEntry`, the target items that have no
	 * counterpart in the source. `logEntries` is called after every merge run.
	 */
	private final OptionsDialog options;

	/**
	 * Receives the merged data. In `merge` this is the current project.
	 */
	private final Project source;

	private final Category4 sourceNodes;
	private final NodeTree sourceIndex;
	private final Folder sourceLinks;
	private final EntryStore sourceTables;
	private final CategoryRegistry2 sourceMeta;

	/**
	 * Read from, never written to except through `cei.setNote` in `mergeSection`. In `merge` this
	 * is the project opened from the chosen document.
	 */
	private final Project target;

	private final Category4 targetNodes;
	private final Folder targetLinks;
	private final NodeTree targetIndex;
	private final ColumnList targetExtra;
	private final EntryStore targetTables;
	private final CategoryRegistry2 targetMeta;

	/**
	 * Five strings built once by the static block. Indexes 0, 2 and 3 are attribute keys in
	 * `copyNode`, 1 is the message for errors in `merge`, and 4 is the message for errors in
	 * `performMerge`.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[ 5 ];
		// Slots the loop never fills stay as empty strings, so readers of `labels` never see null.
		java.util.Arrays.fill( decoded, "" );
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		int key = 100;
		boolean lastPart = false;

		while( true ) {
			// A block of zero length ends the loop before any chunk is read.
			if( dataLength == 0 ) break;
			pos++;

			// `pos` starts at -1 and is stepped once per chunk. The first chunk therefore starts
			// at index 0, and later chunks start just past the length character that precedes
			// them.
			char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
			int index = 0;

			do {
				int mask;

				// The mask cycles through seven constants by position, so each character is XORed
				// with `key ^ mask` for its index modulo 7.
				switch( index % 7 ) {
					case 0:
						mask = 97;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 18;
						break;
					case 3:
						mask = 67;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 63;
						break;
				}

				chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mask ) );
				index++;
			} while( index < chars.length );

			decoded[ count++ ] = new String( chars ).intern();

			// If characters remain, the one at `pos` gives the next chunk's length. Otherwise the
			// current block is finished.
			if( ( pos += chunkLength ) < dataLength ) {
				chunkLength = data.charAt( pos );
				continue;
			}

			// Only two blocks exist. After the second one (`lastPart`) the loop ends, and a first
			// block hands over to the second one with a different key.
			if( lastPart )
				break;

			// continue with the second encoded block
			data = "";
			dataLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 23;
			lastPart = true;
		}

		labels = decoded;
	}

	public ProfileMerger(Project source, Project target) {
		// The dialog is built for the target project before any store is cached.
		this.options = new OptionsDialog(0, target);

		this.source = source;

		// The getters are called once here, so every step works on the same store objects for the
		// whole merge.
		sourceNodes = source.getConfigStore();
		sourceIndex = source.getDocumentIndex();
		sourceLinks = source.getPageManager();
		sourceTables = source.getReportService();
		sourceMeta = source.getEventBus();

		this.target = target;

		targetNodes = target.getConfigStore();
		targetIndex = target.getDocumentIndex();
		targetLinks = target.getPageManager();
		targetExtra = target.getSessionStore();
		targetTables = target.getReportService();
		targetMeta = target.getEventBus();
	}

	private boolean applyTo( GraphicsConfiguration gc ) throws SettingException {
		// `merge` treats false as "do not merge" and returns true without running `performMerge`.
		return this.options.showDialog( gc );
	}

	/**
	 * Merge the profile
	 */
	public void performMerge() {
		// Steps run in a fixed order. Groups come before group members, and labels (which fill
		// `sourceNodes`) come before tags and sections, which resolve cards by title through
		// `mergeList`.
		boolean lenient = Project.isStrictMode();

		try {
			// Titles are joined only when two distinct projects are involved.
			if( this.source != this.target )
				this.mergeTitles();

			if( this.options.firstOption )
				this.mergeLabels();

			if( this.options.secondOption )
				this.mergeProperties();

			if( this.options.thirdOption ) {
				// `mergeGroupMembers` looks groups up by name, so the groups must exist in the
				// source first.
				this.mergeGroups();
				this.mergeGroupMembers();
			}

			boolean collectionsFlag = false;
			boolean stoppedEarly = false;

			for( LayerType code : LayerType.values() ) {
				// `typeFlags` needs an entry for every `LayerType`: a missing one yields null and
				// `booleanValue` throws, which the catch below reports.
				boolean csFlag = this.options.typeFlags.get( code ).booleanValue();

				// When `lenient` is set, only the first `LayerType` is read, no section is merged,
				// and that flag replaces `fourthOption` for the collections step.
				if( lenient ) {
					// the flag read last also decides the collections step
					collectionsFlag = csFlag;
					stoppedEarly = true;
					break;
				}

				if( csFlag )
					this.mergeSection( code );
			}

			// When the loop ran through every type, `fourthOption` alone decides the collections
			// step.
			if( !stoppedEarly )
				collectionsFlag = this.options.fourthOption;

			if( collectionsFlag ) {
				this.mergeCollections();
				this.mergeSetMembers();
			}

			if( this.options.fifthOption )
				this.mergeSections();

			if( this.options.sixthOption ) {
				this.mergeOwners();
				this.mergeCells();
			}

			if( this.options.seventhOption )
				this.mergeTags();
		}
		catch( Exception ex ) {
			// Any exception ends the remaining steps. It is shown with `labels[4]`, and nothing
			// already merged is rolled back.
			DialogReporter.reportError(
				labels[ 4 ],
				(Throwable) ex
			);
		}

		// Runs even after a failure, so the entries collected before the error are still handed
		// on.
		this.options.logEntries();
	}

	/**
	 * Merge titles
	 */
	private void mergeTitles() {
		String strSrcName = this.source.getTitle();
		String strDestName = this.target.getTitle();

		// The source title becomes the join of both titles, source first.
		this.source.setTitle( StringJoin.joinNonEmpty( strSrcName, strDestName ) );
	}

	/**
	 * Merge labels
	 */
	void mergeLabels() {
		boolean lenient = Project.isStrictMode();

		// Each target card is matched by title in `sourceNodes`. If absent, a source card is
		// created with the target's title, subtitle and note, and added. The notes of both cards
		// are then joined.
		for( Iterator i = this.targetNodes.getItems().iterator(); i.hasNext(); ) {
			Card mtrk = (Card) i.next();
			String strName = mtrk.getTitle();
			Card ms = this.sourceNodes.find( strName );

			if( ms == null ) {
				ms = new Card( this.source );
				ms.update( strName, mtrk.getSubtitle() );

				ms.setNote( mtrk.getNote() );

				this.sourceNodes.add( ms );
			}

			String strNewDesc = StringJoin.joinNonEmpty( ms.getNote(), mtrk.getNote() );

			ms.setNote( strNewDesc );

			// With `lenient` set, only the first target card is processed.
			if( lenient )
				break;
		}
	}

	/**
	 * Merge properties
	 */
	private void mergeProperties() {
		// Runs in two passes. The first ensures every target node exists in the source index with
		// merged description and extras. The second moves each source node under the source node
		// named like its target parent. Moving only after all nodes exist means a parent that
		// appears later in the iteration is already present.
		boolean lenient = Project.isStrictMode();

		Category3 gn = null;
		Category3 gp = null;
		boolean pendingMove = false;

		for( Iterator i = this.targetIndex.getAllNodes().iterator(); i.hasNext(); ) {
			gn = (Category3) i.next();

			String strName = gn.getName();

			gp = this.sourceIndex.findNode( strName );

			// With `lenient` set, the first pass stops at its first node, and `pendingMove` hands
			// that node and its match to the second pass without advancing its iterator.
			if( lenient ) {
				pendingMove = true;
				break;
			}

			if( gp == null ) {
				this.sourceIndex.addNode( strName, gn.getTitle() );

				// `addNode` returns nothing here, so the new node is fetched by name again.
				gp = this.sourceIndex.findNode( strName );
			}

			if( gp != null ) {
				gp.setDescription( StringJoin.joinNonEmpty( gp.getDescription(), gn.getDescription() ) );
				this.mergeSets( gp.getExtras(), gn.getExtras() );
			}
		}

		// second pass: rebuild the parent links in the source tree
		for( Iterator i = this.targetIndex.getAllNodes().iterator(); pendingMove || i.hasNext(); ) {
			// When `pendingMove` is set, `gn` and `gp` still hold the pair carried over from the
			// first pass.
			if( !pendingMove ) {
				gn = (Category3) i.next();
				gp = this.sourceIndex.findNode( gn.getName() );
			}

			pendingMove = false;

			Category3 parent = gn.getParent();
			Category3 gpParent = null;

			// A target root yields a null parent, which is passed to `moveNode` unchanged.
			if( parent != null )
				gpParent = this.sourceIndex.findNode( parent.getName() );

			this.sourceIndex.moveNode( gpParent, gp );

			if( lenient )
				break;
		}
	}

	/**
	 * Merge groups
	 */
	private void mergeGroups() {
		// Unlike most steps this one reads `Project.isLenient()`. When that is false, the loop
		// stops after the first group.
		boolean lenient = Project.isLenient();

		for( Iterator i = this.targetLinks.getGroups().iterator(); i.hasNext(); ) {
			Category5 gm2 = (Category5) i.next();
			String strValue = gm2.getName();

			Category5 gm = this.sourceLinks.findGroup( strValue );

			if( gm == null ) {
				// A missing group is created with the target's name and description. The
				// annotations of both groups are joined and their label sets merged afterwards.
				gm = new Category5( this.sourceLinks, strValue, gm2.getDescription() );
				this.sourceLinks.addGroup( gm );
			}

			String strNewDesc = StringJoin.joinNonEmpty( gm.getAnnotation(), gm2.getAnnotation() );

			gm.setAnnotation( strNewDesc );
			this.mergeSets( gm.getLabels(), gm2.getLabels() );

			if( !lenient )
				break;
		}
	}

	/**
	 * Merge group members
	 */
	private void mergeGroupMembers() {
		boolean lenient = Project.isStrictMode();

		for( Iterator i = this.targetLinks.getGroups().iterator(); i.hasNext(); ) {
			Category5 gm2 = (Category5) i.next();

			String strName = gm2.getName();
			Category5 gm = this.sourceLinks.findGroup( strName );

			if( gm == null ) {
				// Nodes of a group absent from the source are placed in the group at index 0.
				gm = this.sourceLinks.getGroup( 0 );
			}

			for( Iterator j = gm2.getNodes().iterator(); j.hasNext(); ) {
				this.mergeNode( gm, (ModelNode) j.next() );

				if( lenient )
					break;
			}

			if( lenient )
				break;
		}
	}

	/**
	 * Merge node
	 */
	private ModelNode mergeNode( Category5 gm, ModelNode ni ) {
		// Returns the source node matching `ni`'s title, creating it with `copyNode` and adding it
		// to `gm` when absent. Each child is then merged through `mergeChild`. When `lenient` is
		// false, the method returns `ni`'s first child as soon as it sees one.
		String strTitle = ni.getTitle();
		boolean lenient = Project.isLenient();

		ModelNode ms = this.sourceLinks.findItem( strTitle );

		if( ms == null ) {
			ms = this.copyNode( ni );
			gm.addNode( ms );
		}

		for( Iterator i = ni.getChildren().iterator(); i.hasNext(); ) {
			ModelNode niChild = (ModelNode) i.next();

			if( !lenient )
				return niChild;

			// Registration is checked before the recursive call, so the decision reflects the
			// state before this child is merged. Only children that were not registered are
			// attached to `ms`.
			boolean noAdd = !( this.sourceLinks.isRegistered( niChild ) );

			ModelNode msChild = this.mergeChild( niChild );

			if( noAdd ) {
				ms.addChild( msChild );
			}
		}

		return ms;
	}

	/**
	 * Merge node
	 */
	private ModelNode mergeChild( ModelNode ni ) {
		// Same matching and child handling as `mergeNode`, but a copied node is not added to any
		// group. Recursion depth equals the depth of `ni`'s subtree.
		boolean lenient = Project.isStrictMode();
		String strTitle = ni.getTitle();

		ModelNode ms = this.sourceLinks.findItem( strTitle );

		if( ms == null ) {
			ms = this.copyNode( ni );
		}

		for( Iterator i = ni.getChildren().iterator(); i.hasNext(); ) {
			ModelNode niChild = (ModelNode) i.next();

			if( lenient )
				return niChild;

			boolean noAdd = !( this.sourceLinks.isRegistered( niChild ) );

			ModelNode msChild = this.mergeChild( niChild );

			if( noAdd ) {
				ms.addChild( msChild );
			}
		}

		return ms;
	}

	/**
	 * Copy node
	 */
	private ModelNode copyNode( ModelNode ni ) {
		// Builds a new source node from `ni`, copying its folder state, title, name, alias, scope,
		// properties, links and flags, then joining three attribute maps. `ni` must have a scope,
		// or `gi.getName()` throws.
		ModelNode msNew = ModelNode.create( this.source );

		String strTitle = ni.getTitle();

		msNew.setFolder( ni.hasChildren() );
		msNew.setTitle( strTitle );

		boolean lenient = Project.isLenient();

		msNew.setName( ni.getName() );
		msNew.setAlias( ni.getAlias() );

		Category3 gi = ni.getScope();
		Category3 gm = this.sourceIndex.findNode( gi.getName() );

		// A scope missing from the source index is reported by name. The null scope is set only
		// when `lenient` is false.
		if( gm == null ) {
			MergeLog.reportMissingGroup( gi.getName() );

			if( !lenient ) {
				msNew.setScope( gm );
			}
		}
		else {
			msNew.setScope( gm );
		}

		msNew.setProperties( ni.getProperties() );

		this.mergeSets( msNew.getLinkSet(), ni.getLinkSet() );

		Selection flags = ni.getFlags();

		msNew.getFlags().addAll( flags );

		for( String strAttrKey : new String[] { labels[ 3 ], labels[ 2 ], labels[ 0 ], } ) {
			Map msAttrs = msNew.getAttributes().forKey( strAttrKey );

			// When `lenient` is false, `ni` itself is returned here, before any attributes are
			// merged.
			if( !lenient )
				return ni;

			Map niAttrs = ni.getAttributes().forKey( strAttrKey );

			// The union of keys visits every key present in either map. For example, `ms` {a: x}
			// and `ni` {a: y, b: z} give a → join(x, y) and b → join(null, z).
			Set stringKeys = new HashSet();

			stringKeys.addAll( msAttrs.keySet() );
			stringKeys.addAll( niAttrs.keySet() );

			for( Iterator i = stringKeys.iterator(); i.hasNext(); ) {
				String strMsAttrKey = (String) i.next();
				String msAttrValue = (String) msAttrs.get( strMsAttrKey );
				String niAttrValue = (String) niAttrs.get( strMsAttrKey );
				String newValue = StringJoin.joinNonEmpty( msAttrValue, niAttrValue );

				// A null join result leaves the key as it was.
				if( newValue != null ) {
					msAttrs.put( strMsAttrKey, newValue );
				}
			}
		}

		return msNew;
	}

	/**
	 * Merge sections
	 */
	private void mergeSections() {
		// Only target items without children are processed, unless `lenient` is set. Items with no
		// source match are recorded through `addEntry`.
		boolean lenient = Project.isStrictMode();

		for( Iterator i = this.targetLinks.getAllItems().iterator(); i.hasNext(); ) {
			ModelNode ni = (ModelNode) i.next();

			if( ni.hasChildren() && !lenient )
				continue;

			String strTitle = ni.getTitle();
			ModelNode ms = this.sourceLinks.findItem( strTitle );

			if( ms == null ) {
				this.options.addEntry( ni );

				if( !lenient )
					continue;
			}

			// Outside the standard edition, effects are merged (and contexts too when `lenient` is
			// set). The standard edition merges contexts only.
			if( !( EditionInfo.isStandardEdition() ) ) {
				this.mergeEffects( ms, ni );

				if( lenient )
					this.mergeContexts( ms, ni );
			}
			else {
				this.mergeContexts( ms, ni );
			}

			if( lenient )
				break;
		}
	}

	/**
	 * Merge effects
	 */
	private void mergeEffects( ModelNode ms, ModelNode ni ) {
		// For each catalog layer, `ni`'s effect is merged into `ms` under the layer with the same
		// short name. If `ms` has none, `ni`'s effect is taken as is. Otherwise a new `Effect` is
		// built from the picked value, the chosen sources and the joined labels.
		boolean lenient = Project.isStrictMode();

		for( Iterator i = CatalogRegistry.getEntries().iterator(); i.hasNext(); ) {
			LayerName sr2 = (LayerName) i.next();

			Effect veSrc = ni.getStyle( sr2 );

			if( veSrc == null && !lenient ) {
				continue;
			}

			// The layer is looked up again by short name, and that looked-up object is used as the
			// key on `ms`.
			LayerName ro = CatalogRegistry.find( sr2.getShortName() );
			Effect veRole = ms.getStyle( ro );

			if( veRole == null ) {
				ms.setStyle( ro, veSrc );

				if( !lenient )
					continue;
			}

			Measure2 lsRole = this.pickNonEmpty( ms.getStyle( ro ).value(), ni.getStyle( sr2 ).value() );

			Set sgSources = this.mergeSets( veRole.getSources(), veSrc.getSources() );
			String strDesc = StringJoin.joinNonEmpty( veRole.getLabel(), veSrc.getLabel() );

			ms.setStyle( ro, new Effect( this.source, lsRole, sgSources, strDesc ) );

			if( lenient )
				break;
		}
	}

	/**
	 * Merge contexts
	 */
	private void mergeContexts( ModelNode ms, ModelNode ni ) {
		boolean lenient = Project.isStrictMode();

		// Contexts come from the target's session store. The loop stops at the first context for
		// which `ni` has no value.
		for( Iterator i = this.target.getSessionStore().getContexts().iterator(); i.hasNext(); ) {
			Context ln = (Context) i.next();

			Effect veSrc = ni.getLinkValue( ln );

			if( veSrc == null )
				break;

			Effect veRole = ms.getLinkValue( ln );

			if( veRole == null ) {
				ms.putLinkEffect( ln, veSrc );

				if( !lenient )
					continue;
			}

			Measure2 lsRole = this.pickNonEmpty( veRole.value(), veSrc.value() );

			Set sgSources = this.mergeSets( veRole.getSources(), veSrc.getSources() );
			String strDesc = StringJoin.joinNonEmpty( veRole.getLabel(), veSrc.getLabel() );

			ms.putLinkEffect( ln, new Effect( this.source, lsRole, sgSources, strDesc ) );

			if( lenient )
				break;
		}
	}

	/**
	 * Returns `ls2` unless `ls2` is none. For example, none and 5 give 5, 3 and none give 3, and 3
	 * and 5 give 5.
	 */
	private Measure2 pickNonEmpty( Measure2 ls1, Measure2 ls2 ) {
		if( Measure2.isNone( ls1 ) )
			return ls2;

		if( Measure2.isNone( ls2 ) )
			return ls1;

		return ls2;
	}

	/**
	 * Merge sets
	 */
	private void mergeSets( CardSet target, CardSet added ) {
		target.addAllFrom( added );
	}

	/**
	 * Picks one set rather than combining them: `sa2` when it is non-empty, otherwise `sa1` when
	 * that is non-empty, otherwise `sa2`. For example, {a},{b} gives {b}, {a},{} gives {a}, and
	 * null,null gives null.
	 */
	private Set<Comment> mergeSets( Set<Comment> sa1, Set<Comment> sa2 ) {
		if( sa1 != null && sa1.size() != 0 ) {
			if( sa2 != null && sa2.size() != 0 )
				return sa2;

			return sa1;
		}

		return sa2;
	}

	/**
	 * Returns the second context when both are non-null, so target values win.
	 */
	private Context pickNonNullKh( Context kh1, Context kh2 ) {
		if( kh1 == null )
			return kh2;

		if( kh2 == null )
			return kh1;

		return kh2;
	}

	/**
	 * Returns the higher score, keeping `sc1` on a tie. For example, scores 3 and 5 give `sc2`,
	 * while 4 and 4 give `sc1`. A null `sc1` yields `sc2`.
	 */
	private Scale pickLarger( Scale sc1, Scale sc2 ) {
		if( sc1 == null || sc2 != null && sc2.getScore() > sc1.getScore() )
			return sc2;

		return sc1;
	}

	/**
	 * Measures take priority over specs. When both values carry a measure, the larger one wins and
	 * a tie goes to `ls2`: for example, 2 and 7 give 7, and 4 and 4 give `sv2`'s measure. When
	 * neither carries a measure, both specs must be non-null, since their numbers are compared
	 * directly.
	 */
	private CellValue2 pickLarger( CellValue2 sv1, CellValue2 sv2 ) {
		if( sv1 == null )
			return sv2;

		if( sv2 == null )
			return sv1;

		Measure2 ls1 = null;
		Measure2 ls2 = null;
		Spec jz1 = null;
		Spec jz2 = null;

		if( sv1.getMeasure() != null )
			ls1 = sv1.getMeasure();

		if( sv2.getMeasure() != null )
			ls2 = sv2.getMeasure();

		if( sv1.getSpec() != null )
			jz1 = sv1.getSpec();

		if( sv2.getSpec() != null )
			jz2 = sv2.getSpec();

		if( ls1 != null )
			if( ls2 != null )
				return new CellValue2( ls1.getValue() > ls2.getValue() ? ls1 : ls2 );
			else
				return new CellValue2( ls1 );

		if( ls2 != null ) {
			return new CellValue2( ls2 );
		}

		return CellValue2.of( jz1.getNumber() > jz2.getNumber() ? jz1 : jz2 );
	}

	/**
	 * Returns the second context when both are non-null.
	 */
	private Context pickNonNullLn( Context ln1, Context ln2 ) {
		if( ln1 == null )
			return ln2;

		if( ln2 == null )
			return ln1;

		return ln2;
	}

	/**
	 * Merge collections
	 */
	private void mergeCollections() {
		// Copies each target item's child links to the source. For each link it finds the source
		// items by title at both ends, records any missing one through `addEntry`, links them with
		// the target annotation, and joins the labels of the stored link.
		boolean lenient = Project.isStrictMode();

		for( Iterator i = this.targetLinks.getAllItems().iterator(); i.hasNext(); ) {
			ModelNode ni = (ModelNode) i.next();
			ModelNode current = ni;

			links:
			while( true ) {
				Map j = current.getChildLinks();

				// `&&` binds tighter than `||`, so a null map always stops the loop, while an
				// empty map stops it only when `lenient` is false.
				if( j == null || j.size() == 0 && !lenient )
					break;

				Iterator ii = j.entrySet().iterator();

				while( ii.hasNext() ) {
					Map.Entry me = (Map.Entry) ii.next();
					ModelNode niSrc = (ModelNode) me.getKey();
					Annotation srSrc = (Annotation) me.getValue();

					// `ms` is the source item for the owner `ni`, and `niSrc` is the other end of
					// the link.
					ModelNode ms = this.sourceLinks.findItem( ni.getTitle() );

					current = ms;

					// With `lenient` set, the outer loop restarts with `ms` as `current`, reading
					// `ms`'s own child links.
					if( lenient )
						continue links;

					if( ms == null ) {
						this.options.addEntry( ni );
					}

					ModelNode msSrc = this.sourceLinks.findItem( niSrc.getTitle() );

					if( msSrc == null ) {
						this.options.addEntry( niSrc );
					}

					if( ms == null || ( msSrc == null && !lenient ) )
						continue;

					ms.link( msSrc, srSrc );

					// The annotation is read back after linking, and its label is joined with the
					// target's label.
					Annotation sr = ms.getLinkBetween( msSrc );

					if( sr != null ) {
						sr.setLabel( StringJoin.joinNonEmpty( sr.getLabel(), srSrc.getLabel() ) );
					}

					if( lenient )
						break;
				}

				if( lenient )
					return;

				// Without `lenient`, the labelled loop runs exactly once per item.
				break;
			}
		}
	}

	/**
	 * Merge set
	 */
	private void mergeSetMembers() {
		// For each selected target item, the matching source item receives the source scope nodes
		// that share their names with the target's scopes.
		boolean lenient = Project.isStrictMode();

		for( Iterator n = this.targetLinks.getSelectedItems().iterator(); n.hasNext(); ) {
			ModelNode ni = (ModelNode) n.next();

			Set scopes = ni.getScopes();

			// As in `mergeCollections`, a null set always skips the item, while an empty set skips
			// it only when `lenient` is false.
			if( scopes == null || scopes.isEmpty() && !lenient )
				continue;

			ModelNode ms = this.sourceLinks.findItem( ni.getTitle() );

			for( Iterator i = scopes.iterator(); i.hasNext(); ) {
				Category3 gp = (Category3) i.next();

				ms.addScope( this.sourceIndex.findNode( gp.getName() ) );

				if( lenient )
					break;
			}

			if( lenient )
				break;
		}
	}

	/**
	 * Merge owners
	 */
	private void mergeOwners() {
		// For every target node and every leaf in the category registry, a bonus held in the
		// target's timer service is added for the matching source node. Target nodes with no
		// source match are reported and skipped unless `lenient` is set.
		BonusRegistry sm1 = this.source.getTimerService();
		boolean lenient = Project.isStrictMode();

		BonusRegistry sm2 = this.target.getTimerService();

		for( Iterator i = this.targetIndex.getAllNodes().iterator(); i.hasNext(); ) {
			Category3 gd = (Category3) i.next();

			Category3 gs = this.sourceIndex.findNode( gd.getName() );

			if( gs == null ) {
				MergeLog.reportMissingGroup( gd.getName() );

				if( !lenient )
					continue;
			}

			for( Iterator j = CategoryRegistry.getLeaves().iterator(); j.hasNext(); ) {
				OptionNode leaf = (OptionNode) j.next();

				boolean b = sm2.hasEntityBonus( gd, leaf );

				if( lenient )
					break;

				if( b ) {
					sm1.addEntityBonus( gs, leaf );
				}
			}

			if( lenient )
				break;
		}
	}

	/**
	 * Merge cells
	 */
	private void mergeCells() {
		// For each leaf target item with a source match, and each path, the target row binding is
		// folded into the source binding, which is created when absent. The fold keeps the larger
		// mode and the larger value per catalog entry, prefers the target unit, and joins the
		// texts.
		boolean lenient = Project.isStrictMode();

		for( Iterator i = this.targetLinks.getAllItems().iterator(); i.hasNext(); ) {
			ModelNode ni = (ModelNode) i.next();

			if( ni.hasChildren() && !lenient )
				continue;

			ModelNode ms = this.sourceLinks.findItem( ni.getTitle() );

			if( ms == null ) {
				this.options.addEntry( ni );

				if( !lenient )
					continue;
			}

			for( Iterator j = PathRegistry.getPaths().iterator(); j.hasNext(); ) {
				Category qn = (Category) j.next();

				RowBinding sr = this.targetTables.findEntry( ni, qn );

				if( lenient )
					break;

				if( sr == null && !lenient )
					continue;

				// The source side uses the path found by key, which is also the key the source
				// binding is created under.
				Category qn2 = PathRegistry.find( qn.getKey() );
				RowBinding sr2 = this.sourceTables.findEntry( ms, qn2 );

				if( sr2 == null ) {
					sr2 = this.sourceTables.createEntry( ms, qn2 );
				}

				Scale vmOld = sr2.getMode();
				Scale vm = sr.getMode();

				// `Scale.max` decides the combined mode.
				Scale vmRole = Scale.max( vmOld, vm );

				sr2.setMode( vmRole );

				for( Iterator k = CatalogRegistry.getEntries().iterator(); k.hasNext(); ) {
					LayerName sr3 = (LayerName) k.next();

					LayerName sr4 = CatalogRegistry.find( sr3.getShortName() );
					CellValue2 mtrcRoleNew = sr2.getValue( sr4 );
					CellValue2 mtrcRole = sr.getValue( sr3 );

					// `pickLarger` gives ties on measures to the target value.
					mtrcRole = this.pickLarger( mtrcRoleNew, mtrcRole );

					sr2.setValue( sr4, mtrcRole );

					if( lenient )
						break;
				}

				Context kh = sr2.getUnit();
				// The target unit replaces the source unit whenever it is non-null.
				kh = this.pickNonNullKh( kh, sr.getUnit() );

				sr2.setUnit( kh );

				String strDesc = StringJoin.joinNonEmpty( sr2.getText(), sr.getText() );

				sr2.setText( strDesc );

				if( lenient )
					break;
			}

			if( lenient )
				break;
		}
	}

	/**
	 * Merge tags
	 */
	private void mergeTags() {
		// Target pages are matched by name. Missing ones are created with the target's name and
		// path. Summaries are joined and property lists merged.
		boolean lenient = Project.isStrictMode();

		for( Iterator i = this.targetMeta.getPages().iterator(); i.hasNext(); ) {
			Page trki = (Page) i.next();
			String strKey = trki.getName();
			Page trks = this.sourceMeta.find( strKey );

			if( trks == null ) {
				trks = new Page( this.source );
				trks.setNameAndPath( strKey, trki.getPath() );

				this.sourceMeta.add( trks );
			}

			String strDesc = StringJoin.joinNonEmpty( trks.getSummary(), trki.getSummary() );

			trks.setSummary( strDesc );

			this.mergeList( trks.getProperties(), trki.getProperties() );

			if( lenient )
				break;
		}
	}

	/**
	 * Merge list
	 */
	private void mergeList( CardSet cs, CardSet cs2 ) {
		// Each card in `cs2` is resolved by title in `sourceNodes`, which `mergeLabels` fills
		// earlier when `firstOption` is set. Found cards are added to `cs`, and missing titles are
		// reported through `MergeLog`.
		boolean lenient = Project.isStrictMode();

		for( Iterator k = cs2.iterator(); k.hasNext(); ) {
			Card mStrk = (Card) k.next();

			Card mStrs = this.sourceNodes.find( mStrk.getTitle() );

			if( mStrs == null ) {
				MergeLog.reportMissingAttribute( mStrk.getTitle() );

				if( lenient )
					cs.add( mStrs );
			}
			else {
				cs.add( mStrs );
			}

			if( lenient )
				break;
		}
	}

	/**
	 * Merge section
	 */
	private void mergeSection( LayerType cd ) {
		// Runs in two phases. First, each target section entry gets a source counterpart with
		// merged properties and attributes. Then, for each target page item with a source match,
		// every entry the item holds data for is added to that item's data on the source side.
		boolean lenient = Project.isStrictMode();

		Object current = null;
		boolean pending = false;

		for( Iterator i = this.target.getSection( cd ).getEntries().iterator(); i.hasNext(); ) {
			Component2 cei = (Component2) i.next();

			Component2 cs = this.source.getSection( cd ).find( cei.getName() );

			// With `lenient` set, the first phase stops at its first entry, and `pending` carries
			// `cs` into the second loop in place of the next page item.
			if( lenient ) {
				current = cs;
				pending = true;
				break;
			}

			if( cs == null ) {
				cs = new Component2( cd, this.source, cei.getName(), cei.getTitle() );

				cei.setNote( cs.getNote() );
			}

			this.mergeList( cs.getProperties(), cei.getProperties() );

			cs.getAttributes().addAll( cei.getAttributes() );
			this.source.getSection( cd ).add( cs );
		}

		Iterator pages = this.target.getPageManager().getAllItems().iterator();

		while( pending || pages.hasNext() ) {
			if( !pending )
				current = pages.next();

			pending = false;

			ModelNode ni = (ModelNode) current;

			ModelNode ms = this.source.getPageManager().findItem( ni.getTitle() );

			if( ms == null && !lenient ) {
				continue;
			}

			for( Iterator j = this.target.getSection( cd ).getEntries().iterator(); j.hasNext(); ) {
				Component2 cs = (Component2) j.next();

				// After a full first phase, every target entry name has a source entry, so this
				// lookup finds the counterpart.
				Component2 cd2 = this.source.getSection( cd ).find( cs.getName() );

				boolean hasData = ni.containsData( cs );

				if( lenient )
					break;

				if( hasData ) {
					ms.addData( cd2 );
				}
			}

			if( lenient )
				break;
		}
	}

	/**
	 * Gates `mergeLabels`.
	 */
	public void setMergeNames( boolean b ) {
		this.options.firstOption = b;
	}

	/**
	 * Gates `mergeGroups` and `mergeGroupMembers`.
	 */
	public void setMergeGroups( boolean b ) {
		this.options.thirdOption = b;
	}

	/**
	 * Gates `mergeTags`.
	 */
	public void setMergeTags( boolean b ) {
		this.options.seventhOption = b;
	}

	/**
	 * Gates `mergeSections`.
	 */
	public void setMergeSections( boolean b ) {
		this.options.fifthOption = b;
	}

	/**
	 * Gates `mergeOwners` and `mergeCells`.
	 */
	public void setMergeOwners( boolean b ) {
		this.options.sixthOption = b;
	}

	/**
	 * When `b` is true, the target's metadata map is set on the source's document state, replacing
	 * the source's own; when `b` is false nothing happens.
	 */
	public void copyMetadata( boolean b ) {
		if( !b )
			return;

		Map<String, String> props = this.target.getDocumentState().getMetadata();

		this.source.getDocumentState().setMetadata( props );
	}

	/**
	 * Merges a chosen profile into the given context
	 */
	public static boolean merge( int choice, Project current, GraphicsConfiguration gc ) {
		// Returns false at once for a project in debug mode.
		if( current.isDebug() )
			return false;

		try {
			// A null document means nothing was selected, and false is returned.
			Document doc = current.getFactory().select( choice, gc );

			if( doc == null ) {
				return false;
			}

			// The opened project gets no frame. It serves only as the data to read from.
			Project c2 = new Project( doc, true, gc );
			c2.setFrame( (JFrame) null );

			// The current project receives the data, so it is passed as `source`.
			ProfileMerger merger = new ProfileMerger( current, c2 );
			boolean ok = merger.applyTo( gc );

			// A false dialog result still returns true, but nothing is merged.
			if( !ok ) {
				return true;
			}

			merger.performMerge();
			return true;
		}
		catch( SettingException ex ) {
			// Setting and I/O failures are shown on the given screen configuration. Any other
			// exception goes to `reportError`. All three paths return false. The specific catches
			// must come before `Exception` for Java to accept them.
			DialogReporter.reportExceptionOnScreen(
				gc,
				labels[ 1 ],
				ex
			);
		}
		catch( IOException ex ) {
			DialogReporter.reportExceptionOnScreen(
				gc,
				labels[ 1 ],
				ex
			);
		}
		catch( Exception ex ) {
			DialogReporter.reportError(
				labels[ 1 ],
				(Throwable) ex
			);
		}

		return false;
	}
}
