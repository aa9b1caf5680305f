/*
 * Downloads a GPX document from the first URL argument, parses it with DOM and turns its points
 * into a list of map coordinates for the listener. Track points (trkpt) are read first, and route
 * points (rtept) only when there are none. A null list from doInBackground means the URL or the
 * parser setup failed, and onPostExecute reports it through onResultCrash. Download and XML errors
 * yield an empty list instead, which is delivered as a normal result.
 */
package cz.tallaria.turistavmobilu.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import cz.tallaria.turistavmobilu.tool.Result;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Task downloading route from GPX file as url on provided url and returning List of LatLongs forming the route.
 */
public class GpxTask extends AsyncTask<String, Void, List<LatLng>> {

    OnResultListener listener;

    public GpxTask(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<LatLng> doInBackground(String... urls) {
        URL url = null;
        // A malformed, null or absent URL argument ends the task with null, which onPostExecute
        // reports as a crash.
        try {
            url = new URL(urls[0]);
        } catch (MalformedURLException e) {
            Log.e("GpxTask", "Gpx url not set correctly!");
            return null;
        } catch (NullPointerException e) {
            Log.e("GpxTask", "Gpx url not set!");
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("GpxTask", "Gpx url not set!");
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            // Rejects any document that contains a DOCTYPE declaration, and a parser without this
            // feature ignores the setting and continues.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser.
        }
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }
        List<LatLng> result = new LinkedList<LatLng>();
        Document doc = null;
        // try-with-resources closes the stream even when parse throws.
        try (InputStream in = url.openConnection().getInputStream()) {
            doc = builder.parse(in);
        } catch (SAXException e) {
            e.printStackTrace();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        Element root = doc.getDocumentElement();
        NodeList items = root.getElementsByTagName("trkpt");
        // A file with no trkpt elements falls back to rtept, so a file holding both yields only
        // its track.
        if (items == null || items.getLength() <= 0) {
            items = root.getElementsByTagName("rtept");
        }
        if (items == null) {
            return result;
        }
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            NamedNodeMap attrs = item.getAttributes();
            // A point missing lat or lon is skipped, but one non-numeric coordinate, such as
            // lon="abc", discards every point and returns an empty list.
            try {
                double lat = Double.parseDouble(attrs.getNamedItem("lat").getTextContent());
                double lon = Double.parseDouble(attrs.getNamedItem("lon").getTextContent());
                result.add(new LatLng(lat, lon));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return new LinkedList<LatLng>();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<LatLng> latLngList) {
        if (latLngList != null) {
            if (listener != null) {
                listener.onResultAvailable(latLngList);
            }
        } else {
            if (listener != null) {
                // Code 0 marks the null result from a bad URL or a failed parser setup.
                listener.onResultCrash(new Result(0, ""));
            }
        }
    }
}
