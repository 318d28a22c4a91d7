package notice.xml;

import java.util.List;

/**
 * The update info of one device: status, texts and the firmware items. Valid when it was read and
 * names at least one item.
 */
public class UpdateResponse {
    public final ResponseStatus status;
    public final String description;
    public final String notice;
    public final String eula;
    public final List<UpdateItem> items;

    public UpdateResponse(ResponseStatus status, String description, String notice, String eula,
            List<UpdateItem> items) {
        this.status = status;
        this.description = description;
        this.notice = notice;
        this.eula = eula;
        this.items = items;
    }

    static UpdateResponse failed(ResponseStatus status) {
        return new UpdateResponse(status, null, null, null, null);
    }

    public boolean isValid() {
        return status == ResponseStatus.OK && items != null && !items.isEmpty();
    }
}
