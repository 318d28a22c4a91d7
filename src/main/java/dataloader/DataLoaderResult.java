/*
 * Outcome of a finished load: the downloaded file and its reported content type.
 */
package dataloader;

import java.io.File;

public interface DataLoaderResult {

    String getContentType();

    File getFile();

}
