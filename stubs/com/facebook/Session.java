// Stand-in for the Facebook SDK 3.x sign-in session (com.facebook.Session), which no registry here
// serves and which signs in through the Facebook app or web dialog. This plain stand-in keeps a state
// and its callbacks, and never signs anyone in: asked to open, it waits in OPENING for a sign-in that
// does not come.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final String TAG = "Session";
    private static final String SAVE_SESSION_KEY = "com.facebook.sdk.Session.saveSessionKey";

    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {

        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }
    }

    private SessionState state;
    private final List<StatusCallback> callbacks = new ArrayList<>();

    public Session(Context currentContext) {
        this(SessionState.CREATED);
    }

    private Session(SessionState state) {
        this.state = state;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Puts the session's state into the bundle; a null session saves nothing.
     */
    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null) {
            bundle.putString(SAVE_SESSION_KEY, session.state.name());
        }
    }

    /**
     * A session in the state saveSession put into the bundle, with the callback added; null when the
     * bundle holds none.
     */
    public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
            StatusCallback callback, Bundle bundle) {
        if (bundle == null || bundle.getString(SAVE_SESSION_KEY) == null) {
            return null;
        }
        Session session = new Session(SessionState.valueOf(bundle.getString(SAVE_SESSION_KEY)));
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public SessionState getState() {
        return state;
    }

    /**
     * Signed in; the stand-in never gets there.
     */
    public boolean isOpened() {
        return false;
    }

    /**
     * The access token of a signed-in session; the stand-in never has one.
     */
    public String getAccessToken() {
        return null;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts signing in: the request's callback is added and every callback hears OPENING. There
     * is no Facebook sign-in here, so the session stays OPENING. Only a CREATED session can open.
     */
    public void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException("Session: an attempt was made to open an already opened session.");
        }
        addCallback(openRequest.callback);
        state = SessionState.OPENING;
        Log.i(TAG, "Facebook sign-in is not available; the session stays OPENING.");
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, state, null);
        }
    }

    /**
     * The stand-in starts no sign-in activity, so no activity result is its own: returns false and
     * leaves the session as it is.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
