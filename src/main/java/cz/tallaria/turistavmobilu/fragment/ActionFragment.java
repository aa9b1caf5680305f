/*
 * Shows an HTML text with inline images, optional route and POI banners that open their detail
 * screens, and a slot that cycles through a list of action banners. Its values arrive through the
 * argument bundle built by getInstance and read in onCreate. The cycling is driven by a Timer: its
 * task hops to the UI thread, advances a wrapping index and shows that banner. onPause cancels and
 * drops the timer, so no further task runs.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.tool.HtmlImageGetter;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActionFragment extends BannerFragment {

	String action;
	BannerDto poiBanner;
	BannerDto routeBanner;

	List<ActionDto> bannersAction;
	/**
	 * -1 means nothing has been shown yet, so the first advance lands on index 0.
	 */
	int activeBannerAction = -1;

	SmartImageView ivActionBanner;
	Timer bannerActionTimer;

	/**
	 * action is always null at construction, so it starts as an empty string before onCreate reads
	 * the arguments.
	 */
	public ActionFragment() {
		if (action == null) {
			action = "";
		}
	}

	public static ActionFragment getInstance(String action, BannerDto poiBanner, BannerDto routeBanner,
			List<ActionDto> bannersAction) {
		// A null text is stored as an empty string, so onCreate's warning fires only for a bundle
		// that lacks the key.
		String actionString = "";
		if (action == null) {
			actionString = "";
		} else {
			actionString = action;
		}

		Bundle args = new Bundle();
		args.putString("action", actionString);

		if (poiBanner != null) {
			args.putSerializable("poiBanner", poiBanner);
		}
		if (routeBanner != null) {
			args.putSerializable("routeBanner", routeBanner);
		}

		if (bannersAction != null) {
			args.putSerializable("actions", (Serializable) bannersAction);
		}

		ActionFragment f = new ActionFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments is read without a null check, so the fragment has to be created through
		// getInstance.
		action = getArguments().getString("action");
		if (action == null) {
			Log.w("ActionFragment", "action is not set!");
			action = "";
		}

		poiBanner = (BannerDto) getArguments().getSerializable("poiBanner");
		routeBanner = (BannerDto) getArguments().getSerializable("routeBanner");

		bannersAction = (List<ActionDto>) getArguments().getSerializable("actions");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action, container, false);

		setBannerSpacers(v.findViewById(R.id.bannerLeftSpacer),
				v.findViewById(R.id.bannerRightSpacer));

		((TextView) v.findViewById(R.id.tvAction)).setText(Html.fromHtml(action, new HtmlImageGetter(getResources()),
				null));

		SmartImageView ivRouteBanner = v.findViewById(R.id.ivRouteBanner);
		if (routeBanner != null) {
			ivRouteBanner.setImageUrl(routeBanner.getUrl());
			ivRouteBanner.setVisibility(View.VISIBLE);
			ivRouteBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.ROUTE,
							routeBanner.getId()));
				}
			});
		}

		SmartImageView ivPoiBanner = v.findViewById(R.id.ivPoiBanner);
		if (poiBanner != null) {
			ivPoiBanner.setImageUrl(poiBanner.getUrl());
			ivPoiBanner.setVisibility(View.VISIBLE);
			ivPoiBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, poiBanner.getId()));
				}
			});
		}

		return v;
	}

	/**
	 * Needs activeBannerAction to be a valid index into bannersAction and ivActionBanner to be
	 * set. A click opens the POI detail of the banner currently shown.
	 */
	public void initBannerAction() {
		final ActionDto dto = bannersAction.get(activeBannerAction);
		ivActionBanner.setVisibility(View.VISIBLE);
		ivActionBanner.setImageUrl(dto.getBanner(), R.drawable.ic_empty_image, R.drawable.ic_empty_image);
		ivActionBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, dto.getId()));
			}
		});
	}

	private class ActionBannersTimerTask extends TimerTask {

		@Override
		public void run() {
			// A TimerTask runs on the timer's own thread, and views may be changed only on the UI
			// thread, hence the hop.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					nextBannerAction();
				}
			});
		}
	}

	private void nextBannerAction() {
		if (bannersAction != null && bannersAction.size() > 0) {
			// Wraps to 0 after the last item: with three banners the index goes -1, 0, 1, 2, 0.
			activeBannerAction++;
			if (activeBannerAction == bannersAction.size()) {
				activeBannerAction = 0;
			}
			initBannerAction();
		} else {
			// An empty or missing list clears the image and hides the slot.
			ivActionBanner.setImageBitmap(null);
			ivActionBanner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled Timer cannot schedule again, so the field is cleared rather than kept.
		if (bannerActionTimer != null) {
			bannerActionTimer.cancel();
			bannerActionTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
