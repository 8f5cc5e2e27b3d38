/*
 * Configures a title bar inside a given root view, looking up left_btn, right_btn, title_right_tv
 * and title on each call. A root without these ids makes findViewById return null and the setup
 * throw NullPointerException.
 */
package app.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.ms.R;

public class TitleBarHelper {


    public static void setupLeftButton(View view, final ClickCallback callback) {
        View left = view.findViewById(R.id.left_btn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback still installs the listener, so the button takes clicks and does
                // nothing.
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }

    public static void setupRightButton(View view, String title, boolean invisible, boolean useBackground, final ClickCallback callback) {
        ImageView right = view.findViewById(R.id.right_btn);
        TextView rightTv = view.findViewById(R.id.title_right_tv);
        right.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(title);
        // INVISIBLE hides the text but keeps its space in the layout, unlike the GONE image
        // button.
        if(invisible){
            rightTv.setVisibility(View.INVISIBLE);
        }
        if(!useBackground){
            rightTv.setBackgroundColor(view.getResources().getColor(R.color.transparent));
        }
        // With a null callback no listener is set, so one set earlier stays on the text view.
        if (callback != null) {
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick();
                }
            });


        }
    }

    public static void setTitle(View view, String title) {
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
    }


    public interface ClickCallback {
        void onClick();
    }

}
