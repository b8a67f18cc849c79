/*
 * Turns incoming push messages into notifications with a custom layout. onMessage reads the raw
 * JSON from the BODY extra and passes it to sendNotify, which calls buildCustomBean to parse it
 * into a CustomNotify. Messages whose display_type is not "custom" yield null and post nothing.
 * For a parsed message, sendNotify attaches click and dismiss broadcasts, downloads the optional
 * icon and bigIcon images, fills a collapsed view and, on Jelly Bean and later, an expanded view,
 * and posts the result under pushId.
 */
package com.drararia.pushp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cc.appmaker.A281.R;

import com.drararia.loadcore.utils.HttpUtils;
import com.drararia.pushp.utils.DownloadPath;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = MyPushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// Any exception from parsing, downloading or posting is logged and dropped, so a bad
		// message simply shows no notification.
		try {
			String message = intent.getStringExtra(BODY);
			Log.e(TAG, message);
			sendNotify(context, message);
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			// 忽略
		}
	}

	private void sendNotify(Context context, String msg) {
		CustomNotify notifyBean = buildCustomBean(msg);
		// A null bean means the JSON failed to parse or was not a custom message, and nothing is
		// posted.
		if (notifyBean != null) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			Intent intent = new Intent("com.drararia.broad.actionclick");
			intent.putExtra(BODY, msg);
			// Both broadcasts use the pushId as request code with FLAG_CANCEL_CURRENT, so only a
			// message that replaces the same notification replaces its pending intents and extras.
			PendingIntent conIntent = PendingIntent.getBroadcast(context, notifyBean.pushId,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			Intent deIntent = new Intent("com.drararia.borad.actiondismisse");
			deIntent.putExtra(BODY, msg);
			PendingIntent deleteIntent = PendingIntent.getBroadcast(context,
					notifyBean.pushId, deIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(conIntent);
			builder.setDeleteIntent(deleteIntent);
			builder.setTicker(notifyBean.ticke);
			builder.setSmallIcon(R.drawable.ic_discuss);
			builder.setSound(RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// Android reads this pattern as off, on, off: wait 2000 ms, vibrate 1000 ms, then
			// pause 4000 ms.
			builder.setVibrate(new long[] { 2000, 1000, 4000 });
			Notification notification = builder.build();
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_view);
			contentView.setTextViewText(R.id.notification_title,
					notifyBean.title);
			contentView.setTextViewText(R.id.notification_text, notifyBean.text);
			Bitmap iconBm = null;
			if (!TextUtils.isEmpty(notifyBean.icon)) {
				HttpUtils.ResponseObj response = HttpUtils.downFile(
						notifyBean.icon,
						DownloadPath.getIconCacheFile(context)
								.getAbsolutePath());
				// Only an HTTP 200 leads to decoding, with response.result used as the file path.
				// Any other code, or a file BitmapFactory cannot decode, leaves iconBm null, and
				// the launcher icon is shown instead.
				if (response.code == HttpURLConnection.HTTP_OK) {
					iconBm = BitmapFactory.decodeFile(response.result);
				}
			}
			if (iconBm != null) {
				contentView.setImageViewBitmap(R.id.notification_large_icon,
						iconBm);
			} else {
				contentView.setImageViewResource(R.id.notification_large_icon,
						R.drawable.ic_launcher);
			}
			// Setting contentView after build() replaces the layout the builder produced with the
			// custom one.
			notification.contentView = contentView;
			// bigContentView exists from API 16, so older devices get only the collapsed view and
			// never download bigIcon.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Bitmap bigIconBm = null;
				if (!TextUtils.isEmpty(notifyBean.bigIcon)) {
					HttpUtils.ResponseObj response = HttpUtils.downFile(notifyBean.bigIcon,
							DownloadPath.getIconCacheFile(context)
									.getAbsolutePath());
					if (response.code == HttpURLConnection.HTTP_OK) {
						bigIconBm = BitmapFactory.decodeFile(response.result);
					}
				}
				RemoteViews expandedView = new RemoteViews(
						context.getPackageName(),
						R.layout.notification_view_big);
				if (bigIconBm != null) {
					expandedView.setImageViewBitmap(R.id.iv_bigicon, bigIconBm);
				} else {
					// Without a big image, the image slot is hidden rather than left blank.
					expandedView.setViewVisibility(R.id.iv_bigicon, View.GONE);
				}
				if (iconBm != null) {
					expandedView.setImageViewBitmap(
							R.id.notification_large_icon, iconBm);
				} else {
					expandedView.setImageViewResource(
							R.id.notification_large_icon,
							R.drawable.ic_launcher);
				}
				expandedView.setTextViewText(R.id.notification_title,
						notifyBean.title);
				expandedView.setTextViewText(R.id.notification_text,
						notifyBean.text);
				notification.bigContentView = expandedView;
			}
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with an existing id replaces that notification. Because pushId defaults to
			// 0, messages that lack it overwrite one another.
			nm.notify(notifyBean.pushId, notification);
		}
	}

	/**
	 * Expects {"display_type":"custom","body":{"custom":{...}}}. Missing string fields become ""
	 * and a missing pushId becomes 0. Other display types or malformed JSON return null. Only
	 * JSONException is caught here, so a missing body or custom object throws to the caller.
	 */
	public static CustomNotify buildCustomBean(String msg) {
		CustomNotify result = null;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if (jsonObject.optString("display_type").equals("custom")) {
				JSONObject body = jsonObject.optJSONObject("body");
				body = body.optJSONObject("custom");
				result = new CustomNotify();
				result.ticke = body.optString("ticke");
				result.title = body.optString("title");
				result.text = body.optString("text");
				result.icon = body.optString("icon");
				result.bigIcon = body.optString("bigIcon");
				result.pushId = body.optInt("pushId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * buildCustomBean fills only ticke, title, text, icon, bigIcon and pushId.
	 */
	public static class CustomNotify {
		public String[] appId;
		public String icon = "";
		public String bigIcon;
		public String ticke = "";
		public String text = "";
		public String title = "";
		public boolean isClick = false;
		public String webUrl = "";
		public int pushId=0;
	}
	
	/**
	 * The same key names the extra read in onMessage and the extra put on both broadcasts, so
	 * their receivers get the same raw JSON.
	 */
	public static final String BODY="body";

}
