/*
 * Keeps a per-user record of unlocked achievement IDs in the unlocked_achievements table and
 * reconciles it with the server. Every read and write is wrapped in a LocalDB.Command and handed
 * to LocalDB.post, which waits for the command to run, so values captured inside the command are
 * ready when the method returns. LocalDB must be initialized before any method here is used.
 * Synchronization first moves rows stored under user id 0 to the current user, then stores the
 * server's unlocked IDs locally and sends the local IDs the server lacks.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import com.garbevan.Achievement;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.AchievementListener;
import com.garbevan.api.manager.NullAchievementManagerListener;
import com.garbevan.util.MiscUtil;

import android.content.ContentValues;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class LocalAchievementDB {

	/**
	 * startSynchronizationWithServer reports through these: onSuccess when nothing is left to send
	 * or the send succeeds, otherwise the server's exception or error is forwarded.
	 */
	public static interface syncServerListener {
		public void onSuccess();
		public void onException(Exception e);
		public void onFailure(GarbevanError error);
	}

	private static final String TABLENAME = "unlocked_achievements";

	private static LocalAchievementDB mInstance = new LocalAchievementDB();

	public static LocalAchievementDB getInstance() {
		return mInstance;
	}

	/**
	 * Passes the current user's local IDs first and the server IDs second to
	 * MiscUtil.getDifferenceAsList; startSynchronizationWithServer sends the result to the server.
	 */
	final List getUnsentIDs(List serverAchievements) {
    	final int userId = GarbevanController.getInstance().getCurrentUser().getUserId();
    	final List localUnlockedIDs = getUnlockedAchievements(userId);
    	return MiscUtil.getDifferenceAsList(localUnlockedIDs, serverAchievements);
	}

	/**
	 * Copies each unlocked ID from oldUserId to newUserId, skipping IDs the new user already has
	 * so no duplicate rows appear, then deletes all old-user rows in one transaction. Equal IDs
	 * are rejected because the delete would wipe the rows just kept. Example: user 0 has {3,5} and
	 * user 7 has {5}; 3 is inserted for 7, then both rows for 0 are deleted.
	 */
	public void changeUnlockOwner(final int oldUserId, final int newUserId) {
		if (oldUserId == newUserId) throw new IllegalArgumentException();
		final List ids = getUnlockedAchievements(oldUserId);
		for (Integer id : (ArrayList<Integer>)ids) {
			if (!isAchievementUnlocked(id, newUserId)) {
				unlockAchievement(id, newUserId);
			}
		}
		LocalDB.getInstance().post(new LocalDB.Command(){
			public void execute(SQLiteDatabase db) {
				db.beginTransaction();
				try {
					SQLiteStatement stmt = db.compileStatement("delete from " + TABLENAME + " WHERE user_id = ?");
					stmt.bindLong(1, oldUserId);
					stmt.execute();
					stmt.close();
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		});
	}

    /**
     * Same inputs as getUnsentIDs but in reverse order: the server list goes first.
     */
    public List getLockedIDs(List serverAchievements) {
    	final int userId = GarbevanController.getInstance().getCurrentUser().getUserId();
    	final List localUnlockedIDs = getUnlockedAchievements(userId);
    	return MiscUtil.getDifferenceAsList(serverAchievements, localUnlockedIDs);
    }

    /**
     * Returns the user's IDs in ascending order. On a query error the exception is printed and
     * whatever rows were read before it, possibly none, are returned.
     */
    synchronized public ArrayList getUnlockedAchievements(final int userId) {
		final ArrayList unlockedAchievements = new ArrayList();
		LocalDB.getInstance().post(new LocalDB.Command(){
			public void execute(SQLiteDatabase db) {
				Cursor c =  null;
				try {
					c = db.query(TABLENAME, new String[]{ "id", },
							"user_id = ?",
							new String[]{ String.valueOf(userId) },
							null,
							null,
							"id"
							);
					while (c.moveToNext()) {
						unlockedAchievements.add(c.getInt(0));
					}
				} catch(SQLException e) {
					e.printStackTrace();
				} catch(IllegalStateException e) {
					e.printStackTrace();
				} finally {
					if (c != null && !c.isClosed()) c.close();
				}
			}
		});
    	return unlockedAchievements;
    }

    synchronized public boolean isAchievementUnlocked(final int achievementId, final int userId) {
    	// One-element array lets the anonymous command set the result; it stays false when the
    	// query fails.
    	final boolean[] result = {false};
		LocalDB.getInstance().post(new LocalDB.Command(){
			public void execute(SQLiteDatabase db) {
				Cursor c = null;
				try {
					c = db.query(TABLENAME, new String[]{ "id", },
							"id = ? and user_id = ?",
							new String[]{ String.valueOf(achievementId), String.valueOf(userId) },
							null,
							null,
							null
					);
					if (c.moveToFirst()) {
						result[0] = true;
					}
				} catch(SQLException e) {
					e.printStackTrace();
				} catch(IllegalStateException e) {
					e.printStackTrace();
				} finally {
					if (c != null && !c.isClosed()) c.close();
				}
			}
		});
		return result[0];
    }

	public void startSynchronizationWithServer(final syncServerListener listener) {
		final int userId = GarbevanController.getInstance().getCurrentUser().getUserId();
		// When the current user id is itself 0, changeUnlockOwner throws and this step is skipped.
		try {
			changeUnlockOwner(0, userId);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();  // just ignore
		}

		GarbevanController controller = GarbevanController.getInstance();
		final String gameId = controller.getCurrentUser().getGameId();
		controller.getUnlockedAchievements(gameId, new AchievementListener(){
			@Override
			public void onDidGetUnlockAchievements(String gameId_, List achievements, int page) {
				ArrayList serverAchievements = new ArrayList();
				for (Achievement a : (List<Achievement>)achievements) {
					serverAchievements.add(a.getAchievementId());
					// unlockAchievement skips IDs already stored, so after this loop the local
					// list covers every positive server ID and the difference below holds only IDs
					// missing on the server.
					LocalAchievementDB.getInstance().unlockAchievement(a.getAchievementId(), userId);
				}
				final List unsentIDs = getUnsentIDs(serverAchievements);
				PNLog.d(LogFilter.DB, "Synchronizing. Server Unlocked : " + serverAchievements.toString());
				PNLog.d(LogFilter.DB, "Synchronizing. Unsent IDs      : " + unsentIDs);

				// With nothing to send, success is reported at once without a request.
				if (unsentIDs.size() > 0) {
					GarbevanController controller = GarbevanController.getInstance();
					controller.getAchievementManager().unlock(
							controller.getCurrentUser(),
							controller.getHttpService(),
							unsentIDs,
							new NullAchievementManagerListener(){
								@Override
								public void onAchievementUnlockSuccess(List achievements) {
									listener.onSuccess();
								}
								@Override
								public void onException(Exception e) {
									listener.onException(e);
								}
								@Override
								public void onFailure(GarbevanError error) {
									listener.onFailure(error);
								}

							}
					);
				} else {
					listener.onSuccess();
				}
			}

			@Override
			public void onException(Exception e) {
				PNLog.e(e);
				listener.onException(e);
			}
			@Override
			public void onFailure(GarbevanError error) {
				PNLog.e("call onFailure : " + error.message);
				listener.onFailure(error);
			}
		}, 1);
	}

    public void unlockAchievement(final int achievementId, final int userId) {
		// Zero and negative IDs are ignored, and an existing row for the same ID and user stops a
		// second insert, since the table declares no unique key. unlocked_at is left unset and
		// both retry columns start at 0.
		if (achievementId <= 0 || isAchievementUnlocked(achievementId, userId)) return;

		LocalDB.getInstance().post(new LocalDB.Command() {
			public void execute(SQLiteDatabase db) {
				ContentValues values = new ContentValues();
				values.put("id", achievementId);
				values.put("retry_reason_code", 0);
				values.put("retry_count", 0);
				values.put("user_id", userId);
				@SuppressWarnings("unused")
				long rowId = db.insert(TABLENAME, null, values);
			}

		});
    }

    /**
     * A null list is rejected; a null element would throw NullPointerException when unboxed to
     * int.
     */
    public void unlockAchievements(List achievementIds, int userId) {
    	if (achievementIds == null) {
    		throw new IllegalArgumentException("Invalid parameter is found. (achievementIds)");
    	}
    	for (Integer achievementId : (List<Integer>)achievementIds) {
    		unlockAchievement(achievementId, userId);
    	}
    }
}
