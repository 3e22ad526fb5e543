/*
 * Sends a comment request to the server and delivers the returned comment list to a listener.
 * fetchData builds a form from a background AsyncTask: the caller's action, a key built from the
 * app package name, the name and message, and fixed paging values. onPostExecute then reports on
 * the main thread either the parsed list or an error. Any exception in the request is printed and
 * becomes a null result, which is reported through OnError.
 */
package com.fenberel.hindisayari.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fenberel.hindisayari.models.Comments;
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

public class CommentQuery {

    OnCommentReceivedListener onCommentReceivedListener;
    Context context;
    /**
     * Sent as the start offset of every request. It begins at 0 and nothing in this class changes
     * it.
     */
    int start = 0;

    public CommentQuery(Context context, OnCommentReceivedListener onCommentReceivedListener) {
        this.onCommentReceivedListener = onCommentReceivedListener;
        this.context = context;
    }

    public void fetchData(final String action, final String key, final String name, final String message) {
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
                    // The key ties comments to this app and item. With key "42" it becomes the
                    // package name followed by "-Shayari-42".
                    datas.add("key", context.getPackageName()+"-Shayari-"+key);
                    datas.add("name", name);
                    datas.add("message", message);
                    datas.add("start", ""+start);
                    // The page size is fixed at 50 comments per request, whatever the caller
                    // wants.
                    datas.add("limit", "50");

                    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                    restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

                    result = restTemplate.postForObject(uri, datas, DataFormat.class);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return result;

            }

            @Override
            protected void onPostExecute(DataFormat comments) {
                super.onPostExecute(comments);

                // A missing listener drops the result, and a null response from any caught
                // exception goes to OnError.
                if (onCommentReceivedListener != null) {
                    if (comments == null) {
                        onCommentReceivedListener.OnError("error....");
                    } else {
                        onCommentReceivedListener.OnCommentReceived(comments.data);
                        Utils.log("ON Post Execute :: "+comments);
                    }
                }
            }
        }.execute();
    }

    /**
     * This nested DataFormat shadows the package-level one of the same name, so here data holds
     * Comments rather than Shayaries. Unknown fields are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class DataFormat {
        public List<Comments> data;
    }
}
