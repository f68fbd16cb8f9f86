/*
 * Turns "baina.updateNotify" broadcasts into a status-bar notification. onReceive checks the
 * action and the message extra, then getNotify builds a notification that opens MainActivity when
 * tapped.
 */
package com.talvaren.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvaren.R;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.ui.MainActivity;

public class bainaReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and a message that is null or only whitespace posts nothing.
		if (intent.getAction().equals(ControlInterface.UPDATE_NOTIFY)){
			String notifyMsg = intent.getStringExtra(RefreshNotifyMsg.NOTIFY_MSG);
			if ((notifyMsg != null) && (!notifyMsg.trim().equals(""))){
				getNotify(context, notifyMsg);
			}
		}
	}

	public void getNotify(Context context , String notifyMsg) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.notify,notifyMsg,System.currentTimeMillis());
		notify.flags |= Notification.FLAG_AUTO_CANCEL; //自动消除
	    notify.defaults = Notification.DEFAULT_SOUND;
		Intent in = new Intent(context,MainActivity.class);
		in.setAction(Intent.ACTION_MAIN);
		in.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
		// PendingIntent, with its extras updated in place.
		PendingIntent peIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.setLatestEventInfo(context, "通知消息", notifyMsg, peIntent);
		// The fixed id 0 makes each new message replace the one already shown instead of adding
		// another.
		manager.notify(0, notify);
    }
}
