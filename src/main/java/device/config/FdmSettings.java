/*
 * Stores six fields, fdmId, rootId, x, y, z and signalNoise, all built as StringField, so
 * coordinates and noise are held as text rather than numbers. The Field constants make up the
 * schema passed to DictionaryBase, and each chained setter writes one key.
 */
package device.config;

import metadata.DictionaryBase;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.StringField;

public class FdmSettings extends DictionaryBase {
	
	// The constant names are used as the field keys.
	public enum FdmKey implements FieldKey {
		fdmId, rootId, x, y, z, signalNoise;

		public static FdmKey[] allValues() {
			return new FdmKey[] { fdmId, rootId, x, y, z, signalNoise };
		}

		@Override
		public String getName() {
			return name();
		}
	}

	/**
	 * Every field here is built with true as its second argument. The two ids take 16 as their
	 * upper numeric argument, and the other four take 64.
	 */
	public static final Field fdmIdSetting = new StringField(FdmKey.fdmId, true, null, 1, 16);
	public static final Field rootIdSetting = new StringField(FdmKey.rootId, true, null, 1, 16);
	public static final Field xSetting = new StringField(FdmKey.x, true, null, 1, 64);
	public static final Field ySetting = new StringField(FdmKey.y, true, null, 1, 64);
	public static final Field zSetting = new StringField(FdmKey.z, true, null, 1, 64);
	public static final Field signalNoiseSetting = new StringField(FdmKey.signalNoise, true, null, 1, 64);
	
	public static final Field[] settings = { fdmIdSetting, rootIdSetting, xSetting, ySetting, zSetting, signalNoiseSetting };

	public FdmSettings() {
		super(settings);
	}
	
	public FdmSettings setFdmId(String fdmId) {
		this.putString(FdmKey.fdmId.getName(), fdmId);
		return this;
	}
	
	public FdmSettings setRootId(String rootId) {
		this.putString(FdmKey.rootId.getName(), rootId);
		return this;
	}
	
	public FdmSettings setSignalNoise(String signalNoise) {
		this.putString(FdmKey.signalNoise.getName(), signalNoise);
		return this;
	}
	
	/**
	 * x, y and z are set separately, since no setter here takes all three together, and none of
	 * them checks for null.
	 */
	public FdmSettings setX(String x) {
		this.putString(FdmKey.x.getName(), x);
		return this;
	}
	
	public FdmSettings setY(String y) {
		this.putString(FdmKey.y.getName(), y);
		return this;
	}
	
	public FdmSettings setZ(String z) {
		this.putString(FdmKey.z.getName(), z);
		return this;
	}
}
