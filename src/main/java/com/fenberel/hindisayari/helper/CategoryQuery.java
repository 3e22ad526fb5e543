/*
 * Fetches a page of shayari categories from the server and hands them to a listener. fetchCategory
 * starts an AsyncTask. Its doInBackground posts a form to Constants.BASE_URL carrying the action,
 * the paging values and a blank category_id, and maps the JSON reply onto CategoryFormat.
 * onPostExecute then runs on the main thread and calls exactly one listener method. Any exception
 * during the request is printed and leaves a null result, which is reported through OnError.
 */
package com.fenberel.hindisayari.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fenberel.hindisayari.models.Categories;
import com.fenberel.hindisayari.utilities.Constants;
import com.fenberel.hindisayari.utilities.Utils;

import java.net.URI;
import java.util.List;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class CategoryQuery {

    public OnCategoryReceivedListener onCategoryReceivedListener;
    public Context mContext;
    private ProgressDialog mProgress;
    int start = 0;

    public CategoryQuery(Context context, OnCategoryReceivedListener onCategoryReceivedListener) {
        this.onCategoryReceivedListener = onCategoryReceivedListener;
        mContext = context;
    }

    /**
     * Inside the task, start and limit refer to these String parameters, which shadow the int
     * field of the same name, so that field plays no part in the request. A null start is sent as
     * the text "null" through the string concatenation.
     */
    public void fetchCategory(final String start, final String limit) {
        new AsyncTask<Void, Void, CategoryFormat>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected CategoryFormat doInBackground(Void... params) {
                CategoryFormat result = null;
                try {
                    final String url = Constants.BASE_URL;

                    final URI uri = UriComponentsBuilder.fromUriString(url)
                            .path("/").build().toUri();
                    RestTemplate restTemplate = new RestTemplate();

                    MultiValueMap<String, String> datas = new LinkedMultiValueMap<>();
                    datas.add("action", "get_shayari_categories");
                    datas.add("start", "" + start);
                    datas.add("limit", limit);
                    datas.add("category_id", "");


                    // The Jackson converter is appended so the JSON response can be read into
                    // CategoryFormat.
                    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                    restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

                    result = restTemplate.postForObject(uri, datas, CategoryFormat.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(CategoryFormat category) {
                super.onPostExecute(category);

                // With no listener the result is dropped. Otherwise a null result goes to OnError,
                // and a parsed one passes its data list on, which is itself null if the reply has
                // no data field.
                if (onCategoryReceivedListener != null) {
                    if (category == null) {
                        onCategoryReceivedListener.OnError("error....");
                    } else {
                        onCategoryReceivedListener.OnCategoryReceived(category.data);
                        Utils.log("ON Post Execute :: "+category);
                    }
                }
            }
        }.execute();
    }

    /**
     * Only the data array of the reply is read, and ignoreUnknown keeps extra top-level fields
     * from failing the mapping.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class CategoryFormat {
        public List<Categories> data;
    }
}
