package com.lorrabex;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * TabHost as a device runs it: Robolectric's own stand-in looks for the TabWidget in the activity,
 * so it finds none in a fragment's view that is not attached yet.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowTabHost {
	@RealObject
	TabHost host;

	@Implementation
	protected TabWidget getTabWidget() {
		return host.findViewById(android.R.id.tabs);
	}
}
