/*
 * Shows a list of action banners, where each row has its image, an optional distance and,
 * depending on type, a rating and a visited mark. Optional route and POI banners open their detail
 * screens. onCreate fills a full list and a separate shown list, either from the activity's shared
 * view model or from fragment arguments, and drops actions that have no banner URL. onResume works
 * out distances from the latest location and sorts both lists. The adapter reads only the shown
 * list, which filterByTypes and resetToAll rebuild from the full list.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.BannerData;
import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.ActionsActivity;
import cz.tallaria.turistavmobilu.activity.BaseActivity;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.activity.LocationActivity;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.filtering.FilterableInterface;
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils;
import cz.tallaria.turistavmobilu.filtering.PoiType;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.tool.DistanceTool;
import cz.tallaria.turistavmobilu.tool.SortTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionBannersFragment extends BannerFragment {

	ListView lvActions;

	/**
	 * Holds every action that passed the banner check in onCreate; filters read from it but never
	 * change it.
	 */
	List<ActionDto> actions;
	/**
	 * After onCreate this is always a list object separate from actions, so filtering can swap it
	 * out without losing any action.
	 */
	List<ActionDto> filteredActions;
	BannerDto poiBanner;
	BannerDto routeBanner;
	protected DetailViewModel model;
	protected PoiFilterUtils poiFilterUtils = new PoiFilterUtils();
	
	/**
	 * setup resets this to ACTION during onCreate, so only a value assigned after onCreate reaches
	 * the rows and clicks. It decides whether ratings, visited marks and the detail flag apply.
	 */
	public ActionsActivity.ActionType type = ActionsActivity.ActionType.ACTION;
	
	/**
	 * true sorts by action date and false sorts by distance. It is a Boolean so that a missing
	 * argument can be told apart and turned into false.
	 */
	Boolean byDate;



	/**
	 * Outlives a resume: if the activity is not a LocationActivity and BaseActivity.location is
	 * null, the previous location is used again.
	 */
	Location lastLocation;

	/**
	 * Without arguments, onCreate keeps the view model's banners and actions and sorts by date.
	 */
	public static ActionBannersFragment getInstance() {
		return new ActionBannersFragment();
	}

	public static ActionBannersFragment getInstance(List<ActionDto> actions, BannerDto poiBanner, BannerDto routeBanner) {
		ActionBannersFragment f = new ActionBannersFragment();
		f.setArguments(getArgsBundle(actions, poiBanner, routeBanner, null));
		return f;
	}
	
	public static ActionBannersFragment getInstance(List<ActionDto> actions, BannerDto poiBanner, BannerDto routeBanner, Boolean byDate) {
		ActionBannersFragment f = new ActionBannersFragment();
		f.setArguments(getArgsBundle(actions, poiBanner, routeBanner, byDate));
		return f;
	}

	/**
	 * Only non-null values are stored, so onCreate reads null for each key left out. The list's
	 * class must implement Serializable, or the cast throws.
	 */
	protected static Bundle getArgsBundle(List<ActionDto> actions, BannerDto poiBanner, BannerDto routeBanner, Boolean byDate) {
		Bundle args = new Bundle();

		if (poiBanner != null) {
			args.putSerializable("poiBanner", poiBanner);
		}
		if (routeBanner != null) {
			args.putSerializable("routeBanner", routeBanner);
		}
		if (actions != null) {
			args.putSerializable("actions", (Serializable) actions);
		}
		if(byDate!=null){
			args.putSerializable("byDate", byDate);
		}

		ActionBannersFragment f = new ActionBannersFragment();
		f.setArguments(args);

		return args;
	}

	/**
	 * Reads defaults from the view model scoped to the host activity, so other fragments of that
	 * activity share the same object. When not attached it returns without setting any field.
	 */
	protected void setup() {
		FragmentActivity a = getActivity();
		if (a == null) {
			return;
		}
		model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);

		poiBanner = model.getPoiBanner(5L);
		routeBanner = model.getRouteBanner(5L);
		actions = model.getActionBanners();
		// This copy lets filtering replace the shown list without changing actions; the elements
		// themselves are shared. onCreate makes empty lists of a missing one.
		filteredActions = actions == null ? null : new LinkedList<>(actions);
		byDate = true;
		type = ActionsActivity.ActionType.ACTION;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setup();
		// A caller's lists and order, handed to getInstance, win over the view model's.
		Bundle args = getArguments();
		// Once arguments exist, every field read here is replaced, even by null for a key the
		// caller left out. For example, a bundle without actions leads to empty lists, not to the
		// view model's actions.
		if (args != null) {
			poiBanner = (BannerDto) args.getSerializable("poiBanner");
			routeBanner = (BannerDto) args.getSerializable("routeBanner");
			actions = (List<ActionDto>) args.getSerializable("actions");
			byDate = (Boolean) args.getSerializable("byDate");
		}
		// Still null when setup returned early for lack of an activity, or when the caller left
		// it out.
		if (byDate == null) {
			byDate = false;
		}


		// kontrola
		if (actions == null) {
			actions = new ArrayList<ActionDto>();
			filteredActions = new ArrayList<ActionDto>();
		} else {
			// Actions with a null or empty banner URL are dropped from the full list, and the shown
			// list is copied from it again, so neither the first rows nor later filters show them.
			Iterator<ActionDto> iterator = actions.iterator();
			while (iterator.hasNext()) {
				ActionDto a = iterator.next();
				if (a.getBanner() == null || a.getBanner().length() == 0) {
					iterator.remove();
				}
			}
			filteredActions = new LinkedList<>(actions);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The location activity's current fix comes first, then the app-wide
		// BaseActivity.location.
		FragmentActivity a = getActivity();
		if (a instanceof LocationActivity) {
			lastLocation = ((LocationActivity) a).getCurrentLocation();
		}
		if (lastLocation == null) {
			lastLocation = BaseActivity.location;
		}
		// With no location at all, the distances stay as they were.
		if (lastLocation != null) {
			// provede se pri kazdem resume
			for (ActionDto action : actions) {
				// Actions without both coordinates get a null distance, which hides the distance
				// label in their row.
				if (action.getLat() != null && action.getLng() != null) {
					action.setDistance(DistanceTool.calculateDistance(lastLocation.getLatitude(),
							lastLocation.getLongitude(), action.getLat(), action.getLng()));
				} else {
					action.setDistance(null);
				}
			}
		}
		// Both lists are sorted because the shown list is a separate object; sorting actions alone
		// would leave the rows in their old order.
		if (byDate) {
			SortTool.sortActionsByActionDate(actions);
			SortTool.sortActionsByActionDate(filteredActions);
		} else {
			SortTool.sortActionsByDistance(actions);
			SortTool.sortActionsByDistance(filteredActions);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_actions, container, false);

		// The spacers go to BannerFragment, which shows them only in landscape.
		setBannerSpacers(v.findViewById(R.id.bannerLeftSpacer),
				v.findViewById(R.id.bannerRightSpacer));

		lvActions = v.findViewById(R.id.lvActions);

		lvActions.setAdapter(new ActionsAdapter());
		// The click listener takes its action from the adapter, so it opens the item of the shown,
		// possibly filtered list.
		lvActions.setOnItemClickListener(new OnActionClickListener());

		SmartImageView ivRouteBanner = v.findViewById(R.id.ivRouteBanner);
		// Only a present route banner is loaded, shown and made clickable. It opens the route
		// detail and passes the POI banner along too.
		if (routeBanner != null) {
			ivRouteBanner.setImageUrl(routeBanner.getUrl());
			ivRouteBanner.setVisibility(View.VISIBLE);
			ivRouteBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.ROUTE,
							routeBanner.getId(), false, poiBanner));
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
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI,
							poiBanner.getId(), false, poiBanner));
				}
			});
		}

		return v;
	}

	private class OnActionClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes filteredActions through the adapter, so it matches the visible
			// row even after filtering.
			ActionDto a = (ActionDto) lvActions.getAdapter().getItem(position);
			if (a != null && a.getId() != null) {
				// A BannerDto is built from the action with the kind poi and the action's banner
				// URL. The flag is true for the same three types that show a rating in getView.
				BannerDto b = new BannerDto(a.getId(), "poi", a.getBanner(), null);
				startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI,
						b.getId(), type == ActionsActivity.ActionType.TRIP_TIP || type == ActionsActivity.ActionType.TREASURE || type== ActionsActivity.ActionType.TIPS_GUIDES, b));
			}
		}
	}

	/**
	 * Serves rows from filteredActions only; the filter methods replace that list and then notify
	 * the list view.
	 */
	protected class ActionsAdapter extends BaseAdapter implements FilterableInterface {

		@Override
		public int getCount() {
			return filteredActions.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredActions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return ((ActionDto) getItem(position)).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their earlier content, so every view below is set on each call,
			// in both its shown and hidden case.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.row_banner, parent, false);
			}
			final ActionDto action = (ActionDto) getItem(position);
			String banner = action.getBanner();

			TextView tvDistance = convertView.findViewById(R.id.tvDistance);
			if (action.getDistance() != null) {
				// String.format uses the default locale, so a distance of 3.456 shows as 3.5 km or
				// 3,5 km depending on it.
				tvDistance.setText(String.format("%.1f km", action.getDistance()));
				tvDistance.setVisibility(View.VISIBLE);
			} else {
				tvDistance.setVisibility(View.GONE);
			}

			SmartImageView iv = convertView.findViewById(R.id.ivBanner);
			// The same placeholder is passed for both drawables the library takes, so loading and
			// failure look the same.
			iv.setImageUrl(banner, R.drawable.ic_empty_image, R.drawable.ic_empty_image);
			RatingBar rating = convertView.findViewById(R.id.ratingBar);
			if ((type==ActionsActivity.ActionType.TRIP_TIP)||(type==ActionsActivity.ActionType.TREASURE)||(type==ActionsActivity.ActionType.TIPS_GUIDES) ) {
				rating.setVisibility(View.VISIBLE);
				rating.setRating(action.getRating());
				Utils.styleRatingBarColor(getActivity(), rating);
			} else {
				rating.setVisibility(View.GONE);
			}

			// The spacer appears only under the last row of a list with at least seven rows. With
			// seven rows the last index, 6, passes; with six rows the last index, 5, fails.
			if (position == getCount() - 1 && position > 5) {
				convertView.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.vSpace).setVisibility(View.GONE);
			}
			// navstivenost trip tipu
			final ImageView visitedImage = convertView.findViewById(R.id.visitedImage);

			// Visited rows get the filled icon and lose any click listener a recycled row may
			// carry. The other rows open the visit dialog, which receives the image view.
			if (ActionsActivity.ActionType.TRIP_TIP == type) {
				if (BannerData.isVisited(action.getId())) {
					visitedImage.setImageResource(R.drawable.ic_feet_filled);
					visitedImage.setOnClickListener(null);
				} else {
					visitedImage.setImageResource(R.drawable.ic_feet);
					visitedImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActionsActivity.showVisitDialog(getActivity(), action.getId(), visitedImage);
						}
					});
				}
				// Both branches tilt the icon by 20 degrees. Newer platforms set the rotation
				// directly; older ones run a zero-length rotate animation that keeps its end
				// state.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					visitedImage.setRotation(20f);
				} else {
					RotateAnimation anim = new RotateAnimation(0, 20, visitedImage.getWidth() / 2, visitedImage
							.getHeight() / 2);
					anim.setDuration(0);
					anim.setFillAfter(true);
					visitedImage.startAnimation(anim);
				}
				visitedImage.setVisibility(View.VISIBLE);
			} else {
				visitedImage.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public void filterByTypes() {
			List<Long> types = poiFilterUtils.getSelectedIds();
			// An empty selection shows every action instead of none.
			if(types.size() < 1){
				resetToAll();
				return;
			}

			ActionsAdapter adapter = (ActionsAdapter) lvActions.getAdapter();
			// The result is built from the full list each time, so picking other types replaces an
			// earlier filter rather than narrowing it. Order follows actions as last sorted.
			filteredActions = new LinkedList<>();
			for(ActionDto action : actions){
				long actionType = Utils.getBannerTripPoiType(action);

				if(types.contains(actionType)){
					filteredActions.add(action);
				}else if(actionType >= PoiType.POI_TYPES_COUNT && types.contains(-1L)){
					filteredActions.add(action);
				}
			}

			notifyDataSetChanged();
		}

		@Override
		public void resetToAll() {
			// A fresh copy keeps later filters from changing actions.
			filteredActions = new LinkedList<>(actions);
			notifyDataSetChanged();
		}
	}
}
