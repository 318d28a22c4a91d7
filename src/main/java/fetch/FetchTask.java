package fetch;

import java.util.concurrent.Callable;

import remoteconfig.FetchResult;

/**
 * Runs one FetchRequest on the downloader's executor.
 */
public class FetchTask implements Callable<FetchResult> {

    public final FetchRequest request;

    public FetchTask(FetchRequest request) {
        this.request = request;
    }

    @Override
    public FetchResult call() {
        return request.execute();
    }
}
