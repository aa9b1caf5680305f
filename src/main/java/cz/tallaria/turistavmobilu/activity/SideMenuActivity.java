/*
 * Abstract base for screens with a navigation drawer: onCreate installs the shared drawer layout,
 * toolbar and menu, and subclasses put their own content into the container view. The toolbar's
 * home button opens the drawer, and back closes the drawer before doing anything else. onResume
 * checks the menu entry that matches the concrete subclass, using type() to tell ActionsActivity
 * modes apart. Choosing an entry starts the target screen and then finishes the current one,
 * except on HomeActivity, which stays and only closes the drawer.
 */
package cz.tallaria.turistavmobilu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;

public abstract class SideMenuActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    protected DrawerLayout mDrawerLayout;
    /**
     * Content area inside activity_side_menu into which subclasses inflate their own layouts after
     * super.onCreate has run.
     */
    protected ViewGroup container;
    protected NavigationView navigationView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the ic_menu icon set in onCreate, so it opens the drawer instead
        // of navigating up.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the entry matching this screen is checked again each time the
        // screen returns to the foreground.
        checkItem();
        super.onResume();
    }

    private void checkItem() {
        if (navigationView != null) {
            int res = getCheckedItem();
            // getCheckedItem returns -1 for subclasses with no matching entry, and the current
            // check is then left unchanged.
            if (res > 0) {
                navigationView.setCheckedItem(res);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_side_menu);

        container = findViewById(R.id.container);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Drawer clicks are handled by this activity's own onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);

        // This call uses navigationView, so it must stay after the lookups above.
        setNotificationCounter(Utils.hasNewNotifications(this));
    }

    /**
     * Maps the concrete subclass to its drawer entry id, or -1 when none matches. Each
     * ActionsActivity branch tests the class before calling type(). A TRIP_TIP screen whose
     * isVisited flag is set is reported by type() as VISITED, so it fails the TRIP_TIP test and
     * reaches the nav_visited branch.
     */
    private int getCheckedItem() {
        int res = -1;

        if (this instanceof HomeActivity) {
            res = R.id.nav_home;
        } else if ((this instanceof ActionsActivity) && (type() == ActionsActivity.ActionType.ACTION)) {
            res = R.id.nav_culture_action;
        } else if ((this instanceof ActionsActivity) && (type() == ActionsActivity.ActionType.TRIP_TIP)) {
            res = R.id.nav_trip_tips;
        } else if (this instanceof NearRouteActivity) {
            res = R.id.nav_nearest_route;
        } else if (this instanceof NearPoiActivity) {
            res = R.id.nav_nearest_points;
        } else if (this instanceof FavouritesActivity) {
            res = R.id.nav_favourites;
        } else if ((this instanceof ActionsActivity) && (type() == ActionsActivity.ActionType.VISITED)) {
            res = R.id.nav_visited;
        } else if ((this instanceof ActionsActivity) && (type() == ActionsActivity.ActionType.TREASURE)) {
            res = R.id.nav_treasure;
        } else if ((this instanceof ActionsActivity) && (type() == ActionsActivity.ActionType.TIPS_GUIDES)) {
            res = R.id.nav_tipsguides;
        } else if (this instanceof NotificationsActivity) {
            res = R.id.nav_notifications;
        } else if (this instanceof FulltextActivity2) {
            res = R.id.nav_search;
        } else if (this instanceof VideosActivity) {
            res = R.id.nav_videos;
        }

        return res;
    }

    /**
     * Reads the ACTION_TYPE extra and turns TRIP_TIP into VISITED when isVisited is set; other
     * classes get ACTION without touching the intent.
     */
    private ActionsActivity.ActionType type() {
        if (this instanceof ActionsActivity) {
            ActionsActivity.ActionType type = (ActionsActivity.ActionType) getIntent().getExtras().getSerializable("ACTION_TYPE");
            if ((type==ActionsActivity.ActionType.TRIP_TIP) && (((ActionsActivity)this).isVisited)) {
                type = ActionsActivity.ActionType.VISITED;
            }
            return type;
        }
        return ActionsActivity.ActionType.ACTION;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_culture_action:
                startActivity(ActionsActivity.newIntent(SideMenuActivity.this, ActionsActivity.ActionType.ACTION));
                break;
            case R.id.nav_favourites:
                startActivity(new Intent(SideMenuActivity.this, FavouritesActivity.class));
                break;
            case R.id.nav_home:
                // On the home screen this entry resets the screen in place, hiding the region item
                // and clearing the search text, instead of opening another home screen.
                if (this instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) this;
                    homeActivity.regionItem.setVisible(false);
                    homeActivity.etSearch.setText("");
                } else {
                    // Returns up to HomeActivity instead of starting a new screen on top of this
                    // one.
                    supportNavigateUpTo(new Intent(SideMenuActivity.this, HomeActivity.class));
                }
                break;
            case R.id.nav_nearest_points:
                startActivity(new Intent(SideMenuActivity.this, NearPoiActivity.class));
                break;
            case R.id.nav_nearest_route:
                startActivity(new Intent(SideMenuActivity.this, NearRouteActivity.class));
                break;
            case R.id.nav_notifications:
                startActivity(NotificationsActivity.newIntent(SideMenuActivity.this));
                // Records that notifications were viewed when the list is opened.
                Utils.setNotificationViewed(this);
                break;
            case R.id.nav_search:
                startActivity(new Intent(SideMenuActivity.this, FulltextActivity2.class));
                break;
            case R.id.nav_tipsguides:
                startActivity(ActionsActivity.newIntent(SideMenuActivity.this, ActionsActivity.ActionType.TIPS_GUIDES));
                break;
            case R.id.nav_treasure:
                startActivity(ActionsActivity.newIntent(SideMenuActivity.this, ActionsActivity.ActionType.TREASURE));
                break;
            case R.id.nav_trip_tips:
                startActivity(ActionsActivity.newIntent(SideMenuActivity.this, ActionsActivity.ActionType.TRIP_TIP));
                break;
            case R.id.nav_videos:
                Intent intent = new Intent(SideMenuActivity.this, VideosActivity.class);
                // CLEAR_TOP brings back a VideosActivity already in the task and closes the
                // screens above it, instead of stacking another one.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.nav_visited:
                startActivity(ActionsActivity.newIntent(SideMenuActivity.this, ActionsActivity.ActionType.TRIP_TIP,true));
                break;
        }

        // Every selection ends here, including ids not listed above: non-home screens finish so
        // that only the new screen stays, while home keeps running with its drawer closed.
        if (!(this instanceof HomeActivity))
            finish();
        else
            mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and falls through to normal back handling only when the
        // drawer is closed.
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    protected boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * The notifications entry's action view is a TextView used as a badge: a new message shows a
     * label, and null clears it.
     */
    protected void setNotificationCounter(boolean newMessage) {
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_notifications);
        TextView counterView = (TextView) menuItem.getActionView();
        counterView.setText((newMessage ? "Nové" : null));
    }
}
