// Stand-in for the Gensee SDK's ChatExpressionAdapter: one page of the emoticon grid (up to 18,
// from the start index); a tap hands the emoticon to the listener.
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;

public class ChatExpressionAdapter extends BaseAdapter {
    private final Context context;
    private final SelectAvatarInterface listener;
    private final List<String> codes = new ArrayList<>();

    public ChatExpressionAdapter(Context context, SelectAvatarInterface listener, int start, int size) {
        this.context = context;
        this.listener = listener;
        List<String> all = new ArrayList<>(SpanResource.getBrowMap(context).keySet());
        int count = size < 1 || size > 18 ? 18 : size;
        for (int i = start; i < Math.min(all.size(), start + count); i++) codes.add(all.get(i));
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        final String code = codes.get(position);
        final Drawable drawable = SpanResource.getBrowMap(context).get(code);
        view.setImageDrawable(drawable);
        view.setContentDescription(code);
        view.setOnClickListener(v -> listener.selectAvatar(code, drawable));
        return view;
    }
}
