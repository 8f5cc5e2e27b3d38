/*
 * Checked exception with a retry flag that defaults to false; only the three-argument constructor
 * changes it, and it may receive null there.
 */
package errors;

public class ExceptionWithFlag extends Exception {

    private Boolean shouldRetry = false;

    public ExceptionWithFlag(){

    }

    public Boolean getShouldRetry(){
        return shouldRetry;
    }

    public ExceptionWithFlag(String message, Throwable throwable) {
        this(message, throwable, false);
    }

    public ExceptionWithFlag(String message, Throwable throwable, Boolean flag) {
        super(message, throwable);
        shouldRetry = flag;
    }
}
