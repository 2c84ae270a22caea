/*
 * Keeps a process-wide cache of per-URL page settings, plus a lock flag. Together they decide
 * whether the header's home, close and back buttons may be used and whether a page can be read
 * offline. setPageCache stores both values for a URL as strings, and the query methods read them
 * back. The lock disables every button regardless of the page, and init drops the cache and clears
 * the lock.
 */
package com.garbevan;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.HashMap;

public class Global {

	public enum Buttons {
		HOME, CLOSE, BACK
	}

	private static boolean speciallyLock = false;

	private static final String DISABLED_HEADER_BUTTONS = "disabled_header_buttons";

	private static final String OFFLINE_READABLE = "offline_readable";

	private static HashMap mPageCache = new HashMap();

	/**
	 * A URL never cached counts as readable. A cached entry is readable unless its stored value is
	 * the string "false" or missing.
	 */
	public static boolean canOfflineReadable(String url) {
		HashMap map = (HashMap) mPageCache.get(url);

		boolean ret = true;
		if (map == null) {
			ret = true;
		} else {
			String result = (String) map.get(OFFLINE_READABLE);
			if (result == null) {
				ret = false;
			} else {
				ret = !result.equals("false");
			}
		}
		return ret;
	}

	/**
	 * While the lock is set, every button is reported unusable. Otherwise "all" disables all
	 * three, "back" only BACK and "home" only HOME, and any other value enables everything. For
	 * example, a cached "back" gives CLOSE true, BACK false and HOME true.
	 */
	public static boolean checkCanUseButtons(Buttons view, String url) {
		boolean ret = false;
		if (url == null) {
			throw new IllegalArgumentException("URL is null");
		}
		if (!getButtonsLock()) {
			String buttons = getDisabledButtons(url);
			switch (view) {
			case CLOSE:
				if (buttons.equals("all")) {
					ret = false;
				} else {
					ret = true;
				}
				break;
			case BACK:
				if (buttons.equals("back") || buttons.equals("all")) {
					ret = false;
				} else {
					ret = true;
				}
				break;
			case HOME:
				if (buttons.equals("all") || buttons.equals("home")) {
					ret = false;
				} else {
					ret = true;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * Only the lock's getter and setter synchronize on the class; the page cache methods do not.
	 */
	public synchronized static boolean getButtonsLock() {
		return speciallyLock;
	}

	/**
	 * Returns "none" for an unknown URL, which enables every button in checkCanUseButtons.
	 */
	public static String getDisabledButtons(String url) {
		HashMap map = (HashMap) mPageCache.get(url);
		if (map == null) {
			return "none";
		} else {
			return (String) map.get(DISABLED_HEADER_BUTTONS);
		}
	}

	public static HashMap getPageCache(String url) {
		return (HashMap) mPageCache.get(url);
	}

	public static void init() {
		mPageCache = new HashMap();
		speciallyLock = false;
	}

	public synchronized static void setButtonsLock(boolean flag, String mark) {
		PNLog.d(LogFilter.UI, " call Button Lock. to " + ((flag) ? "lock" : "unlock"));
		speciallyLock = flag;
	}

	/**
	 * Replaces any earlier entry for the URL; the offline flag is stored as "true" or "false" so
	 * canOfflineReadable can compare strings.
	 */
	public static void setPageCache(String url, boolean offline, String cache) {
		HashMap map = new HashMap();
		map.put(OFFLINE_READABLE, String.valueOf(offline));
		map.put(DISABLED_HEADER_BUTTONS, cache);
		mPageCache.put(url, map);
	}

}
