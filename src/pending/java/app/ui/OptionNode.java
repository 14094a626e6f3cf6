package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Node in the option tree. */
public class OptionNode {
   private final String name;
   private final String description;
   private final OptionNode parent;
   private final List<OptionNode> children = new ArrayList();
   private final String label;
   private final BitSet bits;
   private String shortText;
   private String longText;
   private int position;
   private Set<Category> includes;
   private EnumSet<Kind> includedKinds;
   private EnumSet<ModeType> includedModifiers;
   private Set<Category> accepted;
   private Set<Category> rejected;
   private String flags = "";
   private boolean wildcard = false;
   private int count = 0;
   private boolean required;
   private static final String[] strings;

   // Decodes the packed string table.
   static {
      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0004';
      int offset = -1;
      outer: while (true) {
         if (packedLength == 0) { strings = decoded; break; }
         int key = 5;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int nextMode = -1;
         while (true) {
            int mode = nextMode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int pos = 0;
            char[] target = chars;
            int chunkKey = key;
            int checkEnd;
            if (charCount <= 1) {
               checkEnd = 0;
            } else {
               checkEnd = 1;
            }
            while (true) {
               if (checkEnd != 0) {
                  if (charCount <= pos) {
                     String value = new String(target).intern();
                     switch (mode) {
                        case 0:
                           decoded[index++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           strings = decoded;
                           break outer;
                        default:
                           decoded[index++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u0006';
                           offset = -1;
                           break;
                     }
                     key = 61;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     nextMode = 0;
                     break;
                  }
                  checkEnd = 0;
                  continue;
               }
               int xorKey = chunkKey;
               char[] buffer = target;
               int charIndex = pos;
               while (true) {
                  char[] out = buffer;
                  int outIndex = charIndex;
                  int currentKey = xorKey;
                  char original = buffer[charIndex];
                  int salt;
                  switch (pos % 7) {
                     case 0:
                        salt = 41;
                        break;
                     case 1:
                        salt = 70;
                        break;
                     case 2:
                        salt = 15;
                        break;
                     case 3:
                        salt = 117;
                        break;
                     case 4:
                        salt = 108;
                        break;
                     case 5:
                        salt = 102;
                        break;
                     default:
                        salt = 70;
                        break;
                  }
                  out[outIndex] = (char) (original ^ (currentKey ^ salt));
                  pos++;
                  if (chunkKey != 0) {
                     checkEnd = 1;
                     break;
                  }
                  xorKey = chunkKey;
                  buffer = target;
                  charIndex = chunkKey;
               }
            }
         }
      }
   }

   OptionNode(OptionNode parent, String name, String description) {
      this.parent = parent;
      this.name = name;
      this.description = description;
      this.bits = new BitSet();
      if (parent != null) {
         this.flags = parent.flags;
         this.count = parent.count;
         this.bits.or(parent.bits);
      }

      this.label = String.format(strings[2], name);
   }

   public OptionNode getParent() {
      return this.parent;
   }

   public String getName() {
      return this.name;
   }

   public String getDescription() {
      return this.description;
   }

   public List<OptionNode> getChildren() {
      return this.children;
   }

   /** The options under this one, of which a choice takes only one when the group is exclusive. */
   public List<OptionNode> getSiblings() {
      return this.children;
   }

   public boolean isExclusive() {
      return this.count == 1;
   }

   void addChild(OptionNode child) {
      this.children.add(child);
   }

   public boolean hasChildren() {
      return this.children.size() > 0;
   }

   public String describe() {
      if (this.shortText == null) {
         StringBuilder builder = new StringBuilder();
         builder.append(String.format(strings[0], this.name));
         if (this.wildcard) {
            builder.append(strings[3]);
         }

         builder.append(' ').append(this.description);
         this.shortText = builder.toString();
      }

      return this.shortText;
   }

   @Override
   public String toString() {
      int flagB = Flags.getFlagB();
      if (this.longText == null) {
         StringBuilder builder = new StringBuilder();
         builder.append(String.format(strings[2], this.name));
         if (this.wildcard) {
            builder.append(strings[4]);
         }

         if (this.count == 0) {
            builder.append(strings[1]);
            if (flagB != 0) {
               builder.append(String.format(strings[5], this.count));
            }
         } else {
            builder.append(String.format(strings[5], this.count));
         }

         builder.append(' ').append(this.description);
         this.longText = builder.toString();
      }

      return this.longText;
   }

   void collectPositions(List<OptionNode> list) {
      int flagB = Flags.getFlagB();
      this.position = list.size();
      list.add(this);
      Iterator iterator = this.children.iterator();

      while (iterator.hasNext()) {
         OptionNode child = (OptionNode)iterator.next();
         child.collectPositions(list);
         if (flagB != 0) {
            break;
         }
      }

   }

   public int getCount() {
      return this.count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public boolean hasFlagD() {
      if (this.flags.indexOf(68) >= 0) {
         return true;
      } else {
         OptionNode node = this.getParent();
         return node != null && node.hasFlagD();
      }
   }

   public boolean hasFlagT() {
      if (this.flags.indexOf(84) >= 0) {
         return true;
      } else {
         OptionNode node = this.getParent();
         return node != null && node.hasFlagT();
      }
   }

   public boolean hasFlagA() {
      if (this.flags.indexOf(65) >= 0) {
         return true;
      } else {
         OptionNode node = this.getParent();
         return node != null && node.hasFlagA();
      }
   }

   public void setFlags(String flags) {
      this.flags = flags;
   }

   boolean accepts(Category category) {
      int flagB = Flags.getFlagB();
      if (!this.bits.isEmpty()) {
         return false;
      } else if (this.accepted != null && this.accepted.contains(category)) {
         return true;
      } else if (this.rejected != null && this.rejected.contains(category)) {
         return false;
      } else {
         boolean result;
         compute: {
            if (this.includes == null && this.includedKinds == null && this.includedModifiers == null) {
               result = this.parent == null || this.parent.accepts(category);
               if (flagB == 0) {
                  break compute;
               }
            }

            result = (this.includes == null || this.includes.contains(category)) & (this.includedKinds == null || this.matchesKinds(category)) & (this.includedModifiers == null || this.matchesModifiers(category));
         }

         if (result) {
            if (this.accepted == null) {
               this.accepted = new HashSet();
            }

            this.accepted.add(category);
            if (flagB == 0) {
               return result;
            }
         }

         if (this.rejected == null) {
            this.rejected = new HashSet();
         }

         this.rejected.add(category);
         return result;
      }
   }

   private boolean matchesKinds(Category category) {
      int flagB = Flags.getFlagB();
      EnumSet kinds = category.getKinds();
      Iterator iterator = this.includedKinds.iterator();

      while (iterator.hasNext()) {
         Kind kind = (Kind)iterator.next();
         boolean contains = kinds.contains(kind);
         if (flagB != 0) {
            return contains;
         }

         if (contains) {
            return true;
         }

         if (flagB != 0) {
            break;
         }
      }

      return false;
   }

   private boolean matchesModifiers(Category category) {
      int flagC = Flags.getFlagC();
      EnumSet modifiers = category.getModifiers();
      Iterator iterator = this.includedModifiers.iterator();

      while (iterator.hasNext()) {
         ModeType modifier = (ModeType)iterator.next();
         boolean contains = modifiers.contains(modifier);
         if (flagC == 0) {
            return contains;
         }

         if (contains) {
            return true;
         }

         if (flagC == 0) {
            break;
         }
      }

      return false;
   }

   void addInclude(Category category) {
      if (this.includes == null) {
         this.includes = new HashSet();
      }

      this.includes.add(category);
   }

   public void addKind(Kind kind) {
      if (this.includedKinds == null) {
         this.includedKinds = EnumSet.noneOf(Kind.class);
      }

      this.includedKinds.add(kind);
   }

   public void addModifier(ModeType modifier) {
      if (this.includedModifiers == null) {
         this.includedModifiers = EnumSet.noneOf(ModeType.class);
      }

      this.includedModifiers.add(modifier);
   }

   void markWildcard() {
      this.wildcard = true;
   }

   public boolean isWildcard() {
      return this.wildcard;
   }

   boolean isSet(int bit) {
      return this.bits.get(bit);
   }

   public void include(LayerName layer) {
      this.bits.set(layer.getIndex());
   }

   public void setRequired(boolean required) {
      this.required = required;
   }
}
