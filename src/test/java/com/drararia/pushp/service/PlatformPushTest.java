/*
 * Robolectric tests of MyPushIntentService's handling of push bodies: onMessage posting a
 * notification built from a custom payload, and the static parser behind it. StubServer is started
 * first because the payload names an icon URL that the service loads.
 */
package com.drararia.pushp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformPushTest {

	/**
	 * Its pushId, 7, becomes the notification id read back below; body.custom holds the ticke,
	 * title, text and icon fields.
	 */
	private static final String CUSTOM = "{\"display_type\":\"custom\",\"body\":{\"custom\":{\"ticke\":\"新章节\",\"title\":\"更新提醒\","
			+ "\"text\":\"您追的书更新了\",\"icon\":\"http://platform.example:8089/img/app1.png\",\"pushId\":7}}}";

	/** A "custom" payload posts the custom notification with title, text and the downloaded icon; others post nothing. */
	@Test
	public void customMessageNotifies() {
		StubServer.start();
		MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two bodies that must post nothing: a non-custom display type, and a custom type without
		// a body.
		service.onMessage(service, new Intent().putExtra(MyPushIntentService.BODY, "{\"display_type\":\"notification\",\"body\":{}}"));
		service.onMessage(service, new Intent().putExtra(MyPushIntentService.BODY, "{\"display_type\":\"custom\"}"));
		// size() counts notifications posted so far, so zero proves neither call notified.
		assertEquals(0, shadowOf(nm).size());

		service.onMessage(service, new Intent().putExtra(MyPushIntentService.BODY, CUSTOM));
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("新章节", n.tickerText.toString());
		// contentView is a RemoteViews; applying it inflates a real view tree whose text and image
		// views can be checked.
		View v = n.contentView.apply(service, new FrameLayout(service));
		assertEquals("更新提醒", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("您追的书更新了", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());
		ImageView icon = (ImageView) v.findViewById(R.id.notification_large_icon);
		// 96 is the width the loaded icon bitmap is expected to have.
		assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	/** buildCustomBean: fields of a custom payload, defaults for missing ones, null for others and bad JSON. */
	@Test
	public void buildCustomBean() {
		MyPushIntentService.CustomNotify bean = MyPushIntentService.buildCustomBean(CUSTOM);
		assertEquals("更新提醒", bean.title);
		assertEquals("您追的书更新了", bean.text);
		assertEquals(7, bean.pushId);
		// Missing fields give an empty title and pushId 0 rather than null.
		bean = MyPushIntentService.buildCustomBean("{\"display_type\":\"custom\",\"body\":{\"custom\":{}}}");
		assertEquals("", bean.title);
		assertEquals(0, bean.pushId);
		assertNull(MyPushIntentService.buildCustomBean("{\"display_type\":\"notification\",\"body\":{\"custom\":{}}}"));
		assertNull(MyPushIntentService.buildCustomBean("not json"));
	}
}
