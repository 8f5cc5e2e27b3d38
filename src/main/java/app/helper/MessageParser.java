/*
 * Turns the text of a ZXing scan result into a ContextAction. Text that parses as a TaskType with
 * a non-empty type has its "content" field deserialised into the handler class for that type.
 * Anything else, including text that throws while parsing, becomes a QrScanHandler holding the raw
 * text.
 */
package app.helper;

import android.text.TextUtils;

import com.jalvidor.base.ui.entity.QrScanHandler;
import com.jalvidor.base.ui.entity.ScanResultEn;
import com.jalvidor.base.ui.entity.TaskType;
import com.jalvidor.lib.util.GsonUtil;
import com.google.zxing.Result;

public class MessageParser {

    public static ContextAction parseMessage(Result msg) {
        ContextAction action = null;
        if (msg == null || TextUtils.isEmpty(msg.getText())) {
            return null;
        }
        try {
            TaskType baseEn = GsonUtil.fromJson(msg.getText(), TaskType.class);
            if (baseEn == null || TextUtils.isEmpty(baseEn.type)) {
                QrScanHandler handler = new QrScanHandler();
                handler.rawText = msg.getText();
                action = handler;
            } else {
                String content = GsonUtil.getJsonByKey(msg.getText(), "content");
                // A type matching neither case leaves action null, so callers can get null even
                // for well-formed JSON.
                switch (baseEn.type) {
                    case "TRAINING_CLASS_SIGN":
                        action = GsonUtil.fromJson(content, QrScanHandler.class);
                        break;
                    case "OFFLINE_TASK":
                        action = GsonUtil.fromJson(content, ScanResultEn.class);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QrScanHandler handler = new QrScanHandler();
            handler.rawText = msg.getText();
            action = handler;
        }
        return action;

    }

}
