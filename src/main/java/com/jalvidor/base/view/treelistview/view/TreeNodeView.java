/*
 * Builds a vertical node made of a header container on top and a children container below it. The
 * children container starts hidden and gets its theme from the style resource passed in. Callers
 * add header content through addHeaderView or getNodeContainer, and both reach the same header
 * view.
 */
package com.jalvidor.base.view.treelistview.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvidor.ms.R;

public class TreeNodeView extends LinearLayout {

    private final int    styleRes;
    /**
     * Holding the node header.
     */
    private ViewGroup    nodeHeader;
    /**
     * Holding the children items.
     */
    private LinearLayout itemsLayout;

    public TreeNodeView(Context context, int styleRes) {
        super(context);
        // This field must be set before initViews runs, because initViews builds the themed
        // context from it.
        this.styleRes = styleRes;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        nodeHeader = new RelativeLayout(getContext());
        nodeHeader.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nodeHeader.setId(R.id.node_header);

        ContextThemeWrapper newContext = new ContextThemeWrapper(getContext(), styleRes);

        // The style resource serves both as the wrapper theme and as the third constructor
        // argument.
        itemsLayout = new LinearLayout(newContext, null, styleRes);
        itemsLayout.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemsLayout.setId(R.id.node_items);
        itemsLayout.setOrientation(VERTICAL);
        // The children container starts GONE, and nothing in this class makes it visible.
        itemsLayout.setVisibility(View.GONE);

        addView(nodeHeader);
        addView(itemsLayout);
    }

    public void addHeaderView(View view) {
        nodeHeader.addView(view);
    }

    public ViewGroup getNodeContainer() {
        return nodeHeader;
    }

}
