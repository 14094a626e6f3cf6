package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Loads filter settings from a parsed document tree and tracks excluded layers. */
public class ClassFilter {
   private static final String[] tags;
   private static final Set<LayerName> excluded;

   // Decodes the packed string table.
   static {
      String[] decoded = new String[9];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0010';
      int offset = -1;
      outer: while (true) {
         int key = 53;
         offset++;
         if (packedLength == 0) { tags = decoded; excluded = new HashSet<>(); break; }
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
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           tags = decoded;
                           excluded = new HashSet<>();
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u0004';
                           offset = -1;
                           break;
                     }
                     key = 78;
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
               int index = pos;
               while (true) {
                  char[] out = buffer;
                  int outIndex = index;
                  int currentKey = xorKey;
                  char original = buffer[index];
                  int salt;
                  switch (pos % 7) {
                     case 0:
                        salt = 76;
                        break;
                     case 1:
                        salt = 126;
                        break;
                     case 2:
                        salt = 54;
                        break;
                     case 3:
                        salt = 33;
                        break;
                     case 4:
                        salt = 89;
                        break;
                     case 5:
                        salt = 104;
                        break;
                     default:
                        salt = 50;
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
                  index = chunkKey;
               }
            }
         }
      }
   }

   public static void loadNode(Node root) {
      int flagC = Flags.getFlagC();
      if (root != null) {
         Iterator iterator = root.getChildElementsByName(tags[3]).iterator();

         while (true) {
            if (iterator.hasNext()) {
               Node child = (Node)iterator.next();
               collectTypes(child);
               if (flagC == 0) {
                  break;
               }

               if (flagC != 0) {
                  continue;
               }
            }

            iterator = root.getChildElementsByName(tags[8]).iterator();
            break;
         }

         while (true) {
            if (iterator.hasNext()) {
               Node child = (Node)iterator.next();
               registerPaths(child);
               if (flagC == 0) {
                  break;
               }

               if (flagC != 0) {
                  continue;
               }
            }

            iterator = root.getChildElementsByName(tags[6]).iterator();
            break;
         }

         while (true) {
            if (iterator.hasNext()) {
               Node child = (Node)iterator.next();
               addEntries(child);
               if (flagC == 0) {
                  break;
               }

               if (flagC != 0) {
                  continue;
               }
            }

            iterator = root.getChildElementsByName(tags[2]).iterator();
            break;
         }

         while (true) {
            if (iterator.hasNext()) {
               Node child = (Node)iterator.next();
               addEntries(child);
               if (flagC == 0) {
                  break;
               }

               if (flagC != 0) {
                  continue;
               }
            }

            iterator = root.getChildElementsByName(tags[0]).iterator();
            break;
         }

         while (iterator.hasNext()) {
            Node child = (Node)iterator.next();
            applyDocumentEntries(child);
            if (flagC == 0) {
               break;
            }
         }
      }
   }

   private static void addEntries(Node node) {
      int flagB = Flags.getFlagB();
      if (node != null) {
         TargetGraph catalog = Session.getCatalog();
         Iterator iterator = node.getChildElementsByName(tags[1]).iterator();

         while (true) {
            Node child;
            if (iterator.hasNext()) {
               child = (Node)iterator.next();
               catalog.removeNode(child.getAttr(""));
               if (flagB != 0) {
                  break;
               }

               if (flagB == 0) {
                  continue;
               }
            }

            iterator = node.getChildElementsByName(tags[7]).iterator();
            break;
         }

         do {
            if (!iterator.hasNext()) {
               return;
            }

            Node child = (Node)iterator.next();
            catalog.flagNodes(child.getAttr(""));
         } while (flagB == 0);

      }
   }

   private static void collectTypes(Node node) {
      int flagC = Flags.getFlagC();
      if (node != null) {
         Iterator iterator = node.getChildElementsByName(tags[1]).iterator();

         while (iterator.hasNext()) {
            Node child = (Node)iterator.next();
            String value = child.getAttr("");
            LayerName layer = value == null ? null : CatalogRegistry.find(value);
            if (layer != null) {
               excluded.add(layer);
            }

            if (flagC == 0) {
               break;
            }
         }
      }
   }

   private static void registerPaths(Node node) {
      int flagB = Flags.getFlagB();
      if (node != null) {
         Iterator iterator = node.getChildElementsByName(tags[1]).iterator();

         while (iterator.hasNext()) {
            Node child = (Node)iterator.next();
            PathRegistry.addPath(child.getAttr(""));
            if (flagB != 0) {
               break;
            }
         }

      }
   }

   private static void applyDocumentEntries(Node node) {
      int flagC = Flags.getFlagC();
      if (node != null) {
         String alias = node.getAttr(tags[5]);
         if (alias != null) {
            DocumentModel document = DocumentModel.findByAlias(alias);
            if (document != null) {
               Iterator iterator = node.getChildElementsByName(tags[4]).iterator();

               while (iterator.hasNext()) {
                  Node child = (Node)iterator.next();
                  document.removeItemTree(child.getAttr(""));
                  if (flagC == 0) {
                     break;
                  }
               }

            }
         }
      }
   }

   public static boolean isAllowed(LayerName layer) {
      return !excluded.contains(layer);
   }

   public static void loadFile(File file) throws IOException, ParseException2 {
      loadNode(TreeLoader.loadFile(file));
   }
}
