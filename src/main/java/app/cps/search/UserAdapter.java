/*
 * Binds user search results into cps_question_people_item rows showing an avatar, the
 * keyword-highlighted user name and the department. The row stores its PlanItem under the
 * R.string.tag key. The shared listener reads it from that key and opens the user's home page with
 * the id, name and photo.
 */
package app.cps.search;

import android.view.View;

import com.jalvidor.base.common.entity.PlanItem;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import app.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import app.helper.TextHighlightUtils;

public class UserAdapter extends BaseSearchAdapter<PlanItem> {
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {

        @Override
        public void onOneClick(View v) {
            // Reads the keyed tag, not the default one. A view without that tag yields null, and
            // the click is then ignored.
            PlanItem model = (PlanItem) v.getTag(R.string.tag);
            if (null != model) {
                HomePageActivity.launch(getContext(), String.valueOf(model.getUserId()), model.getUserName(),
                        model.getPhotoUrl());
            }
        }
    };

    public UserAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<PlanItem>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_question_people_item;
    }

    @Override
    protected void bindItem(ViewHolder holder, PlanItem model, int position) {
        // The item is read again by position, and a null entry leaves the row unbound.
        PlanItem item = getItem(position);

        if (item == null) return;

        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.head);
        imageView.setImageURI(item.getPhotoUrl());
        holder.getTextView(R.id.contact_name).setText(TextHighlightUtils.highlightWords(getContext(), item.getUserName(), keywords));
        holder.getTextView(R.id.contact_message).setText(item.getDepartmentName());

        // The keyed tag is what the listener reads, so it must be set under the same R.string.tag
        // key.
        holder.getView(R.id.user_ll).setTag(R.string.tag, model);
        holder.getView(R.id.user_ll).setOnClickListener(clickListener);
        // The white background drawable is set again on every bind.
        holder.getView(R.id.user_ll).setBackgroundResource(R.drawable.white);
    }
}
