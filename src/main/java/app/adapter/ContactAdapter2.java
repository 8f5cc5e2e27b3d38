/*
 * Lists contacts with avatar, name and department, and in selectable mode adds a checkbox whose
 * state is read from and written to the ContactManager singleton. Because the selection lives in
 * that manager, a recycled row shows the right check state for whichever contact it is bound to.
 * In mode 3, selection is capped at four contacts.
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

import com.jalvidor.base.ui.contacts.ContactManager;
import app.helper.ImageControllerUtil;

import java.util.List;

public class ContactAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ContactEn> contacts;
    private boolean selectable;
    private int mode;

    public ContactAdapter2(Context context, List<ContactEn> contacts, boolean selectable, int mode) {
        this.context = context;
        this.contacts = contacts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectable = selectable;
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder();
            // Inflated without a parent; the holder is attached as the view's tag so later calls
            // with a recycled view can skip the findViewById lookups.
            View view = inflater.inflate(R.layout.contact_listview_child_cell, null);
            holder.headView = (SimpleDraweeView) view.findViewById(R.id.head);
            holder.nameView = (TextView) view.findViewById(R.id.contact_name);
            holder.messageView = (TextView) view.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) view.findViewById(R.id.contact_listview_child_cell_CB);
            view.setTag(holder);
            convertView = view;
        }
        // Read back from the tag on both paths, so the new-view branch and the recycled-view
        // branch share the binding below.
        holder = (ContactViewHolder) convertView.getTag();
        ContactEn contact = getItem(position);
        // The header URL is passed through addResizeSuffix before it is parsed, so the image view
        // requests the resized form.
        holder.headView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(contact.header_url)));
        holder.nameView.setText(contact.staff_name);
        holder.messageView.setText(contact.department_name);
        if (selectable) {
            // Checked state comes from the manager on every bind, because a recycled checkbox may
            // still show another contact's state.
            holder.checkBox.setChecked(ContactManager.getInstance().isSelected(contact));
            // The contact rides on the checkbox tag, so the listener below acts on the contact
            // currently bound, not the one from the row's first use.
            holder.checkBox.setTag(contact);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = v.getTag();
                    if (object == null || !(object instanceof ContactEn)) return;

                    CheckBox checkBox = (CheckBox) v;
                    ContactEn contact = (ContactEn) object;
                    // A CheckBox toggles before its click listener runs, so isChecked here is the
                    // new state the user just chose.
                    if (checkBox.isChecked()) {
                        // In mode 3 a fifth pick is refused: with 4 already selected, the box is
                        // unchecked again and a toast is shown; with 3 selected, the contact is
                        // added and the count becomes 4.
                        if (mode == 3 && ContactManager.getInstance().getSelectedCount() == 4) {
                            ToastUtil.showToast(context, R.string.toast_live_user_limit);
                            checkBox.setChecked(false);  // 取消checkbox
                        } else {
                            ContactManager.getInstance().select(contact);
                        }
                    } else {
                        ContactManager.getInstance().deselect(contact);
                    }
                }
            });
        } else {
            // Non-selectable adapters hide the checkbox entirely, so no listener or check state is
            // bound.
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ContactViewHolder {
        SimpleDraweeView headView;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
    }
}
