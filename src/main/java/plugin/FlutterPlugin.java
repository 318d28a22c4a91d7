/*
 * Plugin contract that is called when attached to and detached from an engine, each time with a
 * b_2 binding. b_2 holds the context, messenger, texture registry and the other objects passed to
 * its constructor. Its getters a() through e() expose five of them, while fields b and g are
 * reachable only as public fields. a_3 maps an asset key string to another string.
 */
package plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.plugin.platform.k_2;
import io.flutter.view.TextureRegistry;
import wg.BinaryMessenger;

public interface FlutterPlugin {
    public static class b_2 {
        public final Context a;
        public final io.flutter.embedding.engine.a_2 b;
        public final BinaryMessenger c;
        public final TextureRegistry d;
        public final k_2 e;
        public final FlutterPlugin.a_3 f;
        public final io.flutter.embedding.engine.b_2 g;

        public b_2(@NonNull Context context, @NonNull io.flutter.embedding.engine.a_2 flutterEngine, @NonNull BinaryMessenger binaryMessenger, @NonNull TextureRegistry textureRegistry, @NonNull k_2 platformViewRegistry, @NonNull FlutterPlugin.a_3 assetResolver, io.flutter.embedding.engine.b_2 engineBinding) {
            this.a = context;
            this.b = flutterEngine;
            this.c = binaryMessenger;
            this.d = textureRegistry;
            this.e = platformViewRegistry;
            this.f = assetResolver;
            this.g = engineBinding;
        }

        @NonNull
        public Context a() {
            return this.a;
        }

        /**
         * Getter letters do not match field letters: b() returns c, c() returns f, d() returns e
         * and e() returns d.
         */
        @NonNull
        public BinaryMessenger b() {
            return this.c;
        }

        @NonNull
        public FlutterPlugin.a_3 c() {
            return this.f;
        }

        @NonNull
        public k_2 d() {
            return this.e;
        }

        @NonNull
        public TextureRegistry e() {
            return this.d;
        }
    }

    public interface a_3 {
        String b(@NonNull String assetKey);
    }

    void onAttachedToEngine(@NonNull FlutterPlugin.b_2 binding);
    void onDetachedFromEngine(@NonNull FlutterPlugin.b_2 binding);
}
