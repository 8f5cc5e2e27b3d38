// Stand-in for Tencent X5's ValueCallback: the answer to a web page's request, as X5 names it.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
