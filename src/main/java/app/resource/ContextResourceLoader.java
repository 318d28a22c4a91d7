package app.resource;

import android.content.Context;

public class ContextResourceLoader implements ResourceLoaderApi {

    public final Context context;
    public final String groupName;

    public ContextResourceLoader(Context context, String groupName) {
        this.context = context;
        this.groupName = groupName;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }
}
