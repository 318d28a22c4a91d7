/*
 * Reports the library's version as a fixed string constant.
 */
package dataloader;

public class DataLoaderVersion {

    public static String getVersion() {
        return "5.1.2-sdp";
    }
}
