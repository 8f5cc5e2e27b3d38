/*
 * Shows MyCollectionEn rows in my_collection_item: the name always, and the cover only when a
 * thumbnail URL is present. The list starts empty and setData replaces it.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the favourites list: the cover and name of each collected item.
 */
public class MyCollectionAdapter extends BaseListAdapter<MyCollectionEn> {

    public MyCollectionAdapter(Context context) {
        super(new ArrayList<MyCollectionEn>());
    }

    public void setData(List<MyCollectionEn> list) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up here
        // and clear empties it.
        items = list;
    }

    public void clear() {
        items.clear();
    }

    @Override
    protected void bindView(ViewHolder holder, MyCollectionEn item, int position) {
        holder.getTextView(R.id.tv_name).setText(item.name);
        SimpleDraweeView cover = (SimpleDraweeView) holder.getImageView(R.id.iv_pic);
        // An empty or null URL skips setting the image.
        if (!TextUtils.isEmpty(item.thumbnail_url)) {
            cover.setImageURI(Uri.parse(item.thumbnail_url));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_collection_item;
    }
}
