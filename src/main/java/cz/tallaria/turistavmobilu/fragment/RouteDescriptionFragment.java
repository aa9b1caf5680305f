/*
 * Shows one route's difficulty, length, HTML description, rating, graph image and video
 * thumbnails. onCreate takes the route from the activity-scoped DetailViewModel, falling back to
 * an empty RouteDto. onCreateView starts a GalleryTask for the graph, tracked by taskHolder. The
 * task delivers the bitmap to onBitmapAvailable, which makes the small image open a full-screen
 * popup. onDestroyView terminates pending tasks and dismisses that popup.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.task.GalleryTask;
import cz.tallaria.turistavmobilu.tool.GalleryListener;
import cz.tallaria.turistavmobilu.tool.HtmlImageGetter;
import cz.tallaria.turistavmobilu.tool.TaskHolder;
import cz.tallaria.turistavmobilu.tool.YoutubeUtils;

public class RouteDescriptionFragment extends Fragment implements GalleryListener {
    RouteDto route;
    View root;
    /**
     * The open enlarged graph, kept so a tap on the image or onDestroyView can dismiss it.
     */
    PopupWindow popupGraph;
    ImageView ivGraph;


    /**
     * Tracks the graph loading tasks so onDestroyView can terminate them together.
     */
    private final TaskHolder taskHolder = new TaskHolder();
    private RatingBar ratingBar;

    /**
     * Sets the rating directly on the calling thread, so callers must be on the UI thread. It does
     * nothing before onCreateView assigns ratingBar.
     */
    public void updateRB(float rating) {
        if (ratingBar != null)
            ratingBar.setRating(rating);
    }


    /**
     * A null route is logged and rejected with IllegalArgumentException; otherwise it is stored
     * under "route".
     */
    public static RouteDescriptionFragment getInstance(RouteDto route) {

        if (route == null) {
            Log.e("RouteDescriptionFragmen", "Route not set!");
            throw new IllegalArgumentException("Route not set");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("route", route);

        RouteDescriptionFragment fragment = new RouteDescriptionFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void setup() {
        if (getActivity() == null) {
            return;
        }

        // The route shown comes from the view model shared with the activity.
        DetailViewModel model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);
        route = model.getRoute();

        // An empty RouteDto keeps the getter calls in onCreateView off a null reference.
        if (route == null)
            route = new RouteDto();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_route_description, container, false);

        ivGraph = root.findViewById(R.id.ivGraph);

        // The graph loads asynchronously and arrives in onBitmapAvailable. It is registered with
        // taskHolder so onDestroyView can terminate it.
        if (route.getGraph() != null && !route.getGraph().isEmpty()) {
            GalleryTask gt = new GalleryTask(this);
            taskHolder.add(gt);
            gt.execute(route.getGraph());
        }

        TextView tvDifficulty = root.findViewById(R.id.tvDifficulty);
        if (route.getDifficulty() != null && !route.getDifficulty().isEmpty()) {
            tvDifficulty.setText(route.getDifficulty());

            // Compares case-insensitively against the localized difficulty strings, so "EASY"
            // matches "easy" and gets the easy color. Text that matches none of the three is shown
            // in black.
            if (route.getDifficulty().equalsIgnoreCase(getActivity().getString(R.string.difficulty_easy))) {
                tvDifficulty.setTextColor(getResources().getColor(R.color.easy));
            } else if (route.getDifficulty().equalsIgnoreCase(getActivity().getString(R.string.difficulty_medium))) {
                tvDifficulty.setTextColor(getResources().getColor(R.color.medium));
            } else if (route.getDifficulty().equalsIgnoreCase(getActivity().getString(R.string.difficulty_hard))) {
                tvDifficulty.setTextColor(getResources().getColor(R.color.hard));
            } else {
                tvDifficulty.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            tvDifficulty.setText("");
        }

        TextView tvLength = root.findViewById(R.id.tvLength);
        if (route.getLenght() != null) {
            // The length is passed into the route_length format string. A null length leaves the
            // view empty.
            tvLength.setText(String.format(getActivity().getString(R.string.route_length), route.getLenght()));
        } else {
            tvLength.setText("");
        }

        TextView tvDescription = root.findViewById(R.id.tvDescription);
        if (route.getDescription() != null && !route.getDescription().isEmpty()) {
            // Only a non-empty description is parsed; inline images are resolved through the
            // activity's resources.
            Spanned html = Html.fromHtml(route.getDescription(), new HtmlImageGetter(getActivity().getResources()), null);
            tvDescription.setText(html);
        } else {
            tvDescription.setText("");
        }

        ratingBar = root.findViewById(R.id.ratingBar);
        if (route != null)
            ratingBar.setRating(route.getRating());

        Utils.styleRatingBarColor(getActivity(), ratingBar);

        LinearLayout videoContainer = root.findViewById(R.id.videoContainer);
        boolean isFirst = true;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Spacer height of 20 dp in pixels, for example 60 px at 3.0 density.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);


        if (route != null && route.getVideos() != null) {
            for (String videoUrl : route.getVideos()) {
                // Spacers go between videos only, so n videos get n - 1 spacers.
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

        return root;
    }


    @Override
    public void onDestroyView() {
        // Stops pending graph loads with the view, whose next onCreateView loads the graph again,
        // and closes an enlarged graph left open.
        taskHolder.terminate();
        if (popupGraph != null) {
            popupGraph.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onBitmapAvailable(final Bitmap bitmap) {
        if (ivGraph != null) {
            ivGraph.setImageBitmap(bitmap);

            ivGraph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGraph(v, bitmap);
                }
            });

        }

    }

    /**
     * Opens the bitmap in a focusable full-screen popup centered in the anchor's window. Tapping
     * the image closes it.
     */
    private void openGraph(View anchorView, Bitmap bitmap) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // the popup layout's root is the image itself
        ImageView popupView = (ImageView) inflater.inflate(R.layout.popup_graph, null, false);

        popupView.setImageBitmap(bitmap);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupGraph.dismiss();
            }
        });

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        popupGraph = new PopupWindow(popupView, width, height, focusable);
        popupGraph.setFocusable(true);
        // Gives the popup a background, which PopupWindow needs on some platform levels to close
        // on back or outside touches.
        popupGraph.setBackgroundDrawable(new BitmapDrawable());

        // show the popup window
        popupGraph.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

    }

}
