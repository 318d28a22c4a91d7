/*
 * Builds a record of device properties: an id string, a density DPI, two density strings, two
 * integer sizes and several integer flags. The constructor installs specs and presets id, so a new
 * instance already carries it. Each setter writes one value through setString or setInteger and
 * returns this, so calls chain. Stored keys are the enum identifiers exactly as written, since
 * getName() returns name().
 */
package app.event;

import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.IntegerField;
import metadata.Schema.StringField;

/**
 * For sending properties of the device, like screen density, screen size and a few 0/1 feature flags.
 */

public class MobileDevicePropertyEvent extends EventRecord {
    /**
     * Key casing comes from these identifiers, not the setters: setDensityX writes densityx and
     * setHardwareKeyboard writes hardwarekeyboard.
     */
    public enum MobileDevicePropertyField implements FieldKey {
		id,
		densityDpi,
		densityx,
        densityy,
        hardwarekeyboard,
        isAccelerometerSupported,
        isBleSupported,
        isGyroscopeSupported,
        isUWBSupported,
        nfc,
        sizex,
        sizey,
        isGooglePlayServiceSupported;

        public static MobileDevicePropertyField[] allFields() {
            return new MobileDevicePropertyField[] {id, densityDpi, densityx, densityy, hardwarekeyboard,
                    isAccelerometerSupported, isBleSupported, isGyroscopeSupported, isUWBSupported, nfc, sizex, sizey, isGooglePlayServiceSupported};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }

    /**
     * Every spec passes true as its second argument. Each flag field ends with 0 and 1, matching
     * the 0/1 flags named in the class comment. densityDpi, sizex and sizey end with 0 and
     * Integer.MAX_VALUE. densityx and densityy are strings, unlike densityDpi.
     */
    public static final Field[] specs =
			new Field[] {
					new StringField(MobileDevicePropertyField.id, true, null, 1,
							128),
					new IntegerField(MobileDevicePropertyField.densityDpi, true, 0,
							Integer.MAX_VALUE),
					new StringField(MobileDevicePropertyField.densityx, true, null, 1,
							32),
					new StringField(MobileDevicePropertyField.densityy, true, null, 1,
							32),
					new IntegerField(MobileDevicePropertyField.hardwarekeyboard, true, 0,
							1),
					new IntegerField(MobileDevicePropertyField.isAccelerometerSupported, true, 0,
							1),
					new IntegerField(MobileDevicePropertyField.isBleSupported, true, 0,
							1),
					new IntegerField(MobileDevicePropertyField.isGyroscopeSupported, true, 0,
							1),
					new IntegerField(MobileDevicePropertyField.isUWBSupported, true, 0,
							1),
					new IntegerField(MobileDevicePropertyField.nfc, true, 0,
							1),
					new IntegerField(MobileDevicePropertyField.sizex, true, 0,
							Integer.MAX_VALUE),
					new IntegerField(MobileDevicePropertyField.sizey, true, 0,
							Integer.MAX_VALUE),
					new IntegerField(MobileDevicePropertyField.isGooglePlayServiceSupported, true, 0,
							1)
					};

    public MobileDevicePropertyEvent() {
        super(specs);
        // Has to follow super(specs), both because Java requires the super call first and because
        // the field specs it relies on are installed there. No setter in this class writes id
        // afterwards.
        setString(MobileDevicePropertyField.id, "mobileDeviceProperty");
    }


    @Override
    public int getCount() {
        return 26003;
    }


    /**
     * Takes a boxed Integer and passes it unchanged, so any null reaches setInteger as is.
     */
    public MobileDevicePropertyEvent setDensityDpi(Integer densityDpi) {
    	setInteger(MobileDevicePropertyField.densityDpi, densityDpi);
    	return this;
    }


    /**
     * Density along x is stored as a string, while densityDpi is an integer.
     */
    public MobileDevicePropertyEvent setDensityX(String density) {
    	setString(MobileDevicePropertyField.densityx, density);
    	return this;
    }

  public MobileDevicePropertyEvent setDensityY(String density) {
      setString(MobileDevicePropertyField.densityy, density);
      return this;
  }

  /**
   * Writes the lowercase key hardwarekeyboard; the parameter name's casing does not carry over.
   */
  public MobileDevicePropertyEvent setHardwareKeyboard(Integer hardwareKeyboard) {
      setInteger(MobileDevicePropertyField.hardwarekeyboard, hardwareKeyboard);
      return this;
  }

  /**
   * Stored under isAccelerometerSupported; the setter name drops the "is" prefix, but the key
   * keeps it.
   */
  public MobileDevicePropertyEvent setAccelerometerSupported(Integer isAccelerometerSupported) {
      setInteger(MobileDevicePropertyField.isAccelerometerSupported, isAccelerometerSupported);
      return this;
  }

  public MobileDevicePropertyEvent setBleSupported(Integer isBleSupported) {
      setInteger(MobileDevicePropertyField.isBleSupported, isBleSupported);
      return this;
  }

  public MobileDevicePropertyEvent setGooglePlayServiceSupported(Integer isGooglePlayServiceSupported) {
      setInteger(MobileDevicePropertyField.isGooglePlayServiceSupported, isGooglePlayServiceSupported);
      return this;
  }

    public MobileDevicePropertyEvent setGyroscopeSupported(Integer isGyroscopeSupported) {
        setInteger(MobileDevicePropertyField.isGyroscopeSupported, isGyroscopeSupported);
        return this;
    }

    /**
     * Writes the key isUWBSupported even though the setter spells it Uwb.
     */
    public MobileDevicePropertyEvent setUwbSupported(Integer isUwb) {
        setInteger(MobileDevicePropertyField.isUWBSupported, isUwb);
        return this;
    }

    /**
     * The flag is stored under the short key nfc.
     */
    public MobileDevicePropertyEvent setNfc(Integer hasNfc) {
        setInteger(MobileDevicePropertyField.nfc, hasNfc);
        return this;
    }

    /**
     * Stored under lowercase sizex; the ends 0 and Integer.MAX_VALUE in specs differ from the 0
     * and 1 of the flags.
     */
    public MobileDevicePropertyEvent setSizeX(Integer sizex) {
        setInteger(MobileDevicePropertyField.sizex, sizex);
        return this;
    }

    public MobileDevicePropertyEvent setSizeY(Integer sizey) {
        setInteger(MobileDevicePropertyField.sizey, sizey);
        return this;
    }


}
