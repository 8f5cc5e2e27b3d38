/*
 * Shows staff search results as rows grouped under letter headers, with name, avatar and
 * department, and opens a staff member's home page on tap. getView compares each row's initial
 * with the row before it to decide whether to draw a header, relying on getItem returning null for
 * out-of-range positions. Row views are recycled through a StaffViewHolder kept in the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.PhoneValidator;

public class SearchPeopleAdapter extends BaseAdapter {

    private List<Staff> staffs = null;
    private Context context = null;

    public SearchPeopleAdapter(Context context, List<Staff> staffs) {
        this.context = context;
        this.staffs = staffs;
    }

    /**
     * Returns the first character of spell when PhoneValidator accepts it as an initial, and
     * otherwise "#". A null or empty spell also gives "#".
     */
    private String getInitial(String spell) {
        String key = "#";
        if (!TextUtils.isEmpty(spell)) {
            key = spell.substring(0, 1);
        }

        return PhoneValidator.isValidInitial(key) ? key : "#";
    }

    @Override
    public Staff getItem(int position) {
        // Out-of-range positions, including -1, and a null list give null instead of throwing.
        return (staffs != null && staffs.size() >= position + 1 && position >= 0) ? staffs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return staffs == null ? 0 : staffs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StaffViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.search_question_people_item, null);
            holder = new StaffViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.staff_group);

            convertView.setTag(holder);
        } else {
            holder = (StaffViewHolder) convertView.getTag();
        }

        // The checkbox and header are hidden first so a recycled row does not keep them from an
        // earlier position.
        holder.checkBox.setVisibility(View.GONE);

        holder.titleView.setVisibility(View.GONE);

        Staff staff = getItem(position);
        // Rows without a staff keep the recycled name, avatar and click tag untouched.
        if (null == staff) {
            return convertView;
        }

        String initial = getInitial(staff.spell);

        // The first row has no previous item and always gets a header. Later rows get one only
        // when the initial changes, so initials "A","A","B" draw headers on rows 0 and 2.
        Staff last = getItem(position - 1);
        if (last == null) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(String.valueOf(initial));
        } else {
            String lastInitial = getInitial(last.spell);

            if (!lastInitial.equals(initial)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(initial.toUpperCase());
            }
        }

        holder.nameView.setText(staff.name);

        String url = staff.header_url;
        // A null or empty url is passed as an empty string, so setImageURI is always called and
        // never gets null.
        if (url != null && url.length() > 0) {
            holder.headImage.setImageURI(staff.header_url);
        } else {
            holder.headImage.setImageURI("");
        }

        holder.messageView.setText(staff.dept_name);

        // The staff is stored on the clickable layout so the shared listener can read it back.
        holder.groupLayout.setTag(staff);
        holder.groupLayout.setOnClickListener(itemClickListener);
        holder.groupLayout.setBackgroundResource(R.drawable.white);

        return convertView;

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The staff id is turned into a string for the launch call.
            Staff staff = (Staff) v.getTag();

            if (null == staff) {
                return;
            }
            HomePageActivity.launch(context, staff.id + "", staff.name, staff.header_url);
        }
    };

    private class StaffViewHolder {
        TextView titleView;
        SimpleDraweeView headImage;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
        LinearLayout groupLayout;
    }
}
