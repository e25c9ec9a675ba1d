/*
 * Receives Custom Tabs client connect and disconnect events from a service connection.
 */
package com.belmenix.anyjobs.customtabs;

import android.support.customtabs.CustomTabsClient;

interface ConnectionListener {
	void onClientConnected(CustomTabsClient client);

	void onClientDisconnected();
}
