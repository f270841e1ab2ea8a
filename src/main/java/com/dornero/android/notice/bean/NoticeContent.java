package com.dornero.android.notice.bean;

import java.util.List;

/**
 * The notices the server gives for the game: {"result":{"notices":[{id,title,content,location,neverDisplay}]}}.
 */
public class NoticeContent {
	public List<Notice> notices;

	public static class Notice {
		public String id;
		public String title;
		/** The notice body, HTML. */
		public String content;
		/** Where the game shows it, e.g. 2 after login. */
		public int location;
		/** Shown once only, never again after. */
		public boolean neverDisplay;
	}
}
