/*
 * Renders a tree list of contacts. Group rows show a title with an expand/collapse arrow, and leaf
 * rows show an avatar, a name and a department, optionally with a selection checkbox. getView
 * takes the node at the position from the inherited visibleNodes, reuses cached child views
 * through ViewHolder, and passes leaf data to bindContact. Selection lives in the ContactManager
 * singleton rather than in the nodes. The checkbox is therefore re-read from it on every bind, and
 * each click writes back to it and refreshes the list.
 */
package treeview;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import com.jalvidor.base.ui.contacts.ContactManager;
import app.helper.ImageControllerUtil;

public class ContactTreeAdapter extends TreeAdapter<ContactEn> {
	
	/**
	 * When true, leaf rows bind their checkbox to ContactManager selection; set only by the
	 * constructor.
	 */
	private boolean checkable;
	
	public ContactTreeAdapter(LinkedList<TreeNode<ContactEn>> visibleNodes, LinkedList<TreeNode<ContactEn>> allNodes, boolean checkable) {
		super(visibleNodes, allNodes);
		this.checkable = checkable;
	}
	
	/**
	 * Fills a leaf row from a contact. The avatar URL goes through
	 * ImageControllerUtil.addResizeSuffix before it is parsed into a Uri for the drawee view. When
	 * checkable is false, the checkbox is neither bound nor given a listener here.
	 */
	private void bindContact(ViewHolder holder, ContactEn child) {
		Uri imgUri = Uri.parse(ImageControllerUtil.addResizeSuffix(child.header_url));
		holder.avatar.setImageURI(imgUri);
		holder.name.setText(child.staff_name);
		holder.message.setText(child.department_name);
		
	    if (checkable) {
	        // The ticked state is read from ContactManager on every bind; otherwise a recycled row
	        // would keep the previous contact's tick.
	        holder.checkBox.setChecked((ContactManager.getInstance().isSelected(child)));
	        // The contact is stored on the checkbox so the listener acts on whichever contact the
	        // recycled view currently shows.
	        holder.checkBox.setTag(child);

			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object object = v.getTag();
					if(object != null && object instanceof ContactEn){
						ContactEn contacts = (ContactEn)object;
						CheckBox chkBox = (CheckBox) v;
						// isChecked already reflects the state after the click, so a tick selects
						// the contact and an untick deselects it.
						if(chkBox.isChecked()){
                            ContactManager.getInstance().select(contacts);
                        }else {
                            ContactManager.getInstance().deselect(contacts);
                        }

						// Redraws all visible rows so each one re-reads its selection from
						// ContactManager.
						ContactTreeAdapter.this.notifyDataSetChanged();

					}
				}
			});
	    }
	}
	
	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		View groupCell;
		View childCell;
		ImageView disclosure;
		TextView groupName;
		SimpleDraweeView avatar;
		TextView name;
		TextView message;
		CheckBox checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		ContactEn contacts = null;
		int level = 0;
		// A fresh row is inflated and its ViewHolder filled once; a recycled row already carries
		// its holder as its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = ((BaseActivity)parent.getContext()).getLayoutInflater().inflate(R.layout.contact_treeview_item, null);
			TreeNode<ContactEn> tn = this.visibleNodes.get(position);
			contacts = tn.getData();
			level = tn.getLevel();
			
			holder.groupCell = view.findViewById(R.id.treeview_item_group_cell);
			holder.childCell = view.findViewById(R.id.treeview_item_child_cell);
			holder.disclosure = (ImageView) view.findViewById(R.id.contact_group_disclosureImg);
			holder.groupName = (TextView) view.findViewById(R.id.contact_group_name);
			holder.avatar = (SimpleDraweeView) view.findViewById(R.id.head);
			holder.name = (TextView) view.findViewById(R.id.contact_name);
			holder.message = (TextView) view.findViewById(R.id.contact_message);
			holder.checkBox = (CheckBox) view.findViewById(R.id.contact_listview_child_cell_CB);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			TreeNode<ContactEn> tn = this.visibleNodes.get(position);
			contacts = tn.getData();
			level = tn.getLevel();
		}
		
		TreeNode<ContactEn> tn = visibleNodes.get(position);
		
		
		// Group rows show only the group cell, with the arrow shifted by indent times level; for
		// example, level 2 gives 40 pixels of left padding.
		if(tn.isGroup())
		{
			holder.groupCell.setVisibility(View.VISIBLE);
			holder.childCell.setVisibility(View.GONE);
			//点的层次为几，就会有几个空格
			holder.disclosure.setPadding(indent*level, holder.disclosure.getPaddingTop(), holder.disclosure.getPaddingRight(), holder.disclosure.getPaddingBottom());
			holder.groupName.setText(tn.getTitle());
			
			// A collapsed group shows the pack arrow and an expanded group shows the expand arrow.
			if(tn.isGroup() && !tn.isExpanded())
			{
				holder.disclosure.setImageResource(R.drawable.list_pack);
				holder.disclosure.setVisibility(View.VISIBLE);
			}else if(tn.isGroup() && tn.isExpanded())
			{
				holder.disclosure.setImageResource(R.drawable.list_expand);
				holder.disclosure.setVisibility(View.VISIBLE);
			}else if(!tn.isGroup()){
				holder.disclosure.setImageResource(R.drawable.list_pack);
				holder.disclosure.setVisibility(View.INVISIBLE);
			}
		}else{
			// Leaf rows are indented the same way through the child cell's padding. A leaf without
			// data hides both cells and leaves an empty row.
			if(contacts != null)
			{
				holder.groupCell.setVisibility(View.GONE);
				holder.childCell.setVisibility(View.VISIBLE);
				holder.childCell.setPadding(indent*level, holder.childCell.getPaddingTop(), holder.childCell.getPaddingRight(), holder.childCell.getPaddingBottom());

				bindContact(holder, contacts);
			}else{
				holder.groupCell.setVisibility(View.GONE);
				holder.childCell.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
}
