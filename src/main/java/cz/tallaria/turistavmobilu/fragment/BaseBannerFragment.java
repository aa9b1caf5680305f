/*
 * Abstract base for banner list screens: it inflates a shared layout, keeps the host activity in a
 * field only between attach and detach, and lets subclasses supply a title and an empty-list text.
 * getInstance maps a holder type to its subclass.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.activity.BannerFragmentHolderActivity;

public abstract class BaseBannerFragment extends Fragment {

	protected Activity activity;
	Spinner spRegions;
	ListView lvBanners;
	RelativeLayout rlNoItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_banner, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		// Cleared before the superclass call, so the fragment does not keep its former activity
		// once detached.
		this.activity = null;
		super.onDetach();
	}

	public static BaseBannerFragment getInstance(final BannerFragmentHolderActivity.BannerFragmentType type, boolean manyPois) {
		BaseBannerFragment f = null;

		// Only ACTION has a subclass here; any other type returns null, which callers must handle.
		switch (type) {
			case ACTION:
				f = new ActionBannerFragment();
				break;
		}

		return f;
	}
	
	public abstract String getTitle();
	
	public abstract String getNoItemtext();
}
