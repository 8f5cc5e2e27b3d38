package app.voice;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The chrome client the app's web screens share: the web view's default browser-chrome behaviour.
 */
public class BaseWebChromeClient extends WebChromeClient {
}
