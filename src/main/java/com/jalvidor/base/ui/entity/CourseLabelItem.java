/*
 * Supplies one selectable course label to an ExpandGridView: getId and getSelectShowContent expose
 * the label's id and name, and bindView builds or reuses its grid cell. A cell is drawn in the
 * selected color when the grid's current selection has the same id. Tapping the cell makes this
 * label the selection and then reports the click to the grid.
 */
package com.jalvidor.base.ui.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.ui.widget.ExpandGridView.BaseExpandGridData;
import com.jalvidor.lib.ui.widget.ExpandGridView.ExpandGridView;
import com.jalvidor.ms.R;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseLabelItem extends BaseEntity implements BaseExpandGridData {
    public long id;
    public String name;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getSelectShowContent() {
        return name;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, final ExpandGridView gridView) {
        ViewHolder holder;
        // The layout is inflated only for a fresh cell, and its TextView is cached in a ViewHolder
        // stored as the view's tag; a recycled view reuses that holder and skips the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.expand_grid_course_label_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(name);

        boolean isSelected = false;
        if (gridView!= null) {
            BaseExpandGridData selectedGridData = gridView.getSelectedGridData();
            // Selection is matched by id, not by object identity, so two labels that share an id
            // both render as selected.
            if (selectedGridData != null && selectedGridData.getId() == id) {
                isSelected = true;
            }
        }
        holder.nameView.setTextColor(isSelected ? BaseApplication.getInstance().getResources().getColor(R.color.color_f) : BaseApplication.getInstance().getResources().getColor(R.color.z_2_b));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is set before onItemClick, so the click handler already sees this
                // label as the selected item.
                gridView.setSelectedGridData(CourseLabelItem.this);
                gridView.onItemClick(CourseLabelItem.this);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
    }
}
