package serializers

import kotlin.reflect.KClass
import kotlin.time.Duration
import serializers.core.KSerializer
import serializers.internal.BooleanArraySerializer
import serializers.internal.BooleanSerializer
import serializers.internal.ByteArraySerializer
import serializers.internal.ByteSerializer
import serializers.internal.CharArraySerializer
import serializers.internal.CharSerializer
import serializers.internal.DoubleArraySerializer
import serializers.internal.DoubleSerializer
import serializers.internal.DurationSerializer
import serializers.internal.FloatArraySerializer
import serializers.internal.FloatSerializer
import serializers.internal.IntArraySerializer
import serializers.internal.IntSerializer
import serializers.internal.LongArraySerializer
import serializers.internal.LongSerializer
import serializers.internal.MapEntrySerializer
import serializers.internal.NullableSerializer
import serializers.internal.PairSerializer
import serializers.internal.ReferenceArraySerializer
import serializers.internal.ShortArraySerializer
import serializers.internal.ShortSerializer
import serializers.internal.StringSerializer
import serializers.internal.TripleSerializer
import serializers.internal.UByteArraySerializer
import serializers.internal.UByteSerializer
import serializers.internal.UIntArraySerializer
import serializers.internal.UIntSerializer
import serializers.internal.ULongArraySerializer
import serializers.internal.ULongSerializer
import serializers.internal.UShortArraySerializer
import serializers.internal.UShortSerializer
import serializers.internal.UnitSerializer

/**
 * Returns a [KSerializer] for the short.
 */
public val Short.Companion.serializer: KSerializer<Short>
    get() = ShortSerializer

/**
 * Returns a [KSerializer] for the string.
 */
public val String.Companion.serializer: KSerializer<String>
    get() = StringSerializer

/**
 * Returns a [KSerializer] for the unsigned int.
 */
public val UInt.Companion.serializer: KSerializer<UInt>
    get() = UIntSerializer

/**
 * Returns a [KSerializer] for the unsigned long.
 */
public val ULong.Companion.serializer: KSerializer<ULong>
    get() = ULongSerializer

/**
 * Returns a [KSerializer] for the unsigned short.
 */
public val UShort.Companion.serializer: KSerializer<UShort>
    get() = UShortSerializer

/**
 * Returns a [KSerializer] for the unsigned byte.
 */
public val UByte.Companion.serializer: KSerializer<UByte>
    get() = UByteSerializer


/**
 * Returns a [KSerializer] for the reference array with the element's [KSerializer].
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any, E: T> arraySerializer(kClass: KClass<T>, elementSerializer: KSerializer<E>): KSerializer<Array<E>> =
    ReferenceArraySerializer(kClass as KClass<E>, elementSerializer)

/**
 * Returns a [KSerializer] for the boolean array.
 */
public val booleanArraySerializer: KSerializer<BooleanArray>
    get() = BooleanArraySerializer

/**
 * Returns a [KSerializer] for the byte array.
 */
public val byteArraySerializer: KSerializer<ByteArray>
    get() = ByteArraySerializer

/**
 * Returns a [KSerializer] for the char array.
 */
public val charArraySerializer: KSerializer<CharArray>
    get() = CharArraySerializer

/**
 * Returns a [KSerializer] for the double array.
 */
public val doubleArraySerializer: KSerializer<DoubleArray>
    get() = DoubleArraySerializer

/**
 * Returns a [KSerializer] for the float array.
 */
public val floatArraySerializer: KSerializer<FloatArray>
    get() = FloatArraySerializer

/**
 * Returns a [KSerializer] for the int array.
 */
public val intArraySerializer: KSerializer<IntArray>
    get() = IntArraySerializer

/**
 * Returns a [KSerializer] for the long array.
 */
public val longArraySerializer: KSerializer<LongArray>
    get() = LongArraySerializer


/**
 * Returns a [KSerializer] for the [Map.Entry] with the entry key's and value's [KSerializer]s.
 */
public fun <K, V> mapEntrySerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map.Entry<K, V>> =
    MapEntrySerializer(keySerializer, valueSerializer)

/**
 * Returns a [KSerializer] for the pair with the pair's first and second [KSerializer]s.
 */
public fun <K, V> pairSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Pair<K, V>> =
    PairSerializer(keySerializer, valueSerializer)


/**
 * Returns a [KSerializer] for the short array.
 */
public val shortArraySerializer: KSerializer<ShortArray>
    get() = ShortArraySerializer

/**
 * Returns a [KSerializer] for the triple with the triple's first, second and third [KSerializer]s.
 */
public fun <A, B, C> tripleSerializer(
        aSerializer: KSerializer<A>,
        bSerializer: KSerializer<B>,
        cSerializer: KSerializer<C>
): KSerializer<Triple<A, B, C>> = TripleSerializer(aSerializer, bSerializer, cSerializer)

/**
 * Returns a [KSerializer] for the unsigned int array.
 */
@ExperimentalUnsignedTypes
public val uintArraySerializer: KSerializer<UIntArray>
    get() = UIntArraySerializer

/**
 * Returns a [KSerializer] for the unsigned long array.
 */
@ExperimentalUnsignedTypes
public val ulongArraySerializer: KSerializer<ULongArray>
    get() = ULongArraySerializer

/**
 * Returns a [KSerializer] for the unsigned short array.
 */
@ExperimentalUnsignedTypes
public val ushortArraySerializer: KSerializer<UShortArray>
    get() = UShortArraySerializer

/**
 * Returns a [KSerializer] for the unsigned byte array.
 */
@ExperimentalUnsignedTypes
public val ubyteArraySerializer: KSerializer<UByteArray>
    get() = UByteArraySerializer

/**
 * Returns a nullable serializer for the given type serializer.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> KSerializer<T>.nullableSerializer(): KSerializer<T?> = when {
    // A serializer whose descriptor already reports nullable is returned as it is, so wrapping
    // never stacks one NullableSerializer on another. Calling this twice gives the same result as
    // calling it once, provided NullableSerializer's descriptor reports nullable. Only that flag
    // is checked before the cast. The cast to KSerializer<T?> is unchecked and relies on that
    // serializer accepting null values. Every other serializer is wrapped in a new
    // NullableSerializer on each call.
    descriptor.isNullable -> this as KSerializer<T?>
    else -> NullableSerializer(this)
}


/**
 * Returns a [KSerializer] for the unit.
 */
public val Unit.serializer: KSerializer<Unit>
    get() = UnitSerializer

/**
 * Returns a [KSerializer] for the duration.
 */
public val Duration.Companion.serializer: KSerializer<Duration>
    get() = DurationSerializer

/**
 * Returns a [KSerializer] for the boolean.
 */
public val Boolean.Companion.serializer: KSerializer<Boolean>
    get() = BooleanSerializer

/**
 * Returns a [KSerializer] for the byte.
 */
public val Byte.Companion.serializer: KSerializer<Byte>
    get() = ByteSerializer

/**
 * Returns a [KSerializer] for the char.
 */
public val Char.Companion.serializer: KSerializer<Char>
    get() = CharSerializer

/**
 * Returns a [KSerializer] for the double.
 */
public val Double.Companion.serializer: KSerializer<Double>
    get() = DoubleSerializer

/**
 * Returns a [KSerializer] for the float.
 */
public val Float.Companion.serializer: KSerializer<Float>
    get() = FloatSerializer

/**
 * Returns a [KSerializer] for the int.
 */
public val Int.Companion.serializer: KSerializer<Int>
    get() = IntSerializer

/**
 * Returns a [KSerializer] for the long.
 */
public val Long.Companion.serializer: KSerializer<Long>
    get() = LongSerializer
