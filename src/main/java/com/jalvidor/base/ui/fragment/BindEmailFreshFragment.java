/*
 * Shows which email is being bound and offers a tappable piece of text that asks the delegate to
 * restart the binding. The message is built from a prefix string, a clickable span over the whole
 * middle string, and a suffix. The bound email is read again from the delegate on each onResume,
 * so the info text follows the delegate's current value.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.ms.R;

public class BindEmailFreshFragment extends BaseFragment<BindEmailFreshFragment.BindEmailFreshDelegate> {
    private TextView tvBindInfo = null;
    private TextView tvFresh = null;

    public interface BindEmailFreshDelegate {
        void onBindFreshEmail();
        String getBindingEmail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_email_fresh, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        tvBindInfo = (TextView) rootView.findViewById(R.id.tv_bind_email_info);
        tvFresh = (TextView) rootView.findViewById(R.id.tv_bind_email_fresh);
        // The span covers only this middle string, so the prefix and suffix appended around it do
        // not react to taps.
        SpannableString ss = new SpannableString(getResources().getString(R.string.bind_email_fresh));
            ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mDelegate.onBindFreshEmail();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link text with color_f and removes the default underline.
                ds.setColor(getActivity().getResources().getColor(R.color.color_f));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A highlight colour of 0 is fully transparent, so the span is not tinted while pressed.
        tvFresh.setHighlightColor(0);
        tvFresh.setText(R.string.bind_email_fresh_prefix);
        tvFresh.append(ss);
        tvFresh.append(getString(R.string.bind_email_fresh_suffix));
        // Without LinkMovementMethod the ClickableSpan would never receive the tap.
        tvFresh.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        tvBindInfo.setText(String.format(getResources().getString(R.string.bind_email_info), mDelegate.getBindingEmail()));
    }
}
