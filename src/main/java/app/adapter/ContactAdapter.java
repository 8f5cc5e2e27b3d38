/*
 * Binds contacts into rows showing an avatar, a name, a department and a checkbox. A checkbox tap
 * selects or deselects that contact in the shared ContactManager. It then rewrites every contact's
 * estimator flag and refreshes the list, so the checkbox state of each row is redrawn from that
 * flag.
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

import com.jalvidor.base.ui.contacts.ContactManager;
import app.helper.ImageControllerUtil;

import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<ContactEn> contacts;

    public ContactAdapter(Context context, List<ContactEn> contactEns, boolean isShowCheckBx){
        this.contacts = contactEns;
        // The inflater is resolved once from the given context and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public ContactEn getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is first inflated; the holder is kept as the
        // row's tag and reused when the row is recycled.
        if (convertView == null) {
            ContactViewHolder contactViewHolder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
            contactViewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
            contactViewHolder.name = (TextView) convertView.findViewById(R.id.contact_name);
            contactViewHolder.message = (TextView) convertView.findViewById(R.id.contact_message);
            contactViewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.contact_listview_child_cell_CB);
            convertView.setTag(contactViewHolder);
        }
        ContactViewHolder vh = (ContactViewHolder) convertView.getTag();
        final ContactEn person = getItem(position);
        // The avatar URL gets the resize suffix before loading.
        vh.avatar.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(person.header_url)));
        vh.name.setText(person.staff_name);
        vh.message.setText(person.department_name);
        // The checkbox is re-tagged on every bind, so a recycled row's listener acts on the
        // contact now shown. The position captured by the listener also belongs to this bind.
        vh.checkBox.setTag(person);
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj=v.getTag();
                if(obj!=null&&obj instanceof ContactEn){
                    ContactEn person=(ContactEn)obj;
                    // Read after the click has already toggled the box, so true means the user
                    // just checked it.
                    boolean isSelected=((CheckBox)v).isChecked();
                    if(isSelected){
                        ContactManager.getInstance().select(person);
                    }else{
                        ContactManager.getInstance().deselect(person);
                    }
                }
                // only the clicked row stays marked, and only while its checkbox is checked
                for (int i=0;i<contacts.size();i++) {
                    contacts.get(i).estimator = position == i && ((CheckBox) v).isChecked();
                }
                notifyDataSetChanged();
            }
        });
        // The check state is taken from estimator, so after the loop above and the refresh, only
        // the last-clicked row can show as checked.
        vh.checkBox.setChecked(person.estimator);
        return convertView;
    }

    static class ContactViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView message;
        CheckBox checkBox;
    }
}
