/*
 * Base class for the info objects. Each object carries a type string, an injections map of extra
 * k_2 values, and two output forms. toJson sends the object through a shared static serializer,
 * built on first use, with AnnotatedFieldExclusion and adapters for k_2 and InjectionMap. toMap
 * reads the concrete class's FieldAlias fields by reflection. Builders gather injections, and
 * build calls the subclass's create and then copies every injection onto the result.
 */
package app.info2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import ra.b_2;
import ra.e_2;
import ra.f_2;
import ra.k_2;
import ra.p_2;
import ra.r_2;
import ra.s_2;
import ra.y_2;
import sa.c_2;

/**
 * This class serves as a central point for common characteristics between different types of
 * information. Every type of information needs to be tagged with a String-based type and
 * provide a means for conversion into JSON.
 */
public abstract class BaseInfo implements Info {
    public final String type;

    @c_2("injected")
    public InjectionMap injections = new InjectionMap();

    public static e_2 gson;
    /**
     * The serializer is built on the first call and reused by every later toJson.
     */
    public static e_2 getGson() {
        if (null == gson) {
            gson = new f_2()
                    .e(new AnnotatedFieldExclusion())
                    .c(k_2.class, new PassthroughDeserializer())
                    .c(InjectionMap.class, new InjectionMapAdapter())
                    .b();
        }
        return gson;
    }

    public BaseInfo(String type) {
        this.type = type;
    }

    @Override
    public Map<String, String> toMap() {
        final Map<String, String> map = new HashMap<>();
        // getDeclaredFields lists only the concrete class's own fields, so type and injections
        // never enter the map. Fields without FieldAlias and fields holding null are skipped. For
        // example, an EnvironmentInfo with country "JP" gives a "region" entry of "JP".
        for (Field field : getClass().getDeclaredFields()) {
            try {
                FieldAlias alias = field.getAnnotation(FieldAlias.class);
                if (alias == null) {
                    continue;
                }

                Object value = field.get(this);
                if (value != null) {
                    map.put(alias.value(), value.toString());
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }
    @Override
    public String toJson() {
        return getGson().s(this);
    }

    @Override
    public String getType() {
        return this.type;
    }

    public void addInjection(String key, k_2 el) {
        injections.put(key, el);
    }

    /**
     * Returns the k_2 element unchanged, so such values are kept exactly as read.
     */
    public static class PassthroughDeserializer implements s_2 <k_2> {
        @Override
        public k_2 a(k_2 json, Type typeOfT, r_2 context) {
            return json;
        }
    }

    public static class InjectionMap extends HashMap <String, k_2> {}

    /**
     * d calls g0 on the writer, then writes each entry's value against the key given to N, using a
     * nested serializer that has only the passthrough adapter. b ignores its input and returns
     * null.
     */
    public static class InjectionMapAdapter extends y_2<InjectionMap> {
        public static e_2 gson;
        public static e_2 getGson() {
            if (null == gson) {
                gson = new f_2()
                        .c(k_2.class, new PassthroughDeserializer())
                        .b();
            }
            return gson;
        }

        @Override
        public void d(za.c_2 out, InjectionMap value) {
            out.g0();
            for (Map.Entry<String, k_2> entry : value.entrySet()) {
                getGson().y(entry.getValue(), out.N(entry.getKey()));
            }
        }

        @Override
        public InjectionMap b(za.a_2 in) {
            return null;
        }
    }

    /**
     * b returns true for any field without the c_2 annotation, and a returns false for every
     * class. getGson registers this class through e.
     */
    public static class AnnotatedFieldExclusion implements ra.a_2 {
        @Override
        public boolean b(b_2 fieldAttributes) {
            return fieldAttributes.a(c_2.class) == null;
        }

        @Override
        public boolean a(Class<?> clazz) {
            return false;
        }
    }

    public abstract static class BaseInfoBuilder <T extends BaseInfo> implements InfoBuilder<T> {
        public InjectionMap injections = new InjectionMap();

        /**
         * The string is wrapped into a k_2 by p_2's a method before it is stored. A repeated key
         * replaces the earlier element.
         */
        public InfoBuilder<T> addInjection(String key, String element) {
            injections.put(key, new p_2().a(element));
            return this;
        }

        /**
         * Only build attaches the builder's injections. Calling create directly returns an object
         * whose injections map is empty.
         */
        public final T build() {
            T info = create();
            applyInjections(info);
            return info;
        }

        public final void applyInjections(T info) {
            // injections need to get put on info
            for(Map.Entry<String, k_2> entry: injections.entrySet()) {
                info.addInjection(entry.getKey(), entry.getValue());
            }
        }

        public abstract T create();
    }

    public interface InfoBuilder <T extends BaseInfo> {}

    /**
     * Runtime retention is needed because toMap reads this annotation by reflection.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldAlias {
        String value();
    }

}
