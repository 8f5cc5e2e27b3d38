/*
 * Holds one tree row: its payload, display title, depth level, its own key, and its parent's key,
 * which links a child to its parent. It also holds the group and expanded flags, which are the
 * only fields with setters after construction.
 */
package treeview;

/**
 * 树型节点
 */
public class TreeNode<T> {
	
	private T data;
	private String title;
    private int level;
    private String key;
    private String parentKey;
    private boolean group;
    private boolean expanded;
    
    public TreeNode()
    {
    	
    }
    
    public String getTitle()
    {
    	return title;
    }
    
    public T getData()
    {
    	return data;
    }
    
    public String getKey()
    {
    	return key;
    }
    
    public int getLevel()
    {
    	return level;
    }
    
    public String getParentKey()
    {
    	return parentKey;
    }
    
    @Override
    public boolean equals(Object obj)
    {
    	if(obj == null) return false;
    	if(obj instanceof TreeNode<?>)
    	{
    		String k = ((TreeNode<?>)obj).getKey();
    		if(k == null) return false;
    		return k.equals(key);
    	}
    	return false;
    }
    
    public boolean isExpanded()
    {
    	return expanded;
    }
    
    public boolean isGroup()
    {
    	return group;
    }
    
    public void setExpanded(boolean expanded)
    {
    	this.expanded = expanded;
    }
    
    /**
     * Hashes the key, so a node must have a non-null key before it is used in hash-based
     * collections.
     */
    public int hashCode()
    {
    	return getKey().hashCode();
    }
    
    public void setGroup(boolean group)
    {
    	this.group = group;
    }
    
    public TreeNode(T data, String title, int level, String key, String parentKey, boolean group, boolean expanded)
    {
    	this.data = data;
    	this.title = title;
    	this.level = level;
    	this.key = key;
    	this.parentKey = parentKey;
    	this.group = group;
    	this.expanded = expanded;
    }
}
