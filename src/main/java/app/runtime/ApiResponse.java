package app.runtime;

import android.os.Bundle;

/**
 * Generic response holder.
 */
public class ApiResponse<Result> {
    public boolean flag;
    public int code;
    public String message;
    public Result result;
    /**
     * Starts as an empty Bundle, so extras is not null unless reassigned.
     */
    public Bundle extras = new Bundle();

    public long startTime;
    public long endTime;
}
