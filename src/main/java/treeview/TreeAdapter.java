/*
 * Base list adapter for a collapsible tree kept in two lists: allNodes holds every node, and
 * visibleNodes holds the rows shown, in display order. toggle expands or collapses a group by
 * editing visibleNodes. Count, items and ids all index into visibleNodes, and subclasses supply
 * getView and use indent for per-level padding.
 */
package treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class TreeAdapter<T> extends BaseAdapter  {
	
	protected LinkedList<TreeNode<T>> visibleNodes;
	protected LinkedList<TreeNode<T>> allNodes;
    /**
     * Left padding in pixels per tree level, fixed at 20.
     */
    protected int indent;
    
    public TreeAdapter(LinkedList<TreeNode<T>> visibleNodes, LinkedList<TreeNode<T>> allNodes)
	{
	    this.visibleNodes = visibleNodes;
	    this.allNodes = allNodes;
	    this.indent = 20;
    }
    
    public void toggle(TreeNode<T> parent)
	{
		if(!parent.isGroup()) return;
		
		int index = 0;
		for(int i=0; i<visibleNodes.size(); i++)
		{
			// Matching is by key, and the listed instance replaces the argument so that the
			// expanded flag changes on the node actually shown.
			if(visibleNodes.get(i).equals(parent))
			{
				parent = visibleNodes.get(i);
				index = i;
				break;
			}
		}
		
		if(parent.isExpanded())
		{
			parent.setExpanded(false);
			ArrayList<TreeNode<T>> removeList = new ArrayList<TreeNode<T>>();
			//移除的数量可能大于一个【孙子节点移除】
			int i = index + 1;
			// Removes the run of deeper rows after the parent. For example, a parent at level 1
			// followed by rows at levels 2, 3 and 1 loses the first two.
			while(i < visibleNodes.size() && parent.getLevel() < visibleNodes.get(i).getLevel())
			{
				removeList.add(visibleNodes.get(i));
				i++;
			}
			//移除所有后代节点
			visibleNodes.removeAll(removeList);
			notifyDataSetChanged();
		}else{
			parent.setExpanded(true);
			int i=0;
			// Only direct children are added, collapsed, in allNodes order just below the parent;
			// a node with a null parent key is skipped. Matching compares keys with equals.
			for(TreeNode<T> tn : allNodes)
			{
				if(parent.getKey().equals(tn.getParentKey()))
				{
					tn.setExpanded(false);
					// Pre-increment puts the first child at index+1 and the next at index+2,
					// keeping allNodes order.
					visibleNodes.add(index+ ++i, tn);
				}
			}
			
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it shifts whenever rows are inserted or removed.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
