/*
 * Parses the bundled channels.json into MyApplication's three static channel collections,
 * replacing what they held. The JSON is an array of categories, each with a cateid and a channels
 * array; each channel has id, seq, dname, an optional note and a url array of stream paths. A
 * category's channels go into the map under its cateid and, in file order, onto the flat
 * all-channels list.
 */
package base.app.util;

import android.content.Context;

import com.lanvelor.application.MyApplication;
import com.lanvelor.model.ChannelUrlItem;
import com.lanvelor.model.LiveCateInfo;
import com.lanvelor.model.LiveChannelInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the channel list that ships in assets/channels.json: categories, each with its channels. */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Cleared first so that calling init again does not duplicate categories or channels.
        MyApplication.liveCategories.clear();
        MyApplication.liveChannelsByCategory.clear();
        MyApplication.allLiveChannels.clear();
        try (InputStream in = context.getAssets().open("channels.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            JSONArray cates = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < cates.length(); i++) {
                JSONObject cate = cates.getJSONObject(i);
                int cateid = cate.getInt("cateid");
                MyApplication.liveCategories.add(new LiveCateInfo(cateid));
                List<LiveChannelInfo> channels = new ArrayList<>();
                JSONArray items = cate.getJSONArray("channels");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    List<ChannelUrlItem> urls = new ArrayList<>();
                    JSONArray paths = item.getJSONArray("url");
                    for (int k = 0; k < paths.length(); k++) {
                        urls.add(new ChannelUrlItem(paths.getString(k)));
                    }
                    // note may be absent, but a missing id, seq, dname or url throws and ends the
                    // load.
                    channels.add(new LiveChannelInfo(item.getString("id"), item.getString("seq"),
                            item.getString("dname"), cateid, item.optString("note"), urls));
                }
                MyApplication.liveChannelsByCategory.put(cateid, channels);
                MyApplication.allLiveChannels.addAll(channels);
            }
        } catch (Exception e) {
            // Every failure, from a missing asset to a bad field, is only logged; the collections
            // keep whatever was added before it.
            Logger.getInstance().log("channel list not loaded: " + e);
        }
    }
}
