// Stand-in for Google Play services' cloud messaging client (push messaging is not rebuilt here):
// register gives this device a registration id, and getMessageType reads the type of a message
// the device received.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/** A new registration id for this app and sender. */
	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		// Builds the id locally from the package name and a random UUID, while Play services
		// obtains it from Google's servers over the network.
		return context.getPackageName() + ":" + UUID.randomUUID();
	}

	/** The "message_type" extra of a received message; a plain message when it has none. */
	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
