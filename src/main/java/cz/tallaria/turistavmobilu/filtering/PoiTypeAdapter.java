/*
 * Supplies a list of PoiType items to an Android list view, inflating one checkbox row per item
 * that shows its name and an icon chosen from its id. Tapping anywhere on a row flips the item's
 * checked flag and mirrors it on the checkbox, so the selection lives in the PoiType objects of
 * the given list rather than in the views.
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
import cz.tallaria.turistavmobilu.Utils;

import java.util.List;

public class PoiTypeAdapter extends BaseAdapter {

    private Activity activity;
    private List<PoiType> poiTypes;

    public PoiTypeAdapter(Activity activity, List<PoiType> types) {
        this.activity = activity;
        poiTypes = types;
    }

    @Override
    public int getCount() {
        return poiTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return poiTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, not the POI type id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list view provides one and inflates a new row only when
        // convertView is null.
        if (convertView == null) {
            convertView = activity.getLayoutInflater()
                    .inflate(R.layout.dialog_filter_poi, parent, false);
        }
        final PoiType poiType = (PoiType) getItem(position);

        TextView description = convertView
                .findViewById(R.id.tvText);
        description.setText(poiType.getName());

        ImageView icon = convertView.findViewById(R.id.ivIco);
        // Narrows the id back to int for the icon lookup; ids enter through the int constructor,
        // so nothing is lost unless setTypeId stored a larger value.
        icon.setImageResource(Utils.getPoiIcon((int) poiType.getTypeId()));

        final CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        checkBox.setChecked(poiType.isChecked());

        RelativeLayout container = convertView.findViewById(R.id.containerRow);
        // The listener is attached again on every bind, so a recycled row always toggles the item
        // it currently shows, not the item it was first inflated for.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poiType.setChecked(!poiType.isChecked());
                checkBox.setChecked(poiType.isChecked());
            }
        });
        return convertView;
    }
}
