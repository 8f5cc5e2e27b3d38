/*
 * Unpacks push events from delivery type 11 into typed callbacks. MESSAGE_RECEIVED expects an
 * Object[] of four Strings (title, content, extras, id), the layout
 * PushMessageManager.notifyMessageReceived sends. Both NOTIFICATION actions expect five elements
 * with an int notification id at index 3. A wrong length sets succeeded to false, with null
 * strings and id -1. A non-array extra keeps the caller's flag with those same empty values.
 */
package app.remote;

import com.jalvidor.lib.core.BusinessObserver;

/**
 * Observer for push events delivered by the manager; subclasses override the three callbacks,
 * since the base versions throw a NullPointerException when called.
 */
public class PushObserver implements BusinessObserver {
    protected int[] deliveryTypes;

    @Override
    public int[] deliveryByManager() {
        // Filled lazily so a subclass can set its own types first; the default is type 11.
        if (deliveryTypes == null) {
            deliveryTypes = new int[]{11};
        }
        return deliveryTypes;
    }

    @Override
    public void onResponse(boolean succeeded, String action, Object extra) {
        // Unknown actions are ignored; a null action makes the String switch throw
        // NullPointerException.
        switch (action) {
            case "MESSAGE_RECEIVED":
                String msgTitle = null;
                String msgContent = null;
                String msgExtras = null;
                String msgId = null;
                if (extra instanceof Object[]) {
                    Object[] msgData = (Object[]) extra;
                    if (msgData.length == 4) {
                        // Each element is cast, so a non-String entry throws ClassCastException.
                        msgTitle = (String) msgData[0];
                        msgContent = (String) msgData[1];
                        msgExtras = (String) msgData[2];
                        msgId = (String) msgData[3];
                        // The array's shape, not the caller's flag, decides succeeded.
                        succeeded = true;
                    } else {
                        succeeded = false;
                    }
                }
                onMessageReceived(succeeded, msgId, msgTitle, msgContent, msgExtras);
                break;

            case "NOTIFICATION_RECEIVED":
                // The variables are declared in the first case and share the switch's scope, so
                // each later case must reset them.
                msgTitle = null;
                msgContent = null;
                msgExtras = null;
                msgId = null;
                int notificationId = -1;
                if (extra instanceof Object[]) {
                    Object[] msgData = (Object[]) extra;
                    if (msgData.length == 5) {
                        msgTitle = (String) msgData[0];
                        msgContent = (String) msgData[1];
                        msgExtras = (String) msgData[2];
                        // Casting Object to int unboxes an Integer; a null or differently typed
                        // element throws.
                        notificationId = (int) msgData[3];
                        msgId = (String) msgData[4];
                        succeeded = true;
                    } else {
                        succeeded = false;
                    }
                }
                onNotificationReceived(succeeded, msgId, msgTitle, msgContent, msgExtras, notificationId);
                break;

            case "NOTIFICATION_OPENED":
                msgTitle = null;
                msgContent = null;
                msgExtras = null;
                msgId = null;
                notificationId = -1;
                if (extra instanceof Object[]) {
                    Object[] msgData = (Object[]) extra;
                    if (msgData.length == 5) {
                        msgTitle = (String) msgData[0];
                        msgContent = (String) msgData[1];
                        msgExtras = (String) msgData[2];
                        notificationId = (int) msgData[3];
                        msgId = (String) msgData[4];
                        succeeded = true;
                    } else {
                        succeeded = false;
                    }
                }
                onNotificationOpened(succeeded, msgId, msgTitle, msgContent, msgExtras, notificationId);
                break;
        }
    }

    public void onMessageReceived(boolean succeeded, String msgId, String msgTitle, String msgContent, String msgExtras) {
        throw null;
    }

    public void onNotificationReceived(boolean succeeded, String msgId, String msgTitle, String msgContent, String msgExtras, int notificationId) {
        throw null;
    }

    public void onNotificationOpened(boolean succeeded, String msgId, String msgTitle, String msgContent, String msgExtras, int notificationId) {
        throw null;
    }
}
