/*
 * Handles Xiaomi push callbacks. Pushed messages pass their body to MsgReceiveUtil.receive.
 * Command results form a chain. A successful register sets the alias to the current user id. A
 * successful set-alias subscribes to the user's inclass topic, records push type 3 and restarts
 * FzClientService. Every other command result is only logged.
 */
package com.jalvonex.arena.im;

import android.content.Context;
import android.content.Intent;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.manager.MsgSetManager;
import com.jalvonex.arena.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
    public static final String TAG="MiPush";
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        LogUtil.d(TAG,"msg="+message.toString());
        // Only the message body is forwarded, together with the fixed arguments 3 and 1.
        MsgReceiveUtil.receive(message.getContent(),context,3,1);
    }
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.d(TAG,"socket result =: " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first and second command arguments, or null when the list is null or too short, so
        // commands with fewer arguments do not throw.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 is treated as success; any other value takes the failure branch.
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.register_success);
                LogUtil.d(TAG,"小米注册成功"+log);
               String userId=MainApplication.getInstance().getUser_2().userId;
                // Setting the alias makes the SDK report a later "set-alias" result to this
                // method, which continues the chain below.
                MiPushClient.setAlias(context, userId, null);
                MiPushClient.clearNotification(context);
            } else {
                log = context.getString(R.string.register_fail);
                LogUtil.d(TAG,"小米注册失败"+log);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.set_alias_success, cmdArg1);
                LogUtil.d(TAG,"小米设置别名成功"+log);
               String inclass= MainApplication.getInstance().getUser_2().inclass;
                // Subscribing to the user's inclass topic produces a later "subscribe-topic"
                // result, which is only logged.
                MiPushClient.subscribe(context, inclass, null);
                // Push type 3 is written both to MsgSetManager and to MsgSharePrerence, so both
                // stores hold the same value.
                MsgSetManager.getInstance(context).setPushType(3, context);
                MsgSharePrerence.getInstance(context).savePushType(3);
                // Restarts the socket service after the push type changes, so it starts again
                // under the new setting.
                context.stopService(new Intent(context, FzClientService.class));
				context.startService(new Intent(context, FzClientService.class));
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
                LogUtil.d(TAG,"小米设置别名失败"+log);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.unset_alias_success, cmdArg1);
                LogUtil.d(TAG,"小米注销别名成功"+log);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
                LogUtil.d(TAG,"小米注销别名失败"+log);
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.subscribe_topic_success, cmdArg1);
                LogUtil.d(TAG,"小米设置标签成功"+log);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
                LogUtil.d(TAG,"小米设置标签失败"+log);
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
                LogUtil.d(TAG,"小米注销标签成功"+log);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
                LogUtil.d(TAG,"小米注销标签失败"+log);
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
                LogUtil.d(TAG,"小米设置接收时间成功"+log);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
                LogUtil.d(TAG,"小米设置接收时间失败"+log);
            }
        } else {
            // For a command not matched above, only the reason text is logged.
            log = message.getReason();
            LogUtil.d(TAG,"reason"+log);
        }
    }
}
