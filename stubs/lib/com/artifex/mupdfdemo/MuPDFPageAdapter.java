// Stand-in for MuPDF's MuPDFPageAdapter: one MuPDFPageView for each page of the document.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    /**
     * The filePickerSupport is ignored here; MuPDF's adapter passes it to each page view.
     */
    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MuPDFPageView view = convertView instanceof MuPDFPageView ? (MuPDFPageView) convertView : new MuPDFPageView(context);
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        view.setPage(core.drawPage(position, Math.max(1, width)));
        return view;
    }
}
