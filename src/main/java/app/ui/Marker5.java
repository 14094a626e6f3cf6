/*
 * Empty class; TreeNode4 takes one as a constructor argument that it ignores.
 */
package app.ui;

class Marker5
{
}
