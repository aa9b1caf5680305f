package cz.tallaria.turistavmobilu.fragment;

import cz.tallaria.turistavmobilu.CykloApplication;
import cz.tallaria.turistavmobilu.R;

/**
 * The only concrete type BaseBannerFragment.getInstance creates, for ACTION.
 */
public class ActionBannerFragment extends BaseBannerFragment {

	@Override
	public String getTitle() {
		// The holder reads the title before attaching the fragment, so the application's context
		// gives the text.
		return CykloApplication.context.getString(R.string.action_banner_title);
	}

	@Override
	public String getNoItemtext() {
		// There is no empty-list text for this fragment, so callers get null.
		return null;
	}
}
