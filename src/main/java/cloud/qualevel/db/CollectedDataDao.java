/*
 * Declares one insert per record kind (session, event, error, device), each returning a long, plus
 * reading all records at once, counting them and deleting a queried batch.
 */
package cloud.qualevel.db;

import model.CollectedData;
import model.DeviceInfo;
import model.ErrorRecord;
import model.EventRecord;
import model.LoginRecord;

/**
 * Store of the CloudAtlas records waiting for upload.
 */
public interface CollectedDataDao {

    long insertSession(LoginRecord session);

    long insertEvent(EventRecord event);

    long insertError(ErrorRecord error);

    long insertDevice(DeviceInfo device);

    CollectedData queryAll();

    int countAll();

    int delete(CollectedData data);
}
