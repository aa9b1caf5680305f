/*
 * Base screen for a detail view that loads one item by id. onCreate reads the id, an optional
 * banner and a city id from the intent, shows a wait dialog that finishes the screen when
 * cancelled, and requests the subclass's item type through ClientCallHelper, with itself as the
 * listener. onResultAvailable passes the result to processData and then, except for
 * PoiDetailActivity, calls init. init runs doSomeInit, builds the subclass's pager adapter,
 * attaches the ViewPager and TabLayout, restores the saved page and dismisses the wait dialog. The
 * current page survives recreation under the "tab" key.
 */
package cz.tallaria.turistavmobilu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;

import java.io.Serializable;

public abstract class DetailActivity extends LocationActivity implements ActionBar.TabListener, OnResultListener {

    static final String TAG = "DetailActivity";

    protected static final String PARAM_ID = "id";
    protected static final String PARAM_BANNER = "banner";
    protected static final String PARAM_CITY_ID = "cityId";

    FragmentPagerAdapter mSectionsPagerAdapter;

    Dialog waitDialog;

    ViewPager mViewPager;
    TabLayout mTabLayout;
    public PopupWindow galleryPopupWindow;
    /**
     * Page to show once the pager exists; -1 means none. It is 0 when no state was saved, so init
     * then selects the first page.
     */
    private int tab;

    Long id;
    Long cityId;
    BannerDto banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("timer", System.currentTimeMillis() + " onCreate(Bundle savedInstanceState)");

        super.onCreate(savedInstanceState);
        // The detail layout is inflated into the container set up by the base class; later
        // findViewById calls depend on it.
        getLayoutInflater().inflate(R.layout.activity_detail, container);

        // Without extras there is no id to load, so the screen closes at once.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        // getLong returns 0 for a missing key, so a missing id arrives here as 0.
        this.id = getIntent().getExtras().getLong(PARAM_ID);
        Log.d(TAG + ":OnCreate", "id = " + id);

        Serializable bannerSer = getIntent().getExtras().getSerializable(PARAM_BANNER);
        if (bannerSer != null) {
            this.banner = (BannerDto) bannerSer;
        }

        // Also 0 when the extra is absent.
        this.cityId = getIntent().getExtras().getLong(PARAM_CITY_ID);

        if (id == null) {
            Log.e(TAG, "Extras not set!");
            finish();
            return;
        }

        setBannerSpacers(findViewById(R.id.main_banner_spacer), findViewById(R.id.main_banner));

        // Cancelling the wait dialog, for example with back, closes the screen instead of leaving
        // it empty.
        waitDialog = showWaitDialog(null, getString(R.string.data_loading), new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        if (savedInstanceState != null) {
            tab = savedInstanceState.getInt("tab", -1);
        }

        // The result comes back through onResultAvailable, or onResultCrash on failure; the type
        // comes from the subclass.
        ClientCallHelper.executeDetail(this, this, getType(), id);
        Log.i("timer", System.currentTimeMillis() + " onCreate(Bundle savedInstanceState) finished");

    }

    protected abstract FragmentPagerAdapter getFragmentPager(FragmentManager fm);

    protected abstract TuristaItemType getType();

    protected abstract void processData(Object data);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    protected void doSomeInit() {

    }

    @Override
    protected void onPause() {
        // Dismissed and cleared here, so init's null check does not dismiss it a second time;
        // after a pause, cancelling can no longer close the screen.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible page only after the pager has been set up by init.
        if (outState != null && mViewPager != null) {
            outState.putInt("tab", mViewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Falls back to -1, meaning no page to restore, when the key is missing.
        tab = savedInstanceState.getInt("tab", -1);
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onResultAvailable(Object o) {
        // processData must run before init, because init builds the adapter from the processed
        // data.
        processData(o);
        //pokud je to poi, tak se init neprovadi
        if(!(this instanceof PoiDetailActivity)) {
            init();
        }
    }

    protected void init() {
        doSomeInit();
        mSectionsPagerAdapter = getFragmentPager(getSupportFragmentManager());
        mViewPager = findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
        }
        // The saved page is applied once and then cleared, so a later init does not jump back to
        // it.
        if (tab > -1) {
            mViewPager.setCurrentItem(tab);
            tab = -1;
        }

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void onResultCrash(Result result) {
        etHideDialog();
        // processError is skipped when the screen is already closing.
        if (!isFinishing()) {
            processError(result);
        }
    }


    /**
     * This class is abstract, so both helpers open the city detail, its one concrete screen.
     */
    public static Intent getIntent(Context context, Long id) {
        Intent intent = new Intent(context, CityDetailActivity.class);
        intent.putExtra(PARAM_ID, id);
        return intent;
    }

    /**
     * The banner's id becomes the item id, and the banner itself is passed so CityDetailActivity
     * can use it for the favourites state.
     */
    public static Intent getIntent(Context context, BannerDto bannerDto) {
        Intent intent = new Intent(context, CityDetailActivity.class);
        intent.putExtra(PARAM_ID, bannerDto.getId());
        intent.putExtra(PARAM_BANNER, bannerDto);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // While a gallery popup is set, back only dismisses it if it is showing. The screen
        // finishes only when no popup is set.
        if (galleryPopupWindow != null) {
            if (galleryPopupWindow.isShowing()) {
                galleryPopupWindow.dismiss();
                galleryPopupWindow = null;
            }
        } else {
            finish();
        }
    }

}
