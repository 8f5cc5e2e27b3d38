/*
 * Shows a list of photos, each with a delete button and a remark field, and copies remarks into
 * the photos as they are typed. getView binds each image from its URI or file path and records the
 * position as the photo's order. It also swaps in a new RemarkWatcher on the row's EditText, so
 * typing updates both the photo's description and the static remarks map under the same position.
 * The editable flag decides whether deleting and editing are offered. In non-compact mode the
 * remark field is shown only when a remark exists.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.common.entity.PhotoFileEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import app.helper.CameraUtil;

public class TrainingPictureAdapter extends BaseAdapter {

    private Context context;

    private List<PhotoFileEn> pictures;
    private boolean editable;
    private boolean compact;
    /**
     * Static, so every instance shares it. Keys are list positions, not photos.
     */
    public static HashMap<Integer,String> remarks = new HashMap<Integer, String>();

    public TrainingPictureAdapter(Context context, List<PhotoFileEn> pictures, boolean editable, boolean compact){
        this.context = context;
        this.pictures = pictures;
        this.editable = editable;
        this.compact = compact;
        // Seeds positions 0 to size-1 with empty strings, overwriting any remarks an earlier
        // instance left at those positions.
        for (int i = 0; i < pictures.size(); i++) {
            remarks.put(i,"");
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int i) {
        return pictures.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null){
            view = View.inflate(context, R.layout.item_training_class_picture, null);
            holder = new ViewHolder();
            holder.photoView = (SimpleDraweeView) view.findViewById(R.id.iv_picture);
            holder.deleteView = (TextView) view.findViewById(R.id.tv_delete);
            holder.remarkView = (EditText) view.findViewById(R.id.et_remark);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        final PhotoFileEn picture = pictures.get(position);

        holder.deleteView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the photo at the position captured when this row was bound. The
                        // refresh then rebinds later rows with their new positions.
                        pictures.remove(position);
                        notifyDataSetChanged();
                    }
                }
        );
        holder.photoView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the file path, or the URI's path when the file path is empty.
                        CameraUtil.showGallery(context, StringUtils.isEmpty(picture.filePath) ? picture.fileUri.getPath() : picture.filePath);
                    }
                }
        );
        // Rewritten on every bind, so the order always follows the current list position.
        picture.order = position;

        if (picture.fileUri != null) {
            holder.photoView.setImageURI(picture.fileUri);
        } else {
            holder.photoView.setImageURI(picture.filePath);
        }

        // The previous watcher lives in the EditText's tag and is removed first. Without this, a
        // recycled row would keep old watchers that write to old positions, and the setText calls
        // below would fire them.
        RemarkWatcher beforeWatcher = (RemarkWatcher) holder.remarkView.getTag();
        if (beforeWatcher != null){
            holder.remarkView.removeTextChangedListener(beforeWatcher);
        }
        RemarkWatcher watcher = new RemarkWatcher(holder,position);
        holder.remarkView.setTag(watcher);
        holder.remarkView.addTextChangedListener(watcher);
        // Setting the text fires the new watcher, which trims it and stores it back for this
        // position.
        holder.remarkView.setText(picture.describe);
        //将光标移到末尾
        holder.remarkView.setSelection(picture.describe.length());
        if (editable){
            // When editable, the field's text is then replaced by the value in the remarks map,
            // and the watcher copies that value into the photo's description.
            picture.describe = holder.remarkView.getText().toString();
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.remarkView.setEnabled(true);
            holder.remarkView.setText(remarks.get(position));
            holder.remarkView.setSelection(remarks.get(position).length());
        }else {
            holder.deleteView.setVisibility(View.GONE);
            holder.remarkView.setEnabled(false);
        }
        if (!compact) {
            // Outside compact mode an empty remark hides the field. Compact mode leaves the
            // field's visibility unchanged.
            holder.remarkView.setVisibility(!StringUtils.isEmpty(remarks.get(position)) ? View.VISIBLE : View.GONE);
        }

        view.setTag(holder);
        return view;
    }

    private class ViewHolder {
        SimpleDraweeView photoView;
        TextView deleteView;
        EditText remarkView;
    }


    /**
     * Bound to one row and one position. Only afterTextChanged does any work.
     */
    private class RemarkWatcher implements TextWatcher {

        private ViewHolder holder;
        private int position;

        private RemarkWatcher(ViewHolder holder,int position){
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The trimmed text is stored before the length check, so text over 100 characters is
            // stored once in full. Cutting it with setText fires this watcher again, which stores
            // the shortened text. For example, 120 characters are stored, cut to 100, then stored
            // again as 100.
            String text = editable.toString().trim();
            pictures.get(position).describe = text;
            remarks.put(position,text);
            if(text.length() > 100) {
                holder.remarkView.setText(text.subSequence(0, 100));
                holder.remarkView.setSelection(holder.remarkView.getText().length());
                ToastUtil.showToast(context, R.string.toast_remark_limit);
            }
        }
    }
}
