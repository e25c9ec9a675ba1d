/*
 * Collects the package of every activity that answers an http view intent and lets
 * CustomTabsClient choose among them.
 */
package com.belmenix.anyjobs.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsPackages
{
	/**
	 * The package of a browser that offers the Custom Tabs service, or null when none does.
	 */
	public static String findPackage(Activity activity)
	{
		List<String> browsers = new ArrayList<>();
		// A bare http URI is enough to match browsers; flags 0 returns every match, not only the
		// default handlers.
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		for(ResolveInfo info : activity.getPackageManager().queryIntentActivities(viewIntent, 0))
		{
			browsers.add(info.activityInfo.packageName);
		}
		return CustomTabsClient.getPackageName(activity, browsers);
	}
}
