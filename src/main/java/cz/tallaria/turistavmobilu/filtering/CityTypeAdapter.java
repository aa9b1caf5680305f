/*
 * Binds each CityType of the city filter dialog to a dialog_filter_poi row with a name, icon,
 * optional logo and checkbox. The checkbox mirrors the model's checked flag, and tapping the row
 * flips that flag, so the selection lives in the CityType objects that CityFilterUtils reads.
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

public class CityTypeAdapter extends BaseAdapter {

    private Activity activity;
    private List<CityType> cityTypes;

    public CityTypeAdapter(Activity activity, List<CityType> cityTypes) {
        this.activity = activity;
        this.cityTypes = cityTypes;
    }

    @Override
    public int getCount() {
        return cityTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return cityTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.dialog_filter_poi, viewGroup, false);
        }

        final CityType cityType = (CityType)getItem(position);

        TextView tv = view.findViewById(R.id.tvText);
        tv.setText(cityType.getName());

        ImageView ico = view.findViewById(R.id.ivIco);
        // The tourist region icon is used when isRealCity is true, and the city icon otherwise.
        ico.setImageResource(cityType.isRealCity() ? R.drawable.ic_turisticke_regiony : R.drawable.ic_mesto);

        ImageView ivLogo = view.findViewById(R.id.ivLogo);
        // Only a positive value from getIconForCity is shown as the logo; otherwise the logo is
        // hidden.
        int icoId = Utils.getIconForCity(cityType.getCityId(), 0);
        if (icoId > 0) {
            ivLogo.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(icoId);
        } else {
            ivLogo.setVisibility(View.GONE);
        }

        final CheckBox cb = view.findViewById(R.id.checkbox);
        // Set from the model on every bind, so a recycled row never keeps another item's checkbox
        // state.
        cb.setChecked(cityType.isChecked());

        RelativeLayout row = view.findViewById(R.id.containerRow);
        // The listener is replaced on each bind and captures this row's CityType and checkbox,
        // flipping the model first and then copying its state to the box.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityType.setChecked(!cityType.isChecked());
                cb.setChecked(cityType.isChecked());
            }
        });

        return view;
    }
}
