/*
 * Records a speaker-location event: a list of speakers, the user's x, y, z and angle as strings, a
 * where string, a result string and target devices. setSpeakers turns each SoundGpsDurationInfo
 * into an FdmSettings before storing the list. setTargetDevices converts descriptors through
 * DeviceListConverter. Both list setters store by name with putList, and the string setters use
 * setString with the enum key. Every setter returns this.
 */
package app.event;

import app.optin.DeviceDescriptor;
import app.optin.SoundGpsDurationInfo;
import device.config.FdmSettings;
import java.util.ArrayList;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

public class SpeakerLocationEvent extends EventRecord {
    public enum SpeakerLocationField implements FieldKey {
        speakers,
        userX,
        userY,
        userZ,
        userAngle,
        where,
        result, targetDevices;

        public static SpeakerLocationField[] allFields() {
            return new SpeakerLocationField[] {speakers,
                userX,
                    userY,
                    userZ,
                    userAngle,
                    where,
                    result,
                    targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * Ends with 32, where targetDevicesSpec ends with 10.
     */
    public static final Field speakersSpec =
            new ListField(SpeakerLocationField.speakers, false, 0,
                    32);


    /**
     * User coordinates are kept as strings, each spec ending with 1 and 64 and passing true as its
     * second argument, like the other string specs here.
     */
    public static final Field userXSpec = new StringField(SpeakerLocationField.userX, true, null, 1,
            64);

    public static final Field userYSpec = new StringField(SpeakerLocationField.userY, true, null, 1,
            64);

    public static final Field userZSpec = new StringField(SpeakerLocationField.userZ, true, null, 1,
            64);

    public static final Field userAngleSpec = new StringField(SpeakerLocationField.userAngle, true, null, 1,
            64);

    public static final Field whereSpec = new StringField(SpeakerLocationField.where, true, null, 1,
            64);

    public static final Field resultSpec = new StringField(SpeakerLocationField.result, true, null, 1,
            64);


    public static final Field targetDevicesSpec =
            new ListField(SpeakerLocationField.targetDevices, false, 0,
                    10);


    /**
     * Order matches SpeakerLocationField, with speakers first and targetDevices last.
     */
    public static final Field[] specs =
            new Field[] {speakersSpec, userXSpec, userYSpec, userZSpec, userAngleSpec, whereSpec, resultSpec, targetDevicesSpec};

    public SpeakerLocationEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26029;
    }


    public SpeakerLocationEvent setResult(String result) {
		setString(SpeakerLocationField.result, result);
		return this;
    }

    /**
     * Builds a new list and does not keep the caller's list. A null list throws
     * NullPointerException at the for-each. An empty list stores an empty list.
     */
    public SpeakerLocationEvent setSpeakers(List<SoundGpsDurationInfo> speakers) {
		List<FdmSettings> newSpeakers = new ArrayList<>();
        for (SoundGpsDurationInfo speaker : speakers) {
            // Copies six properties per speaker (fdm id, root id, x, y, z and signal noise),
            // keeping input order; two input entries give two FdmSettings.
            FdmSettings fdmSettings = new FdmSettings();
            fdmSettings.setFdmId(speaker.getFdmId());
            fdmSettings.setRootId(speaker.getRootId());
            fdmSettings.setX(speaker.getX());
            fdmSettings.setY(speaker.getY());
            fdmSettings.setZ(speaker.getZ());
            fdmSettings.setSignalNoise(speaker.getSignalNoise());
            newSpeakers.add(fdmSettings);
        }
		// Keyed by the name string speakers through putList, not through a typed setter.
		putList(SpeakerLocationField.speakers.getName(), newSpeakers);
		return this;
    }

    public SpeakerLocationEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
		putList(SpeakerLocationField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
		return this;
    }

    /**
     * Angle is stored as a string, like the coordinates.
     */
    public SpeakerLocationEvent setUserAngle(String userAngle) {
		setString(SpeakerLocationField.userAngle, userAngle);
		return this;
    }

    public SpeakerLocationEvent setUserX(String userX) {
		setString(SpeakerLocationField.userX, userX);
		return this;
    }

    public SpeakerLocationEvent setUserY(String userY) {
		setString(SpeakerLocationField.userY, userY);
		return this;
    }


    public SpeakerLocationEvent setUserZ(String userZ) {
		setString(SpeakerLocationField.userZ, userZ);
		return this;
    }


    /**
     * Stored under the key where, the constant's identifier.
     */
    public SpeakerLocationEvent setWhere(String where) {
		setString(SpeakerLocationField.where, where);
		return this;
    }
}
