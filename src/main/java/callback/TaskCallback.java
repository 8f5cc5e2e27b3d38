package callback;

/**
 * Callback a client registers with TaskService.
 */
public interface TaskCallback {
}
