/*
 * Holds one node of a tree: a name, label, id, position, size, selection flag and a list of child
 * nodes, all starting empty or zero.
 */
package app.chart.model;

import java.util.ArrayList;

/**
 * A node in a hierarchical tree structure.
 */
public class TreeNode {
    public String name;
    public String label;
    public String id;
    public double x;
    public double y;
    public double size;
    public boolean selected;
    public ArrayList<TreeNode> children;

    public TreeNode() {
        name = "";
        label = "";
        id = "";
        x = 0;
        y = 0;
        size = 0;
        selected = false;
        children = new ArrayList<TreeNode>();
    }

    public TreeNode(TreeNode o) {
        // name, label and id must be non-null, because new String(null) throws a
        // NullPointerException.
        this.name = new String(o.name);
        this.label = new String(o.label);
        this.id = new String(o.id);
        this.children = new ArrayList<TreeNode>(o.children);
        // no deep copy
    }
}
