/*
 * Shows study notes with video progress, creation time, note text and a course line, from a list
 * that starts empty. setNotes keeps the given list by reference, and clear empties that same list.
 * Neither refreshes the view, so the list view changes only after notifyDataSetChanged is called.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.NoteEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

public class NotesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NoteEn> notes = new ArrayList<NoteEn>();

    public NotesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NoteEn getItem(int position) {
        return notes.get(position);
    }

    public void setNotes(ArrayList<NoteEn> notes) {
        this.notes = notes;
    }

    public void clear() {
        this.notes.clear();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates its views into a ViewHolder, and a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_study_notes, null);
            viewHolder = new ViewHolder();
            viewHolder.learningTime = (TextView) convertView.findViewById(R.id.tv_learning_time);
            viewHolder.addTime = (TextView) convertView.findViewById(R.id.tv_notes_add_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_notes_content);
            viewHolder.curriculum = (TextView) convertView.findViewById(R.id.tv_curriculum);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NoteEn note = getItem(position);
        viewHolder.learningTime.setText(note.getVideoProgress());
        viewHolder.addTime.setText(note.getCreateTime());
        viewHolder.content.setText(note.getNote());
        // Course name, then three spaces, then the tail_twig_notes string formatted with the
        // note's count.
        viewHolder.curriculum.setText(note.getCourseName() + "   " + context.getString(R.string.tail_twig_notes, note.getCount()));
        // The tag is set after binding on every call, which is what lets the recycled-row branch
        // above find the holder.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private class ViewHolder {
        TextView learningTime;
        TextView addTime;
        TextView content;
        TextView curriculum;
    }

}
