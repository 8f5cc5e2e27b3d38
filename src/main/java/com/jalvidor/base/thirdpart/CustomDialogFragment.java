/*
 * Dialog fragment with no title bar and the custom_dlg style that the user cannot dismiss by back
 * press or by touching outside; both flags are set once the dialog exists.
 */
package com.jalvidor.base.thirdpart;

import android.os.Bundle;

import com.jalvidor.base.ui.fragment.BaseDialogFragment;
import com.jalvidor.ms.R;

public class CustomDialogFragment extends BaseDialogFragment {

    public CustomDialogFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.custom_dlg);
    }
}
