/*
 * Builds request parameter lists for user-related server calls and runs them as task objects, and
 * fills in users' icon URLs for lists and for a login notification. Each request method takes the
 * shared HTTP service and the current session ID from the controller singleton, adds the session
 * to the parameters, and hands the list to a new task that reports to a UserManagerListener; the
 * started task is returned. Icon lookup first reuses a URL already on the user or on the current
 * user, then a Twitter cache held by this instance, then a network lookup or a Facebook Graph URL.
 * The login notification downloads the current user's icon and falls back to a bundled icon.
 */
package com.garbevan.api.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.InternalSettings;
import com.garbevan.PlatformConfig;
import com.garbevan.R;
import com.garbevan.User;
import com.garbevan.User.UserIconType;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.UserBlockeesTask;
import com.garbevan.api.tasks.UserFindBySocialTask;
import com.garbevan.api.tasks.UserFollowTask;
import com.garbevan.api.tasks.UserFolloweesTask;
import com.garbevan.api.tasks.UserFollowersTask;
import com.garbevan.api.tasks.UserSearchTask;
import com.garbevan.api.tasks.UserSecureTask;
import com.garbevan.api.tasks.UserShowTask;
import com.garbevan.api.tasks.UserUnfollowTask;
import com.garbevan.api.tasks.UserUpdateTask;
import com.garbevan.api.util.SocialServiceConnector;
import com.garbevan.api.util.SocialServiceConnectorListener;
import com.garbevan.devel.PNLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request methods keep nothing between calls; only twitterIconCache persists, and it lasts as long
 * as this instance.
 */
public final class UserManager {

    public UserManager() {

    }
    
    /**
     * The user and include values are optional and are sent only when non-null, so a call with
     * neither carries just the session.
     */
    public final UserShowTask show(String userID, String include, final UserManagerListener listener) {
        HTTPService service = GarbevanController.getInstance().getHttpService();
        UserShowTask task = new UserShowTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        if(userID != null) {
            params.add(
                    new BasicNameValuePair("user", userID));
        }
        if(include != null) {
            params.add(
                    new BasicNameValuePair("include", include));
        }
        // The result of execute is cast back to the concrete task type, so callers get the running
        // task.
        return (UserShowTask)task.execute(params);
    }

    /**
     * Refuses to start when there is no active session: it reports the not-logged-in error to the
     * listener, if there is one, and returns null.
     */
    public final UserUpdateTask update(List<NameValuePair> option, final UserManagerListener listener) {
        UserUpdateTask task;
        GarbevanCore core = GarbevanCore.getInstance();
        if (core.hasActiveSession() == false) {
            if(listener != null) listener.onFailure(GarbevanError.getNotLoggedInError());
            return null;
        }
        
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        task = new UserUpdateTask(service, listener);
        // The session pair is appended to the caller's own option list, so that list is changed by
        // this call and must be non-null and mutable.
        List<NameValuePair> params = option;
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        return (UserUpdateTask)task.execute(params);
    }

    /**
     * Sends session, username, email and password, and each pair is added even when its value is
     * null.
     */
    public final UserSecureTask secure(String username, String emailAddress, String password, String grant_type, final UserManagerListener listener) {
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        UserSecureTask task = new UserSecureTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        params.add(
                new BasicNameValuePair("username", username));
        params.add(
                new BasicNameValuePair("email", emailAddress));
        params.add(
                new BasicNameValuePair("password", password));
        
        return (UserSecureTask)task.execute(params);
    }

    public final UserSearchTask search(String query, String country, String gender,
            int offset, int limit, String among, final UserManagerListener listener) {
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        UserSearchTask task = new UserSearchTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        // The query is always added, even when null, while country, gender and among below are
        // sent only when non-null.
        params.add(
                new BasicNameValuePair("query", query));
        if(country != null) {
            params.add(
                    new BasicNameValuePair("country", country));
        }
        if(gender != null) {
            params.add(
                    new BasicNameValuePair("gender", gender));
        }
        if(among != null) {
            params.add(
                    new BasicNameValuePair("among", among));
        }
        // Paging is sent only as a pair: offset 0 with limit 20 adds both, while offset 0 with
        // limit 0, or offset -1 with any limit, adds neither.
        if(offset >= 0 && limit > 0) {
            params.add(
                    new BasicNameValuePair("offset", String.valueOf(offset)));
            params.add(
                    new BasicNameValuePair("limit", String.valueOf(limit)));
        }
        
        return (UserSearchTask)task.execute(params);
    }

    public final UserBlockeesTask blockees(int offset, int limit, final UserManagerListener listener) {
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        UserBlockeesTask task = new UserBlockeesTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        // Offset and limit are checked one at a time here, unlike search: offset -1 with limit 10
        // sends only the limit, and a limit of 0 is still sent.
        if(offset >= 0) {
            params.add(
                    new BasicNameValuePair("offset", String.valueOf(offset)));
        }
        if(limit >= 0) {
            params.add(
                    new BasicNameValuePair("limit", String.valueOf(limit)));
        }
        
        return (UserBlockeesTask)task.execute(params);
    }

    /**
     * Checks for an active session like update does, but calls the listener without a null check,
     * so a listener is required here.
     */
    public final UserFollowTask follow(String userID, final UserManagerListener listener) {
        UserFollowTask task;
        GarbevanCore core = GarbevanCore.getInstance();
        if (core.hasActiveSession() == false) {
            listener.onFailure(GarbevanError.getNotLoggedInError());
            return null;
        }
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        task = new UserFollowTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        params.add(
                new BasicNameValuePair("user", userID));
        
        return (UserFollowTask)task.execute(params);
    }

    public final UserUnfollowTask unfollow(String userID, final UserManagerListener listener) {
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        UserUnfollowTask task = new UserUnfollowTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        params.add(
                new BasicNameValuePair("user", userID));
        
        return (UserUnfollowTask)task.execute(params);
    }

    public final UserFindBySocialTask findBySocial(String network, List<String> ids, final UserManagerListener listener) {
        GarbevanController appController = GarbevanController.getInstance();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        params.add(
                new BasicNameValuePair("network", network));
        // Joins the ids with commas and then drops the trailing one: ["12","34"] builds "12,34,"
        // and sends "12,34"; ids must be non-null.
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            builder.append(id).append(',');
        }
        // The length check skips the ids pair when the list is empty, and also for a single empty
        // id, whose builder holds only ",".
        if(builder.length() > 1) {
            params.add(
                    new BasicNameValuePair("ids", builder.substring(0, builder.length() - 1)));
        }
        
        HTTPService service = appController.getHttpService();
        UserFindBySocialTask task = new UserFindBySocialTask(service, listener);
        return (UserFindBySocialTask)task.execute(params);
    }

    public final UserFolloweesTask following(String userID, int offset, int limit, final UserManagerListener listener) {
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        UserFolloweesTask task = new UserFolloweesTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        if (userID != null) {
            params.add(
                    new BasicNameValuePair("user", userID));
        }
        // Offset and limit are always sent as given, with no range check, unlike search and
        // blockees.
        params.add(
                new BasicNameValuePair("offset", String.valueOf(offset)));
        params.add(
                new BasicNameValuePair("limit", String.valueOf(limit)));
        return (UserFolloweesTask)task.execute(params);
    }

    public final UserFollowersTask followers(String userID, int offset, int limit, final UserManagerListener listener) {
        GarbevanController appController = GarbevanController.getInstance();
        HTTPService service = appController.getHttpService();
        UserFollowersTask task = new UserFollowersTask(service, listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("session", GarbevanController.getSessionID()));
        if (userID != null) {
            params.add(
                    new BasicNameValuePair("user", userID));
        }
        // The same as following: offset and limit are sent unchecked.
        params.add(
                new BasicNameValuePair("offset", String.valueOf(offset)));
        params.add(
                new BasicNameValuePair("limit", String.valueOf(limit)));
        return (UserFollowersTask)task.execute(params);
    }

	/**
	 * Maps a Twitter id, boxed as an Integer key, to its icon URL; it is filled only after a
	 * network lookup returns and is shared by every getImageURLForUser call on this instance.
	 */
	HashMap twitterIconCache = new HashMap();
	
	/**
	 * Looks up icons for every user, then calls the listener once with the same list; a null or
	 * empty list completes at once with that list.
	 */
	public void getImageURLForListUser(List userList, getImageURLListUserListener listener) {
		if (userList == null || userList.size() == 0) {
			listener.onComplete(userList);
		} else {
			// One counting listener is shared by all per-user lookups, and the list is reported
			// when the count reaches the size captured here, e.g. on the third completion for
			// three users; lookups that finish synchronously make this happen inside the loop
			// below.
			final int size = userList.size();
			final List list = userList;
			final getImageURLListUserListener l = listener;
			// Reports the whole list once every user's icon lookup has completed
			getImageURLUserListener listener2 = new getImageURLUserListener() {
				int completed = 0;
				@Override
				public void onComplete(User user) {
					completed++;
					if (size == completed) {
						l.onComplete(list);
					}
				}
			};
			for (Iterator iterator = userList.iterator(); iterator.hasNext();) {
				getImageURLForUser((User)iterator.next(), listener2);
			}
		}
	}
	
	/**
	 * Reports the same User object after setting its icon URL where one can be found; each branch
	 * except a Twitter cache miss calls the listener before returning. A current user must exist
	 * on the controller whenever the given user has no URL yet.
	 */
	public void getImageURLForUser(final User user, final getImageURLUserListener listener) {
		if (user.getIconUrl() != null) {
			listener.onComplete(user);
		} else {
			User currentUser = GarbevanController.getInstance().getCurrentUser();
			// When this is the current user and that user's icon is of DEFAULT type or already has
			// a URL, its icon type and URL are copied with no lookup.
			if (
				( user.getUserId() == currentUser.getUserId() ) && 
				( currentUser.getIconType() == UserIconType.DEFAULT || currentUser.getIconUrl() != null )
			) {
				user.setIconType(currentUser.getIconType());
				user.setIconUrl(currentUser.getIconUrl());
				listener.onComplete(user);
			} else {
				final User user_final = user;
				switch (user.getIconType()) {
				case TWITTER :
					int twitter_id = user.getTwitterId();
					String cacheUrl = (String)twitterIconCache.get(twitter_id); 
					// A cache hit reuses the stored URL without a request.
					if (cacheUrl != null){
						user.setIconUrl(cacheUrl);
						listener.onComplete(user);
					} else {
						final int tempId = twitter_id;
						SocialServiceConnector sc = new SocialServiceConnector();
						// On a miss the id is sent to the connector as a string; its callback sets
						// the URL, notifies the listener, and only then caches the URL under the
						// same id.
						sc.getIconUrlFromTwitterId(GarbevanController.getInstance().getHttpService(), String.valueOf(twitter_id), new SocialServiceConnectorListener() {
							@Override
							public void onGetTwitterIconUrl(String url) {
								user_final.setIconUrl(url);
								listener.onComplete(user_final);
								twitterIconCache.put(tempId, url);
							}
						});
					}
					break;
				case FACEBOOK :
					// The Facebook URL is built from the graph base, the id and "/picture" with no
					// request; without an id the user is still reported, with no URL set.
					if (user.getFacebookId() != null) {
						String url2 = InternalSettings.mFacebookGraphBase + user.getFacebookId() + "/picture";
						user.setIconUrl(url2);
					} else {
						PNLog.w("icontype is Facebook. but don't find Facebook id.");
					}
					listener.onComplete(user);
					break;
				// Other icon types are reported unchanged.
				default :
					listener.onComplete(user);
					break;
				}
			}
		}
	}
	
	/**
	 * Shows a login success notification whose text takes the current user's display name, and
	 * does nothing when the controller is null.
	 */
	public void showLoginNotification() {
		GarbevanController controller = GarbevanController.getInstance();
		if(controller == null) return;
		
		User user = controller.getCurrentUser();
		NotificationManager nm = controller.getNotificationManager();
		Context context = controller.getAppContext();
		
		// If useGarbevanIconOnNotification is set to TRUE, continue using Garbevan default notification icon.
		if (PlatformConfig.getInstance().isUseGarbevanIconOnNotification()) {
			nm.show(
					context.getResources(),
					R.drawable.pn_notification_garbevan_icon,
					R.string.PN_LOGIN_Succeed,
					R.string.PN_LOGIN_Welcome_user,
					new Object[]{user.getDisplayname()});
			return;
		}
		
		// If false, user icon will be displayed instead of Garbevan default notification icon.
		int defaultIcon = R.drawable.pn_default_user_icon;
		// Downloads the icon on the calling thread: Facebook URLs are read through openStream and
		// decoded to a bitmap, and other URLs go through openConnection and
		// Drawable.createFromStream. With no icon URL, drawable stays null.
		Drawable drawable = null;
		InputStream is = null;
		try {
			if (user.getIconUrl() != null) {
				URL url = new URL(user.getIconUrl());
				if (user.getIconType() == UserIconType.FACEBOOK) {
					is = url.openStream();
					drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
				} else {
					is = url.openConnection().getInputStream();
					drawable = Drawable.createFromStream(is, "icon");
				}
			}
		} catch (Exception e) {
			// Any load or decode error is printed and leads to the default icon below, and the
			// finally block closes the stream whether or not loading worked.
			e.printStackTrace();
			drawable = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(drawable == null) {	// load failed or does not has custom image
			// DEFAULT ICON
			nm.show(
					context.getResources(),
					defaultIcon,
					R.string.PN_LOGIN_Succeed,
					R.string.PN_LOGIN_Welcome_user,
					new Object[]{user.getDisplayname()});
		} else {
			nm.show(
					context.getResources(),
					drawable,
					R.string.PN_LOGIN_Succeed,
					R.string.PN_LOGIN_Welcome_user,
					new Object[]{user.getDisplayname()});
		}
	}

	/**
	 * Receives the list given to getImageURLForListUser once all lookups are done, or null when
	 * that list was null.
	 */
	public interface getImageURLListUserListener {
		public void onComplete(List<User> userList);
	}

	/**
	 * Receives the same User object that was passed in, with its icon URL set when one was found.
	 */
	public interface getImageURLUserListener {
		public void onComplete(User user);
	}
}
