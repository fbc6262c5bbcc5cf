/*
 * Reads the bundled link list and turns each JSON entry into a Link with a parsed URL, keeping the
 * file's order.
 */
package app.data.store;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Link;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.RawResourceReader;

/**
 * The link store: the bundled link list (raw resource "links", a JSON array of {name, url}) that
 * the link screen shows.
 */
public final class LinkStore {
    public final Context context;

    public LinkStore(Context context) {
        this.context = context;
    }

    /**
     * Fails as a whole rather than skipping entries: a missing name or url key throws
     * JSONException and a malformed address throws MalformedURLException, so no partial list is
     * returned.
     */
    public final ArrayList<Link> loadAll() throws JSONException, MalformedURLException {
        ArrayList<Link> links = new ArrayList<>();
        JSONArray array = new JSONArray(RawResourceReader.readRawResource(context, R.raw.links));
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            links.add(new Link(item.getString("name"), new URL(item.getString("url"))));
        }
        return links;
    }
}
