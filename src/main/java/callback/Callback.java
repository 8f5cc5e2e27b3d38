package callback;

/**
 * BackgroundRunner 的任务回调。
 */
public interface Callback {
}
