package bluetooth;

import app.ble.characteristic.ArcConnectionTrigger;
import app.ble.characteristic.AudioSwitchCompatibilityCharacteristic;
import app.ble.characteristic.BeaconInfoCharacteristic;
import app.ble.characteristic.BlancFotaReadyTransfer;
import app.ble.characteristic.BleModeStatusCharacteristic;
import app.ble.characteristic.BluetoothLeMode;
import app.ble.characteristic.BluetoothModeCharacteristic;
import app.ble.characteristic.CompleteBluetoothFriendlyNameCharacteristic;
import app.ble.characteristic.ConnectionControlCharacteristic;
import app.ble.characteristic.ConnectionStatusCharacteristic;
import app.ble.characteristic.DestinationCharacteristic;
import app.ble.characteristic.DetermineMtuCharacteristic;
import app.ble.characteristic.DeviceIdCharacteristic;
import app.ble.characteristic.DmrUuid;
import app.ble.characteristic.FirmwareVersionCharacteristic;
import app.ble.characteristic.FotaDataSink;
import app.ble.characteristic.FotaDataSinkCharacteristic;
import app.ble.characteristic.FotaNotificationCharacteristic;
import app.ble.characteristic.FotaRequestCharacteristic;
import app.ble.characteristic.FriendlyNameIndexCharacteristic;
import app.ble.characteristic.GroupControl;
import app.ble.characteristic.GroupStatus;
import app.ble.characteristic.GroupStatusBroadcast;
import app.ble.characteristic.HashValueTrigger;
import app.ble.characteristic.HdmiArcConnectionCharacteristic;
import app.ble.characteristic.HdmiHashStatus;
import app.ble.characteristic.IpInformation;
import app.ble.characteristic.Ipv4AddressCharacteristic;
import app.ble.characteristic.KeyInformationCharacteristic;
import app.ble.characteristic.LaunchTvFunction;
import app.ble.characteristic.LeAdLeftCharacteristic;
import app.ble.characteristic.LeAdPacketIdentifierCharacteristic;
import app.ble.characteristic.LeAdRightCharacteristic;
import app.ble.characteristic.MasterBroadcastPlayerCount;
import app.ble.characteristic.MasterCapability;
import app.ble.characteristic.ModelFeatures;
import app.ble.characteristic.NotificationTrigger;
import app.ble.characteristic.NumberOfPlayer;
import app.ble.characteristic.NwSettingStatus;
import app.ble.characteristic.OptimalMtuCharacteristic;
import app.ble.characteristic.OutOfBandModeCharacteristic;
import app.ble.characteristic.OutOfBandPreparationCharacteristic;
import app.ble.characteristic.PasswordInformationCharacteristic;
import app.ble.characteristic.ReadyToStartCharacteristic;
import app.ble.characteristic.RoleOfDeviceCharacteristic;
import app.ble.characteristic.RsaPublicKeyGenerationTriggerCharacteristic;
import app.ble.characteristic.SeedsDeviceInfo;
import app.ble.characteristic.SeedsSigningAndDeviceRegistrationCharacteristic;
import app.ble.characteristic.SeedsSigningAndDeviceRegistrationStatusCharacteristic;
import app.ble.characteristic.SharingStatus;
import app.ble.characteristic.SshAcsCableConnectionStatus;
import app.ble.characteristic.SshAcsCableConnectionTrigger;
import app.ble.characteristic.SshAcsSupportInfo;
import app.ble.characteristic.SshAcsSupportInfoGetTrigger;
import app.ble.characteristic.SshAcsTestTonePlaybackTriggerCharacteristic;
import app.ble.characteristic.SshAcsTvSpeakerSettingTriggerCharacteristic;
import app.ble.characteristic.SshAcsTvSpeakerStatusCharacteristic;
import app.ble.characteristic.SshInterfaceVersion;
import app.ble.characteristic.SshNetworkSettings;
import app.ble.characteristic.SshOobeModeChangeTriggerCharacteristic;
import app.ble.characteristic.SshOobeModeStatusCharacteristic;
import app.ble.characteristic.SshPairingCheckCharacteristic;
import app.ble.characteristic.SshRsaPublicKeyInformationCharacteristic;
import app.ble.characteristic.SshServiceVersionCharacteristic;
import app.ble.characteristic.SshSetupCompletionFlagCharacteristic;
import app.ble.characteristic.SshTvPowerStatus;
import app.ble.characteristic.SshTvPowerTrigger;
import app.ble.characteristic.SshTvProductCode;
import app.ble.characteristic.SshTvProductCodeTrigger;
import app.ble.characteristic.SsidInformation;
import app.ble.characteristic.TandemFiestableFromAccCharacteristic;
import app.ble.characteristic.TandemFiestableToAccCharacteristic;
import app.ble.characteristic.TandemHpcFromAccCharacteristic;
import app.ble.characteristic.TandemHpcToAccCharacteristic;
import app.ble.characteristic.TandemMcFromAcc;
import app.ble.characteristic.TandemMcToAcc;
import app.ble.characteristic.TandemSshFromAcc;
import app.ble.characteristic.TandemSshToAcc;
import app.ble.characteristic.TargetAnnouncementLeAd;
import app.ble.characteristic.UnknownCharacteristic;
import app.ble.characteristic.WritableValueLengthCharacteristic;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * The device's GATT characteristics, each with its 16-bit id and the class that encodes and
 * decodes its value.
 */
public enum Capability {
    BEACON_INFO(0xB001, BeaconInfoCharacteristic::new),
    BLANC_FOTA_DATA_SINK(0xB002, FotaDataSinkCharacteristic::new),
    BLANC_FOTA_READY_TRANSFER(0xB003, BlancFotaReadyTransfer::new),
    BLUETOOTH_LE_MODE(0xB004, BluetoothLeMode::new),
    BLUETOOTH_LE_MODE_STATUS(0xB005, BleModeStatusCharacteristic::new),
    BLUETOOTH_MODE(0xB006, BluetoothModeCharacteristic::new),
    COMPLETE_BLUETOOTH_FRIENDLY_NAME(0xB007, CompleteBluetoothFriendlyNameCharacteristic::new),
    CONNECTION_CONTROL(0xB008, ConnectionControlCharacteristic::new),
    CONNECTION_STATUS(0xB009, ConnectionStatusCharacteristic::new),
    DESTINATION(0xB00A, DestinationCharacteristic::new),
    DETERMINE_MTU(0xB00B, DetermineMtuCharacteristic::new),
    DMR_UUID(0xB00C, DmrUuid::new),
    GROUP_CONTROL(0xB00D, GroupControl::new),
    GROUP_STATUS(0xB00E, GroupStatus::new),
    GROUP_STATUS_BROADCAST(0xB00F, GroupStatusBroadcast::new),
    IPV4_ADDRESS(0xB010, Ipv4AddressCharacteristic::new),
    IP_INFORMATION(0xB011, IpInformation::new),
    KEY_INFORMATION(0xB012, KeyInformationCharacteristic::new),
    LE_AD_PACKET_IDENTIFIER(0xB013, LeAdPacketIdentifierCharacteristic::new),
    LE_AD_PACKET_IDENTIFIER_LEFT(0xB014, LeAdLeftCharacteristic::new),
    LE_AD_PACKET_IDENTIFIER_RIGHT(0xB015, LeAdRightCharacteristic::new),
    LE_AUDIO_SWITCH_SUPPORTED_COMPATIBILITY(0xB016, AudioSwitchCompatibilityCharacteristic::new),
    MASTER_BROADCAST_CAPABILITY(0xB017, MasterBroadcastPlayerCount::new),
    MASTER_CAPABILITY(0xB018, MasterCapability::new),
    MODEL_FEATURES(0xB019, ModelFeatures::new),
    NOTIFICATION_TRIGGER(0xB01A, NotificationTrigger::new),
    NUMBER_OF_PLAYER(0xB01B, NumberOfPlayer::new),
    NW_SETTING_STATUS(0xB01C, NwSettingStatus::new),
    OPTIMAL_MTU(0xB01D, OptimalMtuCharacteristic::new),
    OUT_OF_BAND_MODE(0xB01E, OutOfBandModeCharacteristic::new),
    OUT_OF_BAND_PREPARATION(0xB01F, OutOfBandPreparationCharacteristic::new),
    PASSWORD_INFORMATION(0xB020, PasswordInformationCharacteristic::new),
    READY_TO_START_INITIAL_COMMUNICATION(0xB021, ReadyToStartCharacteristic::new),
    ROLE_OF_DEVICE(0xB022, RoleOfDeviceCharacteristic::new),
    SEEDS_SIGNING_AND_DEVICE_REGISTRATION(0xB023, SeedsSigningAndDeviceRegistrationCharacteristic::new),
    SEEDS_SIGNING_AND_DEVICE_REGISTRATION_STATUS(0xB024, SeedsSigningAndDeviceRegistrationStatusCharacteristic::new),
    SEEDS_SIGNING_DEVICE_INFORMATION(0xB025, SeedsDeviceInfo::new),
    SSH_ACS_CABLE_CONNECTION_STATUS(0xB026, SshAcsCableConnectionStatus::new),
    SSH_ACS_CABLE_CONNECTION_TRIGGER(0xB027, SshAcsCableConnectionTrigger::new),
    SSH_ACS_SUPPORT_INFO(0xB028, SshAcsSupportInfo::new),
    SSH_ACS_SUPPORT_INFO_GET_TRIGGER(0xB029, SshAcsSupportInfoGetTrigger::new),
    SSH_ACS_TEST_TONE_PLAYBACK_TRIGGER(0xB02A, SshAcsTestTonePlaybackTriggerCharacteristic::new),
    SSH_ACS_TV_SPEAKER_SETTING_TRIGGER(0xB02B, SshAcsTvSpeakerSettingTriggerCharacteristic::new),
    SSH_ACS_TV_SPEAKER_STATUS(0xB02C, SshAcsTvSpeakerStatusCharacteristic::new),
    SSH_CONNECTION_STATUS(0xB02D, SharingStatus::new),
    SSH_DEVICE_ID(0xB02E, DeviceIdCharacteristic::new),
    SSH_FIRMWARE_VERSION(0xB02F, FirmwareVersionCharacteristic::new),
    SSH_HDMI_ARC_CONNECTION_STATUS(0xB030, HdmiArcConnectionCharacteristic::new),
    SSH_HDMI_ARC_CONNECTION_TRIGGER(0xB031, ArcConnectionTrigger::new),
    SSH_HDMI_CONNECTED_DEVICE_HASH_VALUE_STATUS(0xB032, HdmiHashStatus::new),
    SSH_HDMI_CONNECTED_DEVICE_HASH_VALUE_TRIGGER(0xB033, HashValueTrigger::new),
    SSH_INTERFACE_VERSION(0xB034, SshInterfaceVersion::new),
    SSH_LAUNCH_TV_FUNCTION(0xB035, LaunchTvFunction::new),
    SSH_NETWORK_SETTINGS_CAPABILITY(0xB036, SshNetworkSettings::new),
    SSH_OOBE_MODE_CHANGE_TRIGGER(0xB037, SshOobeModeChangeTriggerCharacteristic::new),
    SSH_OOBE_MODE_STATUS(0xB038, SshOobeModeStatusCharacteristic::new),
    SSH_PAIRING_CHECK(0xB039, SshPairingCheckCharacteristic::new),
    SSH_RSA_PUBLIC_KEY_INFORMATION(0xB03A, SshRsaPublicKeyInformationCharacteristic::new),
    SSH_RSA_PUBLIC_KEY_INFORMATION_GENERATION_TRIGGER(0xB03B, RsaPublicKeyGenerationTriggerCharacteristic::new),
    SSH_SERVICE_VERSION(0xB03C, SshServiceVersionCharacteristic::new),
    SSH_SETUP_COMPLETION_FLAG(0xB03D, SshSetupCompletionFlagCharacteristic::new),
    SSH_TV_POWER_STATUS(0xB03E, SshTvPowerStatus::new),
    SSH_TV_POWER_TRIGGER(0xB03F, SshTvPowerTrigger::new),
    SSH_TV_PRODUCT_CODE(0xB040, SshTvProductCode::new),
    SSH_TV_PRODUCT_CODE_TRIGGER(0xB041, SshTvProductCodeTrigger::new),
    SSID_INFORMATION(0xB042, SsidInformation::new),
    SSS_FOTA_DATA_SINK(0xB043, FotaDataSink::new),
    SSS_FOTA_NOTIFICATION(0xB044, FotaNotificationCharacteristic::new),
    SSS_FOTA_REQUEST(0xB045, FotaRequestCharacteristic::new),
    SYNC_BLUETOOTH_FRIENDLY_NAME_INDEX(0xB046, FriendlyNameIndexCharacteristic::new),
    TANDEM_FIESTABLE_FROM_ACC(0xB047, TandemFiestableFromAccCharacteristic::new),
    TANDEM_FIESTABLE_TO_ACC(0xB048, TandemFiestableToAccCharacteristic::new),
    TANDEM_HPC_FROM_ACC(0xB049, TandemHpcFromAccCharacteristic::new),
    TANDEM_HPC_TO_ACC(0xB04A, TandemHpcToAccCharacteristic::new),
    TANDEM_MC_FROM_ACC(0xB04B, TandemMcFromAcc::new),
    TANDEM_MC_TO_ACC(0xB04C, TandemMcToAcc::new),
    TANDEM_SSH_FROM_ACC(0xB04D, TandemSshFromAcc::new),
    TANDEM_SSH_TO_ACC(0xB04E, TandemSshToAcc::new),
    TARGET_ANNOUNCEMENT_LE_AD(0xB04F, TargetAnnouncementLeAd::new),
    WRITABLE_VALUE_LENGTH(0xB050, WritableValueLengthCharacteristic::new),
    UNKNOWN(0xB0FF, UnknownCharacteristic::new);

    public final UUID uuid;
    public final Supplier<BleResponse> factory;

    Capability(int shortId, Supplier<BleResponse> factory) {
        this.uuid = DeviceProfile.uuid(shortId);
        this.factory = factory;
    }

    /** UNKNOWN for a characteristic that is not the device's. */
    public static Capability fromUuid(UUID uuid) {
        for (Capability capability : values()) {
            if (capability.uuid.equals(uuid)) {
                return capability;
            }
        }
        return UNKNOWN;
    }

    /** A new, empty value of this characteristic. */
    public BleResponse newResponse() {
        return factory.get();
    }

    public String describe() {
        return name() + " (" + uuid + ")";
    }
}
