package app.ui;

class DescriptorFactory {
   static TreeNode5 forSource(String text) {
      TreeNode5 node = new TreeNode5(CellType.HIDDEN, text);
      return node;
   }

   static TreeNode5 forTarget(String text) {
      return new TreeNode5(CellType.BOLD_HIDDEN, text);
   }
}
