package device.config;

import metadata.DictionaryBase;
import metadata.FieldSchema.Definition;
import metadata.FieldSchema.FieldKey;
import metadata.FieldSchema.StringDefinition;

/**
 * Six string fields, all built with true and a lower bound of 1. x, y, z and signalNoise are kept
 * as strings, not numbers, with the bounds 1 and 64. fdmId and rootId use 1 and 16.
 */
public class FdmSettings extends DictionaryBase {
	
	// The constant names are used as the field keys.
	public enum FdmKey implements FieldKey {
		fdmId, rootId, x, y, z, signalNoise;

		public static FdmKey[] allValues() {
			return new FdmKey[] { fdmId, rootId, x, y, z, signalNoise };
		}

		@Override
		public String fieldName() {
			return name();
		}
	}

	public static final Definition fdmIdSetting = new StringDefinition(FdmKey.fdmId, true, null, 1, 16);
	public static final Definition rootIdSetting = new StringDefinition(FdmKey.rootId, true, null, 1, 16);
	public static final Definition xSetting = new StringDefinition(FdmKey.x, true, null, 1, 64);
	public static final Definition ySetting = new StringDefinition(FdmKey.y, true, null, 1, 64);
	public static final Definition zSetting = new StringDefinition(FdmKey.z, true, null, 1, 64);
	public static final Definition signalNoiseSetting = new StringDefinition(FdmKey.signalNoise, true, null, 1, 64);
	
	/**
	 * Order follows FdmKey and allValues(); keep all three in step when adding a field.
	 */
	public static final Definition[] settings = { fdmIdSetting, rootIdSetting, xSetting, ySetting, zSetting, signalNoiseSetting };

	public FdmSettings() {
		super(settings);
	}
	
	/**
	 * These setters pass null on unchanged, unlike the optional setters of DeviceIdentity.
	 */
	public FdmSettings setFdmId(String fdmId) {
		this.putString(FdmKey.fdmId.fieldName(), fdmId);
		return this;
	}
	
	public FdmSettings setRootId(String rootId) {
		this.putString(FdmKey.rootId.fieldName(), rootId);
		return this;
	}
	
	public FdmSettings setSignalNoise(String signalNoise) {
		this.putString(FdmKey.signalNoise.fieldName(), signalNoise);
		return this;
	}
	
	public FdmSettings setX(String x) {
		this.putString(FdmKey.x.fieldName(), x);
		return this;
	}
	
	public FdmSettings setY(String y) {
		this.putString(FdmKey.y.fieldName(), y);
		return this;
	}
	
	public FdmSettings setZ(String z) {
		this.putString(FdmKey.z.fieldName(), z);
		return this;
	}
}
