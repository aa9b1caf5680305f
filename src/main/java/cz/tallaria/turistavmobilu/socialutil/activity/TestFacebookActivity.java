/*
 * Activity that wires a FacebookUtil helper into the Android lifecycle to log in to Facebook and
 * post a test status. onCreate builds the helper, passes it the saved state and registers this
 * activity as its listener. onStart and onStop add and remove the helper's status callback on the
 * active Session, onActivityResult forwards results to that Session, and onSaveInstanceState
 * stores it. onClickLogin and onClickTest start a login and a fixed test post, and onUserChange
 * logs the reported user's id.
 */
package cz.tallaria.turistavmobilu.socialutil.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.Session;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.socialutil.listener.FacebookListener;
import cz.tallaria.turistavmobilu.socialutil.model.FacebookUser;
import cz.tallaria.turistavmobilu.socialutil.util.FacebookUtil;

@SuppressWarnings("javadoc")
public class TestFacebookActivity extends Activity implements FacebookListener {


	FacebookUtil facebookUtil;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_login);
		facebookUtil = new FacebookUtil(this);
		facebookUtil.init(savedInstanceState);
		facebookUtil.setListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Add the callback to the Session
		Session.getActiveSession().addCallback(facebookUtil.statusCallback);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Remove the callback from the Session
		Session.getActiveSession().removeCallback(facebookUtil.statusCallback);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Deliver the result to the current active session
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Session.saveSession writes the active session into outState, so it can be restored from
		// savedInstanceState when the activity is recreated.
		Session.saveSession(session, outState);
	}

	
	
	/**
	 * The single View parameter matches the signature Android requires for click handlers named in
	 * a layout's onClick attribute.
	 */
	public void onClickLogin(View v) {
		facebookUtil.login();
	}
	
	public void onClickTest(View v) {
		facebookUtil.postStatusUpdate("andr fb post test");
	}

	/* (non-Javadoc)
	 * @see cz.tallaria.turistavmobilu.socialutil.listener.FacebookListener#onUserChange(cz.tallaria.turistavmobilu.socialutil.model.FacebookUser)
	 */
	@Override
	public void onUserChange(FacebookUser facebookUser) {
		Log.i("TestFacebookActivity", "TEST > user has been logged to Facebook: " + facebookUser.getId());
	}
}
