package app.ui;

import android.content.Context;

import protocol.ProtocolType;

/**
 * The display name of an advertised model: the app's string named model_name_ with the model id
 * and channel in hex (model 0x1A, channel 3: model_name_1a03). The device's model table is not in
 * the tree; a model without such a string is shown by its id, as "0x1A03".
 */
public final class ModelNameResolver {
    private ModelNameResolver() {
    }

    public static String resolve(Context context, ProtocolType modelId, byte channel) {
        String id = String.format("%02x%02x", modelId.code & 0xFF, channel & 0xFF);
        int resId = context.getResources().getIdentifier("model_name_" + id, "string",
                context.getPackageName());
        return resId == 0 ? "0x" + id.toUpperCase(java.util.Locale.ROOT) : context.getString(resId);
    }
}
