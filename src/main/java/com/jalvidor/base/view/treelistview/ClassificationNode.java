/*
 * Mutable data for one tree row; toString gives just the name, which TreeItemHolder shows through
 * String.valueOf.
 */
package com.jalvidor.base.view.treelistview;

/**
 * The value of a classification tree node: its depth, name, id, and the code it filters by.
 */
public class ClassificationNode {
    public int level;
    public String name;
    public long id;
    public String value;

    public ClassificationNode(int level, String name, long id) {
        // The filter code stays null when none is given.
        this(level, name, id, null);
    }

    public ClassificationNode(int level, String name, long id, String value) {
        this.level = level;
        this.name = name;
        this.id = id;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
