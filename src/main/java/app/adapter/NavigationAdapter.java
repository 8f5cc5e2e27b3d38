/*
 * Builds the views of a navigation list from NavigationEntry items, each shown as an icon with a
 * name. getView inflates a row or reuses one through a ViewHolder kept in the view's tag, then
 * loads the icon. With no image URL it shows a built-in drawable. With a URL it uses a Fresco
 * controller that autoplays animations and applies a rounding shape chosen from the entry's frame
 * string. The list passed in is kept by reference and read directly for the count and the items.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvidor.base.common.entity.NavigationEntry;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NavigationAdapter extends ArrayAdapter<NavigationEntry> {

    private Context context = null;
    /**
     * Replaced by a new controller on every bind that has a URL. The controller built in the
     * constructor has no URI and is never attached to a view.
     */
    private DraweeController controller;
    private List<NavigationEntry> items = null;
    /**
     * Shared by all rows. A known frame name replaces it. An unknown non-null frame name leaves
     * the last value set, from whichever row was bound before, and that value is applied to this
     * row.
     */
    private RoundingParams roundingParams;
    public NavigationAdapter(Context context, int resourceId, List<NavigationEntry> objects) {
        super(context, resourceId, objects);
        this.context = context;
        this.items = objects;
        controller = Fresco.newDraweeControllerBuilder().build();
        roundingParams = new RoundingParams();
    }

    @Override
    public NavigationEntry getItem(int position) {
        // A position at or past the end returns null instead of throwing, and getView skips null
        // items.
        if(position < items.size()){
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getPosition(NavigationEntry item) {
        return super.getPosition(item);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private class ViewHolder {
        SimpleDraweeView icon;
        TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.home_nagivation_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.spv_navigation_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NavigationEntry item = getItem(position);
        if (item != null) {
            String iconUrl = item.img_url;
            // A null or empty URL shows the fallback drawable. Rounding is not touched on this
            // path, so the hierarchy keeps the rounding it already had.
            if(TextUtils.isEmpty(iconUrl)){
                int resId = R.drawable.bg_home_navigation_more;
                viewHolder.icon.setActualImageResource(resId);

            } else {
                controller = Fresco.newDraweeControllerBuilder()
                        .setUri(iconUrl)
                        .setAutoPlayAnimations(true)
                        .build();
                viewHolder.icon.setController((AbstractDraweeController) controller);

                String frame = item.img_frame;
                // A null frame leaves the rounding alone. "rectangle" applies default params with
                // no corner radius, "rounded_rectangle" a 10dp corner radius, and "circle" rounds
                // the icon as a circle.
                if(frame != null) {
                    switch (frame) {
                        case "rectangle":
                            roundingParams = new RoundingParams();
                            break;
                        case "rounded_rectangle":
                            // The radius is converted from dp to pixels. Setting an overlay color
                            // makes Fresco paint that color over the corners instead of clipping
                            // the image.
                            roundingParams = RoundingParams.fromCornersRadius(EnvironmentUtils.dip2px(10.0f));
                            roundingParams.setOverlayColor(context.getResources().getColor(R.color.b_2_g));
                            break;
                        case "circle":
                            roundingParams = new RoundingParams();
                            roundingParams.setCornersRadius(EnvironmentUtils.dip2px(20.0f));
                            roundingParams.setOverlayColor(context.getResources().getColor(R.color.b_2_g));
                            roundingParams.setRoundAsCircle(true);
                            break;
                    }
                    // Applied for every non-null frame, including one that matched no case above.
                    viewHolder.icon.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            viewHolder.nameView.setText(item.name);
        }
        return convertView;
    }
}
