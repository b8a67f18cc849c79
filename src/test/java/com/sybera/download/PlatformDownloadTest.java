package com.sybera.download;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.drararia.pushp.utils.DownloadPath;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.reader.Screens;
import com.sybera.downback.DownAlarmStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformDownloadTest {

	/** A download cut off by the network stays unfinished; the repeating alarm resumes it; stopAlarm cancels. */
	@Test
	public void alarmResumesUnfinished() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dict = new File(DownloadPath.getDownPath(app), "离线词典.apk");
		dict.getParentFile().mkdirs();
		dict.delete();
		StubServer.stop();
		DownLoadMng.instance(app).startDownload(HttpDoRequest.PLATFORM_URL + "/download/dict.apk", ".apk", "离线词典", null);
		Screens.settle(1000);
		assertFalse(dict.exists());
		StubServer.start();

		DownAlarmStart alarm = new DownAlarmStart();
		alarm.setAlarm(app);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HALF_HOUR, next.getIntervalMs());
		next.operation.send();
		Screens.settle(1500);
		assertTrue(dict.exists());

		alarm.stopAlarm();
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}
}
