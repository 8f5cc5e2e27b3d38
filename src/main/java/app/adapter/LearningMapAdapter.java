/*
 * Drives a RecyclerView learning map that mixes road block tiles and treasure-box route items in
 * one list. Positions below 60 are blocks, whose view type comes from each block. Positions from
 * 60 on are route items with view type 99, which selects the box layout in onCreateViewHolder. Box
 * rows show the item name and a box image picked from lock and pass status, and they report taps
 * through OnItemClickListener with the route-list index. Block rows show one of three block
 * images.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.entity.RouteBlockEn;
import com.jalvidor.ms.R;

import java.util.List;

/**
 * @description 学习地图适配器
 */
public class LearningMapAdapter extends RecyclerView.Adapter<LearningMapAdapter.MapViewHolder> {
    private List<RouteBlockEn> blockItems;
    private List<RouteItemEn> routeItems;
    private OnItemClickListener listener;

    public LearningMapAdapter(List<RouteBlockEn> blockItems, List<RouteItemEn> routeItems) {
        this.blockItems = blockItems;
        this.routeItems = routeItems;
    }

    @Override
    public int getItemCount() {
        // The count sums both lists. getItemViewType and onBindViewHolder split positions at the
        // fixed value 60, not at the size of the block list.
        return blockItems.size() + routeItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Block view types come from the data, and 99 is reserved for boxes, so a block reporting
        // 99 would be given the box layout.
        if (position < 60) {
            return blockItems.get(position).getViewType();
        } else {
            return 99;
        }
    }

    @Override
    public void onBindViewHolder(MapViewHolder holder, int position) {
        if (position >= 60) {
            // 宝箱
            int i = position - 60;
            final RouteItemEn item = routeItems.get(i);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // The listener is called without a null check, so setOnItemClickListener must
                    // be called before a box is tapped.
                    listener.onItemClick(itemView, i);
                }
            });
            TextView tvName = holder.findView(R.id.tv_name);
            tvName.setText(item.getName());
            tvName.setSelected(true);
            ImageView ivBox = holder.findView(R.id.iv_box);
            int drawableRes = R.drawable.img_box_1;
            // A locked item that is not passed shows box 4. Otherwise, inread shows box 2, passed
            // shows box 3, and unread or any other status keeps box 1.
            if (item.is_lock && !"passed".equals(item.getPass_status())) {
                drawableRes = R.drawable.img_box_4;
            } else if (!"unread".equals(item.getPass_status())) {
                if ("inread".equals(item.getPass_status())) {
                    drawableRes = R.drawable.img_box_2;
                } else if ("passed".equals(item.getPass_status())) {
                    drawableRes = R.drawable.img_box_3;
                }
            }
            ivBox.setImageResource(drawableRes);
        } else {
            // 道路
            final RouteBlockEn item = blockItems.get(position);
            ImageView ivBlock = holder.findView(R.id.iv_block);
            // Styles 0, 1 and 2 map to the three block images, and any other style falls back to
            // the first one.
            switch (item.getBlockStyle()) {
                case 0:
                    ivBlock.setImageResource(R.drawable.img_block_1);
                    break;
                case 1:
                    ivBlock.setImageResource(R.drawable.img_block_2);
                    break;
                case 2:
                    ivBlock.setImageResource(R.drawable.img_block_3);
                    break;
                default:
                    ivBlock.setImageResource(R.drawable.img_block_1);
                    break;
            }
        }
    }

    @Override
    public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int itemLayout;
        // Only 99 picks the box layout, and every other view type uses the block layout.
        if (viewType == 99) {
            itemLayout = R.layout.item_learning_map_box;
        } else {
            itemLayout = R.layout.item_learning_map_block;
        }
        View childView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new MapViewHolder(childView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void setRouteItems(List<RouteItemEn> routeItems) {
        this.routeItems = routeItems;
        // The new list may be longer or shorter than the old one, so the whole list is told.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class MapViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches views by id for each holder, so repeated binds skip findViewById. A null lookup
         * result is stored, but it reads back as a miss, so the search runs again next time.
         */
        private SparseArray<View> viewCache = new SparseArray<>();

        public MapViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked, so the caller's target type must match the real view class, or a
         * ClassCastException surfaces at the call site.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            View v = viewCache.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                viewCache.put(id, v);

            }
            return (V) v;
        }
    }
}
