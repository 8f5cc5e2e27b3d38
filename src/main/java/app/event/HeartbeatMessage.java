/*
 * Raw-typed Message2 for heartbeats; CODE_HEARTBEAT (0x201) sits apart from the face codes.
 */
package app.event;

public class HeartbeatMessage extends Message2 {
    public static final int CODE_HEARTBEAT = 0x201;

    public HeartbeatMessage(Object data) {
        super(data);
    }

    public HeartbeatMessage(int code, Object data) {
        super(code, data);
    }
}
