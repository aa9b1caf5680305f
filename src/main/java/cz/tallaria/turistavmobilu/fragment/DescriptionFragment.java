/*
 * Shows an item's HTML description, an optional city rating, YouTube thumbnails and up to three
 * banner images that open detail screens. onCreate calls setup, which copies the description,
 * banners, action list, city and region from the activity's DetailViewModel. onCreateView then
 * builds the layout from those fields, so setup has to run first. While the fragment is resumed, a
 * Timer rotates the action banners and posts each step to the UI thread; onPause cancels it.
 * updateRB lets other code push a new rating into the bar once the view exists.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.RegionDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.tool.HtmlImageGetter;
import cz.tallaria.turistavmobilu.tool.YoutubeUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DescriptionFragment extends BannerFragment {
	CityDto city;
	RegionDto region;
	BannerDto poiBanner;
	BannerDto routeBanner;
	List<ActionDto> bannersAction;
	String description;
	/**
	 * Index into bannersAction of the banner on screen; it starts at -1 so the first
	 * nextBannerAction call moves it to 0. With three actions the sequence is 0, 1, 2, 0 and so
	 * on, and pausing does not reset it.
	 */
	int activeBannerAction = -1;
	SmartImageView ivActionBanner;
	private RatingBar ratingBar;
	Timer bannerActionTimer;

	/**
	 * Sets the rating from any thread by posting to the UI thread. It does nothing while the
	 * fragment has no activity or before onCreateView has found the bar, which happens only when a
	 * city is present.
	 */
	public void updateRB(final float val){
		if(getActivity() == null || ratingBar == null) return;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ratingBar.setRating(val);
			}
		});
	}

	private void setup() {
		if(getActivity() == null) return;

		DetailViewModel model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);
		// The item type derives the text from the whole model. With no type or a null result the
		// text becomes empty, so Html.fromHtml never gets null.
		if(model.getType() != null) description = model.getType().getDescription(model);
		if(description == null) description = "";
		poiBanner = model.getPoiBanner(0L);
		routeBanner = model.getRouteBanner(0L);
		bannersAction = model.getActionBanners();
		city = model.getCity();
		region = model.getRegion();
	}

	public static DescriptionFragment getInstance(){
		return new DescriptionFragment();
	}

	/**
	 * Packs the city's description (empty when the city or its description is null) and each
	 * non-null banner, city and action list into the arguments bundle; setup fills the fields from
	 * the view model.
	 */
	public static DescriptionFragment getInstance(CityDto c, BannerDto poi, BannerDto route, List<ActionDto> bannersAction){
		String desc = c != null && c.getDescription() != null ? c.getDescription() : "";

		Bundle args = new Bundle();
		args.putString("description", desc);

        DescriptionFragment descriptionFragment = new DescriptionFragment();
        descriptionFragment.setArguments(args);

		if (poi != null) {
			args.putSerializable("poiBanner", poi);
		}

		if (c != null) {
			args.putSerializable("city", c);
		}

		if (route != null) {
			args.putSerializable("routeBanner", route);
		}

		if (bannersAction != null) {
			args.putSerializable("actions", (Serializable)bannersAction);
		}
        return descriptionFragment;
	}

	/**
	 * Variant that takes the description text itself, mapping null to empty, and stores no city.
	 */
	public static DescriptionFragment getInstance(String desc, BannerDto poi, BannerDto route, List<ActionDto> banners){
		desc = desc == null ? "" : desc;

		Bundle args = new Bundle();
		args.putString("description", desc);

		DescriptionFragment descriptionFragment = new DescriptionFragment();
		descriptionFragment.setArguments(args);

		if (poi != null) {
			args.putSerializable("poiBanner", poi);
		}

		if (route != null) {
			args.putSerializable("routeBanner", route);
		}

		if (banners != null) {
			args.putSerializable("actions", (Serializable)banners);
		}
		return descriptionFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_description, container, false);

		setBannerSpacers(rootView.findViewById(R.id.bannerTopSpace), rootView.findViewById(R.id.bannerLowerSpace));

		TextView tvDescription = rootView.findViewById(R.id.tvDescription);
		// Parses the description as HTML, with HtmlImageGetter resolving inline images from the
		// activity's resources. It then turns plain web addresses and phone numbers in the result
		// into tappable links.
		tvDescription.setText(Html.fromHtml(description, new HtmlImageGetter(this.getActivity().getResources()), null));
		Linkify.addLinks(tvDescription, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

		final SmartImageView ivRouteBanner = rootView.findViewById(R.id.ivRouteBanner);
		if (routeBanner != null){
			ivRouteBanner.setImageUrl(routeBanner.getUrl());
			ivRouteBanner.setVisibility(View.VISIBLE);
			ivRouteBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.ROUTE, DescriptionFragment.this.routeBanner.getId()));
				}
			});
		}

		ivActionBanner = rootView.findViewById(R.id.ivActionBanner);

		final SmartImageView ivPoiBanner = rootView.findViewById(R.id.ivPoiBanner);
		if (poiBanner != null){
			ivPoiBanner.setImageUrl(poiBanner.getUrl());
			ivPoiBanner.setVisibility(View.VISIBLE);
			ivPoiBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, DescriptionFragment.this.poiBanner.getId()));
				}
			});
		}

		// Without a city the whole rating row is hidden and ratingBar stays null, which makes
		// updateRB do nothing.
		if(city != null) {
			ratingBar = rootView.findViewById(R.id.ratingBar);
			if(city != null) ratingBar.setRating(city.getRating());
			Utils.styleRatingBarColor(getActivity(), ratingBar);
		} else {
			rootView.findViewById(R.id.ratingContainer).setVisibility(View.GONE);
		}

		LinearLayout videoContainer = rootView.findViewById(R.id.videoContainer);

		boolean firstSpace = true;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// 20 dp converted to pixels for the gap between thumbnails; at density 2.0 this gives 40
		// px.
		int spaceHeightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, displayMetrics);

		// Spacers go only between thumbnails, because firstSpace skips the one before the first:
		// three videos give thumb, spacer, thumb, spacer, thumb.
		if (city != null && city.getVideos() != null){
			for (String videoUrl : city.getVideos()) {
				if (firstSpace) {
					firstSpace = false;
				} else {
					// spacer between video thumbnails
					View v = new View(getActivity());
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							spaceHeightPixels
					);
					v.setLayoutParams(params);
					videoContainer.addView(v);
				}

				// Each URL is reduced to its video id, and the thumbnail for that id is appended
				// to the container.
				String videoId = YoutubeUtils.getIdFromurl(videoUrl);
				YoutubeUtils.addVideoThumbnail(videoId, videoContainer);
			}
		}

		return rootView;
	}

	/**
	 * activeBannerAction must be a valid index, and onCreateView must have run so ivActionBanner
	 * is set. Each call replaces the click listener with one bound to the new dto.
	 */
	public void initBannerAction(){
		final ActionDto dto = bannersAction.get(activeBannerAction);

		ivActionBanner.setVisibility(View.VISIBLE);
		ivActionBanner.setImageUrl(dto.getBanner());
		ivActionBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, dto.getId()));
			}
		});
	}

	/**
	 * Advances to the next action and wraps to 0 after the last; with no actions it clears and
	 * hides the banner view instead.
	 */
	private void nextBannerAction(){
		if(bannersAction != null && bannersAction.size() > 0){
			activeBannerAction++;
			if(activeBannerAction == bannersAction.size()) activeBannerAction = 0;
			initBannerAction();
		}else{
			ivActionBanner.setImageBitmap(null);
			ivActionBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the Timer's own thread, so it posts the banner change to the UI thread, where views
	 * may be touched.
	 */
	private class ActionBannersTimerTask extends TimerTask {
		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					nextBannerAction();
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel action banners when screen isn't visible
		if(bannerActionTimer != null){
			// A cancelled Timer cannot be scheduled again, so the field is cleared and onResume
			// creates a fresh one.
			bannerActionTimer.cancel();
			bannerActionTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action banners change every 5 s while resumed; onPause stops the timer.
		if(bannersAction != null && !bannersAction.isEmpty()){
			bannerActionTimer = new Timer();
			// Delay 0 shows the next banner as soon as the fragment resumes.
			bannerActionTimer.scheduleAtFixedRate(new ActionBannersTimerTask(), 0, 5000);
		}
	}
}
