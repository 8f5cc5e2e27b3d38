/*
 * Binds tutor users from a list into grid cells, each showing the user's name and avatar. The list
 * is stored as given, so getCount and getItem read it directly, and each cell uses a view holder.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.ImageControllerUtil;

public class TutorUserAdapter extends BaseAdapter {

    private Context context;
    private List<TutorUserItemEn> users;

    public TutorUserAdapter(Context context, List<TutorUserItemEn> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder = null;
        // A new cell gets a fresh holder filled by findViewById. A recycled cell's tag is cast
        // back to the holder it was given when it was first bound.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_teaching_target, null);
            holder = new UserViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_user);

        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        TutorUserItemEn en = (TutorUserItemEn) getItem(position);
        holder.nameText.setText(en.getUser_name());
        // The avatar URL goes through addResizeSuffix before being parsed into a Uri for the
        // drawee view.
        holder.avatarImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(en.getHeader_url())));
        // The holder is stored as the tag after binding; the recycle branch above depends on this.
        convertView.setTag(holder);
        return convertView;
    }

    private class UserViewHolder {
        TextView nameText;
        SimpleDraweeView avatarImage;
    }
}
