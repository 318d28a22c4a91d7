/*
 * Stand-in for the information content SDK's request (outside code that can't be had here).
 * create() fetches the content list for the app's entity, window, language and country from the
 * content server named by the app's INFORMATION_CONTENT_SERVER_URL setting (the local stand-in
 * standin.ContentServer), as JSON {"contents": [{"id", "title", "type", "date", "url", "new",
 * "visible"}]}, leaving out the excluded ids; a failed fetch is kept as the request's error.
 * bindRecyclerView() shows the list in the app's item layout; a tap on an item reaches the list
 * callbacks of the store the request was handed to. getView() is the displayed content's title.
 */
package itu;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.AdError;
import app.reader.AdSize;
import app.reader.InfoCategory;
import app.reader.QuestionnaireInfo;
import app.reader.ViewType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.draratro.hes.home.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.InformationStore;

public class ItuRequest {

    /** Asked before a request is sent; a suppressed request fetches nothing. */
    public interface SuppressionCheck {
        boolean isSuppressed();
    }

    private final Context context;
    private final String url;
    private final StyleResources style;
    private final List<String> excludes;
    private final SuppressionCheck suppressionCheck;
    private InformationStore store;

    public final List<QuestionnaireInfo> contents = new ArrayList<>();
    public final Set<String> newArrivalIds = new LinkedHashSet<>();
    public AdError error;

    private ItuRequest(Context context, String url, StyleResources style, List<String> excludes,
                       SuppressionCheck suppressionCheck) {
        this.context = context;
        this.url = url;
        this.style = style;
        this.excludes = excludes;
        this.suppressionCheck = suppressionCheck;
    }

    public static ItuRequest create(String entityId, String windowId, Context context, String clientId,
                                    StyleResources style, ViewType viewType, AdSize size, String langCode,
                                    List<String> excludes, HashMap<String, String> info, boolean ppAccepted,
                                    Map<String, Boolean> agreements, SuppressionCheck suppressionCheck,
                                    String country, HashMap<String, String> extras, int maxCount) {
        String url = Uri.parse(context.getString(R.string.INFORMATION_CONTENT_SERVER_URL)).buildUpon()
                .appendQueryParameter("entity", entityId)
                .appendQueryParameter("window", windowId)
                .appendQueryParameter("lang", langCode)
                .appendQueryParameter("country", country)
                .appendQueryParameter("max", String.valueOf(maxCount))
                .build().toString();
        ItuRequest request = new ItuRequest(context, url, style, excludes, suppressionCheck);
        request.fetch();
        return request;
    }

    /** Fetches the list again and hands it to the store. */
    public void start() {
        fetch();
        if (store != null) {
            store.setRequest(this);
        }
    }

    public void attach(InformationStore store) {
        this.store = store;
    }

    private void fetch() {
        contents.clear();
        newArrivalIds.clear();
        error = null;
        if (suppressionCheck != null && suppressionCheck.isSuppressed()) {
            error = AdError.REQUEST_CANCELED;
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                error = AdError.UNKNOWN_ERROR;
                return;
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONArray items = new JSONObject(text).getJSONArray("contents");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String id = item.getString("id");
                if (excludes != null && excludes.contains(id)) {
                    continue;
                }
                contents.add(new QuestionnaireInfo(id, true, item.optBoolean("visible", true),
                        item.optString("title"), InfoCategory.fromValue(item.optString("type")), null,
                        new HashMap<>(), item.optString("url"), item.optString("date"), new HashMap<>(), null));
                if (item.optBoolean("new")) {
                    newArrivalIds.add(id);
                }
            }
        } catch (IOException e) {
            error = AdError.NETWORK_ERROR;
        } catch (JSONException e) {
            error = AdError.UNKNOWN_ERROR;
        }
    }

    public void bindRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(style.getListItemLayout(), parent, false);
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                List<QuestionnaireInfo> shown = store.getContentsList();
                QuestionnaireInfo info = shown.get(position);
                ((TextView) holder.itemView.findViewById(style.getTitleTextId())).setText(info.getTitle());
                ((TextView) holder.itemView.findViewById(style.getDateTextId())).setText(info.getExtra());
                holder.itemView.findViewById(style.getArrivalImageId()).setVisibility(
                        store.getNewArrivalIds().contains(info.getId()) ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> store.select(info));
            }

            @Override
            public int getItemCount() {
                return store == null ? 0 : store.getContentsList().size();
            }
        });
    }

    public View getView() {
        QuestionnaireInfo shown = store == null ? null : store.getDisplayedContent();
        if (shown == null) {
            return null;
        }
        TextView view = new TextView(context);
        view.setText(shown.getTitle());
        return view;
    }
}
