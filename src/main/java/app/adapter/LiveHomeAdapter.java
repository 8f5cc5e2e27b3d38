/*
 * Binds live rooms into home list rows with a divider, an optional day header, a cover image, a
 * type label and the lecturer, and opens the room's detail screen when a row is tapped. The row
 * item is the click target and carries its room as the tag, which onClick reads back. Day headers
 * depend on dateLabels, which remembers the first position bound for each day label, so
 * refresh(true) is needed when rows are inserted at the head and positions shift. isDateShown and
 * bindExtra throw here, so a subclass has to override both before rows can bind.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.helper.ImageControllerUtil;

public class LiveHomeAdapter extends BaseListAdapter<LiveRoom> implements View.OnClickListener {
    protected Context context;
    /**
     * Maps a list position to the day label first bound there; a header is drawn only at that
     * position.
     */
    private Map<Integer, String> dateLabels = new HashMap<Integer, String>();

    public LiveHomeAdapter(Context context, List<LiveRoom> list) {
        super(list);
        this.context = context;
    }

    protected boolean isDateShown() {
        // No implementation in this class
        throw null;
    }

    @Override
    protected void bindView(ViewHolder holder, LiveRoom item, int position) {
        // 分隔线
        if (position == 0) {
            // The first row gets no divider above it.
            holder.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.divider).setVisibility(View.VISIBLE);
        }

        // 绑定日期
        View layoutTitle = holder.getView(R.id.layout_live_title);
        if (!isDateShown()) {
            layoutTitle.setVisibility(View.GONE);
        } else {
            TextView txtDate = holder.getTextView(R.id.txt_live_title_date);
            holder.getView(R.id.line1).setVisibility(View.VISIBLE);
            // The header starts hidden and the separator line shown; they swap only for the
            // position that owns the label.
            layoutTitle.setVisibility(View.GONE);

            String date = String.valueOf(item.getDay());
            // The label is the day, a slash, the month and the month word, so day 5 of month 3
            // gives "5/3" followed by the month string.
            String mydate = date + "/" + item.getMonth() + context.getString(R.string.month);

            // A label already recorded shows a header only if it was recorded at this same
            // position. For two rooms on one day at positions 2 and 3, position 2 records the
            // label and shows the header, while position 3 finds key 2 and keeps the line instead.
            // The whole key set is scanned because HashMap has no lookup by value.
            if (dateLabels.containsValue(mydate)) {
                for (Iterator it = dateLabels.keySet().iterator(); it.hasNext(); ) {
                    int key = (Integer) it.next();
                    if (mydate.equals(dateLabels.get(key)) && key == position) {
                        holder.getView(R.id.line1).setVisibility(View.GONE);
                        layoutTitle.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                dateLabels.put(position, mydate);
                holder.getView(R.id.line1).setVisibility(View.GONE);
                layoutTitle.setVisibility(View.VISIBLE);
            }
            SpannableString spaString = new SpannableString(mydate);
            // Only the day digits are enlarged: day 12 gets the font_3 size on its first two
            // characters.
            int length = date.length();
            spaString.setSpan(new AbsoluteSizeSpan(txtDate.getResources().getDimensionPixelSize(R.dimen.font_3)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtDate.setText(spaString);
        }

        // 封面
        View layoutItem = holder.getView(R.id.layout_item);
        layoutItem.setOnClickListener(this);
        layoutItem.setTag(item);

        SimpleDraweeView ivPic = (SimpleDraweeView) holder.getView(R.id.iv_pic);
        ivPic.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.getImg())));

        // 标题 & 标签 & 讲师
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvLabel = holder.getTextView(R.id.tv_label);
        String type = item.getType();

        String tvContent = "";
        int textColor = 0;
        int bgResId = 0;
        // Unknown types leave textColor and bgResId at 0, and the label colour is then not set.
        if ("live".equals(type)) {
            tvContent = context.getString(R.string.live_type_class);
            textColor = R.color.live_label_class;
            bgResId = R.drawable.shape_live_label_class;
        } else if ("meeting".equals(type)) {
            tvContent = context.getString(R.string.live_type_meeting);
            textColor = R.color.live_label_meeting;
            bgResId = R.drawable.shape_live_label_meeting;
        } else if ("open".equals(type)) {
            tvContent = context.getString(R.string.live_type_open);
            textColor = R.color.live_label_public_class;
            bgResId = R.drawable.shape_live_label_public_class;
        } else if ("inspection".equals(type)) {
            tvContent = context.getString(R.string.live_type_check);
            textColor = R.color.live_label_inspection;
            bgResId = R.drawable.shape_live_label_inspection;
        }
        tvName.setText(item.getName());
        tvLabel.setText(tvContent);
        if (textColor != 0) {
            tvLabel.setTextColor(context.getResources().getColor(textColor));
        }
        // A bgResId of 0 clears the background for unknown types.
        tvLabel.setBackgroundResource(bgResId);

        TextView tvLecturer = holder.getTextView(R.id.tv_lecturer);
        tvLecturer.setText(item.getLecture());

        // getType must not be null here, unlike the null-tolerant checks above.
        if (item.getType().equals("inspection")) {
            holder.getTextView(R.id.tv_title_lecturer).setText(R.string.lecture_with_live_inspection);
            holder.getTextView(R.id.tv_label_live_time).setText(R.string.start_time_inspection);
        }

        bindExtra(holder, item, position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_live;
    }

    public void bindExtra(ViewHolder holder, LiveRoom item, int position) {
        // No implementation in this class
        throw null;
    }

    /**
     * Clearing the labels when rows were inserted at the head lets positions be reassigned;
     * otherwise old labels stay tied to their old positions.
     */
    public void refresh(boolean insertHead) {
        if (insertHead) {
            dateLabels.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // The tag is the room set on layout_item in bindView. live and open share one title
        // resource, meeting has its own, and other types pass an empty title.
        LiveRoom liveRoom = (LiveRoom) v.getTag();
        String type = liveRoom.getType();
        String title = "";

        if ("live".equals(type)) {
            title = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            title = context.getString(R.string.live_title_open);
        }

        LiveDetailActivity.launcher(v.getContext(), title, liveRoom.getId(), false);
    }
}
