/*
 * Manages one Custom Tabs service binding for an activity. bind finds a browser package and
 * connects through a WeakServiceConnection, whose callbacks store the client, warm it up and hand
 * a session to the SessionListener. setCallbacks should precede bind so its callback is used when
 * the session is created. unbind releases the binding and clears client and session.
 */
package com.belmenix.anyjobs.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

@SuppressWarnings("unused")
public class CustomTabsHelper implements ConnectionListener
{
	private CustomTabsServiceConnection connection;
	private SessionListener listener;
	private CustomTabsCallback tabsCallback;
	private CustomTabsClient client;
	private CustomTabsSession session;

	/**
	 * Launches the URL in the package found, or hands it to the fallback when none is found; with
	 * a null fallback nothing happens.
	 */
	public static void openUrl(Activity activity, CustomTabsIntent intent, Uri uri, FallbackListener fallback)
	{
		String pkg = CustomTabsPackages.findPackage(activity);
		if(pkg == null)
		{
			if(fallback != null)
			{
				fallback.onFallback(activity, uri);
			}
		}
		else
		{
			intent.intent.setPackage(pkg);
			intent.launchUrl(activity, uri);
		}
	}

	public void unbind(Activity activity)
	{
		if(this.connection != null)
		{
			activity.unbindService(this.connection);
			this.client = null;
			this.session = null;
			this.connection = null;
		}
	}

	/**
	 * Creates a session lazily once a client exists and returns null while disconnected.
	 */
	public CustomTabsSession getSession()
	{
		if(this.client == null)
		{
			this.session = null;
		}
		else if(this.session == null)
		{
			this.session = this.client.newSession(this.tabsCallback);
		}

		return this.session;
	}

	public void setCallbacks(SessionListener listener, CustomTabsCallback callbacks)
	{
		this.listener = listener;
		this.tabsCallback = callbacks;
	}

	/**
	 * Binding is skipped if a client is already connected or no package is found.
	 */
	public void bind(Activity activity)
	{
		if(this.client == null)
		{
			String packageName = CustomTabsPackages.findPackage(activity);
			if(packageName != null)
			{
				this.connection = new WeakServiceConnection(this);
				CustomTabsClient.bindCustomTabsService(activity, packageName, this.connection);
			}
		}
	}

	@Override
	public void onClientConnected(CustomTabsClient client)
	{
		this.client = client;
		// Warmup is requested before the session is created and announced to the listener.
		this.client.warmup(0L);
		CustomTabsSession session = this.getSession();
		if(this.listener != null)
			this.listener.onSessionReady(session);
	}

	@Override
	public void onClientDisconnected()
	{
		this.client = null;
		this.session = null;
		if(this.listener != null)
			this.listener.onDisconnected();
	}

	public interface FallbackListener
	{
		void onFallback(Activity activity, Uri uri);
	}

	public interface SessionListener
	{
		void onDisconnected();

		void onSessionReady(CustomTabsSession customTabsSession);
	}
}
