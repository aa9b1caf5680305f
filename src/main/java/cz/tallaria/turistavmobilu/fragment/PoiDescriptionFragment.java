/*
 * Shows one point of interest's HTML description, rating and video thumbnails. The data comes from
 * the activity-scoped DetailViewModel, which setup reads during onCreate. onCreateView then
 * renders it. For an action it hides the rating row, and it stacks one thumbnail per video URL
 * with spacers between them. updateRB can change the shown rating later from any thread.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.tool.HtmlImageGetter;
import cz.tallaria.turistavmobilu.tool.YoutubeUtils;

public class PoiDescriptionFragment extends Fragment {

    /**
     * First POI of the model's list, filled by setup. It stays null when the list is empty, and
     * then onCreateView skips the rating value and the videos.
     */
    PoiDto poi;
    double lat;
    double lng;
    /**
     * Kept non-null because setup also turns a null result into the empty string, so Html.fromHtml
     * always gets text.
     */
    String description = "";

    private DetailViewModel model;
    private RatingBar ratingBar;

    /**
     * Posts to the UI thread, so background callers may use it. It does nothing while detached,
     * before onCreateView, or for actions, where ratingBar is never assigned.
     */
    public void updateRB(final float rating) {
        if (getActivity() != null && ratingBar != null)
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    ratingBar.setRating(rating);
                }
            });
    }

    public static PoiDescriptionFragment getInstance()
    {
        return new PoiDescriptionFragment();
    }

    /**
     * Puts the POI and coordinates under the keys "poi", "lat" and "lng".
     */
    public static PoiDescriptionFragment getInstance(PoiDto poi, double lat, double lng) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("poi", poi);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);

        PoiDescriptionFragment fragment = new PoiDescriptionFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Does nothing without an activity. Otherwise it takes the activity's DetailViewModel, so the
     * fragment sees the same state as the activity and its other fragments. The description text
     * is produced by the model's type from the model itself.
     */
    private void setup() {
        if (getActivity() == null) {
            return;
        }

        model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);

        description = model.getType().getDescription(model);

        if (description == null)
            description = "";

        if (model.getPois().size() > 0) {
            poi = model.getPois().get(0);
            lat = poi.getLat();
            lng = poi.getLng();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_poi_description, container, false);

        TextView tvDescription = v.findViewById(R.id.tvDescription);
        // HtmlImageGetter resolves <img> sources using the activity's resources. The null tag
        // handler leaves unknown tags to the default handling.
        Spanned html = Html.fromHtml(description, new HtmlImageGetter(getActivity().getResources()), null);
        tvDescription.setText(html);
        // Runs after setText so the rendered text is scanned, turning web URLs and phone numbers
        // into tappable links.
        Linkify.addLinks(tvDescription, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        // Actions get no rating. Their container is hidden, and ratingBar stays null, which
        // disables updateRB.
        if (!model.isAction()) {
            ratingBar = v.findViewById(R.id.ratingBar);
            if (poi != null)
                ratingBar.setRating(poi.getRating());
            Utils.styleRatingBarColor(getActivity(), ratingBar);
        } else {
            LinearLayout ll = v.findViewById(R.id.ratingContainer);
            ll.setVisibility(View.GONE);
        }

        LinearLayout videoContainer = v.findViewById(R.id.videoContainer);
        boolean isFirst = true;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Spacer height of 20 dp in pixels; for example, 2.0 density gives 40 px.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);

        if (poi != null && poi.getVideos() != null) {
            for (String videoUrl : poi.getVideos()) {
                // A spacer goes before each video but the first, so three videos get two spacers.
                if (isFirst) {
                    isFirst = false;
                } else {
                    View youtubeSep = new View(getActivity());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, paddingPx);
                    youtubeSep.setLayoutParams(params);
                    videoContainer.addView(youtubeSep);
                }
                YoutubeUtils.addVideoThumbnail(YoutubeUtils.getIdFromurl(videoUrl), videoContainer);
            }
        }

        return v;
    }
}
