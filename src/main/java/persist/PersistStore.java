/*
 * A durable key-value contract: each of the three JSON slots has a get, save and clear trio, the
 * SDK version has a getter and setter, and reset wipes everything together.
 */
package persist;

/**
 * CloudAtlas key-value store for what must outlive the process: the running environment, the
 * server and visual-tracking configs and the SDK version last reported.
 */
public interface PersistStore {

    String getEnvJson();

    void saveEnvJson(String json);

    void clearEnvJson();

    String getServeConfigJson();

    void saveServeConfigJson(String json);

    void clearServeConfigJson();

    String getVTrackConfigJson();

    void saveVTrackConfigJson(String json);

    void clearVTrackConfigJson();

    String getSdkVersion();

    void setSdkVersion(String sdkVersion);

    void reset();
}
