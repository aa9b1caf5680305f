/*
 * Base for banner screens that shows two side spacer views only in landscape and passes permission
 * results on to EasyPermissions. Subclasses register the spacers while building their view. The
 * visibility is then applied on every resume and on each configuration change delivered to the
 * fragment.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;

public class BannerFragment extends Fragment {

	View bannerLeftSpacer;
	View bannerRightSpacer;

	/**
	 * Must be called within view creation!
	 * 
	 * @param leftSpacer
	 * @param rightSpacer
	 */
	protected void setBannerSpacers(View leftSpacer, View rightSpacer) {
		bannerLeftSpacer = leftSpacer;
		bannerRightSpacer = rightSpacer;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		actulizeBannersSize();
	}

	/**
	 * The null checks let subclasses that register no spacers share this code.
	 */
	private void actulizeBannersSize() {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (bannerLeftSpacer != null) {
			bannerLeftSpacer.setVisibility(landscape ? View.VISIBLE : View.GONE);
		}
		if (bannerRightSpacer != null) {
			bannerRightSpacer.setVisibility(landscape ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * onConfigurationChanged arrives only when the activity handles the change itself. Otherwise
	 * the activity is rebuilt, and this resume applies the orientation to the new views.
	 */
	@Override
	public void onResume() {
		super.onResume();
		actulizeBannersSize();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Given this fragment as receiver, EasyPermissions then calls the fragment's permission
		// callbacks.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
}
