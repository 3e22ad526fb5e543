/*
 * Loads a page of shayaries for one category from the server, passes it to a listener and caches
 * new items in the local SQLite table. fetchData posts the action, an app-scoped key, start, limit
 * and category_id from an AsyncTask, and maps the JSON reply onto the package-level DataFormat.
 * onPostExecute runs on the main thread. It first notifies the listener and then inserts, through
 * DatabaseHelper, each received shayari whose id is not yet stored.
 */
package com.fenberel.hindisayari.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.fenberel.hindisayari.utilities.Constants;

import java.net.URI;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class DataQuery {

    OnDataReceivedListener onDataReceivedListener;
    Context context;

    public DataQuery(Context context, OnDataReceivedListener onDataReceivedListener) {
        this.onDataReceivedListener = onDataReceivedListener;
        this.context = context;
    }

    public void fetchData(final String action, final String catId, final String limit, final String start) {
        new AsyncTask<Void, Void, DataFormat>() {
            @Override
            protected DataFormat doInBackground(Void... params) {
                DataFormat result = null;
                try {
                    final String url = Constants.BASE_URL;
                    final URI uri = UriComponentsBuilder.fromUriString(url)
                            .path("/").build().toUri();
                    RestTemplate restTemplate = new RestTemplate();

                    MultiValueMap<String, String> datas = new LinkedMultiValueMap<>();
                    datas.add("action", action);
                    // Unlike comment requests, the key here is the package name plus "-Shayari",
                    // with no item suffix.
                    datas.add("key", context.getPackageName()+"-Shayari");
                    datas.add("start", ""+start);
                    datas.add("limit", limit);
                    datas.add("category_id", catId);

                    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                    restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

                    result = restTemplate.postForObject(uri, datas, DataFormat.class);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return result;

            }

            @Override
            protected void onPostExecute(DataFormat shayaries) {
                super.onPostExecute(shayaries);

                // Caching sits inside this listener check, so nothing is stored when no listener
                // is set. A null response caches nothing either.
                if (onDataReceivedListener != null) {
                    if (shayaries == null) {
                        onDataReceivedListener.OnError("error....");
                    } else {
                        onDataReceivedListener.OnDataReceived(shayaries.data);
                        // Cache every received shayari that is not stored yet
                        DatabaseHelper db = new DatabaseHelper(context);
                        // Existing rows are skipped rather than updated, so an already cached
                        // shayari keeps its stored values, including fav. For a page with ids 1, 2
                        // and 3 where 2 is cached, only 1 and 3 are inserted. These database calls
                        // run on the main thread.
                        if (shayaries.data != null) {
                            for (int i = 0; i < shayaries.data.size(); i++) {
                                if(!db.isExists(DatabaseHelper.TABLE_SHAYAIRES, shayaries.data.get(i).id)) {
                                    db.addShyary(shayaries.data.get(i));
                                }
                            }
                        }
                    }
                }
            }
        }.execute();
    }


}
