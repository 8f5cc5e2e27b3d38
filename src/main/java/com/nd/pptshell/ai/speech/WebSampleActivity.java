/*
 * Hosts a speech evaluation test page in a WebView. On creation, the HTML in htmlPage is written
 * to the app's files directory if no copy exists there. initWebView then loads that file and
 * exposes a SpeechJsBridge to the page under the name speech_test, so the page's buttons call into
 * Java; the page's handler functions all carry the callJs prefix that the bridge is given. A
 * result that comes back to onActivityResult is forwarded to the page as a file path, and
 * onDestroy releases the bridge and then the WebView.
 */
package com.nd.pptshell.ai.speech;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.speech.SpeechJsBridge;

import com.jalvidor.ms.R;

import java.io.File;
import java.io.FileOutputStream;

import app.helper.UriPathUtil;

/**
 * loadUrl测试代码
 */
public class WebSampleActivity extends Activity {
    /**
     * Null until initWebView runs, and it stays null if writing the page file in onCreate threw;
     * this is why onDestroy checks it.
     */
    private WebView webView;
    /**
     * Created in initWebView from the WebView and the prefix callJs, and null if setup did not
     * finish. onActivityResult hands it the chosen file path.
     */
    private SpeechJsBridge jsBridge;
    /**
     * Source of the test page, stored once as speech-test-sample.html and then loaded from there,
     * so an edit here reaches a device only after the stored file is gone. Its script calls Java
     * through the global speech_test and defines callJs-prefixed handlers that write errors,
     * results, volume and logs into the text area. The selects are sent as integers: engine 0 or 1
     * (the same numbers as the codes of TYPE_CS and TYPE_XS), and evaluation type 0 to 5, where
     * choosing 5 fills the reference box with a sample JSON request picked by engine. The score
     * scale is sent as 100 or 4.
     */
    private String htmlPage = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "\n" +
            "<head>\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=no\">\n" +
            "    <title>语音评测</title>\n" +
            "\n" +
            "    <script>\n" +
            "        function $(id) {\n" +
            "            return document.getElementById(id);\n" +
            "        }\n" +
            "        function callJsOnError(errorCode,message){\n" +
            "            speech_test.log(errorCode+\";\"+message);\n" +
            "            speech_test.toast(errorCode+\";\"+message);\n" +
            "            $('text').value = errorCode+\";\"+message;\n" +
            "        }\n" +
            "\n" +
            "        function callJsOnEngineSuccess(){\n" +
            "            speech_test.toast(\"初始化完成\");\n" +
            "        }\n" +
            "\n" +
            "        function callJsOnStart(){\n" +
            "            speech_test.log(\"callJsOnStart\");\n" +
            "        }\n" +
            "\n" +
            "        function callJsOnResult(jsonResult,localAudioPath){\n" +
            "            speech_test.log(jsonResult);\n" +
            "\n" +
            "            var overallStr = \"\";\n" +
            "            try {\n" +
            "                var json = eval('(' + jsonResult + ')');\n" +
            "                if(json.result){\n" +
            "                    overallStr = \"overall: \"+json.result.overall+\"\\n\";\n" +
            "                }\n" +
            "            }catch(e){\n" +
            "            }\n" +
            "\n" +
            "            try{\n" +
            "                $('text').value = overallStr+JSON.stringify(JSON.parse(jsonResult), null, 2);\n" +
            "            }catch(e){\n" +
            "                $('text').value = overallStr+jsonResult;\n" +
            "            }\n" +
            "        }\n" +
            "\n" +
            "        function callJsOnReplayCompleted(){\n" +
            "            speech_test.log(\"callJsOnReplayCompleted\");\n" +
            "        }\n" +
            "\n" +
            "        function callJsOnRealTimeVolume(volume){\n" +
            "            $('text').value = \"当前评测音量大小：\"+volume;\n" +
            "        }\n" +
            "        function callJsPrintLog(log){\n" +
            "            $('text').value = log;\n" +
            "        }\n" +
            "\n" +
            "        function callJsOnChooseFile(filePath){\n" +
            "            speech_test.toast(filePath);\n" +
            "            //开始文件语音评测\n" +
            "            speech_test.startWithFile(filePath,$('refText').value,parseInt($('refTextType').value),parseInt($('rankType').value));\n" +
            "        }\n" +
            "\n" +
            "        function onTypeChange(value){\n" +
            "            var str = $('refText').value;\n" +
            "\n" +
            "\n" +
            "            if(value==5){\n" +
            "                    var json = {\n" +
            "                        \"coreType\": \"en.prtl.exam\",\n" +
            "                        \"keywords\": [\n" +
            "                            \"learning english\",\n" +
            "                            \"daming\",\n" +
            "                            \"progress\",\n" +
            "                            \"speak\"\n" +
            "                        ],\n" +
            "                        \"refText\": {\n" +
            "                            \"lm\": [{\n" +
            "                                    \"answer\": 2,\n" +
            "                                    \"text\": \"daming is not good at learning english as he is not interested in english, so he needs some suggestions. actually i think he should have conversations with his classmates in english, and had better listen to english everyday. in this way, he can gradually make a progress.\"\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"answer\": 1,\n" +
            "                                    \"text\": \"daming is not good at english. he is not interested in english. and he needs some advices for learning english. i think, he should talk with his classmates in english.he had better listen to english everyday.so that he will get a progress.\"\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"answer\": 1,\n" +
            "                                    \"text\": \"daming is not good at english. and he isn't interested in studying english. so he needs some advice about how to learn english well. i think he can talk with classmates in english. in addition, he'd better listen to english every day. if he can follow the advice, he will make progress in english.\"\n" +
            "                                }\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"rank\": 100,\n" +
            "                        \"precision\": 1\n" +
            "                    }\n" +
            "\n" +
            "                var et = $('engineType').value;\n" +
            "                if(et==1){\n" +
            "                    json = {\n" +
            "                        \"coreType\": \"en.pqan.score\",\n" +
            "                        \"para\": \"He looks stupid, but in fact, he is such a great and humorous actor. What's going on? You know what? Mr.Bean graduate from Oxford University.Exactly, I am also very crazy about Mr.Bean.He is really a funny guy and he does have a great sense of humor.In my eyes, he is a genius.I really admire him.I couldn 't agree more, and it' s his giftedness and hard works that make him succeed.After seeing his interesting films, I feel cheerful and excited, he brings happiness to us.Yes, I hope we can bring laughter to people too, just like Mr.Bean.I can 't wait to see more his films after class. But first thing first , let' s get our homework done.\",\n" +
            "                        \"quest_ans\": \"What makes Mr. Bean so successful?\",\n" +
            "                        \"lm\": [{\n" +
            "                            \"text\": \"It's his giftedness and hard works that make him succeed.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"his talents and hard works.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"is talent and hard work.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"His giftedness and hard works.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"His giftedness and hard works makes Mr. Bean so successful.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"His talent and hard work makes him successful.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"His body language is so funny, he makes people laugh, feel happy and relaxed.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"Hard work and giftedness.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"His giftedness and hard work.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"his talents and he is very hard working.\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"His gift and hard works.\"\n" +
            "                        }],\n" +
            "                        \"key\": [{\n" +
            "                            \"text\": \"giftedness hard work\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"gift hard work\"\n" +
            "                        }, {\n" +
            "                            \"text\": \"talent hard work\"\n" +
            "                        }]\n" +
            "                    }\n" +
            "                }\n" +
            "\n" +
            "                $('refText').value= JSON.stringify(json, null, 2);;\n" +
            "            }else {\n" +
            "                try{\n" +
            "                    JSON.parse(str)\n" +
            "                    $('refText').value = '';//str 为json清空内容\n" +
            "                 }catch(e){\n" +
            "                 }\n" +
            "            }\n" +
            "        }\n" +
            "\n" +
            "        function start(){\n" +
            "            var str = $('refText').value;\n" +
            "            try{\n" +
            "                str = JSON.stringify(Json.parse($('refText').value));\n" +
            "            }catch(e){\n" +
            "            }\n" +
            "            speech_test.startRecord(str,parseInt($('refTextType').value),parseInt($('rankType').value))\n" +
            "        }\n" +
            "    </script>\n" +
            "\n" +
            "</head>\n" +
            "<body>\n" +
            "<div>\n" +
            "    语音引擎：\n" +
            "    <select id=\"engineType\">\n" +
            "        <option value=\"0\">驰声</option>\n" +
            "        <option value=\"1\">先声</option>\n" +
            "    </select>\n" +
            "    离在线模式：\n" +
            "    <select id=\"isOffline\">\n" +
            "        <option value=\"0\">在线模式</option>\n" +
            "        <option value=\"1\">离在线混合模式</option>\n" +
            "    </select>\n" +
            "    <input type=\"button\" value=\"初始化引擎\" onclick=\"speech_test.init(parseInt(document.getElementById('engineType').value),parseInt(document.getElementById('isOffline').value)==1)\" />\n" +
            "    <input type=\"button\" value=\"销毁引擎\" onclick=\"speech_test.destroy(); $('text').value=''\"/>\n" +
            "</div>\n" +
            "<div>\n" +
            "    待评测内容：\n" +
            "    <textarea id=\"refText\" style=\"width:100%\" rows=\"5\" ></textarea>\n" +
            "\n" +
            "</div>\n" +
            "<div>\n" +
            "    评测类型:\n" +
            "    <select id=\"refTextType\" onchange=\"onTypeChange(this.value)\">\n" +
            "        <option value=\"0\">中文单词</option>\n" +
            "        <option value=\"1\">中文句子</option>\n" +
            "        <option value=\"2\">英文单词</option>\n" +
            "        <option value=\"3\">英文句子</option>\n" +
            "        <option value=\"4\">英文段落</option>\n" +
            "        <option value=\"5\">透传</option>\n" +
            "    </select>\n" +
            "    分制：\n" +
            "    <select id=\"rankType\">\n" +
            "        <option value=\"100\">100分制</option>\n" +
            "        <option value=\"4\">4分制</option>\n" +
            "    </select>\n" +
            "</div>\n" +
            "<div>\n" +
            "    <input type=\"button\" value=\"选择文件评测\" onclick=\"speech_test.chooseFile()\"/>\n" +
            "    <input type=\"button\" value=\"开始录音评测\" onclick=\"start()\" />\n" +
            "    <input type=\"button\" value=\"结束评测\" onclick=\"speech_test.stopRecord()\"/>\n" +
            "    <BR/>\n" +
            "    <input type=\"button\" value=\"回放录音\" onclick=\"speech_test.startReplay()\"/>\n" +
            "    <input type=\"button\" value=\"结束回放\" onclick=\"speech_test.stopReplay()\"/>\n" +
            "</div>\n" +
            "<div>\n" +
            "    <textarea id=\"text\" style=\"width:100%\" rows=\"100\"></textarea>\n" +
            "</div>\n" +
            "\n" +
            "\n" +
            "</body>\n" +
            "\n" +
            "</html>";
    /**
     * Called only from onCreate after setContentView, because findViewById searches the layout set
     * there; the file it loads is the one onCreate has just made sure exists.
     */
    private void initWebView(){
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // The page is driven entirely by script, so without JavaScript its buttons and every
        // bridge call would do nothing.
        webSettings.setJavaScriptEnabled(true);
        // The page comes from a file URL; these two settings stop its script from reading other
        // file URLs or content from other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // The prefix callJs matches the names of the page's handler functions, such as
        // callJsOnResult, callJsOnError and callJsOnChooseFile.
        jsBridge = new SpeechJsBridge(webView, "callJs");
        // An injected object appears in the page on the next load, so this call must come before
        // loadUrl; speech_test is the name the page's script uses for every call into Java.
        webView.addJavascriptInterface(jsBridge, "speech_test");
        // Matches the page's utf-8 charset meta tag, so the Chinese labels and prompts decode
        // correctly.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Uses the same path that onCreate writes to, so the file name in both places must change
        // together.
        webView.loadUrl("file://" + getFilesDir().getAbsolutePath() + File.separator + "speech-test-sample.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any request that returns RESULT_OK is treated as a
        // file choice, and data is expected to carry the chosen item's Uri.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();

            // The content Uri is turned into a path through UriPathUtil and then passed to the
            // page's callJsOnChooseFile, which starts file evaluation.
            String filePath = UriPathUtil.getPathFromUri(WebSampleActivity.this, uri);
            // Relies on jsBridge having been created by initWebView during onCreate.
            jsBridge.notifyChooseFile(filePath);
        }
    }

    /**
     * Writes the page file only when it is absent and then sets up the WebView. An exception in
     * either step is printed and stops setup, leaving webView and jsBridge null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initWebView, which looks up R.id.webview in this layout.
        setContentView(R.layout.activity_voice_val_web_demo);

        File htmlFile = new File(getFilesDir().getAbsolutePath() + File.separator + "speech-test-sample.html");
        try {
            // An existing file is reused as it is, even if htmlPage has changed since it was
            // written.
            if (!htmlFile.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(htmlFile);
                // getBytes uses the platform default charset, which on Android is UTF-8; this
                // agrees with the page's charset meta tag and the WebView's default encoding.
                fileOutputStream.write(htmlPage.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            }

            // Sits inside the try, so a failure while writing the file skips WebView setup
            // entirely.
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Checked because setup in onCreate may have failed before the bridge was made. The bridge
        // is released before the WebView it was built with.
        if (jsBridge != null) {
            jsBridge.destroy();
        }

        // Releases the WebView's resources; it must not be used after this call.
        if (webView != null) {
            webView.destroy();
        }
    }
}
