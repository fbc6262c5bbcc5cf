/*
 * Parses the bundled channel definitions into Channel objects, building each channel's sources
 * from its nested array. Each call reads and parses the resource again and returns a new list.
 */
package app.channels;

import android.content.Context;

import java.util.ArrayList;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.RawResourceReader;

/**
 * Reads the bundled channel definitions (raw resource "channels": a JSON array of channels with
 * name, uuid, color and their RSS/RDF sources). Every source starts enabled.
 */
public final class ChannelLoader {
    public static final ChannelLoader instance = new ChannelLoader();

    public static ArrayList<Channel> loadChannels(Context context) {
        ArrayList<Channel> channels = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(RawResourceReader.readRawResource(context, R.raw.channels));
            for (int i = 0; i < array.length(); i++) {
                // Every field is read with the throwing getters, so a missing name, uuid, color,
                // url or sources array fails the whole load instead of skipping one entry.
                JSONObject item = array.getJSONObject(i);
                JSONArray sources = item.getJSONArray("sources");
                ArrayList<ArticleSource> articleSources = new ArrayList<>();
                for (int j = 0; j < sources.length(); j++) {
                    JSONObject source = sources.getJSONObject(j);
                    // The argument order is name, uuid, url, then the enabled flag.
                    articleSources.add(new ArticleSource(source.getString("name"), source.getString("uuid"),
                            source.getString("url"), true));
                }
                // For example, an entry with two sources yields one Channel whose sources keep
                // their file order and are both enabled.
                channels.add(new Channel(item.getString("name"), item.getString("uuid"), item.getString("color"),
                        articleSources));
            }
        } catch (JSONException e) {
            // The bundled file is part of the app, so a parse failure is a build fault.
            throw new IllegalStateException(e);
        }
        return channels;
    }
}
