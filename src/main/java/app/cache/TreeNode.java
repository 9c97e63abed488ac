/*
 * A tree of string-keyed data maps with parent links and per-node selected and active flags.
 * Children are kept in an ordered list. The add, insert and set methods point the child's parent
 * back to this node, while remove and clear leave the removed nodes' parent fields unchanged. One
 * copy constructor deep-copies a subtree; the other shares the child nodes and copies the ancestor
 * chain. Lookups walk down (findInChildren, collectByKind) or up (findInAncestors), and the
 * logging helpers print nested maps and lists to the Android log.
 */
package app.cache;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TreeNode
{
	public HashMap<String, Object> data;
	public TreeNode parent;
	public ArrayList<TreeNode> children;
	private boolean selected = false;
	private boolean active = true;

	/**
	 * logArray and logMap call each other to print nested HashMap and ArrayList values
	 * depth-first. Any other value is printed with its index or key.
	 */
	private void logArray(String tag, ArrayList<Object> arrays)
	{
		Log.d(tag, "---------------array start---------------");

		for (int i = 0; i < arrays.size(); i++) {
			if (arrays.get(i) instanceof HashMap) {
				logMap(tag, (HashMap<String, Object>) arrays.get(i));
			} else if (arrays.get(i) instanceof ArrayList) {
				logArray(tag, (ArrayList<Object>) arrays.get(i));
			} else {
				Log.d(tag, "index:" + i + ", data:" + arrays.get(i));
			}
		}

		Log.d(tag, "----------------array end----------------");
	}

	private void logMap(String tag, HashMap<String, Object> map)
	{
		Iterator<String> keyIter = map.keySet().iterator();

		Log.d(tag, "---------------hash start---------------");
		while (keyIter.hasNext()) {
			String strKey = keyIter.next();

			if (map.get(strKey) instanceof HashMap) {
				logMap(tag, (HashMap<String, Object>) map.get(strKey));
			} else if (map.get(strKey) instanceof ArrayList) {
				logArray(tag, (ArrayList<Object>) map.get(strKey));
			} else {
				Log.d(tag, "strKey:" + strKey + ", data:" + map.get(strKey));
			}
		}
		Log.d(tag, "----------------hash end----------------");
	}

	public TreeNode() {
		data = new HashMap<String, Object>();
		parent = null;
		children = new ArrayList<TreeNode>();
		selected = false;
		active = true;
	}

	/**
	 * Deep copy. The data map is copied one level deep, so the values are shared. Each child is
	 * rebuilt recursively and reparented to the copy, and parent stays null, which makes the copy
	 * a detached root. With copyChildren false the copy has no children.
	 */
	public TreeNode( TreeNode other, boolean copyChildren ) {
		data = new HashMap<String, Object>(other.getDataMap());
		parent = null;
		children = new ArrayList<TreeNode>();

		if( copyChildren ) {
			for( int i = 0; i < other.getChildCount(); i++ ) {
				TreeNode child = new TreeNode( other.getChild(i), true );
				this.children.add( child );
				child.setParent(this);
			}
		}

		this.selected = other.isSelected();
		this.active = other.isActive();
	}

	/**
	 * Shallow copy: the new child list holds the same child nodes, and their parent still points
	 * at the original node. The parent is replaced by a copy made with this same constructor,
	 * which copies its own parent in turn, so the whole ancestor chain up to the root is
	 * duplicated.
	 */
	public TreeNode(TreeNode other)
	{
		data = new HashMap<String, Object>(other.getDataMap());
		parent = null;
		if (other.getParent() != null)
			this.setParent(new TreeNode( other.getParent() ));
		children = new ArrayList<TreeNode>(other.getChildList());

		this.selected = other.isSelected();
		this.active = other.isActive();
	}

	public ArrayList<Object> getAllByKind(int kind)
	{
		ArrayList<Object> nodes = new ArrayList<Object>();

		collectByKind(this, nodes, kind);

		return nodes;
	}

	/**
	 * Preorder: a node is added before its descendants. "engine_object_kind" must be a Number, and
	 * each matching node is converted by ChartStore.nodeToMap.
	 */
	public void collectByKind(TreeNode node, ArrayList<Object> nodes, int kind)
	{
		if (node.getValue("engine_object_kind") != null) {
			if (((Number) node.getValue("engine_object_kind")).intValue() == kind) {
				nodes.add(ChartStore.getInstance().nodeToMap(node));
			}
		}

		for (int i = 0; i < node.getChildCount(); i++) {
			collectByKind(node.getChild(i), nodes, kind);
		}
	}

	/**
	 * Adopts the given list itself rather than copying it, so later changes to the caller's list
	 * change this node's children. Because the old list is cleared before the swap, passing this
	 * node's own getChildList() leaves it empty.
	 */
	public void setChildren( ArrayList<TreeNode> children ) {
		this.children.clear();
		this.children = children;

		for( int i = 0; i < this.children.size(); i++ ) {
			this.children.get(i).setParent(this);
		}
	}

	/**
	 * Unlike setChildren, each given node is deep-copied, so the caller's nodes keep their own
	 * parents.
	 */
	public void copyChildren( ArrayList<TreeNode> children ) {
		this.children.clear();

		for( int i = 0; i < children.size(); i++ ) {
			TreeNode node = new TreeNode( children.get(i), true );
			this.children.add( node );
			node.setParent( this );
		}
	}

	public void setActive( boolean active )
	{
		this.active = active;
	}

	/**
	 * Works on node, not on this. The loop sets each child's flag, and the recursive call then
	 * sets it again with the same value before descending further.
	 */
	public void setActiveRecursive(TreeNode node, boolean active)
	{
		node.setActive( active );

		if( !node.hasChildren() )
			return;

		for( int i = 0; i < node.getChildCount(); i++ ) {
			node.getChild(i).setActive( active );
			setActiveRecursive( node.getChild(i), active );
		}
	}

	public void setParent( TreeNode parent )
	{
		this.parent = parent;
	}

	/**
	 * Logs this node's data, then every descendant's data in preorder.
	 */
	public void logTree(String tag)
	{
		this.logData(tag);

		logChildrenRecursive(tag, this.children);
	}

	public void logData(String tag)
	{
		this.logMap(tag, data);
	}

	/**
	 * Prints one marker line per child without printing the child's data.
	 */
	public void logChildren(String tag)
	{
		Log.d(tag, "-----------childnode start-----------");

		for( int i = 0; i < children.size(); i++ ) {
			Log.d( tag, "-----------childnode ["+i+"]-----------");
		}

		Log.d(tag, "------------childnode end------------");
	}

	public void logChildrenRecursive(String tag, ArrayList<TreeNode> children)
	{
		for( int i = 0; i < children.size(); i++ ) {
			children.get(i).logData(tag);

			if( children.get(i).hasChildren() )
				logChildrenRecursive(tag, children.get(i).getChildList());
		}
	}

	public void addChild( TreeNode child )
	{
		if( child != null ) {
			children.add(child);
			child.setParent(this);
		}
	}

	public void addChildAt( TreeNode child, int index )
	{
		if( child != null ) {
			children.add(index, child);
			child.setParent(this);
		}
	}

	public void clearChildren()
	{
		children.clear();
	}

	public Object getValue( String key )
	{
		return data.get( key );
	}

	/**
	 * Checks all direct children first and only then recurses into each child in order; the first
	 * non-null value wins. For example, a key on a grandchild under child 0 and on direct child 2
	 * returns child 2's value. The recursive search runs twice for the child that matches.
	 */
	public Object findInChildren(String key)
	{
		if (children.size() == 0)
			return null;

		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getValue(key) != null) {
				return children.get(i).getValue(key);
			}
		}

		for (int i = 0; i < children.size(); i ++) {
			if (children.get(i).findInChildren(key) != null) {
				return children.get(i).findInChildren(key);
			}
		}

		return null;
	}
	
	/**
	 * Starts at the parent, never at this node, and returns the nearest ancestor's non-null value.
	 * It returns null once the root is passed.
	 */
	public Object findInAncestors(String key)
	{
		TreeNode node = parent;
		
		if (node == null)
			return null;
		
		if (parent.getValue(key) == null)
			return parent.findInAncestors(key);
		else
			return parent.getValue(key);
	}

	public HashMap<String, Object> getDataMap()
	{
		return this.data;
	}
	
	public int getChildCount()
	{
		return children.size();
	}
	
	/**
	 * A high out-of-range index returns null, but a negative index still reaches get and throws
	 * IndexOutOfBoundsException.
	 */
	public TreeNode getChild( int index )
	{
		if( children.size() <= 0 || (index >= children.size()) )
			return null;
		
		return children.get( index );
	}
	
	public ArrayList<TreeNode> getChildList()
	{
		return children;
	}
	
	public TreeNode getFirstChild()
	{
		if( children.size() > 0 ) {
			return children.get( 0 );
		}
		
		return null;
	}
	
	public TreeNode getLastChild()
	{
		if( children.size() > 0 ) {
			return children.get( children.size() - 1 );
		}
		
		return null;
	}
	
	public TreeNode getParent()
	{
		return this.parent;
	}
	
	public boolean hasChildren()
	{
		return ( children.size() > 0 );
	}

	public boolean isSelected()
	{
		return selected;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Merges into the existing map: duplicate keys are overwritten and keys absent from map are
	 * kept.
	 */
	public void putAllData( HashMap<String, Object> map )
	{
		Iterator<String> keyIter = map.keySet().iterator();
		
		while( keyIter.hasNext() ) {
			String strKey = keyIter.next();
			this.data.put( strKey, map.get(strKey) );
		}
	}
	
	public void putData( String key, Object value )
	{
		this.data.put(key, value);
	}

	public void putDataAndSelect( String key, Object value, boolean select ) {
		this.data.put( key, value );
		this.selected = select;
	}

	/**
	 * The removed child's parent field still points at this node.
	 */
	public void removeChild( TreeNode child )
	{
		this.children.remove(child);
	}

	public void removeChildAt( int index )
	{
		this.children.remove(index);
	}
	
	/**
	 * index must already exist. The node that is replaced keeps its parent link.
	 */
	public void setChildAt( TreeNode child, int index )
	{
		this.children.set( index, child );
		child.setParent(this);
	}

	/**
	 * Stores the caller's map itself, so later changes made outside show up in this node.
	 */
	public void setDataMap( HashMap<String, Object> data )
	{
		this.data = null;
		this.data = data;
	}

	public void setSelected( boolean select )
	{
		this.selected = select;
	}
}
