/*
 * Builds a one-line log summary from four DeviceInfo fields.
 */
package app.bridge

import pigeon.ConciergeApi

/**
 * DeviceInfo をログ用の文字列に要約する
 */
fun ConciergeApi.DeviceInfo.describeProduct(): String {
    return "Product(modelName=${modelName}, fwVer=${fwVersion}, idModelName=${idModelName}, connected=${connected})"
}
