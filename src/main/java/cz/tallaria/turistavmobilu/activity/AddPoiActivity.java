/*
 * Collects a point of interest for the city passed in the launching intent and submits it through
 * ClientCallHelper. onCreate inflates the form into the side-menu container and pre-fills the
 * coordinates from the current GPS fix when one is available. The send button runs validate first,
 * and only a fully valid form is turned into a PoiForm and handed to executeAddPoi. The activity
 * acts as its own OnUploadListener: a result shows a success toast and closes the screen, while a
 * crash shows a failure toast and leaves the form open for another try.
 */
package cz.tallaria.turistavmobilu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.PoiForm;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.task.OnUploadListener;
import cz.tallaria.turistavmobilu.tool.GpsLocationTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.regex.Pattern;

public class AddPoiActivity extends SideMenuActivity implements OnUploadListener {

    protected static final String PARAM_ID = "id";

    Long cityId;
    EditText etUsername;
    EditText etDescr;

    EditText etPoiName;
    EditText etLocLat;
    EditText etLocLong;

    Spinner spType;
    TextView tvType;

    Button btnSend;

    private Context context;

    private static final Pattern sPattern =
            Pattern.compile(
                    "^(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = super.getApplicationContext();

        // Inflate your view
        getLayoutInflater().inflate(R.layout.activity_add_poi, container);
        Intent intent = getIntent();

        // The default of 0 is used when the intent carries no "cityId" extra.
        this.cityId = intent.getLongExtra("cityId", 0);

        etUsername = findViewById(R.id.etUsername);

        etPoiName = findViewById(R.id.etRouteName);

        etDescr = findViewById(R.id.etDescr);

        etLocLat = findViewById(R.id.etLocLat);
        etLocLong = findViewById(R.id.etLocLong);
        tvType = findViewById(R.id.tvType);
        spType = findViewById(R.id.spType);
        spType.setSelection(0);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnSend) {
                onSend(btnSend);
            }
        });
        // Returns null when no position is known; the coordinate fields are then left empty for
        // the user to fill in.
        Double[] locations = GpsLocationTool.getLocationDecimals(context);
        if (locations != null) {
            // String.format uses the default locale, which can print a comma decimal separator
            // (for example "50,087451"); the replace turns it into "50.087451" so that validate
            // and onSend can parse it.
            etLocLat.setText(String.format("%.6f",locations[0]).replace(",","."));
            etLocLong.setText(String.format("%.6f",locations[1]).replace(",","."));
        }
    }

    public static Intent getIntent(Context context, Long cityId) {
        Intent intent = new Intent(context, AddPoiActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }



    /**
     * Every field is checked, so several fields can be marked with errors at once, and false is
     * returned if any check fails. A NumberFormatException stops the checks at once and returns
     * false, so the type check is skipped in that case.
     */
    private boolean validate() {
        boolean ret = true;
        if (etUsername.getText() == null || etUsername.getText().toString().isEmpty()) {
            etUsername.setError(getText(R.string.not_empty));
            ret = false;
        }
        if (etPoiName.getText() == null || etPoiName.getText().toString().isEmpty()) {
            etPoiName.setError(getText(R.string.not_empty));
            ret = false;
        }

        try {
            if (etLocLat == null || etLocLat.getText().toString().isEmpty()) {
                etLocLat.setError(getText(R.string.not_empty));
                ret = false;
            } else {
                // The bounds are inclusive: "-90" and "90" pass, while "90.5" is marked as out of
                // range.
                if (Double.valueOf(etLocLat.getText().toString()) < -90.0 || Double.valueOf(etLocLat.getText().toString())> 90.0) {
                    etLocLat.setError(getText(R.string.poi_location_error));
                    ret = false;
                }
            }

            if (etLocLong == null || etLocLong.getText().toString().isEmpty()) {
                etLocLong.setError(getText(R.string.not_empty));
                ret = false;
            } else {
                // Longitude uses inclusive bounds of ±180, so "180" passes and "-180.1" fails.
                if (Double.valueOf(etLocLong.getText().toString()) < -180.0 || Double.valueOf(etLocLong.getText().toString())> 180.0) {
                    etLocLong.setError(getText(R.string.poi_location_error));
                    ret = false;
                }
            }
        } catch (NumberFormatException e) {
            // Reached when a coordinate is not a number, for example "50,1"; no per-field error is
            // set, only the toast is shown.
            Toast.makeText(this, "Zadané informace neodpovídají požadovanému formátu. Zkuste prosím zadat znovu.", Toast.LENGTH_LONG).show();
            return false;
        }
        if (spType.getSelectedItem().toString().isEmpty()) {
            Toast.makeText(this, getText(R.string.poi_type_empty), Toast.LENGTH_LONG).show();
            ret = false;
        }
        return ret;
    }

    public void onSend(View btnSend) {
        if (!validate()) {
            return;
        }

        PoiForm poi = new PoiForm();
        poi.setUsername(etUsername.getText().toString());
        poi.setName(etPoiName.getText().toString());
        // The server type id is the spinner position plus one, so the first entry maps to id 1;
        // the spinner order must match the server's type ids.
        poi.setTypeId((long) (spType.getSelectedItemPosition()+1));
        poi.setDescription(etDescr.getText().toString());
        // Parsing cannot fail here because validate has already parsed both coordinates
        // successfully.
        poi.setLatitude(Double.parseDouble(etLocLat.getText().toString()));
        poi.setLongitude(Double.parseDouble(etLocLong.getText().toString()));
        poi.setCityId(cityId);
        // The activity goes in as both arguments; as an OnUploadListener, it receives the
        // callbacks below.
        ClientCallHelper.executeAddPoi(this, this, poi);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onResultAvailable(Object result) {
        Toast.makeText(this, getText(R.string.poi_upload_success), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onResultCrash(Result result) {
        // finish is not called, so the entered data stays in place for a resend.
        Toast.makeText(this, getText(R.string.poi_upload_failed), Toast.LENGTH_LONG).show();
    }
}
