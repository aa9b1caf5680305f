/*
 * Shows an item's photos as a grid and opens a swipeable full-screen viewer on tap. It also shows
 * the same route, POI and rotating action banners as the description screen. onCreate calls setup,
 * which reads photo URLs, banners, the item id and its type parameter from the activity's
 * DetailViewModel. onCreateView builds the grid with an empty GalleryAdapter and starts one
 * GalleryTask per URL; each task hands its bitmap back through onBitmapAvailable, which appends it
 * to the adapter. The tasks are ended in onDestroyView, the loaded bitmaps are recycled in
 * onDestroy, and startCamera and startChooser ask for permissions through EasyPermissions before
 * opening the photo screens.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.CykloApplication;
import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.HackyViewPager;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.ChooserActivity;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.activity.PhotoActivity;
import cz.tallaria.turistavmobilu.adapter.GalleryAdapter;
import cz.tallaria.turistavmobilu.adapter.OnItemClickListener;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.GalleryTask;
import cz.tallaria.turistavmobilu.tool.GalleryListener;
import cz.tallaria.turistavmobilu.tool.TaskHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GalleryFragment extends BannerFragment implements GalleryListener {
	BannerDto poiBanner;
	BannerDto routeBanner;
	List<ActionDto> bannersAction;
	RecyclerView photosRecyclerView;
	List<String> urls;
	GalleryAdapter gAdapter;
	GridLayoutManager layoutManager;

	Long id;
	String type;
	SmartImageView ivActionBanner;
	/**
	 * Rotation index as in the description screen: -1 until the first timer tick moves it to 0.
	 */
	int activeBannerAction = -1;
	Timer bannerActionTimer;

	PopupWindow galleryDialog;

	/**
	 * Holds every GalleryTask started for the current view so they can be ended together.
	 */
	TaskHolder taskHolder = new TaskHolder();
	private static final int RC_CAMERA_STORAGE = 161;
	private static final int RC_STORAGE = 162;

	private void setup() {
		if(getActivity() == null) return;

		DetailViewModel model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);
		urls = model.getPhotoUrls();
		poiBanner = model.getPoiBanner(1L);
		routeBanner = model.getRouteBanner(1L);
		bannersAction = model.getActionBanners();
		// type holds the item type's parameter name; together with id it identifies the item for
		// PhotoActivity and ChooserActivity.
		if(model.getType() != null) type = model.getType().getParamName();
		id = model.getId();
	}

	public static GalleryFragment getInstance(){
		return new GalleryFragment();
	}

	/**
	 * Packs the URL list (an empty list when null), type, id and each non-null banner into the
	 * arguments bundle; setup fills the fields from the view model.
	 */
	public static GalleryFragment getInstance(List<String> urls, String type, Long id, BannerDto poi, BannerDto route, List<ActionDto> bannersAction) {
		List<String> allUrls = new LinkedList<>();

		if (urls != null) {
			allUrls = urls;
		}

		Bundle args = new Bundle();
		args.putSerializable("urls", (Serializable)allUrls);
		if(type != null) args.putString("type", type);
		if(id != null) args.putLong("id", id);

		if (poi != null) {
			args.putSerializable("poiBanner", poi);
		}

		if (route != null) {
			args.putSerializable("routeBanner", route);
		}

		if (bannersAction != null) {
			args.putSerializable("actions", (Serializable)bannersAction);
		}

		GalleryFragment fg = new GalleryFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

		setBannerSpacers(rootView.findViewById(R.id.bannerTopSpace), rootView.findViewById(R.id.bannerLowerSpace));

		if(id != null && type != null) {
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(getActivity(), v);
					popup.inflate(R.menu.popup_photo);
					popup.setOnMenuItemClickListener(new PhotoMenuListener());
					popup.show();
				}
			};
		}

		// One column count drives both the grid layout and the spacing decoration, and the two
		// must agree for the outer columns to line up.
		int mNoOfColumns = Utils.getColumnsForGallery(getActivity());
		photosRecyclerView = rootView.findViewById(R.id.rv_photos);
		photosRecyclerView.setHasFixedSize(true);
		layoutManager = new GridLayoutManager(getActivity(), mNoOfColumns);
		photosRecyclerView.setLayoutManager(layoutManager);
		photosRecyclerView.addItemDecoration(new ItemDecorationAlbumColumns(
				getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), mNoOfColumns));

		// The adapter starts with no bitmaps and grows as tasks call onBitmapAvailable; a tap
		// opens the viewer at the tapped grid position.
		gAdapter = new GalleryAdapter(getActivity(), new ArrayList<Bitmap>(), new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				openGalleryDialog(v, position);
			}
		});

		photosRecyclerView.setAdapter(gAdapter);

		// One task per URL, registered in taskHolder so onDestroyView can stop them. They start
		// again when the view is recreated.
		if (urls != null && !urls.isEmpty()){
			for (String url : urls) {
				GalleryTask galleryTask = new GalleryTask(GalleryFragment.this);
				taskHolder.add(galleryTask);
				galleryTask.execute(url);
			}
		}

		final SmartImageView ivRouteBanner = rootView.findViewById(R.id.ivRouteBanner);
		if (routeBanner != null){
			ivRouteBanner.setImageUrl(routeBanner.getUrl());
			ivRouteBanner.setVisibility(View.VISIBLE);
			ivRouteBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.ROUTE, routeBanner.getId()));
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
					startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, poiBanner.getId()));
				}
			});
		}

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		// cancel actions banners when screen isn't visible
		if(bannerActionTimer != null){
			bannerActionTimer.cancel();
			bannerActionTimer = null;
		}
	}

	@Override
	public void onDestroyView() {
		taskHolder.terminate();
		super.onDestroyView();
	}

	@Override
	public void onBitmapAvailable(Bitmap b) {
		gAdapter.addBitmap(b);
	}

	/**
	 * Builds a full-screen, non-focusable PopupWindow with a HackyViewPager over a copy of the
	 * bitmaps loaded so far, opened at the tapped position. Bitmaps that arrive later do not
	 * appear in an open viewer. The popup is handed to the host activity, which must be a
	 * DetailActivity2, or the cast throws ClassCastException.
	 */
	private void openGalleryDialog(View view, int position) {
		LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_view_pager, null, false);
		HackyViewPager viewPager = layout.findViewById(R.id.view_pager);
		SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(gAdapter.getPhotos());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);

		galleryDialog = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Closes the popup window when touched outside of it
		galleryDialog.setOutsideTouchable(true);

		((DetailActivity2)getActivity()).setGalleryPopupWindow(galleryDialog);

		// Show the popup window centered
		galleryDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Opens PhotoActivity only when both camera and storage write permission are held. Otherwise
	 * it asks for them with a rationale, and the annotation makes EasyPermissions call this method
	 * again after they are granted.
	 */
	@AfterPermissionGranted(RC_CAMERA_STORAGE)
	private void startCamera() {
		String[] perms = {Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};

		if (EasyPermissions.hasPermissions(CykloApplication.context, perms)) {
			startActivity(PhotoActivity.createIntent(getActivity(), id, type));
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_rationale),
					RC_CAMERA_STORAGE, perms);
		}
	}

	/**
	 * Same flow as startCamera, but it needs only storage write permission and opens
	 * ChooserActivity.
	 */
	@AfterPermissionGranted(RC_STORAGE)
	private void startChooser(){
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(CykloApplication.context, perms)) {
			startActivity(ChooserActivity.createIntent(getActivity(), id, type));
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.storage_rationale),
					RC_STORAGE, perms);
		}
	}

	@Override
	public void onDestroy() {
		// Recycles each non-null loaded bitmap once the fragment is destroyed and its views are
		// gone; a recycled bitmap can no longer be drawn.
		if (gAdapter != null && gAdapter.getPhotos() != null && !gAdapter.getPhotos().isEmpty()){
			Log.i("Gallery", "recycling bitmaps...");
			for (Bitmap bmp : gAdapter.getPhotos()) {
				if (bmp != null) bmp.recycle();
			}
		}

		super.onDestroy();
	}

	/**
	 * Spaces grid cells so the outer columns sit flush with the RecyclerView edges and rows after
	 * the first get a top gap.
	 */
	public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
		private int mSizeGridSpacingPx;
		private int mGridSize;

		private boolean mNeedLeftSpacing = false;

		public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {
			mSizeGridSpacingPx = gridSpacingPx;
			mGridSize = gridSize;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Example with width 1000 px, spacing 10 px and 3 columns: frameWidth = (1000 - 20) /
			// 3 = 326 and padding = 333 - 326 = 7. Position 0 gets left 0 and right 7, position 1
			// gets left 3 and right 3, and position 2 gets left 7 and right 0.
			int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
			int padding = parent.getWidth() / mGridSize - frameWidth;
			int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
			// Only the first row, positions below the column count, has no top gap.
			if (itemPosition < mGridSize) {
				outRect.top = 0;
			} else {
				outRect.top = mSizeGridSpacingPx;
			}

			if (itemPosition % mGridSize == 0) {
				outRect.left = 0;
				outRect.right = padding;
				// The flag records that the item just handled was in the first column, so the next
				// middle item takes the padding-based left offset; this assumes a row's items are
				// measured left to right.
				mNeedLeftSpacing = true;
			} else if ((itemPosition + 1) % mGridSize == 0) {
				mNeedLeftSpacing = false;
				outRect.right = 0;
				outRect.left = padding;
			} else if (mNeedLeftSpacing) {
				mNeedLeftSpacing = false;
				outRect.left = mSizeGridSpacingPx - padding;
				// When the second column is also the next-to-last one, as with three columns, its
				// right offset mirrors its left offset.
				if ((itemPosition + 2) % mGridSize == 0) {
					outRect.right = mSizeGridSpacingPx - padding;
				} else {
					outRect.right = mSizeGridSpacingPx / 2;
				}
			} else if ((itemPosition + 2) % mGridSize == 0) {
				mNeedLeftSpacing = false;
				outRect.left = mSizeGridSpacingPx / 2;
				outRect.right = mSizeGridSpacingPx - padding;
			} else {
				mNeedLeftSpacing = false;
				outRect.left = mSizeGridSpacingPx / 2;
				outRect.right = mSizeGridSpacingPx / 2;
			}

			outRect.bottom = 0;
		}
	}

	/**
	 * Pager over its own copy of the given bitmap list; each page is a zoomable PhotoView created
	 * when the pager asks for it and removed when the pager drops it.
	 */
	static class SamplePagerAdapter extends PagerAdapter {
		private List<Bitmap> bitmaps = new ArrayList<>();

		SamplePagerAdapter(List<Bitmap> bitmaps) {
			for (int i = 0; i < bitmaps.size(); i++) {
				this.bitmaps.add(bitmaps.get(i));
			}
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageBitmap(bitmaps.get(position));
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check is enough.
			return view == object;
		}
	}

	private class PhotoMenuListener implements PopupMenu.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if(item.getItemId() == R.id.action_photo){
				startCamera();
			}else if(item.getItemId() == R.id.action_choose){
				startChooser();
			}
			return false;
		}
	}

	/**
	 * As in DescriptionFragment: shows the action at activeBannerAction, which must be a valid
	 * index, and opens its POI detail on tap.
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
	 * Advances with wraparound to 0, or hides the banner view when there are no actions.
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
	 * Runs on the Timer thread and posts each banner change to the UI thread.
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
