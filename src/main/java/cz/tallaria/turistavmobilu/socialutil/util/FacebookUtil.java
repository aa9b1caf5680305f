package cz.tallaria.turistavmobilu.socialutil.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

import cz.tallaria.turistavmobilu.socialutil.listener.FacebookListener;
import cz.tallaria.turistavmobilu.socialutil.model.FacebookUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Facebook sign-in through the SDK's Session, and the Graph API calls made with its access token.
 * The hosting activity adds statusCallback to the active session while it is started.
 */
public class FacebookUtil {

	private static final String TAG = "FacebookUtil";
	private static final String GRAPH_ME = "https://graph.facebook.com/me";

	/**
	 * Whenever the session is open, the user is read and handed to the listener.
	 */
	public Session.StatusCallback statusCallback = new SessionStatusCallback();

	private final Activity activity;
	private final OkHttpClient client = new OkHttpClient();
	private FacebookListener listener;

	public FacebookUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Leaves an active session: the existing one, the one saved in savedInstanceState, or a new
	 * one that nobody has signed in to yet.
	 */
	public void init(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
		}
	}

	public void setListener(FacebookListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the active session for reading, which shows the sign-in. A session can open only once,
	 * so one that has already been asked is replaced by a new active session first.
	 */
	public void login() {
		Session session = Session.getActiveSession();
		if (session.getState() != SessionState.CREATED) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
		session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
	}

	/**
	 * Posts the message to the signed-in user's feed; without an open session nothing is sent.
	 */
	public void postStatusUpdate(String message) {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			Log.w(TAG, "status not posted: not signed in");
			return;
		}
		Request request = new Request.Builder()
				.url(GRAPH_ME + "/feed")
				.post(new FormBody.Builder()
						.add("message", message)
						.add("access_token", session.getAccessToken())
						.build())
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "status not posted: " + e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.i(TAG, "status posted: " + response.code() + " " + response.body().string());
				response.close();
			}
		});
	}

	private void loadUser(Session session) {
		HttpUrl url = HttpUrl.parse(GRAPH_ME).newBuilder()
				.addQueryParameter("fields", "id")
				.addQueryParameter("access_token", session.getAccessToken())
				.build();
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "user not loaded: " + e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					final FacebookUser user = new FacebookUser(new JSONObject(response.body().string()).getString("id"));
					// The listener works with the activity's views, so it is called on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onUserChange(user);
							}
						}
					});
				} catch (JSONException e) {
					Log.e(TAG, "user not loaded: " + e);
				} finally {
					response.close();
				}
			}
		});
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				loadUser(session);
			}
		}
	}
}
