/*
 * Shows a static failure screen by inflating one layout; it has no behaviour of its own.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.ms.R;

public class BindPhoneFailFragment extends BaseFragment<Object> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone_fail,
                container, false);
        return view;
    }
}
