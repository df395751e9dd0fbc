package com.DrateRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.TabHost;

import com.DrateRex.service.CrashApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host loads the project's manifest (application class) and the resources aapt built. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	@Test
	public void manifestAndResourcesLoad() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof CrashApplication);
		assertTrue(LayoutInflater.from(app).inflate(R.layout.home, null) instanceof TabHost);
		assertEquals("comnet_pres_share", app.getString(R.string.pres_share_name));
	}
}
