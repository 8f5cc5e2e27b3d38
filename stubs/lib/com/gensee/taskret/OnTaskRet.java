// Stand-in for the Gensee SDK's OnTaskRet: the result of a player request.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean success, int errorId, String message);
}
