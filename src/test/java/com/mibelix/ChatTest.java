/*
 * Drives the chat screens through Robolectric against the stub server from AppTest, checking both
 * what the screens show and the rows the server's ChatMessages table gains. Each test starts from
 * a seeded parent device, opens the user list through CommunicationTest.drawer and rows, then taps
 * the first user to reach that user's message window. The send helper is the shared step: it
 * records the row count, types, taps send, and waits for the box to clear before counting again. A
 * test that leaves a message window open has to back out of it so that the window's poll stops.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Chat of a student/parent with the school's staff, kept in the phone's chat store.
 */
public class ChatTest extends AppTest {

	/**
	 * Counting the rows before typing lets the final check prove that each call stored exactly one
	 * message. The box going empty is the signal the test waits on before it counts again.
	 */
	void send(Activity window, String text) {
		int before = server.db().rows("ChatMessages").size();
		((EditText) window.findViewById(R.id.editText1)).setText(text);
		window.findViewById(R.id.button1).performClick();
		waitUntil(() -> ((EditText) window.findViewById(R.id.editText1)).getText().length() == 0);
		assertEquals(before + 1, server.db().rows("ChatMessages").size());
	}

	@Test
	public void parentChatsWithATeacherAndDeletesAMessage() {
		Activity chat = CommunicationTest.drawer(startApp("seed-device-parent1"), "Chat");
		ListView users = CommunicationTest.rows(chat, R.id.listView1);
		// The order is checked only as a prefix of the screen text, so users listed after the
		// first three do not affect the result.
		assertTrue(screenText(chat).startsWith("Sunita Joshi\nArvind Rao\nMibelix"));
		shadowOf(users).performItemClick(0);
		Activity window = next(chat);
		ListView messages = window.findViewById(R.id.listView1);
		// Sending starts only after the window has shown the existing conversation.
		waitUntil(() -> screenText(window).contains("The class picnic is on Friday."));
		send(window, "Thank you!");
		send(window, "Should they bring lunch?");
		// Both sends are stored with sender 1 and receiver 2. The next assertion shows that
		// opening the window set ReadOn on the seeded message 1.
		assertEquals(2, server.db().where("ChatMessages", r -> r.get("SenderID").equals("1") && r.get("ReceiverID").equals("2")).size());
		assertFalse(server.db().find("ChatMessages", "ChatMessageID", "1").get("ReadOn").isEmpty());

		shadowOf(messages).populateItems();
		// Position 2 is the third row: the seeded message first, then the two sends, so this long
		// click removes the question about lunch. populateItems before and after makes the rows
		// laid out for getChildAt and screenText.
		messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getChildAt(2), 2, 2);
		shadowOf(messages).populateItems();
		assertTrue(screenText(window).matches("(?s).*Friday.*Thank you!.*") && !screenText(window).contains("lunch"));

		window.onBackPressed();
		// Going back and reopening the same user reloads the conversation, and a count of 2 shows
		// that the deleted message stays gone.
		Activity again = next(window);
		shadowOf(CommunicationTest.rows(again, R.id.listView1)).performItemClick(0);
		Activity reopened = next(again);
		waitUntil(() -> screenText(reopened).contains("Thank you!"));
		assertEquals(2, ((ListView) reopened.findViewById(R.id.listView1)).getAdapter().getCount());
		reopened.onBackPressed();
		Activity list = next(reopened);
		list.onBackPressed();
		// Backing out of the user list lands on the Notification screen.
		assertTrue(next(list) instanceof Notification);
	}

	@Test
	public void offlineTheChatSaysSoAndListsTheStoredUsers() {
		Activity home = startApp("seed-device-parent1");
		// The first visit fills the list while the device is online, which gives the app users to
		// show when it is offline later.
		CommunicationTest.rows(CommunicationTest.drawer(home, "Chat"), R.id.listView1);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline for the second visit.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity offline = CommunicationTest.drawer(home, "Chat");
		assertEquals("Please Check Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf((ListView) offline.findViewById(R.id.listView1)).populateItems();
		assertTrue(screenText(offline).startsWith("Sunita Joshi\nArvind Rao\nMibelix"));
	}

	@Test
	public void aMessageSentAfterAFailedFirstPollIsListedWithItsTime() {
		Activity chat = CommunicationTest.drawer(startApp("seed-device-parent1"), "Chat");
		shadowOf(CommunicationTest.rows(chat, R.id.listView1)).performItemClick(0);
		// Port 1 on localhost is pointed to before the window opens, so the window's first poll
		// fails. The real URL is restored once the adapter exists, which lets the send succeed.
		APIController.CHAT_HOST_URL = "http://127.0.0.1:1" + StubServer.CHAT_PATH;
		Activity window = next(chat);
		ListView messages = window.findViewById(R.id.listView1);
		waitUntil(() -> messages.getAdapter() != null);
		APIController.CHAT_HOST_URL = server.chatUrl();
		send(window, "Is the school open tomorrow?");
		shadowOf(messages).populateItems();
		View row = messages.getChildAt(0);
		// The sent message is row 0, and textView2 of that row holds its time, which must not be
		// empty.
		assertEquals("Is the school open tomorrow?", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textView2)).getText().length() > 0);
		// Leaving stops the window's poll, which would otherwise run on into later tests.
		window.onBackPressed();
	}
}
