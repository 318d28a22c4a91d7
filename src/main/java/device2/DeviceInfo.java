/*
 * Parses a frame of typed, length-prefixed messages into one flat object of device attributes. The
 * static isValidData walks the frame first and checks the fixed header, each message's declared
 * body size, the reserved bits and the enum ranges. The constructor then walks the same layout
 * again without bounds checks and copies the fields out. That is why parse runs validation before
 * construction. The nibble decoders and masks are shared by both walks, so the check and the
 * extraction always agree on the bit layout. Fields whose message is absent keep their defaults,
 * and the getters and bit tests read those fields directly.
 */
package device2;

import device.color.Color2;
import device.message.MessageType;
import util.BinaryUtils;
import logging.Logger;
import protocol.ProtocolType;
import protocol.TransportProfile;
import protocol.AndroidTransmittingLine;
import protocol.IosTransmittingLine;
import app.ble.filter.ConnectionFilter;
import app.ble.filter.ScanFilter;
import app.ble.codec.DataCodec;
import app.ble.codec.FramingMode;

/**
 * 数据帧解析类
 *
 * BasicInformation
 * TandemTransmittingLineAudioStream
 * DeviceStatusForSsh
 * ClassicBluetoothHashForSsh
 * TvProductInformation
 * DeviceStatusForOptSpk
 *
 */
public class DeviceInfo {
	/**
	 * Tag passed to Logger for every rejection reason logged by isValidData.
	 */
	public static final String LOG_TAG = "f";
	// 设备信息参数
	public ProtocolType modelId = ProtocolType.UNKNOWN;
    /**
     * The initial values mark a message type that was absent from the frame. Only the matching
     * switch branch in the constructor overwrites them.
     */
    public byte protocolVersion = 0;
    public Color2 color = Color2.DEFAULT;
    public int txPower = 0;
    /**
     * Stays -1 unless a BASIC_INFORMATION body is present.
     */
    public int bleHash = -1;
    /**
     * These three bytes are copied raw from body offsets 8 to 10, and the hasCapability methods
     * test single bits of them.
     */
    public byte capabilityFlags0;
    public byte capabilityFlags1;
    public byte capabilityFlags2;
    public AndroidTransmittingLine androidTransmittingLine = AndroidTransmittingLine.OUT_OF_RANGE;
    public IosTransmittingLine iosTransmittingLine = IosTransmittingLine.OUT_OF_RANGE;
    public TransportProfile androidAudioStreamType = TransportProfile.OUT_OF_RANGE;
    public TransportProfile iosAudioStreamType = TransportProfile.OUT_OF_RANGE;
    /**
     * Only bits 0 to 2 can be set, because validation rejects anything under mask 0xf8. These are
     * the bits read by hasCapabilityM1, M2 and M4.
     */
    public byte bluetoothSpecFlags;
    /**
     * Set only when the tandem body has its fourth byte. Validation leaves bit 0 as the only
     * usable bit, which hasCapabilityN1 reads.
     */
    public byte deviceStatusFlags;
    /**
     * Validation rejects bits 2 to 6 (mask 0x7c), so only bits 0, 1 and 7 carry meaning. These are
     * the bits tested by hasCapabilityO1, O2 and O80.
     */
    public byte sshStatusFlags;
    /**
     * Holds the low seven bits of the battery byte, so it ranges from 0 to 127. The value 0x7F
     * means no battery reading.
     */
    public byte batteryStatus;
    public boolean batteryPresent = false;
    public ConnectionFilter firmwareUpdateStatus = ConnectionFilter.OUT_OF_RANGE;
    public ScanFilter firmwareUpdateState = ScanFilter.NOT_STARTED;
    /**
     * Null until a DEVICE_STATUS_FOR_SSH body is parsed, which is how callers tell whether the
     * field is absent or simply zero.
     */
    public Integer resetCounter = null;
    public int bluetoothHash = -1;
    public int bluetoothHash2 = -1;
    /**
     * Validation limits a real value to 0 through 99999999, so the default -1 can only mean the
     * message was absent.
     */
    public int tvProductInformation = -1;
    /**
     * Null until a DEVICE_STATUS_FOR_OPT_SPK body supplies the first and second bytes as unsigned
     * values.
     */
    public Integer leftDeviceStatus = null;
    public Integer rightDeviceStatus = null;
    public DataCodec linkStatus = DataCodec.OUT_OF_RANGE;
    public FramingMode role = FramingMode.OUT_OF_RANGE;

    // 特殊功能参数
    public boolean firstBluetoothHashPresent;
    /**
     * The first flag is set by any classic Bluetooth hash message. This second flag is set only
     * when that body is 8 bytes long and carries bluetoothHash2.
     */
    public boolean secondBluetoothHashPresent;
	/**
	 * Bits 6 and 7 of the third OPT_SPK body byte drive these flags. Once set they are never
	 * cleared.
	 */
	public boolean bleLinked = false;
	public boolean speakerSupported = false;

	/**
	 * Performs no bounds checks, so it relies on the frame having passed isValidData, which is the
	 * order parse enforces. An unvalidated frame can raise ArrayIndexOutOfBoundsException. If a
	 * message type repeats, the later body overwrites the earlier values.
	 */
	public DeviceInfo(byte[] data) {
		// 4字节头，之后按类型和长度循环解析各分支
		int index = 4;
		int bodyLength;

		// Byte 3 holds the message count. Bytes 0 to 2 are the fixed header that isValidData has
		// already checked.
		final int messageCount = BinaryUtils.unsignedByte(data[3]);
		for (int i = 0; i < messageCount; ++i) {

			// Each header byte carries the body length in its high nibble and the type in its low
			// nibble. For example, 0xB1 gives an 11-byte body of type code 1.
			final MessageType messageType = parseMessageType(data[index]);
			bodyLength = getBodyLength(data[index]);
			switch (messageType) {
				// Offsets are relative to the byte after the header. This 11-byte body ends with
				// the three capability bytes at offsets 8, 9 and 10.
				case BASIC_INFORMATION: {
					int offset = index + 1;
					modelId = ProtocolType.fromValue(data[offset + 0]);
					protocolVersion = data[offset + 1];
					color = Color2.fromCode(data[offset + 2]);
					// The byte is assigned to an int with sign extension, so 0xF6 becomes -10.
					txPower = data[offset + 3];
					// The int read starts at offset + 4, so it sits just before the capability
					// bytes at offset + 8.
					bleHash = BinaryUtils.readInt(data, offset + 4);
					capabilityFlags0 = data[offset + 8];
					capabilityFlags1 = data[offset + 9];
					capabilityFlags2 = data[offset + 10];
				}
				break;
				case TANDEM_TRANSMITTING_LINE_AUDIO_STREAM: {
					int offset = index + 1;
					androidTransmittingLine = parseAndroidTransmittingLine(data[offset + 0]);
					iosTransmittingLine = parseIosTransmittingLine(data[offset + 1]);
					androidAudioStreamType = parseAndroidAudioStreamType(data[offset + 0]);
					iosAudioStreamType = parseIosAudioStreamType(data[offset + 1]);
					bluetoothSpecFlags = data[offset + 2];
					// A 4-byte body carries a device status byte. A 3-byte body leaves
					// deviceStatusFlags at its default of zero.
					if (bodyLength == 4) {
						deviceStatusFlags = data[offset + 3];
					}

				}
				break;
				case DEVICE_STATUS_FOR_SSH: {
					int offset = index + 1;
					sshStatusFlags = data[offset + 0];
					// Bit 7 is dropped. For example, 0x64 gives 100 and sets batteryPresent, while
					// 0x7F leaves batteryPresent false.
					batteryStatus = (byte) (data[offset + 1] & 0x7F);
					if (batteryStatus != 0x7F) {
						batteryPresent = true;
					}
					firmwareUpdateStatus = parseFirmwareUpdateStatus(data[offset + 2]);
					// This must run after the status has been decoded, because the state's
					// low-nibble lookup takes the status as an argument.
					firmwareUpdateState = parseFirmwareUpdateState(firmwareUpdateStatus, data[offset + 2]);
					resetCounter = BinaryUtils.unsignedByte(data[offset + 3]);
				}
				break;
				case CLASSIC_BLUETOOTH_HASH_FOR_SSH: {
					int offset = index + 1;
					bluetoothHash = BinaryUtils.readInt(data, offset + 0);
					firstBluetoothHashPresent = true;
					// Only an 8-byte body holds a second hash at offset 4. A 4-byte body leaves
					// bluetoothHash2 at -1.
					if (bodyLength == 8) {
						bluetoothHash2 = BinaryUtils.readInt(data, offset + 4);
						secondBluetoothHashPresent = true;
					}
				}
				break;
				case TV_PRODUCT_INFORMATION: {
					int offset = index + 1;
					tvProductInformation = BinaryUtils.readInt(data, offset);
				}
				break;
				case DEVICE_STATUS_FOR_OPT_SPK: {
					int offset = index + 1;
					leftDeviceStatus = BinaryUtils.unsignedByte(data[offset + 0]);
					rightDeviceStatus = BinaryUtils.unsignedByte(data[offset + 1]);

					// One byte holds four fields. For 0xC9, the link status is 0x01, the role is
					// (0x08 >> 2) = 2, and bits 6 and 7 set both flags.
					linkStatus = parseLinkStatus(data[offset + 2]);
					role = parseRole(data[offset + 2]);
					byte flags =  data[offset + 2];
					// Casting to byte keeps the 0x80 test correct: (byte) 0x80 is -128, which is
					// nonzero. An unknown message type also falls through to the advance step
					// below.
					if ((byte) (flags & 0x40) != 0 ) {
						bleLinked = true;
					}
					if ((byte) (flags & 0x80) != 0 ) {
						speakerSupported = true;
					}
				}
				break;
				default:
					break;
			}
			// Skips the header byte plus the body, so unknown or ignored types are stepped over by
			// their declared length.
			index += (bodyLength + 1);
		}
	}

    /**
     * Each hasCapability method is a single-bit test. The letter after the name picks the byte: F
     * is capabilityFlags0, G is capabilityFlags1, H is capabilityFlags2, M is the Bluetooth spec
     * flags, N is the device status flags and O is the SSH status flags. The hex suffix is the bit
     * mask tested.
     */
    public boolean hasCapabilityF10() {
        return (capabilityFlags0 & 0x10) == 0x10;
    }

    /**
     * Get modelId from {@link ProtocolType}
     *
     * @return the model ID.
     */
    public ProtocolType getModelId() {
        return modelId;
    }

	public boolean hasCapabilityG20() {
		return (capabilityFlags1 & 0x20) == 0x20;
	}

	public boolean hasCapabilityG1() {
		return (capabilityFlags1 & 0x01) == 0x01;
	}

	public boolean hasCapabilityF1() {
		return (capabilityFlags0 & 0x01) == 0x01;
	}

	public boolean hasCapabilityG40() {
		return (capabilityFlags1 & 0x40) == 0x40;
	}

	public boolean hasCapabilityH1() {
		return (capabilityFlags2 & 1) == 1;
	}

	public boolean hasCapabilityH4() {
        return (capabilityFlags2 & 0x04) == 0x04;
    }

	public boolean hasCapabilityH2() {
		return (capabilityFlags2 & 0x02) == 0x02;
	}

	public boolean hasCapabilityG8() {
		return (capabilityFlags1 & 0x08) == 0x08;
	}

	public boolean hasCapabilityF40() {
		return (capabilityFlags0 & 0x40) == 0x40;
	}

    /**
     * Get protocolVersion from BASIC_INFORMATION body
     *
     * @return the protocol version.
     */
    public byte getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Is battery present info provided?
     *
     * @return true or false.
     */
    public boolean isBatteryPresent() {
        return batteryPresent;
    }

    public Color2 getColor() {
        return color;
    }

    /**
     * Get batteryStatus from SSH body
     *
     * @return the battery status.
     */
    public int getBatteryStatus() {
        // Because of the 0x7F mask this returns 0 to 127, and 127 means no reading. Check
        // isBatteryPresent before using it.
        return batteryStatus;
    }

    public boolean hasCapabilityO80() {
        return (sshStatusFlags & 0x80) == 0x80;
    }

    public boolean hasCapabilityG80() {
        return (capabilityFlags1 & 0x80) == 0x80;
    }

    public boolean hasCapabilityO1() {
        return (sshStatusFlags & 0x01) == 0x01;
    }

	public boolean hasCapabilityO2() {
		return (sshStatusFlags & 0x02) == 0x02;
	}

	public boolean hasCapabilityN1() {
		return (deviceStatusFlags & 0x01) == 0x01;
	}

	/**
     * Get deviceStatusLeft from DEVICE STATUS FOR OPT SPK body
     *
     * @return the first status byte, or null if not provided.
     */
    public Integer getLeftDeviceStatus() {
        return leftDeviceStatus;
    }

    /**
     * Get deviceStatusRight from DEVICE STATUS FOR OPT SPK body
     *
     * @return the second status byte, or null if not provided.
     */
    public Integer getRightDeviceStatus() {
        return rightDeviceStatus;
    }

    /**
     * Get firmwareUpdateState from SSH body
     *
     * @return The firmware update state.
     */
    public ScanFilter getFirmwareUpdateState() {
        return firmwareUpdateState;
    }

    /**
     * Get firmwareUpdateStatus from SSH body
     *
     * @return The firmware update status.
     */
    public ConnectionFilter getFirmwareUpdateStatus() {
        return firmwareUpdateStatus;
    }

    public boolean isBleLinked() {
        return bleLinked;
    }

    public boolean isSpeakerSupported() {
        return speakerSupported;
    }

    public DataCodec getLinkStatus() {
        return linkStatus;
    }

    public FramingMode getRole() {
        return role;
    }

    public boolean isFirstBluetoothHashPresent() {
        return firstBluetoothHashPresent;
    }

    public boolean isSecondBluetoothHashPresent() {
        return secondBluetoothHashPresent;
    }

    public boolean hasCapabilityH8() {
        return (capabilityFlags2 & 0x08) == 0x08;
    }

    public boolean hasCapabilityM1() {
        return (bluetoothSpecFlags & 0x01) == 0x01;
    }

    public boolean hasCapabilityM4() {
        return (bluetoothSpecFlags & 0x04) == 0x04;
    }

    public boolean hasCapabilityM2() {
        return (bluetoothSpecFlags & 0x02) == 0x02;
    }

    public boolean hasCapabilityF80() {
        return (capabilityFlags0 & 0x80) == 0x80;
    }

    /**
     * Get audioStreamTypeAndroid from TANDEM TRANSMITTING LINE AND AUDIO STREAM body.
     *
     * @return The audio stream type used by Android client.
     */
    public TransportProfile getAndroidAudioStreamType() {
        return androidAudioStreamType;
    }

    /**
     * Get audioStreamTypeIos from TANDEM TRANSMITTING LINE AND AUDIO STREAM body.
     *
     * @return The audio stream type used by iOS client.
     */
    public TransportProfile getIosAudioStreamType() {
        return iosAudioStreamType;
    }

    /**
     * Get hard reset count from SSH body
     *
     * @return The reset counter.
     */
    public Integer getResetCounter() {
        return resetCounter;
    }

    /**
     * Get bluetoothHash from CLASSIC BLUETOOTH HASH FOR SSH body.
     *
     * @return Classic bluetooth hash.
     */
    public int getBluetoothHash() {
        return bluetoothHash;
    }

    /**
     * Get bluetoothHash2 from CLASSIC BLUETOOTH HASH FOR SSH body.
     *
     * @return Classic bluetooth hash of second data source.
     */
    public int getBluetoothHash2() {
        return bluetoothHash2;
    }

    /**
     * Get audioTransmittingLineAndroid from TANDEM TRANSMITTING LINE AND AUDIO STREAM body
     *
     * @return The transmitting line type used by Android client.
     */
    public AndroidTransmittingLine getAndroidTransmittingLine() {
        return androidTransmittingLine;
    }

    /**
     * Get audioTransmittingLineIos from TANDEM TRANSMITTING LINE AND AUDIO STREAM body
     *
     * @return The transmitting line type used by iOS client.
     */
    public IosTransmittingLine getIosTransmittingLine() {
        return iosTransmittingLine;
    }

    /**
     * Get getTvProductInformation from TV PRODUCT INFORMATION
     *
     * @return TV product information.
     */
    public int getTvProductInformation() {
        return tvProductInformation;
    }

    /**
     * Get the signed TX power byte from BASIC_INFORMATION body
     *
     * @return TX power as an integer
     */
    public int getTxPower() {
        return txPower;
    }

    /**
     * Get the BLE hash from BASIC_INFORMATION body
     *
     * @return BLE hash as an integer
     */
    public int getBleHash() {
        return bleHash;
    }

    /**
     * Parsing the received data frame, and return {@link DeviceInfo} object.
     *
     * @param data The received data frame in byte array.
     * @return the device data parsed or null if data is not valid.
     */
    public static DeviceInfo parse(byte[] data) {
        if (!isValidData(data)) {
            return null;
        }
        return new DeviceInfo(data);
    }

    /**
     * Walks the frame in the same way as the constructor and rejects it on the first problem,
     * logging the reason for most checks. Every body offset read here has already been proven to
     * lie inside the array.
     */
    public static boolean isValidData(byte[] data) {
        if (data.length < 4) {
            return false;
        }
        int index = 0;
        // The first three bytes must be exactly 4, 0 and 2. The post-increments leave index at 3,
        // which points at the count.
        if (data[index++] != 4 || data[index++] != 0) {
            return false;
        }
        if (data[index++] != 2) {
            return false;
        }
        // A frame with zero messages is invalid.
        int count = BinaryUtils.unsignedByte(data[index++]);
        if (count < 1) {
            return false;
        }
        int bodyLength;
        for (int i = 0; i < count; ++i) {
            // header byte plus at least one body byte
            if (data.length < index + 2) {
                return false;
            }
            final MessageType messageType = parseMessageType(data[index++]);
            // The header was consumed by the post-increment, so the length is read back from index
            // - 1, and index now points at the first body byte.
            bodyLength = getBodyLength(data[index - 1]);
            int offset = index;
            // Checks that the whole declared body fits in the array before any switch branch reads
            // it.
            if (data.length < index + bodyLength) {
                Logger.log(LOG_TAG, "short data.length in " + messageType.name());
                return false;
            }
            // A zero length or an unrecognised type code rejects the whole frame, whereas the
            // constructor's default branch would skip it.
            if (bodyLength <= 0 || messageType == MessageType.OUT_OF_RANGE) {
                return false;
            }
            switch (messageType) {
                case BASIC_INFORMATION: {
                    if (bodyLength != BODY_SIZE_BASIC_INFORMATION) {
                        Logger.log(LOG_TAG, "bodyLength != BODY_SIZE_BASIC_INFORMATION");
                        return false;
                    }
                    final ProtocolType modelId = ProtocolType.fromValue(data[offset + 0]);
                    if (modelId == ProtocolType.UNKNOWN) {
                        Logger.log(LOG_TAG, "modelId == ModelId.UNKNOWN");
                        return false;
                    }
                    // The mask 0x2e covers bits 1, 2, 3 and 5, leaving bits 0, 4, 6 and 7 (0xD1),
                    // which are the bits tested by hasCapabilityF1, F10, F40 and F80.
                    if ((data[offset + 8] & RESERVED_CAPABILITY_FLAG_BYTE_MASK) > 0) {
                        Logger.log(LOG_TAG, "reserved CAPABILITY FLAG 0 bit is enabled");
                        return false;
                    }
                    // capabilityFlags2 may only use its low nibble, which matches hasCapabilityH1,
                    // H2, H4 and H8.
                    if ((data[offset + 10] & 0xf0) > 0) {
                        Logger.log(LOG_TAG, "reserved CAPABILITY FLAG 2 bit is enabled");
                        return false;
                    }
                }
                break;
                case TANDEM_TRANSMITTING_LINE_AUDIO_STREAM: {
                    // The accepted body sizes are 3, the plain form, and 4, the form that adds a
                    // device status byte.
                    if (bodyLength != BODY_SIZE_TANDEM &&
                            bodyLength != BODY_SIZE_TANDEM_V2) {
                        Logger.log(LOG_TAG, "bodyLength != BODY_SIZE_TANDEM && bodyLength != BODY_SIZE_TANDEM_V2");
                        return false;
                    }
                    if (parseAndroidTransmittingLine(data[offset + 0]) == AndroidTransmittingLine.OUT_OF_RANGE) {
                        Logger.log(LOG_TAG, "TransmittingLineAndroid.OUT_OF_RANGE");
                        return false;
                    }
                    if (parseIosTransmittingLine(data[offset + 1]) == IosTransmittingLine.OUT_OF_RANGE) {
                        Logger.log(LOG_TAG, "TransmittingLineIos.OUT_OF_RANGE");
                        return false;
                    }
                    if (parseAndroidAudioStreamType(data[offset + 0]) == TransportProfile.OUT_OF_RANGE) {
                        Logger.log(LOG_TAG, "Android : AudioStreamType.OUT_OF_RANGE");
                        return false;
                    }
                    if (parseIosAudioStreamType(data[offset + 1]) == TransportProfile.OUT_OF_RANGE) {
                        Logger.log(LOG_TAG, "iOS : AudioStreamType.OUT_OF_RANGE");
                        return false;
                    }
                    // Only bits 0 to 2 of the Bluetooth spec byte are allowed.
                    if ((data[offset + 2] & RESERVED_BLUETOOTH_SPEC_BYTE_MASK) > 0) {
                        Logger.log(LOG_TAG, "reserved BLUETOOTH SPEC 0 bit is enabled");
                        return false;
                    }
                    if (bodyLength == BODY_SIZE_TANDEM_V2) {
                        // Bit 0 is the only permitted device status bit, and the byte is checked
                        // only when the 4-byte form carries it.
                        if ((data[offset + 3] & RESERVED_DEVICE_STATUS_BYTE_MASK) > 0) {
                            Logger.log(LOG_TAG, "reserved DEVICE STATUS bit is enabled");
                            return false;
                        }
                    }
                }
                break;
                case DEVICE_STATUS_FOR_SSH: {
                    if (bodyLength != BODY_SIZE_DEVICE_STATUS_SSH) {
                        Logger.log(LOG_TAG, "bodyLength != BODY_SIZE_DEVICE_STATUS_SSH");
                        return false;
                    }
                    if ((data[offset + 0] & RESERVED_DEVICE_STATUS_SSH__STATUS_MASK) > 0) {
                        Logger.log(LOG_TAG, "reserved DEVICE_STATUS_SSH status bit is enabled");
                        return false;
                    }
                    // The battery byte must not have bit 7 set, so the 0x7F mask in the
                    // constructor never hides data.
                    if ((data[offset + 1] & RESERVED_DEVICE_STATUS_SSH_BATTERY_STATUS_MASK) > 0) {
                        Logger.log(LOG_TAG, "reserved DEVICE_STATUS_SSH_BATTERY_STATUS status bit is enabled");
                        return false;
                    }
                    // Only the high nibble is checked here. The low-nibble state is not validated.
                    if (parseFirmwareUpdateStatus(data[offset + 2])
                            == ConnectionFilter.OUT_OF_RANGE) {
                        Logger.log(LOG_TAG, "reserved DEVICE_STATUS_SSH_FW_UPDATE_STATUS status bit is enabled");
                        return false;
                    }
                    int resetCounter = BinaryUtils.unsignedByte(data[offset + 3]);
                    if (!(resetCounter >= 0 && resetCounter <= 255)) {
                        Logger.log(LOG_TAG, "resetCounter is invalid");
                        return false;
                    }
                }
                break;
                case CLASSIC_BLUETOOTH_HASH_FOR_SSH:
                    if (bodyLength != BODY_SIZE_CLASSIC_BLUETOOTH_HASH_SSH_SINGLE_SOURCE &&
                            bodyLength != BODY_SIZE_CLASSIC_BLUETOOTH_HASH_SSH_TWO_SOURCES) {
                        Logger.log(LOG_TAG,
                                "bodyLength != BODY_SIZE_CLASSIC_BLUETOOTH_HASH_SSH_SINGLE_SOURCE && " +
                                        "bodyLength != BODY_SIZE_CLASSIC_BLUETOOTH_HASH_SSH_TWO_SOURCES");
                        return false;
                    }
                    break;
                case TV_PRODUCT_INFORMATION: {
                    if (bodyLength != BODY_SIZE_TV_PRODUCT_INFORMATION) {
                        Logger.log(LOG_TAG, "bodyLength != BODY_SIZE_TV_PRODUCT_INFORMATION");
                        return false;
                    }
                    int tvProductInformation = BinaryUtils.readInt(data, offset);
                    // readInt yields a signed int, so values with the sign bit set also fail the
                    // lower bound.
                    if (!(tvProductInformation >= 0 && tvProductInformation <= 99999999)) {
                        Logger.log(LOG_TAG, "tvProductInformation is invalid");
                        return false;
                    }
                }
                break;
                case DEVICE_STATUS_FOR_OPT_SPK: {
                    if (bodyLength != BODY_SIZE_DEVICE_STATUS_FOR_OPT_SPK) {
                        Logger.log(LOG_TAG, "bodyLength != BODY_SIZE_DEVICE_STATUS_FOR_OPT_SPK");
                        return false;
                    }
                    // These two bytes are stored as leftDeviceStatus and rightDeviceStatus by the
                    // constructor.
                    int majorVersion = BinaryUtils.unsignedByte(data[offset + 0]);
                    if (!(majorVersion >= 0 && majorVersion <= 255)) {
                        Logger.log(LOG_TAG, "majorVersion is invalid");
                        return false;
                    }
                    int minorVersion = BinaryUtils.unsignedByte(data[offset + 1]);
                    if (!(minorVersion >= 0 && minorVersion <= 255)) {
                        Logger.log(LOG_TAG, "minorVersion is invalid");
                        return false;
                    }
                    // Both the link status bits and the role bits of the same byte must decode to
                    // known values. Bit 5 is not examined.
                    if (parseLinkStatus(data[offset + 2]) == DataCodec.OUT_OF_RANGE) {
                        Logger.log(LOG_TAG, "LinkStatus.OUT_OF_RANGE");
                        return false;
                    }
                    if (parseRole(data[offset + 2]) == FramingMode.OUT_OF_RANGE) {
                        Logger.log(LOG_TAG, "Role.OUT_OF_RANGE");
                        return false;
                    }
                }
                break;
                default:
                    return false;
            }
            index += bodyLength;
        }
        // The walk must end exactly at the array's end. For example, a single 11-byte message
        // gives 4 + 1 + 11 = 16 bytes, and any trailing byte fails the frame.
        return (index == data.length);
    }

    public static int getBodyLength(byte data) {
        // Masking with 0xf0 clears the sign-extended bits of a negative byte, so the result always
        // lies in 0 to 15.
        return (data & LENGTH_MASK) >> LENGTH_SHIFT;
    }

    public static AndroidTransmittingLine parseAndroidTransmittingLine(byte data) {
        // The transmitting line always uses the low nibble. The audio stream type uses the high
        // nibble of the same byte.
        return AndroidTransmittingLine.fromValue((byte) (data & TRANSMITTING_LINE_MASK));
    }

    public static IosTransmittingLine parseIosTransmittingLine(byte data) {
        return IosTransmittingLine.fromValue((byte) (data & TRANSMITTING_LINE_MASK));
    }

    public static TransportProfile parseAndroidAudioStreamType(byte data) {
        // The high nibble is masked but not shifted, so the lookup receives values such as 0x20,
        // or a negative byte for 0x80 and above.
        return TransportProfile.fromValue((byte) (data & AUDIO_STREAM_MASK));
    }

    public static TransportProfile parseIosAudioStreamType(byte data) {
        return TransportProfile.fromValue((byte) (data & AUDIO_STREAM_MASK));
    }

    public static MessageType parseMessageType(byte data) {
        return MessageType.fromCode((byte) (data & MESSAGE_TYPE_MASK));
    }

    public static ConnectionFilter parseFirmwareUpdateStatus(byte data) {
        return ConnectionFilter.fromValue((byte) (data & FW_UPDATE_STATUS_MASK));
    }

    public static ScanFilter parseFirmwareUpdateState(
            ConnectionFilter firmwareUpdateStatus, byte data) {
        // The low-nibble state is resolved together with the already decoded status, so equal
        // nibbles can map differently depending on the status.
        return ScanFilter.fromValue(firmwareUpdateStatus, (byte) (data & FW_UPDATE_STATE_MASK));
    }

    public static DataCodec parseLinkStatus(byte data) {
        return DataCodec.fromValue((byte) (data & LINK_STATUS_MASK));
    }

    public static FramingMode parseRole(byte data) {
        // Takes bits 2 to 4 and shifts them down, giving a role value from 0 to 7.
        return FramingMode.fromValue((byte) ((byte) (data & ROLE_MASK) >> ROLE_SHIFT));
    }

    /**
     * These masks and sizes define the bit layout shared by validation and by the constructor, so
     * any change here affects both walks.
     */
    private static final int LENGTH_MASK = 0xf0;
    private static final int LENGTH_SHIFT = 4;
    private static final int MESSAGE_TYPE_MASK = 0x0f;
    /**
     * Each reserved mask is the complement of the bits that the accessors of the same byte test.
     */
    private static final int RESERVED_CAPABILITY_FLAG_BYTE_MASK = 0x2e;
    private static final int RESERVED_BLUETOOTH_SPEC_BYTE_MASK = 0xf8;
    private static final int RESERVED_DEVICE_STATUS_BYTE_MASK = 0xfe;
    private static final int RESERVED_DEVICE_STATUS_SSH__STATUS_MASK = 0x7c;
    private static final int RESERVED_DEVICE_STATUS_SSH_BATTERY_STATUS_MASK = 0x80;
    private static final int BODY_SIZE_BASIC_INFORMATION = 11;
    private static final int BODY_SIZE_DEVICE_STATUS_SSH = 4;
    private static final int BODY_SIZE_CLASSIC_BLUETOOTH_HASH_SSH_SINGLE_SOURCE = 4;
    private static final int BODY_SIZE_CLASSIC_BLUETOOTH_HASH_SSH_TWO_SOURCES = 8;
    /**
     * This works out to 4 - 1 = 3, which is the shorter tandem body size.
     */
    private static final int BODY_SIZE_TANDEM = DeviceInfo.BODY_SIZE_CLASSIC_BLUETOOTH_HASH_SSH_SINGLE_SOURCE-1;
    private static final int BODY_SIZE_TANDEM_V2 = 4;
    private static final int BODY_SIZE_TV_PRODUCT_INFORMATION = 4;
    private static final int BODY_SIZE_DEVICE_STATUS_FOR_OPT_SPK = 3;
    private static final int FW_UPDATE_STATUS_MASK = 0xf0;
    private static final int FW_UPDATE_STATE_MASK = 0x0f;
    private static final int LINK_STATUS_MASK = 0x03;
    private static final int ROLE_MASK = 0x1c;
    private static final int ROLE_SHIFT = 2;
    private static final int AUDIO_STREAM_MASK = 0xf0;
    private static final int TRANSMITTING_LINE_MASK = 0x0f;

	/**
	 * More single-bit tests on capabilityFlags1. Together with the others, masks 0x01 through 0x80
	 * are all covered.
	 */
	public boolean hasCapabilityG4() {
		return (capabilityFlags1 & 0x04) == 0x04;
	}

	public boolean hasCapabilityG10() {
		return (capabilityFlags1 & 0x10) == 0x10;
	}

	public boolean hasCapabilityG2() {
		return (capabilityFlags1 & 0x02) == 0x02;
	}

}
