package app.loader;

public interface TaskFactory {

    DownloadTask createTask(RequestType type);
}
