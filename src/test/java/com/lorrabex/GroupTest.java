package com.lorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrabex.util.ClsCommon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts & groups through ManageContactTempActivity, GroupDetailActivity, AddMembersActivity. */
@Config(shadows = GroupTest.ResultAtFinish.class)
public class GroupTest extends AppTest {

	/** A device hands the caller the result that is set when the screen finishes, not one set later. */
	@Implements(Activity.class)
	public static class ResultAtFinish extends ShadowActivity {
		Integer code;

		@Implementation
		protected void finish() {
			code = code == null ? getResultCode() : code;
			super.finish();
		}
	}

	String anna, bob, carl;

	@Before
	public void people() throws Exception {
		anna = member("anna", "anna@example.com", "5550001");
		bob = member("bob", "bob@example.com", "5550002");
		carl = member("carl", "carl@example.com", "5550003");
		ClsCommon.CallWebservice("fungetMemberByContact", "MemberiD", anna, "StrJson", "5550002,5550003",
				"MobileNo", "5550001");
	}

	@Test
	public void createdGroupGetsTwoFriendsAsMembers() throws Exception {
		device(anna, "anna", "5550001");
		ManageContactTempActivity manage = launch(ManageContactTempActivity.class,
				new Intent(app, ManageContactTempActivity.class));
		shadowOf(manage).clickMenuItem(R.id.creategroup);
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.txt_group_name)).setText("family");
		name.findViewById(R.id.btn_ok).performClick();
		Intent open = startedForResult(manage);
		assertEquals("FirstTime", open.getStringExtra("CallMemberPage"));
		assertEquals("family", groups().getJSONObject(0).getString("GroupName"));

		GroupDetailActivity detail = launch(GroupDetailActivity.class, open);
		Intent pick = startedForResult(detail);
		AddMembersActivity add = launch(AddMembersActivity.class, pick);
		ListView rows = (ListView) add.findViewById(R.id.list_add_members);
		shadowOf(Looper.getMainLooper()).idle();
		rows.getChildAt(1).performClick();
		rows.getChildAt(2).performClick();
		add.findViewById(R.id.btn_done).performClick();
		assertEquals(8013, shadowOf(add).getResultCode());

		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(detail).receiveResult(pick, 8013, shadowOf(add).getResultIntent());
		Dialog alert = dialogAfter(shown);
		assertEquals("Members added successfully.", text(alert, R.id.txt_msg));
		alert.findViewById(R.id.btn_ok).performClick();
		ListView list = (ListView) detail.findViewById(R.id.lvl_members_group_wise);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("Bob Carl You", names(list));
		assertEquals("You", text(detail, R.id.lbl_admin_name));
	}

	@Test
	public void adminRenamesGroup() throws Exception {
		JSONObject group = group(anna, "family", bob);
		device(anna, "anna", "5550001");
		GroupDetailActivity detail = openDetail(group, anna);
		detail.findViewById(R.id.rl_img_add_members_in_group).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText name = (EditText) edit.findViewById(R.id.txt_group_name);
		name.setText("");
		edit.findViewById(R.id.btn_ok).performClick();
		assertEquals(app.getString(R.string.error_field_required), name.getError().toString());
		name.setText("friends");
		edit.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "Friends".equals(detail.getTitle().toString()));
		assertEquals(1, groups().length());
		assertEquals("friends", groups().getJSONObject(0).getString("GroupName"));
		detail.onBackPressed();
		assertEquals(Integer.valueOf(2006), ((ResultAtFinish) Shadow.extract(detail)).code);
	}

	@Test
	public void onlyAdminDeletesMemberByLongPress() throws Exception {
		JSONObject group = group(anna, "family", bob, carl);
		device(bob, "bob", "5550002");
		GroupDetailActivity asBob = openDetail(group, bob);
		longPress(asBob, 2);
		assertEquals("You have no permission to delete this group or member.", ShadowToast.getTextOfLatestToast());

		device(anna, "anna", "5550001");
		GroupDetailActivity detail = openDetail(group, anna);
		int shown = ShadowDialog.getShownDialogs().size();
		longPress(detail, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Dialog alert = dialogAfter(shown + 1);
		assertEquals("Group member deleted.", text(alert, R.id.txt_msg));
		alert.findViewById(R.id.btn_ok).performClick();
		ListView list = (ListView) detail.findViewById(R.id.lvl_members_group_wise);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("Bob You", names(list));
	}

	@Test
	public void memberExitsAndAdminDeletingHimselfDeletesGroup() throws Exception {
		JSONObject group = group(anna, "family", bob, carl);
		device(bob, "bob", "5550002");
		ManageContactTempActivity manage = launch(ManageContactTempActivity.class,
				new Intent(app, ManageContactTempActivity.class).putExtra(ManageContactTempActivity.TAB_ID, "1"));
		ListView groupList = (ListView) manage.findViewById(R.id.list_groups);
		shadowOf(Looper.getMainLooper()).idle();
		groupList.performItemClick(groupList.getChildAt(0), 0, 0);
		Intent open = startedForResult(manage);
		GroupDetailActivity detail = launch(GroupDetailActivity.class, open);
		waitUntil(() -> detail.findViewById(R.id.progress_container).getVisibility() == View.GONE);
		int shown = ShadowDialog.getShownDialogs().size();
		detail.findViewById(R.id.lbl_exitgroup).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		dialogAfter(shown + 1).findViewById(R.id.btn_ok).performClick();
		assertEquals(2006, shadowOf(detail).getResultCode());
		shadowOf(manage).receiveResult(open, 2006, shadowOf(detail).getResultIntent());
		assertEquals(0, groups().length());
		assertEquals(0, groupList.getAdapter().getCount());

		device(anna, "anna", "5550001");
		GroupDetailActivity asAnna = openDetail(group, anna);
		shown = ShadowDialog.getShownDialogs().size();
		longPress(asAnna, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Dialog alert = dialogAfter(shown + 1);
		assertEquals("Group is deleted.", text(alert, R.id.txt_msg));
		alert.findViewById(R.id.btn_ok).performClick();
		assertEquals("Deleted", shadowOf(asAnna).getResultIntent().getStringExtra("isGroupDeleted"));
		assertEquals("[]", ClsCommon.CallWebservice("getFunGroupMember", "GroupID", group.getString("GroupID")));
		GroupDetailActivity gone = launch(GroupDetailActivity.class, detailIntent(group, anna));
		waitUntil(gone::isFinishing);
		assertEquals(Integer.valueOf(2006), ((ResultAtFinish) Shadow.extract(gone)).code);
	}

	@Test
	public void recycledAddMemberRowShowsOnlyItsOwnMember() throws Exception {
		String rows = "[{'FullName':'Select All','MemberID':'','IsBlocked':'False'},{'FullName':'bob','MemberID':'" + bob
				+ "','IsBlocked':'True'},{'FullName':'carl','MemberID':'" + carl + "','IsBlocked':'False'},"
				+ "{'FullName':'dan','MemberID':'9','IsBlocked':'False'}]";
		AddMembersActivity add = launch(AddMembersActivity.class,
				new Intent(app, AddMembersActivity.class).putExtra("MemberJson", new JSONArray(rows).toString()));
		ListView list = (ListView) add.findViewById(R.id.list_add_members);
		View row = add.adapter.getView(2, null, list);
		row.performClick();
		add.adapter.getView(3, row, list); // the list reuses carl's row for dan
		assertEquals(java.util.Collections.singleton(carl), add.adapter.GetSelectedData().keySet());
		View blocked = add.adapter.getView(1, null, list);
		assertNull(add.adapter.getView(3, blocked, list).findViewById(R.id.img_block_member_filter).getBackground());
	}

	@Test
	public void groupsTabOpensGroupsAndFollowsNotifications() throws Exception {
		device(bob, "bob", "5550002");
		JSONObject group = group(anna, "family", bob);
		ManageContactTempActivity manage = launch(ManageContactTempActivity.class,
				new Intent(app, ManageContactTempActivity.class).putExtra("TabIndex", "1")
						.putExtra("From", "Notification").putExtra("screenType", "NewGroup")
						.putExtra("GroupID", group.getString("GroupID")).putExtra("GroupName", "family")
						.putExtra("Admin", "False"));
		assertEquals(1, ((TabHost) manage.findViewById(android.R.id.tabhost)).getCurrentTab());
		Intent open = startedForResult(manage);
		assertEquals(group.getString("GroupID"), open.getStringExtra("GroupID"));
		assertEquals(1, groups().length());

		ListView groupList = (ListView) manage.findViewById(R.id.list_groups);
		shadowOf(Looper.getMainLooper()).idle();
		groupList.performItemClick(groupList.getChildAt(0), 0, 0);
		open = startedForResult(manage);
		assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("family False", open.getStringExtra("GroupName") + " " + open.getStringExtra("isAdmin"));

		app.sendBroadcast(new Intent("com.lorrabex.ManageContactTempActivity").putExtra("screenType", "GroupDeteled")
				.putExtra("GroupID", group.getString("GroupID")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, groups().length());
		assertEquals(0, groupList.getAdapter().getCount());
	}

	/** A group made at the service by admin, with the members added. */
	private JSONObject group(String admin, String name, String... members) throws Exception {
		JSONObject data = json(ClsCommon.CallWebservice("funInsertGroup", "MemberID", admin, "GroupName", name))
				.getJSONObject("Data");
		ClsCommon.CallWebservice("funInsertGroupMembers", "GroupID", data.getString("GroupID"), "MemberList",
				String.join(",", members));
		return data;
	}

	/** Signs the member in on this device with its groups stored, as LoaderActivity leaves them. */
	private void device(String id, String name, String mobile) throws Exception {
		signIn(id, name, name + "@example.com", mobile);
		JSONObject groups = json(ClsCommon.CallWebservice("funGetMemberList", "MemberID", id)).getJSONObject("Group");
		session().edit().putString("AllContactJsonArrayLoad", "[]").putString("GroupJsonArrayLoad",
				groups.optJSONArray("GroupList") == null ? "[]" : groups.getJSONArray("GroupList").toString()).commit();
	}

	private Intent detailIntent(JSONObject group, String who) throws Exception {
		return new Intent(app, GroupDetailActivity.class).putExtra("GroupID", group.getString("GroupID"))
				.putExtra("GroupName", group.getString("GroupName"))
				.putExtra("isAdmin", who.equals(anna) ? "True" : "False").putExtra("CallMemberPage", "SecondTime");
	}

	private GroupDetailActivity openDetail(JSONObject group, String who) throws Exception {
		GroupDetailActivity detail = launch(GroupDetailActivity.class, detailIntent(group, who));
		ListView list = (ListView) detail.findViewById(R.id.lvl_members_group_wise);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return detail;
	}

	private void longPress(GroupDetailActivity detail, int position) {
		ListView list = (ListView) detail.findViewById(R.id.lvl_members_group_wise);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	private Intent startedForResult(Activity activity) throws Exception {
		IntentForResult[] started = new IntentForResult[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		return started[0].intent;
	}

	private Dialog dialogAfter(int shown) throws Exception {
		waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
		return ShadowDialog.getLatestDialog();
	}

	private JSONArray groups() throws Exception {
		return new JSONArray(session().getString("GroupJsonArrayLoad", ""));
	}

	/** The member rows' names, sorted. */
	private String names(ListView list) {
		java.util.TreeSet<String> names = new java.util.TreeSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.txt_member_name_from_group));
		}
		return String.join(" ", names);
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id)
				: parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}
}
