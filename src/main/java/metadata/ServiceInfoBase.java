/*
 * Abstract base that fixes the kind to SERVICE_INFO and forwards a subclass's schema to
 * RecordBase.
 */
package metadata;

import records.RecordBase;

public abstract class ServiceInfoBase<T extends ServiceInfoBase> extends RecordBase<T> implements Schema.ServiceInfoItem {

    public ServiceInfoBase(Schema.Field[] fields) {
        super(fields);
    }

    @Override
    public final ItemKind getKind() {
        return ItemKind.SERVICE_INFO;
    }
}
