package app.runtime;

import android.os.Bundle;

/**
 * Generic response holder.
 */
public class ApiResponse<Result> {
    public boolean flag;
    public int code;
    public String message;
    public Result data;
    /**
     * Starts as an empty Bundle, so extras is not null unless reassigned.
     */
    public Bundle extras = new Bundle();

    public long startTime;
    public long endTime;

    /**
     * Keys of the request (ids, page or cursor), echoed back so an observer can match the reply
     * to what it asked for.
     */
    public long arg1;
    public long arg2;
    public String value;
    public int tag;
    public boolean hasMore;
    public long status;
}
