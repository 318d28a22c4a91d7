package remoteconfig;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

/**
 * Returned by RemoteConfigClient.getDownloader; each fetch call submits one download task.
 */
public interface ConfigFetcher {

    /**
     * Fetch config data.
     *
     * @return Fetch result future.
     *        Please waiting for completion when you want to be blocking.
     */
    @NonNull
    Future<FetchResult> fetch();

}
