/*
 * Forwards Custom Tabs service connect and disconnect events to a ConnectionListener held only
 * weakly.
 */
package com.belmenix.anyjobs.customtabs;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

class WeakServiceConnection extends CustomTabsServiceConnection {
	/**
	 * Once the listener is garbage collected, get returns null and events are dropped, so this
	 * connection does not keep its listener alive.
	 */
	private WeakReference<ConnectionListener> listenerRef;

	WeakServiceConnection(final ConnectionListener listener) {
		this.listenerRef = new WeakReference<ConnectionListener>(listener);
	}

	@Override
	public void onCustomTabsServiceConnected(final ComponentName componentName, final CustomTabsClient client) {
		final ConnectionListener listener = listenerRef.get();
		if(listener != null) {
			listener.onClientConnected(client);
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName componentName) {
		final ConnectionListener listener = listenerRef.get();
		if(listener != null) {
			listener.onClientDisconnected();
		}
	}
}
