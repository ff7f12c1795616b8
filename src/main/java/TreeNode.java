/**
 * A tree node linked first-child and next-sibling, where a non-null leafData marks a leaf. detach
 * nulls leafData across the whole subtree, which turns every node into a branch as toString
 * reports it.
 */
public final class TreeNode {
    public short x;
    public short y;
    public boolean visible = false;
    public boolean editable = false;
    public short[] leafData;
    public TreeNode firstChild = null;
    public TreeNode nextSibling = null;

    private void clearLeafData(TreeNode node) {
        if (node != null) {
            node.leafData = null;
            // Recursion depth equals the tree depth, and siblings are walked by the loop.
            for (TreeNode child = node.firstChild; child != null; child = child.nextSibling) {
                this.clearLeafData(child);
            }
        }

    }

    public final void detach() {
        this.clearLeafData(this);
    }

    public final String toString() {
        return (this.leafData != null ? "Leaf" : "Branch")
                + "Node ("
                + this.x
                + ","
                + this.y
                + ")"
                + " Visible: "
                + this.visible
                + " Editale: "
                + this.editable;
    }
}
