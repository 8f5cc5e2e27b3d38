/*
 * Shows one page of emoticon images in a grid-style list, taken from the drawable map returned by
 * SpanResource.getBrowMap. The constructor copies a window of that map's keys into visibleKeys.
 * getCount, getItem and getView all read that window, and getView looks each key's drawable back
 * up in the map. Cells are recycled through a holder stored as the view tag, and a tap on a cell
 * passes its key and drawable to the listener given at construction.
 */
package emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvidor.ms.R;
import com.gensee.chat.gif.SpanResource;

import java.util.Map;

public class ExpressionAdapter extends BaseAdapter {
	/** 所有的表情**/
	private Map<String, Drawable> browMap;
	private Object[] allKeys;
	/** 显示的表情 **/
	private Object[] visibleKeys;

	private OnExpressionSelectListener selectListener;

	public ExpressionAdapter(Context context, OnExpressionSelectListener listener, int startIndex, int size) {
		browMap = SpanResource.getBrowMap(context);
		allKeys = browMap.keySet().toArray();
		// A size below 1, or of 36 and over, gives a full page of 36 keys; any other size gives
		// exactly size keys. For example, startIndex 36 with size 0 copies allKeys[36] through
		// allKeys[71]. allKeys must hold at least startIndex plus that count.
		if (size < 1 || size >= 36) {
			visibleKeys = new Object[36];
			for (int i = 0, index = startIndex;
				 index < startIndex + 36; index++, i++) {
				visibleKeys[i] = allKeys[index];
			}
		} else {
			visibleKeys = new Object[size];
			for (int i = 0, index = startIndex;
				 index < startIndex + size; index++, i++) {
				visibleKeys[i] = allKeys[index];
			}
		}

		selectListener = listener;
	}

	@Override
	public int getCount() {
		return visibleKeys.length;
	}

	@Override
	public Object getItem(int position) {
		return visibleKeys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpressionHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_single_expression_layout, null);
			holder = new ExpressionHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ExpressionHolder) convertView.getTag();
		}
		holder.bind((String)getItem(position), browMap.get(getItem(position)), convertView);

		return convertView;
	}

	private class ExpressionHolder{
		private ImageView imageView;

		public ExpressionHolder(View container) {
			imageView = (ImageView) container.findViewById(R.id.gs_image);
		}

		public void bind(final String key, final Drawable drawable,View container){
			imageView.setBackgroundDrawable(drawable);
			// The click listener is replaced on every bind, so a recycled cell reports the key of
			// its current position.
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectListener != null){
						selectListener.selectAvatar(key,drawable);
					}
				}
			});
		}
	}

	public interface OnExpressionSelectListener {
		void selectAvatar(String key, Drawable drawable);
	}
}
