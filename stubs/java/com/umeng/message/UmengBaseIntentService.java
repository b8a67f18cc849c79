// Stand-in for the Umeng push SDK's base service (com.umeng.message.UmengBaseIntentService): each delivered Intent
// (message JSON in the extra "body") is handed to onMessage on the service's worker thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	protected void onMessage(Context context, Intent intent) {
		Log.d("UmengBaseIntentService", "message " + intent.getAction());
	}
}
