/*
 * Lists ContactEn people in contact_listview_child_cell rows and reuses recycled views; a null
 * list shows as empty. The text line of each row joins department and post with a space and drops
 * whichever is missing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.ms.R;

import java.util.List;

import app.helper.ImageControllerUtil;

/**
 * The people chosen so far: avatar, name, and department with post; a check box only when the
 * list is checkable.
 */
public class ChosenPeopleAdapter extends BaseAdapter {
    private final Context context;
    private final List<ContactEn> people;
    private final boolean checkable;

    public ChosenPeopleAdapter(Context context, List<ContactEn> people, boolean checkable) {
        this.context = context;
        this.people = people;
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never asked for a position.
        return people == null ? 0 : people.size();
    }

    @Override
    public ContactEn getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_listview_child_cell, parent, false);
        }
        ContactEn contact = getItem(position);
        // Set on every bind, not only on inflate, because a recycled row keeps whatever visibility
        // it had before.
        convertView.findViewById(R.id.contact_listview_child_cell_CB).setVisibility(checkable ? View.VISIBLE : View.GONE);
        ((SimpleDraweeView) convertView.findViewById(R.id.head))
                .setImageURI(ImageControllerUtil.addResizeSuffix(contact.header_url));
        ((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.staff_name);
        // Example: department "Sales" and post "Lead" give "Sales Lead"; no department gives
        // "Lead"; an empty or null post leaves just "Sales".
        String message = contact.department_name == null ? "" : contact.department_name;
        if (contact.post_name != null && !contact.post_name.isEmpty()) {
            message = message.isEmpty() ? contact.post_name : message + " " + contact.post_name;
        }
        ((TextView) convertView.findViewById(R.id.contact_message)).setText(message);
        return convertView;
    }
}
