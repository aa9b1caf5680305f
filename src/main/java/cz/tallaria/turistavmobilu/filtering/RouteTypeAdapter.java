/*
 * Supplies a list of RouteType items to a list view, inflating one checkbox row per item that
 * shows the item's label and icon resource. A tap anywhere on the row toggles the item's checked
 * flag and updates the checkbox to match. The selection is therefore stored in the shared
 * RouteType objects and survives after the dialog closes.
 */
package cz.tallaria.turistavmobilu.filtering;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.tallaria.turistavmobilu.R;

import java.util.List;

public class RouteTypeAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Kept by reference, so flag changes made through this adapter are visible to whoever built
     * the list.
     */
    List<RouteType> routeTypes;

    public RouteTypeAdapter(Activity activity, List<RouteType> routeTypes) {
        this.activity = activity;
        this.routeTypes = routeTypes;
    }

    @Override
    public int getCount() {
        return routeTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return routeTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Inflates a new row only when the list view has no recycled one to offer.
        if (convertView == null) {
            convertView = activity.getLayoutInflater()
                    .inflate(R.layout.dialog_filter_routes, parent, false);
        }
        final RouteType routeType = (RouteType) getItem(i);

        TextView description = convertView
                .findViewById(R.id.tvText);
        description.setText(routeType.getName());

        ImageView icon = convertView.findViewById(R.id.ivIco);
        icon.setImageResource(routeType.getResourceId());

        final CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        checkBox.setChecked(routeType.isChecked());

        RelativeLayout container = convertView.findViewById(R.id.containerRow);
        // Attached again on each bind, so a reused row always acts on the item it currently shows.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                routeType.setChecked(!routeType.isChecked());
                checkBox.setChecked(routeType.isChecked());
            }
        });
        return convertView;
    }
}
