/*
 * Turns an arbitrary observer object into a LifecycleEventObserver. f returns or wraps objects
 * that already implement an observer interface. Any other object has its class classified by d,
 * which caches a kind in map a; for kind 2 it instantiates the adapter constructors that g stored
 * in map b. g walks the superclass and interfaces through d, so their results are cached as well.
 * The two maps must agree: g fills b for a class before it returns 2, and f relies on that when it
 * reads b.
 */
package androidx.lifecycle;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Observer kinds: 1 = reflective callback, 2 = generated adapters.
public class n_2 {
    public static Map<Class<?>, Integer> a = new HashMap<>();
    public static Map<Class<?>, List<Constructor<? extends GeneratedAdapter>>> b = new HashMap<>();

    /**
     * Each checked reflection failure is rethrown as an unchecked RuntimeException. An exception
     * thrown inside the adapter constructor arrives here as an InvocationTargetException.
     */
    public static GeneratedAdapter a(Constructor<? extends GeneratedAdapter> constructor, Object obj) {
        try {
            return constructor.newInstance(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static String c(String str) {
        return str.replace(".", "_") + "_LifecycleAdapter";
    }

    /**
     * Example: class com.example.Outer.Inner has canonical name com.example.Outer.Inner. Stripping
     * the package leaves Outer.Inner, which becomes Outer_Inner_LifecycleAdapter, and then
     * com.example.Outer_Inner_LifecycleAdapter.
     */
    public static Constructor<? extends GeneratedAdapter> b(Class<?> cls) {
        try {
            Package pkg = cls.getPackage();
            String canonicalName = cls.getCanonicalName();
            // When the package is missing or unnamed, nothing is stripped and no prefix is added.
            String name = pkg != null ? pkg.getName() : "";
            if (!name.isEmpty()) {
                canonicalName = canonicalName.substring(name.length() + 1);
            }
            String adapterName = c(canonicalName);
            if (!name.isEmpty()) {
                adapterName = name + "." + adapterName;
            }
            // A missing adapter class gives null below. An adapter class with no constructor
            // taking cls throws instead.
            Constructor declaredConstructor = Class.forName(adapterName).getDeclaredConstructor(cls);
            if (!declaredConstructor.isAccessible()) {
                declaredConstructor.setAccessible(true);
            }
            return declaredConstructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public static LifecycleEventObserver f(Object obj) {
        boolean isObserver = obj instanceof LifecycleEventObserver;
        boolean isFullObserver = obj instanceof FullLifecycleObserver;
        // An object implementing both interfaces is passed to the adapter in both roles.
        if (isObserver && isFullObserver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) obj, (LifecycleEventObserver) obj);
        }
        if (isFullObserver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) obj, null);
        }
        if (isObserver) {
            return (LifecycleEventObserver) obj;
        }
        Class<?> cls = obj.getClass();
        if (d(cls) != 2) {
            return new ReflectiveGenericLifecycleObserver(obj);
        }
        // The list is non-null here because g stored it before d recorded kind 2.
        List<Constructor<? extends GeneratedAdapter>> list = b.get(cls);
        if (list.size() == 1) {
            return new SingleGeneratedAdapterObserver(a(list.get(0), obj));
        }
        GeneratedAdapter[] adapters = new GeneratedAdapter[list.size()];
        for (int i = 0; i < list.size(); i++) {
            adapters[i] = a(list.get(i), obj);
        }
        return new CompositeGeneratedAdaptersObserver(adapters);
    }

    public static boolean e(Class<?> cls) {
        return cls != null && LifecycleObserver.class.isAssignableFrom(cls);
    }

    public static int d(Class<?> cls) {
        Integer cached = a.get(cls);
        if (cached != null) {
            return cached.intValue();
        }
        int kind = g(cls);
        a.put(cls, Integer.valueOf(kind));
        return kind;
    }

    public static int g(Class<?> cls) {
        // Anonymous and local classes have no canonical name, so they always use the reflective
        // kind.
        if (cls.getCanonicalName() == null) {
            return 1;
        }
        Constructor<? extends GeneratedAdapter> generatedAdapterConstructor = b(cls);
        if (generatedAdapterConstructor != null) {
            b.put(cls, Collections.singletonList(generatedAdapterConstructor));
            return 2;
        } else if (ClassesInfoCache.sInstance.hasLifecycleMethods(cls)) {
            return 1;
        } else {
            Class<?> superclass = cls.getSuperclass();
            ArrayList arrayList = null;
            if (e(superclass)) {
                // A reflective superclass makes the whole class reflective. Otherwise its adapter
                // constructors are copied first.
                if (d(superclass) != 1) {
                    arrayList = new ArrayList(b.get(superclass));
                } else {
                    return 1;
                }
            }
            // Any reflective observer interface forces kind 1. Example: a superclass with one
            // adapter plus an interface with one adapter gives two constructors, which f turns
            // into a composite observer.
            for (Class<?> anInterface : cls.getInterfaces()) {
                if (e(anInterface)) {
                    if (d(anInterface) == 1) {
                        return 1;
                    }
                    if (arrayList == null) {
                        arrayList = new ArrayList();
                    }
                    arrayList.addAll(b.get(anInterface));
                }
            }
            if (arrayList != null) {
                b.put(cls, arrayList);
                return 2;
            }
            // Reached when no supertype implements LifecycleObserver.
            return 1;
        }
    }
}
