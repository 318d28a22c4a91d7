/*
 * Stand-in for the information content SDK's store (outside code that can't be had here): keeps
 * the list the last request fetched (itu.ItuRequest), its new-arrival ids and the displayed
 * content, and tells the registered callbacks on the main thread: the ad callbacks get
 * onResult(has new, has unread) or onError (NOT_EXIST_AD for an empty list, the request's own
 * error otherwise), the list callbacks the item count (onProgress) and the tapped item
 * (onDisplayChanged), and that a prepared page's view is ready (onClose).
 */
package store;

import android.os.Handler;
import android.os.Looper;

import app.reader.AdCallback;
import app.reader.AdError;
import app.reader.AdSize;
import app.reader.LookupResult;
import app.reader.QuestionnaireInfo;
import app.reader.ReaderListener;

import itu.ItuRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InformationStore {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AdCallback> adCallbacks = new CopyOnWriteArrayList<>();
    private final List<ReaderListener> listCallbacks = new CopyOnWriteArrayList<>();
    private final List<QuestionnaireInfo> contents = new CopyOnWriteArrayList<>();
    private final Set<String> newArrivalIds = new LinkedHashSet<>();
    private volatile ItuRequest request;
    private volatile LookupResult listStatus = LookupResult.UNKNOWN;
    private volatile QuestionnaireInfo displayed;
    private volatile boolean loading;

    public Object getRequest() {
        return request;
    }

    /** Takes the request's list (or its error) and tells the callbacks. */
    public void setRequest(ItuRequest request) {
        this.request = request;
        request.attach(this);
        loading = false;
        AdError error = request.error;
        if (error == null) {
            contents.clear();
            contents.addAll(request.contents);
            synchronized (newArrivalIds) {
                newArrivalIds.clear();
                newArrivalIds.addAll(request.newArrivalIds);
            }
            listStatus = contents.isEmpty() ? LookupResult.NOT_FOUND : LookupResult.DISCOVERED;
            if (contents.isEmpty()) {
                error = AdError.NOT_EXIST_AD;
            }
        }
        AdError reported = error;
        boolean hasNew = !getNewArrivalIds().isEmpty();
        int count = contents.size();
        main.post(() -> {
            for (AdCallback callback : adCallbacks) {
                if (reported == null) {
                    callback.onResult(hasNew, hasNew);
                } else {
                    callback.onError(reported);
                }
            }
            if (reported == null || reported == AdError.NOT_EXIST_AD) {
                for (ReaderListener listener : listCallbacks) {
                    listener.onProgress(count);
                }
            }
        });
    }

    /** Shows a tapped item: it is no longer new, and the list callbacks open it. */
    public void select(QuestionnaireInfo info) {
        displayed = info;
        updateContent(info.getId());
        for (ReaderListener listener : listCallbacks) {
            listener.onDisplayChanged(info);
        }
    }

    public boolean prepareContents(AdSize size, String langCode, List<String> excludes, HashMap<String, String> info,
                                   boolean ppAccepted, Map<String, Boolean> agreements, String country, int maxCount,
                                   String pageId) {
        for (QuestionnaireInfo content : contents) {
            if (content.getId().equals(pageId)) {
                displayed = content;
                updateContent(pageId);
                main.post(() -> listCallbacks.forEach(ReaderListener::onClose));
                return true;
            }
        }
        return false;
    }

    public List<QuestionnaireInfo> getContentsList() {
        return new ArrayList<>(contents);
    }

    public List<String> getNewArrivalIds() {
        synchronized (newArrivalIds) {
            return new ArrayList<>(newArrivalIds);
        }
    }

    public QuestionnaireInfo getDisplayedContent() {
        return displayed;
    }

    public LookupResult getListStatus() {
        return listStatus;
    }

    public boolean isLoading() {
        return loading;
    }

    public void removeContentAt(int index) {
        removeContent(contents.get(index).getId());
    }

    public void removeContent(String id) {
        contents.removeIf(content -> content.getId().equals(id));
        updateContent(id);
    }

    /** The item has been seen: it is no longer a new arrival. */
    public void updateContent(String id) {
        synchronized (newArrivalIds) {
            newArrivalIds.remove(id);
        }
    }

    public void removeNewArrivalStatus() {
        synchronized (newArrivalIds) {
            newArrivalIds.clear();
        }
    }

    /** A new request is on its way; the list is loading until it is set. */
    public void cancelRequest() {
        loading = true;
    }

    public void clearCancelRequest() {
        loading = false;
    }

    public void registerAdCallback(AdCallback callback) {
        if (!adCallbacks.contains(callback)) {
            adCallbacks.add(callback);
        }
    }

    public void removeAdCallback(AdCallback callback) {
        adCallbacks.remove(callback);
    }

    public void registerListCallback(ReaderListener callback) {
        if (!listCallbacks.contains(callback)) {
            listCallbacks.add(callback);
        }
    }

    public void removeListCallback(ReaderListener callback) {
        listCallbacks.remove(callback);
    }
}
