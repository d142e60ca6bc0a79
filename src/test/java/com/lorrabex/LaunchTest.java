/*
 * Drives LoaderActivity through its two outcomes. With no signed-in member it hands over to
 * SignUpActivity. With one signed in, it stores the member's friend, group, block and
 * device-contact lists in the session and then opens MainActivity. The signed-in case first builds
 * state at the service (two members, a contact match, a group) and on the device (a fake contacts
 * provider), so each stored list can be checked field by field.
 */
package com.lorrabex;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lorrabex.util.ClsCommon;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void signedOutUserIsSentToSignUp() throws Exception {
		launch(LoaderActivity.class, new Intent(app, LoaderActivity.class));
		Intent started = nextStarted();
		assertEquals(SignUpActivity.class.getName(), started.getComponent().getClassName());
		// Launching with the exact intent LoaderActivity produced shows that intent alone is
		// enough to start the sign-up screen.
		launch(SignUpActivity.class, started);
	}

	@Test
	public void signedInMemberGetsListsStoredAndMainScreen() throws Exception {
		String ann = member("ann", "ann@example.com", "5550100");
		String bob = member("bob", "bob@example.com", "5550101");
		// Matching Bob's number from Ann's member ID is what makes Bob Ann's one friend; Carl's
		// number belongs to no member, so he appears only in the device-contact list.
		ClsCommon.CallWebservice("fungetMemberByContact", "MemberiD", ann, "StrJson", "5550101", "MobileNo", "5550100");
		String group = json(ClsCommon.CallWebservice("funInsertGroup", "MemberID", ann, "GroupName", "family"))
				.getJSONObject("Data").getString("GroupID");
		signIn(ann, "ann", "ann@example.com", "5550100");
		// The numbers are registered with a dash and a space, yet the stored list shows Bob's as
		// 5550101, so separators are expected to be gone by the time contacts are stored.
		DeviceContacts.register("Bob", "555-0101", "Carl", "555 0199");

		launch(LoaderActivity.class, new Intent(app, LoaderActivity.class));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		JSONArray friends = new JSONArray(session().getString("KeepsakeContactJsonArrayLoad", ""));
		assertEquals(1, friends.length());
		assertEquals(bob, friends.getJSONObject(0).getString("MemberID"));
		JSONArray groups = new JSONArray(session().getString("GroupJsonArrayLoad", ""));
		assertEquals(group, groups.getJSONObject(0).getString("GroupID"));
		// Ann created the group, so her row in the stored group list carries Admin "True".
		assertEquals("True", groups.getJSONObject(0).getString("Admin"));
		assertEquals("[]", session().getString("BlockJsonArrayLoad", ""));
		JSONArray contacts = new JSONArray(session().getString("AllContactJsonArrayLoad", ""));
		assertEquals(2, contacts.length());
		assertEquals("5550101", contacts.getJSONObject(0).getString("MemberNumber"));
		assertEquals("Carl", contacts.getJSONObject(1).getString("MemberName"));
	}

	/** The device's contacts: a provider at ContactsContract.AUTHORITY answering phone rows. */
	static class DeviceContacts extends ContentProvider {
		/**
		 * Must be set through register before the first query, because query reads it directly.
		 */
		String[] people;

		/** Registers the device's contacts, given as name, number, name, number, ... */
		static void register(String... people) {
			// setupContentProvider creates and registers the instance under the contacts
			// authority, so the app's contact queries reach this object, which then receives the
			// array.
			Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY).people = people;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (int i = 0; i < people.length; i += 2) {
				rows.addRow(new Object[] { people[i], people[i + 1] });
			}
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
