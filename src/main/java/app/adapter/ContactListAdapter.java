/*
 * Shows a list of ContactEn entries as rows with an avatar, the staff name and the department
 * name, plus a checkbox on each row when the adapter is built as checkable. The adapter keeps no
 * selection state of its own: each bind reads it from the ContactManager singleton and each
 * checkbox click writes to it, so any other code reading ContactManager sees the same selection.
 * In mode 3 the click handler refuses a new selection once four contacts are already selected.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ImageControllerUtil;
import com.jalvidor.base.ui.contacts.ContactManager;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference as passed in, so the caller's changes to this list appear after
     * notifyDataSetChanged.
     */
    private List<ContactEn> contacts;
    private Context context;
    private boolean checkable;
    private int mode;//从哪个page进入的

    public ContactListAdapter(Context context, List<ContactEn> list, boolean checkable, int mode) {
        this.context = context;
        this.contacts = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkable = checkable;
        this.mode = mode;

    }

    @Override
    public ContactEn getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    /**
     * Reuses the recycled row and its ContactViewHolder when one is given; otherwise it inflates a
     * new row with no parent and caches its child views in the tag, so findViewById runs once per
     * row view.
     */
    @SuppressWarnings("RedundantCast")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ContactViewHolder();

            convertView = inflater.inflate(
                    R.layout.contact_listview_child_cell, null);
            viewHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.head);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.contact_name);
            viewHolder.messageView = (TextView) convertView
                    .findViewById(R.id.contact_message);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.contact_listview_child_cell_CB);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ContactViewHolder) convertView.getTag();

        ContactEn item = getItem(position);
        // The avatar URL goes through ImageControllerUtil.addResizeSuffix before it is parsed into
        // a Uri for the SimpleDraweeView.
        viewHolder.headImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.header_url)));
        viewHolder.nameView.setText(item.staff_name);
        viewHolder.messageView.setText(item.department_name);
        if (checkable) {
            // The checked state is read from ContactManager on every bind, so a recycled row never
            // keeps the check of the contact it showed before.
            viewHolder.checkBox.setChecked(ContactManager.getInstance().isSelected(item));
            // The contact travels on the checkbox's tag, and the listener reads it from the
            // clicked view, so the click always acts on the contact bound to that row.
            viewHolder.checkBox.setTag(item);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object object = v.getTag();
                    if (object != null && object instanceof ContactEn) {
                        CheckBox checkBox = (CheckBox) v;
                        ContactEn item = (ContactEn) object;
                        if (checkBox.isChecked()) {
                            // The click has already toggled the box to checked. With mode 3 and
                            // four contacts already selected, a fifth pick shows the toast and
                            // unchecks the box again, so the view still matches ContactManager.
                            if (mode == 3 && ContactManager.getInstance().getSelectedCount() == 4) {
                                ToastUtil.showToast(context, R.string.toast_live_user_limit);
                                checkBox.setChecked(false);
                                return;
                            }
                            ContactManager.getInstance().select(item);
                        } else {
                            ContactManager.getInstance().deselect(item);
                        }
                    }
                }
            });
        } else {
            // Non-checkable adapters hide the box completely and set no listener or tag on it.
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the four child views of one row so that getView can rebind a recycled row without
     * looking them up again.
     */
    static class ContactViewHolder {
        SimpleDraweeView headImage;

        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
    }
}
