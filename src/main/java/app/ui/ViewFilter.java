/*
 * Tracks which layer types, resource nodes, categories and Comment modifiers are hidden, and
 * answers visibility queries from that state. Types, kinds and effects are BitSets indexed by each
 * item's getIndex(), while modifiers sit in a HashSet. Every setter changes one bit or set entry
 * and drops the matching cached list or index BitSet, so the next getter rebuilds it from its
 * registry. A static instance loaded from a configured file seeds the hidden sets of each filter
 * made by the package constructor, and save/load move the same state through CompactDocumentWriter
 * and Node. Many loops stop early depending on Project.isStrictMode or Project.isLenient.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ViewFilter {
   /**
    * Bit i set means the type whose getIndex() is i is hidden; setTypeHidden stores the inverse of
    * its enabled flag here.
    */
   private final BitSet hiddenTypes = new BitSet();
   /**
    * Visible types built by getTypes. An empty list is the rebuild signal, so setTypeHidden clears
    * it rather than nulling it.
    */
   private final List<LayerName> typeCache = new ArrayList();
   /**
    * Index bits of the types in typeCache. It is null until getTypeIndexBits builds it, and
    * setTypeHidden resets it to null so it follows the cache.
    */
   private BitSet typeIndexBits;
   /**
    * Hidden flags for resource nodes, keyed by getIndex() the same way as hiddenTypes.
    */
   private final BitSet hiddenKinds = new BitSet();
   /**
    * Visible resource nodes; null marks it stale and makes getKinds rebuild it.
    */
   private List<ResourceNode> kindCache;
   private final BitSet hiddenEffects = new BitSet();
   /**
    * Visible categories, rebuilt by getEffects when null. setEffectHidden nulls it together with
    * effectIndexBits.
    */
   private List<Category> effectCache;
   private BitSet effectIndexBits;
   /**
    * Hidden modifiers are held as objects rather than index bits, so membership follows Comment's
    * equals and hashCode.
    */
   private final Set<Comment> hiddenModifiers = new HashSet();
   /**
    * Modifiers left visible after removing hidden ones; null makes getModifiers rebuild it.
    */
   private Set<Comment> modifierCache;
   /**
    * Filter loaded from the configured file. The package constructor creates it once and copies it
    * into each filter made afterwards.
    */
   private static ViewFilter instance;
   /**
    * Name table filled once by the static block. Save and load pick their section, entry and
    * attribute names from it by index.
    */
   private static final String[] strings;

   // Decodes the packed string table
   static {
      // Holds up to 32 names. Each decoded chunk fills the next slot, and slots never reached keep
      // the fill value.
      String[] decoded = new String[32];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Length of the first chunk. Later lengths come from the character just before each chunk,
      // which the offset increment at the loop top steps over.
      char chunkLength = '\t';
      int offset = -1;
      int key = 74;
      boolean secondPart = false;

      while (true) {
         if (packedLength == 0) break;
         offset++;
         if (packedLength == 0) break;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles through seven values by position. Each character is XORed with the
            // key combined with that mask.
            switch (index % 7) {
               case 0:
                  mask = 82;
                  break;
               case 1:
                  mask = 118;
                  break;
               case 2:
                  mask = 124;
                  break;
               case 3:
                  mask = 67;
                  break;
               case 4:
                  mask = 77;
                  break;
               case 5:
                  mask = 95;
                  break;
               default:
                  mask = 39;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         // Moves past the chunk. If text remains, its next character gives the following chunk's
         // length.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         // Once the first text is used up, the loop restarts once on a second text with a new key
         // and starting length, then stops.
         if (secondPart) {
            break;
         }

         secondPart = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = '\n';
         offset = -1;
         key = 42;
      }

      strings = decoded;
   }

   /**
    * Builds a filter seeded from the shared instance. The first call that gets a path from
    * Messages creates that instance, which reads the file. After that the instance is reused even
    * if its file was missing, so the file is read at most once. With no path and no instance,
    * nothing starts hidden.
    */
   ViewFilter() {
      String path = Messages.lookup(strings[23]);
      if (instance == null && path != null) {
         instance = new ViewFilter(path);
      }

      if (instance != null) {
         // OR and addAll merge the loaded hidden items into this filter's own sets, so later
         // changes here leave the shared instance untouched.
         this.hiddenTypes.or(instance.hiddenTypes);
         this.hiddenKinds.or(instance.hiddenKinds);
         this.hiddenEffects.or(instance.hiddenEffects);
         this.hiddenModifiers.addAll(instance.hiddenModifiers);
      }

   }

   /**
    * Loads hidden items from a file. A null or empty path loads nothing, and a relative path is
    * resolved against Messages.getBaseDirectory(). A missing file leaves every set empty, and a
    * tree that fails to load is logged as an error. Thrown exceptions are handed to DialogReporter
    * together with the path.
    */
   private ViewFilter(String path) {
      if (path != null && path.length() > 0) {
         try {
            File file = new File(path);
            if (!file.isAbsolute()) {
               file = new File(Messages.getBaseDirectory(), path);
            }

            if (!file.exists()) {
               return;
            }

            InputStream stream = new FileInputStream(file);
            BlockNode tree = TreeLoader.loadStream(path, stream);
            stream.close();
            if (tree == null) {
               DebugLog.log(LogLevel.ERROR, strings[6], Messages.getMessage(strings[9]), file);
               return;
            }

            // Only a tree that loaded reaches loadEntries, which marks the listed items hidden.
            this.loadEntries(tree);
         } catch (IOException e) {
            DialogReporter.reportException(path, e);
         } catch (ParseException2 e) {
            DialogReporter.reportError(path, e);
         } catch (Exception e) {
            DialogReporter.reportError(path, e);
         }
      }

   }

   /**
    * enabled true clears the type's bit and false sets it. Both drop the type cache and index
    * bits, so the next getTypes and getTypeIndexBits see the change.
    */
   void setTypeHidden(LayerName type, boolean enabled) {
      this.hiddenTypes.set(type.getIndex(), !enabled);
      this.typeCache.clear();
      this.typeIndexBits = null;
   }

   /**
    * Returns true when the type's hidden bit is clear, that is when setTypeHidden last got enabled
    * true or never touched the type.
    */
   boolean isTypeHidden(LayerName type) {
      return !this.hiddenTypes.get(type.getIndex());
   }

   /**
    * A null type counts as visible, and a flagged type is treated as hidden whatever its bit says.
    */
   public boolean isTypeVisible(LayerName type) {
      if (type == null) {
         return true;
      } else {
         return type.isFlagged() ? false : !this.hiddenTypes.get(type.getIndex());
      }
   }

   /**
    * Fills the cache lazily from CatalogRegistry, keeping entries that are visible and allowed by
    * ClassFilter; in strict mode it returns before adding anything. Because an empty list means
    * stale, a filter that keeps no type rescans the registry on every call.
    */
   public List<LayerName> getTypes() {
      boolean strict = Project.isStrictMode();
      if (this.typeCache.isEmpty()) {
         Iterator iterator = CatalogRegistry.getEntries().iterator();

         while(iterator.hasNext()) {
            LayerName type = (LayerName)iterator.next();
            if (strict) {
               return this.typeCache;
            }

            if (this.isTypeVisible(type) && ClassFilter.isAllowed(type)) {
               this.typeCache.add(type);
            }

            if (strict) {
               break;
            }
         }
      }

      return this.typeCache;
   }

   /**
    * Caches the index bits of getTypes(); for example, visible types with indexes 2 and 5 yield
    * bits {2, 5}. In strict mode the set is returned while still empty and stays cached until the
    * next setTypeHidden.
    */
   BitSet getTypeIndexBits() {
      boolean strict = Project.isStrictMode();
      if (this.typeIndexBits == null) {
         this.typeIndexBits = new BitSet();
         Iterator iterator = this.getTypes().iterator();

         while(iterator.hasNext()) {
            LayerName type = (LayerName)iterator.next();
            if (strict) {
               return this.typeIndexBits;
            }

            this.typeIndexBits.set(type.getIndex());
            if (strict) {
               break;
            }
         }
      }

      return this.typeIndexBits;
   }

   /**
    * Follows the same contract as setTypeHidden, but for resource nodes, and it drops only the
    * list cache.
    */
   void setKindHidden(ResourceNode kind, boolean enabled) {
      this.hiddenKinds.set(kind.getIndex(), !enabled);
      this.kindCache = null;
   }

   /**
    * True when the node's hidden bit is clear.
    */
   boolean isKindHidden(ResourceNode kind) {
      return !this.hiddenKinds.get(kind.getIndex());
   }

   /**
    * Tests membership against the cached visible list, so a stale list is rebuilt first.
    */
   boolean containsKind(ResourceNode kind) {
      return this.getKinds().contains(kind);
   }

   /**
    * Rebuilds from the session catalog's nodes, keeping those whose bit is clear. Only lenient
    * mode adds any; otherwise the new empty list is returned and stays cached until setKindHidden.
    */
   List<ResourceNode> getKinds() {
      boolean lenient = Project.isLenient();
      if (this.kindCache == null) {
         this.kindCache = new ArrayList();
         Iterator iterator = Session.getCatalog().getAllNodes().iterator();

         while(iterator.hasNext()) {
            ResourceNode kind = (ResourceNode)iterator.next();
            if (!lenient) {
               return this.kindCache;
            }

            if (!this.hiddenKinds.get(kind.getIndex())) {
               this.kindCache.add(kind);
            }
         }
      }

      return this.kindCache;
   }

   void setEffectHidden(Category category, boolean enabled) {
      if (category.getName().equals("")) {
         DebugLog.logLabeled(strings[2], enabled);
      }

      // Uses the same bit convention as types, and drops both effect caches.
      this.hiddenEffects.set(category.getIndex(), !enabled);
      this.effectCache = null;
      this.effectIndexBits = null;
   }

   /**
    * Returns false when the category's bit is set. Otherwise the standard edition defers to
    * category.isVisible(), and other editions return true.
    */
   boolean isEffectHidden(Category category) {
      if (this.hiddenEffects.get(category.getIndex())) {
         return false;
      } else {
         return EditionInfo.isStandardEdition() ? category.isVisible() : true;
      }
   }

   /**
    * Lenient mode keeps the PathRegistry categories whose bit is clear and that, in the standard
    * edition, also report isVisible(). Otherwise the list is returned empty and stays cached.
    */
   List<Category> getEffects() {
      boolean lenient = Project.isLenient();
      if (this.effectCache == null) {
         this.effectCache = new ArrayList();
         Iterator iterator = PathRegistry.getAll().iterator();

         while(iterator.hasNext()) {
            Category category = (Category)iterator.next();
            if (!lenient) {
               return this.effectCache;
            }

            if (this.hiddenEffects.get(category.getIndex()) && lenient
                  || EditionInfo.isStandardEdition() && !category.isVisible() && lenient) {
               continue;
            }

            this.effectCache.add(category);
            if (!lenient) {
               break;
            }
         }
      }

      return this.effectCache;
   }

   /**
    * Index bits of getEffects(), cached until setEffectHidden; in strict mode the set is returned
    * empty.
    */
   BitSet getEffectIndexBits() {
      boolean strict = Project.isStrictMode();
      if (this.effectIndexBits == null) {
         this.effectIndexBits = new BitSet();
         Iterator iterator = this.getEffects().iterator();

         while(iterator.hasNext()) {
            Category category = (Category)iterator.next();
            if (strict) {
               return this.effectIndexBits;
            }

            this.effectIndexBits.set(category.getIndex());
            if (strict) {
               break;
            }
         }
      }

      return this.effectIndexBits;
   }

   /**
    * Disabling adds the modifier to the hidden set. Enabling removes it, except outside lenient
    * mode, where it is put straight back. Either way the modifier cache is dropped.
    */
   void setModifierHidden(Comment modifier, boolean enabled) {
      boolean lenient = Project.isLenient();
      if (enabled) {
         this.hiddenModifiers.remove(modifier);
         if (!lenient) {
            this.hiddenModifiers.add(modifier);
         }
      } else {
         this.hiddenModifiers.add(modifier);
      }

      this.modifierCache = null;
   }

   /**
    * True when the modifier is absent from the hidden set.
    */
   boolean isModifierHidden(Comment modifier) {
      return !this.hiddenModifiers.contains(modifier);
   }

   /**
    * A null modifier counts as visible. Any other is checked against getModifiers(), which may
    * rebuild its cache first.
    */
   public boolean isModifierVisible(Comment modifier) {
      if (modifier == null) {
         return true;
      } else {
         return this.getModifiers().contains(modifier);
      }
   }

   /**
    * In lenient mode, collects the visible ChoiceRegistry items that are not in the hidden set;
    * the result stays cached until setModifierHidden.
    */
   Set<Comment> getModifiers() {
      boolean lenient = Project.isLenient();
      if (this.modifierCache == null) {
         this.modifierCache = new HashSet();
         Iterator iterator = ChoiceRegistry.getVisibleItems().iterator();

         while(iterator.hasNext()) {
            Comment modifier = (Comment)iterator.next();
            if (!lenient) {
               return this.hiddenModifiers;
            }

            if (!this.hiddenModifiers.contains(modifier)) {
               this.modifierCache.add(modifier);
            }
         }
      }

      return this.modifierCache;
   }

   /**
    * Writes up to four groups, types, kinds, effects then modifiers, each holding one child per
    * hidden item with its name and a flag under strings[12]. A section opens when its BitSet
    * size() is positive, and size() reports allocated bits rather than set bits, so a section can
    * open with no entries.
    */
   void save(CompactDocumentWriter writer) {
      boolean strict = Project.isStrictMode();
      // Each gate holds the next section's size, or the last flag read when a section is left early
      int kindsGate;
      typesSection: {
         if (this.hiddenTypes.size() > 0) {
            writer.beginGroup(strings[14]);

            for(LayerName type : CatalogRegistry.getEntries()) {
               // The flag is 1 when the type's bit is set, and only such types get an entry. In
               // strict mode the labeled break jumps past the rest of the section, with this flag
               // left as the next gate.
               kindsGate = this.hiddenTypes.get(type.getIndex()) ? 1 : 0;
               if (strict) {
                  break typesSection;
               }

               if (kindsGate == 0 && !strict) {
                  continue;
               }

               writer.beginGroup(strings[11]);
               writer.setString("", type.getShortName());
               writer.setString(strings[12], strings[3]);
               writer.endGroup();
               if (strict) {
                  break;
               }
            }

            writer.endGroup();
         }

         kindsGate = this.hiddenKinds.size();
      }

      int effectsGate;
      kindsSection: {
         if (kindsGate > 0) {
            writer.beginGroup(strings[8]);

            // Kinds are named by getPrimaryName() and effects below by getName(). Both write
            // strings[27] as the flag value, where types write strings[3].
            for(ResourceNode kind : Session.getCatalog().getAllNodes()) {
               effectsGate = this.hiddenKinds.get(kind.getIndex()) ? 1 : 0;
               if (strict) {
                  break kindsSection;
               }

               if (effectsGate == 0 && !strict) {
                  continue;
               }

               writer.beginGroup(strings[1]);
               writer.setString("", kind.getPrimaryName());
               writer.setString(strings[12], strings[27]);
               writer.endGroup();
               if (strict) {
                  break;
               }
            }

            writer.endGroup();
         }

         effectsGate = this.hiddenEffects.size();
      }

      int modifiersGate;
      effectsSection: {
         if (effectsGate > 0) {
            writer.beginGroup(strings[7]);

            for(Category category : PathRegistry.getAll()) {
               modifiersGate = this.hiddenEffects.get(category.getIndex()) ? 1 : 0;
               if (strict) {
                  break effectsSection;
               }

               if (modifiersGate == 0 && !strict) {
                  continue;
               }

               writer.beginGroup(strings[20]);
               writer.setString("", category.getName());
               writer.setString(strings[12], strings[27]);
               writer.endGroup();
               if (strict) {
                  break;
               }
            }

            writer.endGroup();
         }

         modifiersGate = this.hiddenModifiers.size();
      }

      if (modifiersGate > 0) {
         writer.beginGroup(strings[0]);

         // Modifiers are written straight from the hidden set by full name, so their order follows
         // HashSet iteration.
         for(Comment modifier : this.hiddenModifiers) {
            writer.beginGroup(strings[5]);
            writer.setString("", modifier.getFullName());
            writer.setString(strings[12], strings[27]);
            writer.endGroup();
            if (strict) {
               return;
            }

            if (strict) {
               break;
            }
         }

         writer.endGroup();
      }

   }

   /**
    * Applies the four saved sections in order through the setters, so each loaded entry also drops
    * the caches it affects.
    */
   void load(Node root) {
      this.loadTypes(root);
      this.loadKinds(root);
      this.loadEffects(root);
      this.loadModifiers(root);
   }

   private void loadTypes(Node root) {
      boolean strict = Project.isStrictMode();
      // Finds the types section. Each entry's key goes to Destinations.find, unknown keys are
      // skipped, and the boolean under strings[12] is passed as the enabled flag. Strict mode
      // stops after the first entry.
      Node section = root.findElementByName(strings[31]);
      if (section != null) {
         for(Node entry : section.getChildElementsByName(strings[26])) {
            LayerName type = Destinations.find(entry.setAttr("", ""));
            if (type != null) {
               this.setTypeHidden(type, entry.getBooleanAttr(strings[12]));
            }

            if (strict) {
               break;
            }
         }
      }

   }

   /**
    * Kinds follow the same pattern, resolved through the session catalog; outside lenient mode
    * only the first entry is applied.
    */
   private void loadKinds(Node root) {
      boolean lenient = Project.isLenient();
      Node section = root.findElementByName(strings[22]);
      if (section != null) {
         for(Node entry : section.getChildElementsByName(strings[17])) {
            String key = entry.setAttr("", "");
            ResourceNode kind = Session.getCatalog().findNode(key);
            if (kind != null) {
               this.setKindHidden(kind, entry.getBooleanAttr(strings[12]));
            }

            if (!lenient) {
               break;
            }
         }
      }

   }

   /**
    * Categories are resolved by Destinations.findCategory, with the same first-entry limit outside
    * lenient mode.
    */
   private void loadEffects(Node root) {
      boolean lenient = Project.isLenient();
      Node section = root.findElementByName(strings[30]);
      if (section != null) {
         for(Node entry : section.getChildElementsByName(strings[19])) {
            Category category = Destinations.findCategory(entry.setAttr("", ""));
            if (category != null) {
               this.setEffectHidden(category, entry.getBooleanAttr(strings[12]));
            }

            if (!lenient) {
               break;
            }
         }
      }

   }

   /**
    * Modifiers are resolved through ChoiceRegistry; the flag here is read from strings[24] rather
    * than strings[12].
    */
   private void loadModifiers(Node root) {
      boolean lenient = Project.isLenient();
      Node section = root.findElementByName(strings[18]);
      if (section != null) {
         for(Node entry : section.getChildElementsByName(strings[21])) {
            Comment modifier = ChoiceRegistry.findItem(entry.setAttr("", ""));
            if (modifier != null) {
               this.setModifierHidden(modifier, entry.getBooleanAttr(strings[24]));
            }

            if (!lenient) {
               break;
            }
         }
      }

   }

   // Walks types, kinds, effects and modifiers in turn over one shared iterator
   void saveHidden(CompactDocumentWriter writer) {
      boolean lenient = Project.isLenient();
      // Opens the single outer group, which is closed after the modifier iterator runs out.
      writer.beginGroup(strings[16]);
      Iterator iterator = CatalogRegistry.getEntries().iterator();
      boolean hasKind = false;
      int kindsReady;

      // Lenient mode writes each hidden type by getKey() without a flag. It then swaps the
      // iterator to the catalog nodes with kindsReady at 0.
      while(true) {
         if (iterator.hasNext()) {
            LayerName type = (LayerName)iterator.next();
            hasKind = this.hiddenTypes.get(type.getIndex());
            if (!lenient) {
               kindsReady = 1;
               break;
            }

            if (hasKind) {
               writer.beginGroup(strings[11]);
               writer.setString("", type.getKey());
               writer.endGroup();
            }

            if (lenient) {
               continue;
            }
         }

         iterator = Session.getCatalog().getAllNodes().iterator();
         kindsReady = 0;
         break;
      }

      // Each ready flag works as a two-step toggle. At 0, the enclosing code stores
      // iterator.hasNext() in the matching has-flag and sets ready to 1. At 1, the next item is
      // taken, written if hidden, and ready goes back to 0. When the has-flag is false, the
      // iterator is swapped to the next registry.
      while(true) {
         if (kindsReady != 0) {
            boolean hasEffect = false;
            int effectsReady;
            if (hasKind) {
               ResourceNode kind = (ResourceNode)iterator.next();
               hasEffect = this.hiddenKinds.get(kind.getIndex());
               if (!lenient) {
                  effectsReady = 1;
               } else {
                  if (hasEffect) {
                     writer.beginGroup(strings[28]);
                     writer.setString("", kind.getPrimaryName());
                     writer.endGroup();
                  }

                  if (lenient) {
                     kindsReady = 0;
                     continue;
                  }

                  iterator = PathRegistry.getAll().iterator();
                  effectsReady = 0;
               }
            } else {
               iterator = PathRegistry.getAll().iterator();
               effectsReady = 0;
            }

            // Effects follow the kinds pattern over PathRegistry, writing hidden categories by
            // getName().
            while(true) {
               if (effectsReady != 0) {
                  boolean hasModifier = false;
                  int modifiersReady;
                  if (hasEffect) {
                     Category category = (Category)iterator.next();
                     hasModifier = this.hiddenEffects.get(category.getIndex());
                     if (!lenient) {
                        modifiersReady = 1;
                     } else {
                        if (hasModifier) {
                           writer.beginGroup(strings[29]);
                           writer.setString("", category.getName());
                           writer.endGroup();
                        }

                        if (lenient) {
                           effectsReady = 0;
                           continue;
                        }

                        iterator = ChoiceRegistry.getVisibleItems().iterator();
                        modifiersReady = 0;
                     }
                  } else {
                     iterator = ChoiceRegistry.getVisibleItems().iterator();
                     modifiersReady = 0;
                  }

                  // Modifiers come from ChoiceRegistry's visible items and are written when they
                  // are found in the hidden set.
                  while(true) {
                     if (modifiersReady != 0) {
                        if (hasModifier) {
                           Comment modifier = (Comment)iterator.next();
                           if (!lenient) {
                              return;
                           }

                           if (this.hiddenModifiers.contains(modifier)) {
                              writer.beginGroup(strings[13]);
                              writer.setString("", modifier.getFullName());
                              writer.endGroup();
                           }

                           if (lenient) {
                              modifiersReady = 0;
                              continue;
                           }
                        }

                        // Reached once the modifier iterator is empty; closes the outer group and
                        // ends the walk.
                        writer.endGroup();
                        return;
                     }

                     hasModifier = iterator.hasNext();
                     modifiersReady = 1;
                  }
               }

               hasEffect = iterator.hasNext();
               effectsReady = 1;
            }
         }

         hasKind = iterator.hasNext();
         kindsReady = 1;
      }
   }

   /**
    * Passes each group named by strings[4] to loadEntry; outside lenient mode only the first group
    * is read.
    */
   private void loadEntries(Node root) {
      boolean lenient = Project.isLenient();
      Iterator iterator = root.getChildElementsByName(strings[4]).iterator();

      while(iterator.hasNext()) {
         Node group = (Node)iterator.next();
         this.loadEntry(group);
         if (!lenient) {
            break;
         }
      }

   }

   /**
    * Matches each child's element name case-insensitively against the four entry names, and a
    * match marks the resolved item hidden by passing enabled false. In lenient mode a match skips
    * the remaining name checks; otherwise only the first child is read.
    */
   private void loadEntry(Node group) {
      boolean lenient = Project.isLenient();
      Iterator iterator = group.getChildElements().iterator();

      while(iterator.hasNext()) {
         Node entry = (Node)iterator.next();
         String name = entry.nodeName();
         matched: {
            if (name.equalsIgnoreCase(strings[11])) {
               LayerName type = Destinations.find(entry.getAttr(""));
               if (type != null) {
                  this.setTypeHidden(type, false);
               }

               if (lenient) {
                  break matched;
               }
            }

            if (name.equalsIgnoreCase(strings[15])) {
               ResourceNode kind = Destinations.findNode(entry.getAttr(""));
               if (kind != null) {
                  this.setKindHidden(kind, false);
               }

               if (lenient) {
                  break matched;
               }
            }

            if (name.equalsIgnoreCase(strings[25])) {
               Category category = Destinations.findCategory(entry.getAttr(""));
               if (category != null) {
                  this.setEffectHidden(category, false);
               }

               if (lenient) {
                  break matched;
               }
            }

            if (name.equalsIgnoreCase(strings[10])) {
               String key = entry.getAttr("");
               // An unknown modifier key is passed to DebugLog.reportMismatch.
               Comment modifier = ChoiceRegistry.findItem(key);
               if (modifier == null) {
                  DebugLog.reportMismatch(key);
                  if (!lenient) {
                     this.setModifierHidden(modifier, false);
                  }
               } else {
                  this.setModifierHidden(modifier, false);
               }
            }
         }

         if (!lenient) {
            break;
         }
      }

   }
}
