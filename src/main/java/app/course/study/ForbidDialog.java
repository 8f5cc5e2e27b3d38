/*
 * Shows a bottom-anchored dialog that lists ban durations for one user and sends a ban request
 * when a duration is tapped. show inflates the layout, fills the list through ChoiceAdapter with
 * the fixed choices and the given uid, then builds and shows a new Dialog. The adapter's click
 * listener calls forbidSpeak on the manager obtained in the constructor. Tapping a row does not
 * close the dialog; the cancel view, a touch outside, the back key or dismiss does.
 */
package app.course.study;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.ms.R;

import java.util.Arrays;
import java.util.List;

import app.remote.UserRequestManager;
import app.runtime.AppRuntime2;

/**
 * 黑名单选择禁言时间
 */
public class ForbidDialog {
    private Dialog dialog;
    private Context context;//activity的context
    private UserRequestManager manager;
    private ListView listView;
    /**
     * Day counts, passed as strings to forbidSpeak and formatted into the forbid_choice text.
     */
    private String choices[] = {"1", "3", "7", "15"};
    private List<String> choiceList = Arrays.asList(choices);

    public ForbidDialog(Context context, AppRuntime2 appRuntime) {
        this.context = context;
        manager = (UserRequestManager) appRuntime.getManager(1);
    }

    /**
     * Valid only after show has run, since dialog is created there; before that the field is null.
     */
    public void dismiss() {
        dialog.cancel();
    }

    public void show(final String uid) {
        //初始化dialog的layout
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.layout_forbidden, null);
        //初始化listview
        listView = (ListView) layout.findViewById(R.id.lv_forbid_choice);
        ForbidDialog.ChoiceAdapter choiceAdapter = new ForbidDialog.ChoiceAdapter(context,
                0, choiceList, uid);
        listView.setAdapter(choiceAdapter);
        // Each call creates a new Dialog and replaces the field, so dismiss acts only on the
        // latest one.
        dialog = new Dialog(context, R.style.ForbidDialogTheme);

        // Places the window at the bottom of the screen, at full width and content height.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setTitle(null);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //取消按钮的点击事件
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.ForbidDialogAnimation);
        dialog.show();

    }

    //私有类，用于初始化dialog中listview
    private class ChoiceAdapter extends ArrayAdapter<String> {

        private List<String> items;
        private Context context;
        private String selected;

        public ChoiceAdapter(Context context, int textViewResourceId, List<String> objects, String
                select) {
            // The base adapter gets no objects; getItem and getCount below read items instead, so
            // every row comes from that list.
            super(context, textViewResourceId);
            this.context = context;
            this.items = objects;
            this.selected = select;
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }


        @Override
        public int getPosition(String item) {
            return super.getPosition(item);
        }

        @Override
        public int getCount() {
            return items.size();
        }


        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, inflating only when no
         * row is passed in. The click listener is replaced on every bind, so a recycled row always
         * sends its current choice.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout
                        .item_forbid, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.tv_item_forbid);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final String choice = getItem(position);
            //设值
            holder.textView.setText(String.format(context.getString(R.string.forbid_choice),
                    choice));
            // selected is the uid given to show, and choice is the day count of this row.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //请求接口，禁言该uid的人，day的天数为choice
                    manager.forbidSpeak(selected, choice);
                }
            });

            return view;
        }

    }

    private class ViewHolder {
        TextView textView;
    }
}
