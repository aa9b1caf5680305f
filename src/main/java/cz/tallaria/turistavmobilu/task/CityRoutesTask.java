/*
 * Loads one city with its routes and pois and delivers them to a listener as a CityRoutesDto. The
 * three requests run one after another in doInBackground, and onPostExecute parses the three-part
 * list by position.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.CityRoutesDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for loading a city together with its routes and pois
 */
public class CityRoutesTask extends AbstractTask {

	private static final String TAG = "CityRoutesTask";
	private final OnResultListener listener;
	private final Context context;
	
	public CityRoutesTask(Context context, OnResultListener listener) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * params[0] is the city id. Returns the city, route and poi JSON in that order, each entry
	 * exactly as HttpTool.httpGet returned it.
	 */
	@Override
	protected List<String> doInBackground(Long... params) {
		List<String> resultParts = new ArrayList<String>();
		Map<String, String> cityParams = new HashMap<String, String>();
		cityParams.put("cityId", params[0].toString());
		String citiesJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/city", cityParams);
		resultParts.add(citiesJson);
		Map<String, String> routeParams = new HashMap<String, String>();
		routeParams.put("cityId", params[0].toString());
		String routesJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/route", routeParams);
		resultParts.add(routesJson);
		Map<String, String> poiParams = new HashMap<String, String>();
		poiParams.put("cityId", params[0].toString());
		String poisJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/poi", poiParams);
		resultParts.add(poisJson);
		return resultParts;
	}

	@Override
	protected void onPostExecute(List<String> results) {
		if (results == null || results.isEmpty()) {
			listener.onResultCrash(new cz.tallaria.turistavmobilu.tool.Result(1,
					context.getString(R.string.error_json_no_connection)));
			return;
		}
		JSONObject jsonCity = null;
		JSONObject jsonRoutes = null;
		JSONObject jsonPois = null;
		// A JSONException is only logged and leaves an object null, which leads to code 10 below.
		// A null part ends in the NullPointerException branch with code 20.
		try {
			jsonCity = new JSONObject(results.get(0));
			jsonRoutes = new JSONObject(results.get(1));
			jsonPois = new JSONObject(results.get(2));
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSON response string!", e);
		} catch (NullPointerException e){
			Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
			listener.onResultCrash(new cz.tallaria.turistavmobilu.tool.Result(20,
					context.getString(R.string.error_json_not_complet)));
			return;
		}
		
		// Only the city and route results must be 0; the poi object has to parse, but a non-zero
		// poi result is tolerated.
		if (jsonCity != null && jsonRoutes != null && jsonPois != null 
				&& getResult(jsonCity).getResult().intValue() == 0
				&& getResult(jsonRoutes).getResult().intValue() == 0) {
			
			CityRoutesDto cityRoutesDto = new CityRoutesDto();
			List<CityDto> cities = (List<CityDto>) parse(jsonCity, "cities", CityDto.class);
			// Only the first city of the parsed list is used.
			final CityDto city = cities.get(0);
			final List<RouteDto> routes = (List<RouteDto>) parse(jsonRoutes, "routes", RouteDto.class);
			// pois stays null when the poi request reported an error, and the DTO is then
			// delivered with null pois instead of failing the whole load.
			List<PoiDto> pois = null;
			if(getResult(jsonPois).getResult().intValue() == 0) {
				pois = (List<PoiDto>) parse(jsonPois, "pois", PoiDto.class);
			}
			cityRoutesDto.setCity(city);
			cityRoutesDto.setRoutes(routes);
			cityRoutesDto.setPois(pois);
			// invoke response handler
			listener.onResultAvailable(cityRoutesDto);

		} else {
			// request failed -> send error information
			listener.onResultCrash(new cz.tallaria.turistavmobilu.tool.Result(10,
					context.getString(R.string.error_json_invalid)));
		}
	}

}
