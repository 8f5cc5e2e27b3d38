/*
 * Signs in a user whose AI robot switch is on, then waits until the robot icon on the home page is
 * actually shown and clicks it. The AiRobotActivity that opens must load the chat page into its
 * WebView. The URL's terminal_id must end in "@" plus the signed-in user's account code, and the
 * URL must carry the fixed tags.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 57: the robot icon on the new home page (shown to a user whose AI robot switch is on)
 * opens the AI robot chat page for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AiRobotJobTest {

    @Test
    public void robotIconOpensTheChatPageForTheSignedInUser() {
        HomeActivity home = AppDriver.signIn("robot", "robot123");
        // The icon may exist before it is visible. The check returns null until the view is found
        // and shown, so the click only happens on a displayed icon.
        View robot = AppDriver.await(() -> {
            View icon = home.findViewById(R.id.iv_robot);
            return icon != null && icon.isShown() ? icon : null;
        }, "the robot icon");
        robot.performClick();
        AiRobotActivity chat = AppDriver.next(AiRobotActivity.class);

        UserInfo2 me = UserInfo2.getInstance(chat);
        String url = ((WebView) chat.findViewById(R.id.wb_ai)).getUrl();
        // Everything up to and including the first '=' is the fixed base address, the page path
        // and "terminal_id=".
        assertEquals(ApiConfig.webBaseUrl + "ai_robot/chat/index.html?terminal_id=", url.substring(0, url.indexOf('=') + 1));
        // The terminal id runs from the first '=' to "&tags=". Only the part from its '@' onward
        // is checked. For example, a terminal "abc@u1" gives "@u1", which must equal "@" plus
        // account_code.
        String terminal = url.substring(url.indexOf('=') + 1, url.indexOf("&tags="));
        assertEquals("@" + me.account_code, terminal.substring(terminal.indexOf('@')));
        assertTrue(url, url.contains("&tags=多学@and"));
    }
}
