package cz.tallaria.turistavmobilu.fragment;

/**
 * The only concrete type BaseBannerFragment.getInstance creates, for ACTION.
 */
public class ActionBannerFragment extends BaseBannerFragment {

	@Override
	public String getTitle() {
		return "R.getString(R.string.action_banner_title)";
	}

	@Override
	public String getNoItemtext() {
		// There is no empty-list text for this fragment, so callers get null.
		return null;
	}
}
