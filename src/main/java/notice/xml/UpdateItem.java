package notice.xml;

/**
 * One firmware file of an update: its versions, where it is, its size, and the digest and MAC that
 * come with it.
 */
public class UpdateItem {
    public final String binaryVersion;
    public final String clientVersion;
    public final String url;
    public final int fileSize;
    public final DigestKind digestType;
    public final String digest;
    public final String mac;

    public UpdateItem(String binaryVersion, String clientVersion, String url, int fileSize, DigestKind digestType,
            String digest, String mac) {
        this.binaryVersion = binaryVersion;
        this.clientVersion = clientVersion;
        this.url = url;
        this.fileSize = fileSize;
        this.digestType = digestType;
        this.digest = digest;
        this.mac = mac;
    }
}
