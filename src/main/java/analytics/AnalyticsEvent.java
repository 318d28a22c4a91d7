/*
 * Builds an analytics event as a set of named parameters held by the ServiceInfoBase base class.
 * Seven Field descriptors are declared statically and all of them are handed to the base
 * constructor. Each fluent setter writes one value under the name of the matching ParamKey and
 * returns this, so calls can be chained. setRegisteredDevices first turns each DeviceInfo into a
 * DeviceInfoBuilder and then stores them as one list. Key strings are the enum constant names
 * themselves, such as "loginId".
 */
package analytics;

import metadata.Schema.BooleanField;
import metadata.Schema.FieldKey;
import metadata.Schema.IntegerField;
import metadata.Schema.ListField;
import metadata.Schema.Field;
import metadata.Schema.StringField;
import metadata.ServiceInfoBase;

import app.optin.DeviceInfo;
import device.schema.DeviceInfoBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * アナリティクスのデータ構造を生成する.
 */
public class AnalyticsEvent extends ServiceInfoBase {

    public static final Field currentScreenIdParam = new StringField(ParamKey.currentScreenId, true, null, 1, 128);
    public static final Field previousScreenIdParam = new StringField(ParamKey.previousScreenId, true, null, 1, 128);
    public static final Field selectedIsoCountryCodeParam = new StringField(ParamKey.selectedIsoCountryCode, false, null, 1, 32);
    public static final Field loginIdParam = new StringField(ParamKey.loginId, true, null, 0, 128);
    public static final Field isVoiceOverOnParam = new BooleanField(ParamKey.isVoiceOverOn, true);
    public static final Field wifiFrequencyParam = new IntegerField(ParamKey.wifiFrequency, false, -1, Integer.MAX_VALUE);
    public static final Field registeredDevicesParam = new ListField(ParamKey.registeredDevices, false, 0, 10);
    /**
     * The order here matches both the ParamKey declaration and allKeys. Nothing derives one of
     * these lists from another, so a new parameter needs a Field here, a ParamKey constant and an
     * allKeys entry.
     */
    public static final Field[] allParams = new Field[]{
            currentScreenIdParam,
            previousScreenIdParam,
            selectedIsoCountryCodeParam,
            loginIdParam,
            isVoiceOverOnParam,
            wifiFrequencyParam,
            registeredDevicesParam
    };

    /**
     * Constructor.
     */
    public AnalyticsEvent() {
        // Every declared Field is handed to the base class.
        super(allParams);
    }

    /**
     * 現在の画面 ID を指定します.
     *
     * @param currentScreenId 画面 ID
     * @return このインスタンス
     */
    public AnalyticsEvent setCurrentScreenId(String currentScreenId) {
        // There is no null check here, so a null screen id is passed to putString as is, unlike
        // setLoginId and setSelectedIsoCountryCode.
        putString(ParamKey.currentScreenId.getName(), currentScreenId);
        return this;
    }

    /**
     * ログイン ID を指定します.
     *
     * @param loginId ログイン ID
     * @return このインスタンス
     */
    public AnalyticsEvent setLoginId(String loginId) {
        // A null login id is skipped rather than stored, so any value set earlier stays in place
        // and is not cleared.
        if (loginId != null) {
            putString(ParamKey.loginId.getName(), loginId);
        }
        return this;
    }

    /**
     * 前画面画面 ID を指定します.
     *
     * @param previousScreenId 画面 ID
     * @return このインスタンス
     */
    public AnalyticsEvent setPreviousScreenId(String previousScreenId) {
        putString(ParamKey.previousScreenId.getName(), previousScreenId);
        return this;
    }

    /**
     * 登録済みデバイスの情報を指定します.
     *
     * @param registeredDevices デバイス情報
     * @return このインスタンス
     */
    public AnalyticsEvent setRegisteredDevices(List<DeviceInfo> registeredDevices) {
        // A fresh list is built on every call and stored with a single putList after the loop. An
        // empty input stores an empty list. A null input throws NullPointerException at the for
        // loop before anything is stored.
        List<DeviceInfoBuilder> deviceInfos = new ArrayList<>();
        for (DeviceInfo deviceInfo : registeredDevices) {
            DeviceInfoBuilder infoBuilder = new DeviceInfoBuilder();

            // deviceId and deviceName are copied even when null. Every other attribute is copied
            // only when non-null, so those builder setters never receive null.
            infoBuilder.setDeviceId(deviceInfo.getDeviceId());
            if (deviceInfo.getBluetoothAddress() != null) {
                infoBuilder.setBluetoothAddress(deviceInfo.getBluetoothAddress());
            }
            if (deviceInfo.getBluetoothHashValue() != null) {
                infoBuilder.setBluetoothHashValue(deviceInfo.getBluetoothHashValue());
            }
            if (deviceInfo.getDestinationCode() != null) {
                infoBuilder.setDestinationCode(deviceInfo.getDestinationCode());
            }
            if (deviceInfo.getModelName() != null) {
                infoBuilder.setModelName(deviceInfo.getModelName());
            }
            if (deviceInfo.getIdentifiedModelName() != null) {
                infoBuilder.setIdentifiedModelName(deviceInfo.getIdentifiedModelName());
            }
            if (deviceInfo.getProductCode() != null) {
                infoBuilder.setProductCode(deviceInfo.getProductCode());
            }
            infoBuilder.setDeviceName(deviceInfo.getDeviceName());
            if (deviceInfo.getSerialNo() != null) {
                infoBuilder.setSerialNo(deviceInfo.getSerialNo());
            }
            if (deviceInfo.getSoftwareVersion() != null) {
                infoBuilder.setSoftwareVersion(deviceInfo.getSoftwareVersion());
            }
            if (deviceInfo.getColor() != null) {
                infoBuilder.setColor(deviceInfo.getColor());
            }
            if (deviceInfo.getUuid() != null) {
                infoBuilder.setUuid(deviceInfo.getUuid());
            }
            if (deviceInfo.getResetCounter() != null) {
                infoBuilder.setResetCounter(deviceInfo.getResetCounter());
            }

            deviceInfos.add(infoBuilder);
        }

        // The whole converted list is written under the registeredDevices key in one call.
        putList(ParamKey.registeredDevices.getName(), deviceInfos);

        return this;
    }

    /**
     * 選択した国情報を指定します.
     *
     * @param selectedIsoCountryCode 国情報
     * @return このインスタンス
     */
    public AnalyticsEvent setSelectedIsoCountryCode(String selectedIsoCountryCode) {
        // A null code is ignored, leaving any earlier value unchanged.
        if (selectedIsoCountryCode != null) {
            putString(ParamKey.selectedIsoCountryCode.getName(), selectedIsoCountryCode);
        }
        return this;
    }

    /**
     * VoiceOver の設定情報を指定します.
     *
     * @param isVoiceOverOn 設定情報
     * @return このインスタンス
     */
    public AnalyticsEvent setIsVoiceOverOn(boolean isVoiceOverOn) {
        // The parameter is a primitive, so a value is always written and this key can never be
        // skipped or removed through this setter.
        putBoolean(ParamKey.isVoiceOverOn.getName(), isVoiceOverOn);
        return this;
    }

    /**
     * WiFi の周波数を指定します. null の場合は値を削除します.
     *
     * @param wifiFrequency 設定情報
     * @return このインスタンス
     */
    public AnalyticsEvent setWifiFrequency(Integer wifiFrequency) {
        // This is the only setter that deletes its key. For example, setWifiFrequency(2412)
        // followed by setWifiFrequency(null) leaves no wifiFrequency entry at all.
        if (wifiFrequency != null) {
            putInteger(ParamKey.wifiFrequency.getName(), wifiFrequency);
        } else {
            remove(ParamKey.wifiFrequency.getName());
        }
        return this;
    }

    /**
     * サービス情報のパラメータキー.
     */
    public enum ParamKey implements FieldKey {
        /**
         * 現在の画面 ID
         */
        currentScreenId,

        /**
         * 前画面の画面 ID
         */
        previousScreenId,

        /**
         * 選択した国情報
         */
        selectedIsoCountryCode,

        /**
         * ログイン ID
         */
        loginId,

        /**
         * VoiceOver の設定情報
         */
        isVoiceOverOn,

        /**
         * WiFi の周波数
         */
        wifiFrequency,

        /**
         * 登録済みデバイス
         */
        registeredDevices;

        /**
         * 全てのパラメーターのキー名を提供する.
         *
         * @return パラメーターのキー名
         */
        public static ParamKey[] allKeys() {
            // A new array is returned on each call, so a caller that changes it does not affect
            // other callers. The order is the declaration order, the same as allParams.
            return new ParamKey[]{
                    currentScreenId,
                    previousScreenId,
                    selectedIsoCountryCode,
                    loginId,
                    isVoiceOverOn,
                    wifiFrequency,
                    registeredDevices
            };
        }

        @Override
        public String getName() {
            // The key is the constant's own identifier, for example ParamKey.loginId.getName()
            // returns "loginId". Renaming a constant therefore changes the key string it produces.
            return name();
        }
    }
}
