package cz.tallaria.turistavmobilu.socialutil.listener;

import cz.tallaria.turistavmobilu.socialutil.model.FacebookUser;

/**
 * Listener interface for Facebook user changes.
 */
public interface FacebookListener {

	/**
	 * Called when the Facebook user changes.
	 * 
	 * @param facebookUser the current Facebook user
	 */
	void onUserChange(FacebookUser facebookUser);


}
