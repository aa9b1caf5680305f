/*
 * Reads a banner type and a region-filter flag from the intent extras, builds the matching
 * fragment through BaseBannerFragment.getInstance and uses its title as the activity title.
 * newIntent packs both values under the keys declared here, and the intent it builds starts
 * ActionsActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package cz.tallaria.turistavmobilu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.tallaria.turistavmobilu.fragment.BaseBannerFragment;

public class BannerFragmentHolderActivity extends LocationActivity {
    private static final String BANNER_FRAGMENT_TYPE = "BANNER_FRAGMENT_TYPE";
    private static final String SHOW_REGION_FILTER = "SHOW_REGION_FILTER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras must not be null, so the activity has to be launched with an intent that
        // carries both extras, as newIntent provides.
        BannerFragmentType type = (BannerFragmentType) getIntent().getExtras().getSerializable(BANNER_FRAGMENT_TYPE);
        boolean showRegionfilter = getIntent().getExtras().getBoolean(SHOW_REGION_FILTER);
        final BaseBannerFragment fragment = BaseBannerFragment.getInstance(type, showRegionfilter);

        setTitle(fragment.getTitle());
    }

    public static Intent newIntent(Context packageContext, BannerFragmentType type, boolean showRegionFilter) {
        Intent i = new Intent(packageContext, ActionsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(BANNER_FRAGMENT_TYPE, type);
        i.putExtra(SHOW_REGION_FILTER, showRegionFilter);
        return i;
    }

    /**
     * Passed through the intent as a Serializable and read back with getSerializable in onCreate.
     */
    public enum BannerFragmentType {
        ACTION,
        TRIPTIP,
        TREASURE,
        VISITED
    }
}
