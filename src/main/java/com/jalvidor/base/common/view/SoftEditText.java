/*
 * Keeps the keyboard's editor action available. Android sets IME_FLAG_NO_ENTER_ACTION on
 * multi-line text fields, and clearing it lets the soft keyboard show the configured action key
 * instead of a plain newline key.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * 创建输入连接时去除 imeOptions 中的 flagNoEnterAction 标志
 */
public class SoftEditText extends EditText {

    public SoftEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A null connection means no input method will read these options, so outAttrs is left as
        // super set it.
        if (connection != null) {
            // 去除属性flagNoEnterAction
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
