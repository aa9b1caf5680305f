package cz.tallaria.turistavmobilu.activity;

/**
 * The legacy route list screen, named only by RouteListFragment's type check, which makes its rows
 * open the route detail here. Route lists now live in DetailActivity2 and the route screens.
 */
public abstract class RouteListActivity extends BaseActivity {
}
