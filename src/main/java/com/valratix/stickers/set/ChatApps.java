/*
 * Holds a fixed table of chat apps, one enum constant per app, keyed by Android package name. Each
 * entry also carries activity class names and two screen offsets. The only lookup, findByPackage,
 * matches on the package name alone.
 */
package com.valratix.stickers.set;

import android.graphics.Point;

public class ChatApps {
	/**
	 * Each constant supplies, in order, a package name, one or more activity class names and two
	 * Points, popupOffset then iconOffset. Some entries use the same Point values for both offsets
	 * and others differ in x or y.
	 */
	public enum ChatApp {
		FACEBOOK_MESSENGER("com.facebook.orca", new String[] {
				"com.facebook.orca.creation.CreateThreadActivity",
				"com.facebook.messenger.neue.MainActivity",
				"com.facebook.orca.threadlist.FrameworkBasedThreadListActivity",
				"com.facebook.orca.threadview.ThreadViewActivity" }, new Point(
				138, 4), new Point(138, -1)),

		WECHAT("com.tencent.mm", new String[] {
				"com.tencent.mm.ui.LauncherUI",
				"com.tencent.mm.ui.chatting.ChattingUI" }, new Point(80, 5),
				new Point(80, 5)),

		LINE("jp.naver.line.android",
				new String[] { "jp.naver.line.android.activity.chathistory.ChatHistoryActivity" },
				new Point(60, 0), new Point(60, 0)),

		WHATSAPP("com.whatsapp", new String[] { "com.whatsapp.Conversation" },
				new Point(30, 5), new Point(30, 0)),

		VIBER("com.viber.voip",
				new String[] { "com.viber.voip.messages.ui.ConversationActivity" },
				new Point(170, 3), new Point(170, -1)),

		HANGOUTS(
				"com.google.android.talk",
				new String[] {
						"com.google.android.apps.babel.phone.BabelHomeActivity",
						"com.google.android.talk.SigningInActivity" },
				new Point(110, 4), new Point(110, -1)),

		KAKAO("com.kakao.talk",
				new String[] { "com.kakao.talk.activity.chat.ChatRoomActivity" },
				new Point(35, 2), new Point(35, 2)),

		SKYPE("com.skype.raider",
				new String[] { "com.skype.android.app.chat.ChatActivity" },
				new Point(40, 3), new Point(240, -3)),

		KIK("kik.android",
				new String[] { "kik.android.chat.fragment.KikFragmentActivity" },
				new Point(120, 4), new Point(120, 4)),

		GOSMS("com.jb.gosms",
				new String[] { "com.jb.gosms.ui.ComposeMessageActivity" },
				new Point(90, 5), new Point(90, 5)),

		IMO("com.imo.android.imoim",
				new String[] { "com.imo.android.imoim.activities.Home", },
				new Point(140, 8), new Point(140, 8)),

		MESSANGER("com.android.mms",
				new String[] { "com.android.mms.ui.ComposeMessageActivity" },
				new Point(170, 4), new Point(170, -1)),

		CUBIE("com.liquable.nemo",
				new String[] { "com.liquable.nemo.chat.ChattingActivity" },
				new Point(45, 6), new Point(45, 6)),

		CHOMP_SMS("com.p1.chompsms",
				new String[] { "com.p1.chompsms.activities.Conversation" },
				new Point(35, 2), new Point(35, 2)),

		BBM("com.bbm", new String[] {
				"com.bbm.ui.activities.GroupConversationActivity",
				"com.bbm.ui.activities.ConversationActivity" },
				new Point(10, 2), new Point(10, 2)),

		TEXT_PLUS("com.gogii.textplus", new String[] {
				"com.gogii.textplus.view.compose.ComposeActivity",
				"com.gogii.textplus.view.convo.ConvoPostsActivity" },
				new Point(35, 2), new Point(35, -2)),

		TEXT_PLUS_ROW("com.gogii.textplusrow", new String[] {
				"com.gogii.textplusrow.view.compose.ComposeActivity",
				"com.gogii.textplusrow.view.convo.ConvoPostsActivity" },
				new Point(35, 2), new Point(35, 2)),

		TELEGRAM("org.telegram.messenger",
				new String[] { "org.telegram.ui.LaunchActivity" }, new Point(
						93, 2), new Point(92, 0));

		ChatApp[] appCache = new ChatApp[18];

		/**
		 * These fields are public and not final, and each enum constant exists once per process,
		 * so a write through any reference changes that entry for every caller.
		 */
		public String packageName;
		public String[] activityNames;
		public Point popupOffset;
		public Point iconOffset;

		/**
		 * Keeps the passed array and Point references as they are, without copying, so they stay
		 * mutable through the public fields.
		 */
		ChatApp(String packageName, String[] activityNames, Point popupOffset,
				Point iconOffset) {
			this.packageName = packageName;
			this.activityNames = activityNames;
			this.popupOffset = popupOffset;
			this.iconOffset = iconOffset;
		}

		/**
		 * Scans values() in declaration order and returns the first constant whose package name
		 * equals the argument exactly, so case must match and a package that is a prefix of
		 * another listed package still matches only its own entry. values() builds a fresh array
		 * on every call. A null argument fails every equals test.
		 */
		public static ChatApp findByPackage(String packageName) {
			for (ChatApp app : ChatApp.values()) {
				if (app.packageName.equals(packageName)) {
					return app;
				}
			}
			// Reached when no constant matches, so callers must handle null.
			return null;
		}

	}
}
