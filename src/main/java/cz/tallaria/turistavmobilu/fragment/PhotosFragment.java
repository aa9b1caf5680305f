/*
 * Declares an empty BannerFragment subclass that adds no fields or behavior of its own.
 */
package cz.tallaria.turistavmobilu.fragment;

public class PhotosFragment extends BannerFragment {
}
