package com.lorrabex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers shared by the screens: the web service call, word capitalizing, the app font and the
 * Play services check.
 */
public class ClsCommon {

	/**
	 * Base URL of the web service; the method name is appended to it. It is set with the system
	 * property "keepsake.service.url" and points at this machine by default.
	 */
	public static String ServiceUrl = System.getProperty("keepsake.service.url",
			"http://localhost:8080/");

	/**
	 * Posts params[1..] as name/value form fields to the method named by params[0] and returns the
	 * reply body, or "NetworkException" when the call could not be made.
	 */
	public static String CallWebservice(String... params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 1; i + 1 < params.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(ServiceUrl + params[0]).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "NetworkException";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.e("CallWebservice", params[0] + ": " + e);
			return "NetworkException";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Upper-cases the first letter of every word and lower-cases the rest: "aNNA smith" -> "Anna Smith". */
	public static String capitalizeAllWords(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		boolean wordStart = true;
		for (char c : text.toCharArray()) {
			if (Character.isWhitespace(c)) {
				wordStart = true;
				sb.append(c);
			} else {
				sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
				wordStart = false;
			}
		}
		return sb.toString();
	}

	/** Sets the font on the text views in the group, and in its nested groups when recursive. */
	public static void setAppFont(ViewGroup group, Typeface font, boolean recursive) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(font);
			} else if (recursive && child instanceof ViewGroup) {
				setAppFont((ViewGroup) child, font, true);
			}
		}
	}

	/** True when Play services' messaging client can be had on this device. */
	public static boolean checkPlayServices(Context context, Activity activity) {
		try {
			return GoogleCloudMessaging.getInstance(context) != null;
		} catch (Exception e) {
			Log.i("PlayServices", "This device is not supported: " + e);
			return false;
		}
	}
}
