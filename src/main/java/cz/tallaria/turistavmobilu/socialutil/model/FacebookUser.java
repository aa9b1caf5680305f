package cz.tallaria.turistavmobilu.socialutil.model;

/**
 * The signed-in Facebook user, as the Graph API reports it.
 */
public class FacebookUser {

	private final String id;

	public FacebookUser(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
