/*
 * Checked exception carrying a numeric error code and a separate error message alongside the
 * message passed to Exception.
 */
package errors;

public class ApiException extends Exception {

    private int errorCode;
    private String errorMessage;

    public ApiException(int errorCode, String errorMessage, String message) {
        super(message);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
