/*
 * Runs when a message notification is opened, and finishes itself on each of its paths. With no
 * current user stored by UserConfigManager it starts login. Otherwise a push message is handed to
 * MsgReceiveUtil, or the notification's extras are forwarded to the welcome screen.
 */
package com.jalvonex.arena.ui.msg;

import android.content.Intent;
import android.os.Bundle;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.im.MsgReceiveUtil;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * @ClassName: MsgTempActivity
 * @Description: receive MsgNotification
 */
public class MsgTempActivity extends ActivitySupport {


    private User mDbUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_temp);
        mDbUser = UserConfigManager.getInstance(this).queryByisCurrent();
        // With no current user, login is started instead.
        if (mDbUser == null) {
            Intent in = new Intent(this, LoginActivity.class);
            startActivity(in);
            finish();
            return;
        }
        handleIntent();
    }

    private void handleIntent() {
        Intent lastIntent = getIntent();
        MiPushMessage message = (MiPushMessage) lastIntent.getSerializableExtra("key_message");
        if (message != null) { //来自小米服务
            // The push content goes to MsgReceiveUtil with the constant arguments 3 and 2, after
            // which the activity closes.
            MsgReceiveUtil.receive(message.getContent(), MsgTempActivity.this, 3, 2);
            finish();
        } else {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("login", true);
            // Without a push message, the msgtype extra (default 0) and the bean extra are copied
            // onto the welcome intent, along with login set to true.
            intent.putExtra("msgtype", lastIntent.getIntExtra("msgtype", 0));
            intent.putExtra("bean", lastIntent.getSerializableExtra("bean"));
            startActivity(intent);
            finish();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
