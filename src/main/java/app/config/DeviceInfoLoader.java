/*
 * Turns a screen event and a set of device entries into a server request and reports the outcome
 * through a small callback. sendRequest calls buildDeviceList for the product payload and
 * buildRequest for partner, app and environment details, then sends both with default
 * RequestOptions. Failures are reduced to two error kinds, depending on whether the exception is
 * an IOException. The endpoint always comes from EnvironmentConfig; the environment argument only
 * ends up as the upper-cased SDK version.
 */
package app.config;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import json.JsonSanitizer;

import model.CheckableView;
import model.ColumnAssignments;
import model.ScreenActionEvent;

import options.RequestOptions;

import request.Request;
import request.ResponseCallback;

import response.Response;

import server.Environment;

import logging.Logger;
import util.StyleMap;

import app.info2.AppInfo;
import app.info2.EnvironmentInfo;
import app.info2.PartnerInfo;
import app.info2.ProductInfo;
import app.info2.ProductSet;

public class DeviceInfoLoader {

    /**
     * Read from EnvironmentConfig when the class loads, so every Request built here targets that
     * environment.
     */
    public static final Environment DEFAULT_ENVIRONMENT = EnvironmentConfig.ENVIRONMENT;

    /**
     * Receives the response body as text or one ErrorType; sendRequest skips it entirely when it
     * is null.
     */
    public interface Callback {
        void onSuccess(String result);
        void onError(ErrorType errorType);
    }

    public enum ErrorType {
        CONNECTION_ERROR,
        UNKNOWN_ERROR;

        /**
         * Returns a fresh array on each call, with both constants in declaration order, so a
         * caller may change it without affecting the enum.
         */
        public static ErrorType[] getValues() {
            return new ErrorType[] {
                CONNECTION_ERROR,
                UNKNOWN_ERROR,
            };
        }
    }

    public static void sendRequest(
            final Context context,
            final ScreenActionEvent event,
            final ColumnAssignments assignments,
            final String partnerId,
            final String environment,
            final String name,
            final Callback callback
    ) {
        // Both parts are built before sending; a null assignments gives an empty product set
        // rather than failing.
        ProductSet productSet = buildDeviceList(assignments);
        Request request = buildRequest(context, event, partnerId, environment, name);

        RequestOptions requestOptions = new RequestOptions();

        ResponseCallback<Response> cb = new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (callback != null) {
                    callback.onSuccess(response.getBody().toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    // An IOException, such as a failed connection, maps to CONNECTION_ERROR; every
                    // other exception maps to UNKNOWN_ERROR.
                    callback.onError(e instanceof IOException
                            ? ErrorType.CONNECTION_ERROR
                            : ErrorType.UNKNOWN_ERROR
                    );
                }
            }
        };
        request.send(requestOptions, cb, productSet);
    }

    public static Request buildRequest(
            final Context context,
            final ScreenActionEvent event,
            final String partnerId,
            final String environment,
            final String name
    ) {
        // Only the first locale of the current configuration is used; it supplies the language and
        // country for the environment info.
        Locale locale = context.getResources()
                .getConfiguration()
                .getLocales()
                .get(0);

        EnvironmentInfo environmentInfo = new EnvironmentInfo.EnvironmentInfoBuilder(locale)
                .useLocaleLanguage()
                .useLocaleCountry()
                .useTimeZoneOffset()
                .useDeviceModel()
                .setOsVersionFromBuild()
                .build();

        PartnerInfo partnerInfo = new PartnerInfo.PartnerInfoBuilder()
                .setPartnerId(partnerId)
                .build();

        // Upper-cases the environment name for the SDK version field; a null name passes through
        // as null.
        String sdkVer = environment != null ? environment.toUpperCase() : environment;

        AppInfo.AppInfoBuilder appInfoBuilder = new AppInfo.AppInfoBuilder(context)
                .useApplicationLabel()
                .useVersionFromPackage()
                .setSdkVer(sdkVer)
                .setName(name);

        // Each event parameter is logged, then stored as app metadata under its own key.
        for (Map.Entry<String, String> entry : event.getParams().entrySet()) {
            Logger.log("TAG", "[App Info] key : "+entry.getKey()+", value : "+entry.getValue());
            appInfoBuilder.putMetadata(entry.getKey(), entry.getValue());
        }

        // The endpoint is DEFAULT_ENVIRONMENT, whatever the environment argument was.
        return new Request(DEFAULT_ENVIRONMENT, partnerInfo, appInfoBuilder.build(), environmentInfo);
    }

    /**
     * Builds one product for each device entry that has a model; entries whose model
     * StyleMap.isEmpty reports as empty are skipped.
     */
    public static ProductSet buildDeviceList(ColumnAssignments assignments) {
        ProductSet.ProductSetBuilder productSetBuilder = new ProductSet.ProductSetBuilder();

        if (assignments == null) {
            return productSetBuilder.build();
        }

        for (final CheckableView device : assignments.getItems()) {
            String model = device.getModel();

            if (StyleMap.isEmpty(model)) {
                continue;
            }

            ProductInfo.ProductInfoBuilder productBuilder = new ProductInfo.ProductInfoBuilder()
                    .setModel(device.getModel());

            productBuilder.setIdModel(device.getIdModel());
            // connected is always written, as the text true or false; fwVer is written only when
            // the device reports one.
            productBuilder.putMetadata("connected", device.isConnected() ? "true" : "false");

            if (device.getFwVersion() != null) {
                productBuilder.putMetadata("fwVer", device.getFwVersion());
            }

            // The JSON is sanitized first and attached only if it is non-empty both before and
            // after sanitizing.
            String deviceDataString = device.getJson();
            if (!StyleMap.isEmpty(deviceDataString)) {
                deviceDataString = JsonSanitizer.sanitize(deviceDataString);
                Logger.log("TAG", " filtered json data "+deviceDataString);

                if (!StyleMap.isEmpty(deviceDataString)) {
                    productBuilder.setJson("json", deviceDataString);
                }
            }

            productSetBuilder.addProduct(productBuilder.build());
        }

        return productSetBuilder.build();
    }
}
