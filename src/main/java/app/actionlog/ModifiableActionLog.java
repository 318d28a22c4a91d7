/*
 * Wraps one stored action log, parsed from a JSON string that is either the bare log object or an
 * envelope holding it under "actionLog" beside an "errorInfo" array, and inspects or edits it.
 * Invalidate, remove and replace all take ActionPath segments and walk them recursively, where a
 * segment ending in "[]" names an array whose object elements are each followed in turn.
 * Invalidate records a hit in matched, while remove and replace record a change in modified; none
 * of them clears these flags, so setMatched resets matched. Remove and replace skip envelopes, and
 * toJsonString rebuilds the envelope shape on output.
 */
package app.actionlog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import core.CoreSingleton;
import app.info.JsonUtils;
import hc.ActionLogKeys;
import app.logging.LogLevel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加工可能なActionLogクラス
 *
 */
public class ModifiableActionLog {

    /**
     * ログタグ
     */
    public static final String TAG = "g";

    /**
     * ActionLog
     */
    public JSONObject actionLog;

    /**
     * Error情報
     */
    public JSONArray errorInfo;

    /**
     * Invalidate 操作にて合致したか否か
     */
    public boolean matched;

    /**
     * Replace/Remove いずれかの操作が成功したか否か
     */
    public boolean modified;

    /**
     * ログレベル
     */
    public LogLevel logLevel;

    /**
     * コンストラクタ.
     *
     * @param strActionLog ActionLog文字列
     */
    public ModifiableActionLog(@NonNull String strActionLog) throws JSONException{
        // Every field is reset before parsing; logLevel starts at WARN, so "do not match" messages
        // go out as warnings until setLogLevel changes it.
        actionLog = null;
        errorInfo = null;
        matched = false;
        modified = false;
        logLevel = LogLevel.WARN;

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(strActionLog);

            // An "errorInfo" array marks an envelope, so the log itself is taken from its
            // "actionLog" member; without it the whole parsed object is the log and errorInfo
            // stays null, which later lets remove and replace run.
            errorInfo = JsonUtils.getJsonArray("errorInfo", jsonObj);
            if (errorInfo == null) {
                actionLog = jsonObj;
            } else {
                // JSONObject.getJSONObject throws JSONException when "actionLog" is missing or is
                // not an object, which lands in the catch below like a parse failure.
                actionLog = jsonObj.getJSONObject("actionLog");
            }

        } catch (JSONException e) {
            CoreSingleton.getInstance().error(TAG, "Cannot create ModifiableActionLog. content is invalid format." + e);
            // Rethrown after logging so the caller gets no instance built from malformed input.
            throw e;
        }
    }

    /**
     * ActionTypeIDを取得する
     *
     * @return ActionTypeID
     */
    public String getActionTypeId() {
        // Reads the type id as an integer and returns its decimal text, e.g. 1203 becomes "1203";
        // a null from JsonUtils yields null after an error log.
        Integer actionTypeId = JsonUtils.getInteger(ActionLogKeys.Action.actionTypeId.getKey(), actionLog);
        if (actionTypeId == null) {
            CoreSingleton.getInstance().error(TAG, "ActionTypeId not found in ActionLog");
            return null;
        }
        return String.valueOf(actionTypeId);
    }

    /**
     * ActionLogを文字列として取得する
     *
     * @return ActionLog
     */
    public String toJsonString() {
        JSONObject retObj = null;

        // For an envelope the current actionLog and errorInfo are put into a fresh object, so
        // edits made to actionLog appear in the output in the same shape that was parsed.
        if (errorInfo != null) {
            retObj = new JSONObject();
            try {
                retObj.put("actionLog", actionLog);
                retObj.put("errorInfo", errorInfo);
            } catch (JSONException e) {
                // A put failure gives null instead of a partial envelope.
                return null;
            }
        } else {
            // Plain logs are serialized directly from actionLog.
            retObj = actionLog;
        }

        return retObj.toString();
    }

    /**
     * ActionLogを無効化する
     *
     * @param actionLogPath ActionLog path
     * @param type 内部値タイプ
     * @param regex 内部値正規表現
     */
    public void invalidate(@NonNull ActionPath actionLogPath,
                    @NonNull ValueType type,
                    @NonNull String regex) {
        // The boolean result is not kept here; callers read the outcome through isMatched, and
        // this search only ever sets matched to true.
        matchPath(actionLog, actionLogPath.getSegments(), type, regex);
    }

    /**
     * jsonObjがpathと合致するか判定する
     *
     * @param jsonObj JSONオブジェクト
     * @param path パスの配列
     *      ｢.｣区切り配列要素
     * @param type   内部値タイプ
     * @param regex  値（正規表現）
     *
     * @return true: pathが終端まで合致した or 合致する配列が格納されていれば且つそれ以上処理することがない,
     *          false: それ以外
     */
    public final boolean matchPath(@NonNull JSONObject jsonObj,
                               @NonNull List<String> path,
                               @NonNull ValueType type,
                               @NonNull String regex) {
        // Works on a copy so dropping the head segment never changes the list the caller or a
        // sibling array element still uses.
        List<String> nextPath = new ArrayList<>(path);

        // The path must hold at least one segment; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        String elem = nextPath.get(0);
        // On the last segment the named value itself is compared; longer paths fall through to the
        // descent below.
        if (1 == nextPath.size()) {
            if (!isArrayPath(elem)) {
                // Pattern.matches needs the whole string to match, so regex "ab.*" matches "abc"
                // but not "xabc".
                if (type == ValueType.STRING) {
                    String str = JsonUtils.getString(elem, jsonObj);
                    if (str == null || !java.util.regex.Pattern.matches(regex, str)) {
                        logMessage("Invalidate operation do not match. \"" + elem + "\" is not string");
                        return false;
                    }
                    matched = true;
                    return true;
                } else if (type == ValueType.INTEGER) {
                    Integer num = JsonUtils.getInteger(elem, jsonObj);
                    // For integer types regex is read as a decimal literal and compared
                    // numerically, e.g. regex "7" matches a stored 7; the Integer is unboxed for
                    // the comparison.
                    if (num == null || num != Integer.parseInt(regex)) {
                        logMessage("Invalidate operation do not match. \"" + elem + "\" is not integer");
                        return false;
                    }
                    matched = true;
                    return true;
                } else if (type == ValueType.LONG) {
                    Long num = JsonUtils.getLong(elem, jsonObj);
                    // Same numeric comparison for longs, with regex parsed by Long.parseLong.
                    if (num == null || num != Long.parseLong(regex)) {
                        logMessage("Invalidate operation do not match. \"" + elem + "\" is not long");
                        return false;
                    }
                    matched = true;
                    return true;
                }
            } else {
                // 最後の要素が配列
                String arrayName = getArrayName(elem);
                // A trailing "[]" segment matches when any single entry of the named array
                // matches; type must then be one of the array types.
                JSONArray jArray = JsonUtils.getJsonArray(arrayName, jsonObj);
                if (jArray == null) {
                    logMessage("Invalidate operation do not match. Array named \"" + arrayName + "\" is not included in ActionLog");
                    return false;
                }

                // The element kind is checked for the whole array before scanning, so a mixed
                // array fails without any entry being compared.
                if (type == ValueType.STRING_ARRAY) {
                    if (!JsonUtils.isStringArray(jArray)) {
                        logMessage("Invalidate operation do not match. \"" + arrayName + "\" is not string array");
                        return false;
                    }
                    // The first matching entry ends the scan; with no match, or an empty array,
                    // the result is false and matched is left as it was.
                    for (int i = 0; i < jArray.length(); ++i) {
                        String str = JsonUtils.getString(i, jArray);
                        if (str == null) {
                            CoreSingleton.getInstance().error(TAG, "Internal error : This case is impossible because it has already been checked by JsonUtils.isStringArray()");
                            continue;
                        }
                        if (java.util.regex.Pattern.matches(regex, str)) {
                            matched = true;
                            return true;
                        }
                    }
                    return false;
                } else if (type == ValueType.INTEGER_ARRAY) {
                    if (!JsonUtils.isIntegerArray(jArray)) {
                        logMessage("Invalidate operation do not match. \"" + arrayName + "\" is not integer array");
                        return false;
                    }
                    for (int i = 0; i < jArray.length(); ++i) {
                        Integer num = JsonUtils.getInteger(i, jArray);
                        if (num == null) {
                            CoreSingleton.getInstance().error(TAG, "Internal error : This case is impossible because it has already been checked by JsonUtils.isIntegerArray()");
                            continue;
                        }
                        if (num == Integer.parseInt(regex)) {
                            matched = true;
                            return true;
                        }
                    }
                    return false;
                } else if (type == ValueType.LONG_ARRAY) {
                    if (!JsonUtils.isLongArray(jArray)) {
                        logMessage("Invalidate operation do not match. \"" + arrayName + "\" is not long array");
                        return false;
                    }
                    for (int i = 0; i < jArray.length(); ++i) {
                        Long num = JsonUtils.getLong(i, jArray);
                        if (num == null) {
                            CoreSingleton.getInstance().error(TAG, "Internal error : This case is impossible because it has already been checked by JsonUtils.isLongArray()");
                            continue;
                        }
                        if (num == Long.parseLong(regex)) {
                            matched = true;
                            return true;
                        }
                    }
                    return false;
                }
            }
            // Reached when type does not fit the shape of the last segment, e.g. STRING_ARRAY on a
            // plain key or STRING on "tags[]".
            CoreSingleton.getInstance().warn(TAG, "Invalidate operation failed. Invalid type : " + type.getName());
            // type異常なためエラー
            return false;
        }

        // Intermediate plain segments must name a nested object; anything else ends the search
        // with false.
        if (!isArrayPath(elem)) {
            // 通常のpathを検索
            JSONObject obj = JsonUtils.getJsonObject(elem, jsonObj);
            if (obj == null) {
                // パスが存在しない
                logMessage("Invalidate operation do not match. \"" + elem + "\" is not included in ActionLog");
                return false;
            }
            // 次のノードに進む
            nextPath.remove(0);
            // Each call removes one segment, so recursion depth equals the path length.
            return matchPath(obj, nextPath, type, regex);
        } else {
            // elemは配列を表すので、配列の個々の要素について検索を行う
            String arrayName = getArrayName(elem);
            JSONArray array = JsonUtils.getJsonArray(arrayName, jsonObj);
            if (array == null) {
                // 配列が存在しない
                logMessage("Invalidate operation do not match. Array named \"" + arrayName + "\" is not included in ActionLog");
                return false;
            }
            // 次のノードに進む
            nextPath.remove(0);
            // Each element of an intermediate array is searched with the same remaining path, and
            // the first element that matches returns true.
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = JsonUtils.getJsonObject(i, array);
                // A non-object element aborts the whole search with false, even if a later element
                // would have matched.
                if (obj == null) {
                    // 要素がJsonObjectの形式でない
                    CoreSingleton.getInstance().warn(TAG, "Invalidate operation failed. \"" + arrayName + "\" element is not JSONObject");
                    // type異常なためエラー
                    return false;
                }
                // Example: path ["items[]", "id"], INTEGER, regex "7" on
                // {"items":[{"id":3},{"id":7}]}: element 0 returns false, element 1 sets matched
                // and returns true.
                if (matchPath(obj, nextPath, type, regex)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isArrayPath(@NonNull String path) {
        // Only a literal "[]" suffix marks an array segment; "list[0]" is treated as a plain key.
        return path.endsWith("[]");
    }

    /**
     * Invalidate 操作で合致したか否かを取得する
     */
    public boolean isMatched() {
        // Stays true once any invalidate call has matched, until setMatched clears it.
        return matched;

    }

    public void setLogLevel(LogLevel level) {
        // Affects only messages routed through logMessage; the warn and error calls elsewhere in
        // this class keep their fixed levels.
        logLevel = level;
    }

    public final void logMessage(String msg) {

        // Picks the CoreSingleton method for the configured level; levels not listed drop the
        // message, and a null logLevel makes this switch throw NullPointerException.
        switch (logLevel) {
            case VERBOSE:
                CoreSingleton.getInstance().verbose(TAG, msg);
                break;
            case DEBUG:
                CoreSingleton.getInstance().debug(TAG, msg);
                break;
            case INFO:
                CoreSingleton.getInstance().info(TAG, msg);
                break;
            case WARN:
                CoreSingleton.getInstance().warn(TAG, msg);
                break;
            case ERROR:
                CoreSingleton.getInstance().error(TAG, msg);
                break;
            default:
                break;
        }
    }

    @NonNull
    public final ValueType toElementType(@NonNull ValueType type) {
        // Maps an array type to its element type, e.g. INTEGER_ARRAY to INTEGER, for when array
        // entries are compared as leaves; other types pass through unchanged.
        switch (type) {
            case STRING_ARRAY:
                return ValueType.STRING;
            case INTEGER_ARRAY:
                return ValueType.INTEGER;
            case LONG_ARRAY:
                return ValueType.LONG;
            default:
                return type;
        }
    }

    /**
     * ドットで区切られたパスが終端まで合致するかどうか判定する。
     *
     * @param value 配列内部値
     * @param path パスの配列
     *      ｢.｣区切り配列要素
     * @param type   内部値タイプ
     * @param regex  値（正規表現）
     *
     * @return true: ドットで区切られたパスが終端まで合致,
     *          false: 合致しない
     */
    public final boolean matchValue(Object value,
                               @NonNull List<String> path,
                               @NonNull ValueType type,
                               @NonNull String regex) {
        // A null value, such as opt() on a missing key, never matches.
        if (value == null) {
            return false;
        }

        // Copied so the shared path list survives removing the head segment.
        List<String> nextPath = new ArrayList<>(path);

        // An empty path means value is the leaf to compare against type and regex.
        if (0 == nextPath.size()) {
            if (type == ValueType.STRING) {
                if (JsonUtils.isString(value)) {
                    String str = (String) value;
                    // Whole-string regex match, as in matchPath.
                    return java.util.regex.Pattern.matches(regex, str);
                }
            } else if (type == ValueType.INTEGER) {
                if (JsonUtils.isInteger(value)) {
                    try {
                        // Unlike matchPath, a regex that is not an integer is caught here and
                        // counted as no match, with a warning.
                        int tmp = Integer.parseInt(regex);
                        // The cast is guarded by JsonUtils.isInteger just above.
                        if (tmp == (Integer) value) {
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        CoreSingleton.getInstance().warn(TAG, "Remove operation failed. \"" + regex + "\" is not integer value.");
                        return false;
                    }
                }
            } else if (type == ValueType.LONG) {
                if (JsonUtils.isLongValue(value)) {
                    try {
                        long tmp = Long.parseLong(regex);
                        // JsonUtils.toLong converts the value already accepted by isLongValue, so
                        // regex "10" matches a stored 10.
                        if (tmp == JsonUtils.toLong(value)) {
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        CoreSingleton.getInstance().warn(TAG, "Remove operation failed. \"" + regex + "\" is not long value.");
                        return false;
                    }
                }
            } else {
                // type異常なためエラー
                CoreSingleton.getInstance().warn(TAG, "Remove operation failed. Illegal inner value type(\"" + type.getName() + "\").");
                // Array types cannot be compared at a leaf; callers convert them with
                // toElementType first.
                return false;
            }
            // Reached when value is not of the requested kind, e.g. a string checked as INTEGER.
            return false;
        }

        // Any segment left means value must be an object to descend into.
        if (!(value instanceof JSONObject)) {
            CoreSingleton.getInstance().warn(TAG, "Remove operation failed. Illegal inner type.");
            // type異常なためエラー
            return false;
        }

        String elem = nextPath.get(0);
        if (isArrayPath(elem)) {
            // elemは配列を表すので、配列の個々の要素について検索を行う
            String arrayName = getArrayName(elem);
            JSONArray array = JsonUtils.getJsonArray(arrayName, (JSONObject) value);
            if (array == null) {
                // 配列が存在しない
                logMessage("Remove operation do not match. Array named \"" + arrayName + "\" is not included in ActionLog");
                return false;
            }
            // 次のノードに進む
            nextPath.remove(0);

            // When the array is the last segment its entries are leaves, so e.g. STRING_ARRAY
            // becomes STRING for the comparison.
            if (nextPath.size() == 0) {
                // 次のノードが最終ノードなので、配列要素の型でチェックする
                type = toElementType(type);
            }

            for (int i = 0; i < array.length(); ++i) {
                try {
                    // An entry that cannot be read is logged and skipped; the scan carries on with
                    // the next index.
                    Object obj = array.get(i);
                    if (matchValue(obj, nextPath, type, regex)) {
                        return true;
                    }
                } catch (JSONException e) {
                    CoreSingleton.getInstance().error(TAG, "Failed to get JSONArray element", e);
                }
            }

        } else {
            // 通常のpathを検索
            nextPath.remove(0);
            // opt returns null for a missing key, which the null check at the top turns into
            // false.
            if (matchValue(((JSONObject) value).opt(elem), nextPath, type, regex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 値を削除する
     *
     *
     * @param jsonRootPath  パスの配列
     * @param jsonTargetPath 対象内部値のパス
     * @param type 対象内部値のタイプ
     * @param regex 内部値正規表現
     *
     */
    public void remove(@NonNull ActionPath jsonRootPath,
                @NonNull ActionPath jsonTargetPath,
                @NonNull ValueType type,
                @NonNull String regex) {

        // Envelopes carrying errorInfo are never edited; the call returns without touching
        // modified.
        if (errorInfo != null) {
            // エラーログ時の削除は行わない
            return;
        }

        // jsonTargetPath is passed whole, since it is resolved relative to each array entry rather
        // than from the root.
        removeValues(actionLog, jsonRootPath.getSegments(), jsonTargetPath, type, regex);
    }

    @NonNull
    public final String getArrayName(@NonNull String elem) {
        // Cuts at the last "[]", e.g. "tags[]" gives "tags"; the argument must contain "[]", since
        // lastIndexOf returning -1 makes substring throw.
        return elem.substring(0, elem.lastIndexOf("[]"));
    }

    public final void removeValues(@NonNull JSONObject jsonObj,
                              @NonNull List<String> jsonRootPath,
                              @NonNull ActionPath jsonTargetPath,
                              @NonNull ValueType type,
                              @NonNull String regex) {
        // Copy of the root path, trimmed by one segment per recursion level.
        List<String> nextPath = new ArrayList<>(jsonRootPath);

        String elem = nextPath.get(0);
        // The last root segment always names the array whose entries are deleted, and it is cut
        // with getArrayName without an isArrayPath check, so it must contain "[]".
        if (1 == nextPath.size()) {
            // 1要素を操作

            // 配列エントリ値のみ削除可能とするのでエントリは配列のみ
            // 指定されたエントリが配列でない場合はエラーになる
            String arrayName = getArrayName(elem);

            JSONArray orgArray = JsonUtils.getJsonArray(arrayName, jsonObj);
            if (orgArray == null) {
                // 配列が存在しない
                logMessage("Remove operation do not match. Array named \"" + arrayName + "\" is not included in ActionLog");
                return;
            }

            // The target path locates the compared value inside each array entry; an empty path
            // means the entry itself.
            List<String> targetPath = jsonTargetPath.getSegments();

            // targetPath が空の場合は、type自体に配列が含まれる場合は要素のtypeで処理する。
            if (0 == targetPath.size()) {
                // Example: root ["tags[]"], empty target, STRING_ARRAY, regex "a.*": the entries
                // are compared as STRING values.
                type = toElementType(type);
            }

            JSONArray newArray;
            try {
                // Deletions go to a separate copy so orgArray keeps its indices while it is
                // scanned; scanning from the end keeps index i in the copy pointing at the same
                // entry, because only higher indices have been removed.
                newArray = new JSONArray(orgArray.toString());
            } catch (JSONException e) {
                CoreSingleton.getInstance().warn(TAG, "Failed to create JSONArray");
                return;
            }

            // 配列の要素を走査し、一致する要素をremoveする
            for (int i = orgArray.length() - 1; i >= 0; --i) {
                try {
                    if (matchValue(orgArray.get(i), targetPath, type, regex)) {
                        // Example: ["a","b","a"] with regex "a": i=2 removes to ["a","b"], i=1
                        // keeps, i=0 removes, leaving ["b"].
                        newArray.remove(i);
                    }
                } catch (JSONException e) {
                    CoreSingleton.getInstance().error(TAG, "Failed to get JSONArray element", e);
                    // A read failure abandons the whole removal; newArray is not stored, so
                    // jsonObj keeps the original array.
                    return;
                }
            }

            // 削除があった場合は JSONObjectの配列指定位置に対してput()する
            if (newArray.length() != orgArray.length()) {
                try {
                    // The copy is stored only when its length shrank, so modified is set only when
                    // at least one entry was removed.
                    jsonObj.put(arrayName, newArray);
                    modified = true;
                } catch (JSONException e) {
                    CoreSingleton.getInstance().warn(TAG, "Remove operation failed. Cannot overwrite \"" + arrayName + "\"");
                    return;
                }
            }
        } else if (isArrayPath(elem)){
            // 要素が配列を表すので、配列の個々の要素について次の検索を行う
            String arrayName = getArrayName(elem);
            // An intermediate array segment applies the removal to every object element with the
            // same remaining path.
            JSONArray array = JsonUtils.getJsonArray(arrayName, jsonObj);
            if (array == null) {
                // 配列が存在しない
                logMessage("Remove operation do not match. Array named \"" + arrayName + "\" is not included in ActionLog");
                return;
            }
            // 次のノードに進む
            nextPath.remove(0);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = JsonUtils.getJsonObject(i, array);
                // A non-object element stops the loop, but removals already made in earlier
                // elements stay in place.
                if (obj == null) {
                    // 要素がJsonObjectの形式でない
                    CoreSingleton.getInstance().warn(TAG, "Remove operation failed. \"" + arrayName + "\" element is not JSONObject");
                    // type異常なためエラー
                    return;
                }
                removeValues(obj, nextPath, jsonTargetPath, type, regex);
            }
        } else {
            // 最後の要素以外を操作→ 通常の検索
            JSONObject obj = JsonUtils.getJsonObject(elem, jsonObj);
            // A missing nested object ends the removal, logged at logLevel.
            if (obj == null) {
                // パスが存在しない
                logMessage("Remove operation do not match. \"" + elem + "\" is not included in ActionLog");
                return;
            }
            // 次のノードに進む
            nextPath.remove(0);
            removeValues(obj, nextPath, jsonTargetPath, type, regex);
        }
    }

    /**
     * 値を変更する
     *
     * @param jsonRootPath  パスの配列
     * @param type 対象内部値のタイプ
     * @param newValue データ値
     *
     */
    public void replace(@NonNull ActionPath jsonRootPath,
                 @NonNull ValueType type,
                 @NonNull String newValue) {

        // As with remove, envelopes carrying errorInfo are left unchanged.
        if (errorInfo != null) {
            // エラーログ時の置換は行わない
            return;
        }

        replaceValues(actionLog, jsonRootPath.getSegments(), type, newValue);
    }

    /**
     * jsonObj内の要素が合致するために値を新しい値に置き換える
     * 下記が条件。
     * 1.jsonRootPathで指定するエントリが存在すること
     * 2. 1のtypeが指定されたtypeであること
     *
     * @param jsonObj JSONオブジェクト
     * @param jsonRootPath パスの配列
     *      ｢.｣区切り配列要素
     * @param type 対象内部値のタイプ
     * @param newValue データ値
     *
     */
    public final void replaceValues(@NonNull JSONObject jsonObj,
                               @NonNull List<String> jsonRootPath,
                               @NonNull ValueType type,
                               @NonNull String newValue) {
        // Copy of the path, trimmed by one segment per recursion level.
        List<String> nextPath = new ArrayList<>(jsonRootPath);

        String elem = nextPath.get(0);
        if (1 == nextPath.size()) {
            // On the last segment, "name[]" rewrites the whole array and a plain key rewrites one
            // value.
            if (isArrayPath(elem)) {
                // 要素が配列を表すので、配列の個々の要素の値を置換する
                String arrayName = getArrayName(elem);
                JSONArray array = JsonUtils.getJsonArray(arrayName, jsonObj);
                if (array == null) {
                    // 配列が存在しない
                    logMessage("Replace operation do not match. Array named \"" + arrayName + "\" is not included in ActionLog");
                    return;
                }

                // The array is replaced, not edited: a fresh array of the same length with every
                // entry set to newValue, e.g. [1,2,3] with "9" becomes [9,9,9]; an empty array
                // stays empty yet still sets modified.
                JSONArray replacedArray = new JSONArray();
                if (type == ValueType.STRING_ARRAY) {
                    // The existing value must already be an array of the requested kind; otherwise
                    // nothing changes.
                    if (!JsonUtils.isStringArray(jsonObj.opt(arrayName))) {
                        logMessage("Replace operation do not match. \"" + arrayName + "\" is not string array");
                        return;
                    }
                    for (int i = 0; i < array.length(); ++i) {
                        replacedArray.put(newValue);
                    }
                    try {
                        jsonObj.put(arrayName, replacedArray);
                    } catch (JSONException e) {
                        CoreSingleton.getInstance().error(TAG, "Replace operation failed. Cannot replace \"" + arrayName + "\"", e);
                        return;
                    }
                } else if (type == ValueType.INTEGER_ARRAY) {
                    if (!JsonUtils.isIntegerArray(jsonObj.opt(arrayName))) {
                        logMessage("Replace operation do not match. \"" + arrayName + "\" is not integer array");
                        return;
                    }
                    Integer value = null;
                    try {
                        // newValue is parsed once before building, so a non-numeric value, or one
                        // outside int range such as "3000000000", leaves the array untouched.
                        value = Integer.valueOf(newValue);
                    } catch (NumberFormatException ex) {
                        CoreSingleton.getInstance().warn(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                        return;
                    }
                    for (int i = 0; i < array.length(); ++i) {
                        replacedArray.put(value);
                    }
                    try {
                        jsonObj.put(arrayName, replacedArray);
                    } catch (JSONException e) {
                        CoreSingleton.getInstance().error(TAG, "Replace operation failed. Cannot replace \"" + arrayName + "\"", e);
                        return;
                    }
                } else if (type == ValueType.LONG_ARRAY) {
                    if (!JsonUtils.isLongArray(jsonObj.opt(arrayName))) {
                        logMessage("Replace operation do not match. \"" + arrayName + "\" is not long array");
                        return;
                    }
                    Long value = null;
                    try {
                        // Same for longs, parsed with Long.valueOf.
                        value = Long.valueOf(newValue);
                    } catch (NumberFormatException ex) {
                        CoreSingleton.getInstance().warn(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                        return;
                    }
                    for (int i = 0; i < array.length(); ++i) {
                        replacedArray.put(value);
                    }
                    try {
                        jsonObj.put(arrayName, replacedArray);
                    } catch (JSONException e) {
                        CoreSingleton.getInstance().error(TAG, "Replace operation failed. Cannot replace \"" + arrayName + "\"", e);
                        return;
                    }
                } else {
                    // type異常なためエラー
                    CoreSingleton.getInstance().warn(TAG, "Replace operation failed. Invalid type : " + type.getName());
                    return;
                }
            } else {
                // 通常のパスを処理する
                if (type == ValueType.STRING) {
                    // A plain key is only overwritten when it already holds a value of the
                    // requested kind, so replace never adds a missing key.
                    if (!JsonUtils.isString(jsonObj.opt(elem))) {
                        logMessage("Replace operation do not match. \"" + elem + "\" is not string");
                        return;
                    }
                    try {
                        jsonObj.put(elem, newValue);
                    } catch (JSONException e) {
                        CoreSingleton.getInstance().error(TAG, "Replace operation failed. Cannot replace \"" + elem + "\"", e);
                        return;
                    }
                } else if (type == ValueType.INTEGER) {
                    if (!JsonUtils.isInteger(jsonObj.opt(elem))) {
                        logMessage("Replace operation do not match. \"" + elem + "\" is not integer");
                        return;
                    }
                    try {
                        // parseInt runs before put, so a bad newValue leaves the old value in
                        // place.
                        jsonObj.put(elem, Integer.parseInt(newValue));
                    } catch (NumberFormatException ex) {
                        CoreSingleton.getInstance().warn(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                        return;
                    } catch (JSONException e) {
                        CoreSingleton.getInstance().error(TAG, "Replace operation failed. Cannot replace \"" + elem + "\"", e);
                        return;
                    }
                } else if (type == ValueType.LONG) {
                    if (!JsonUtils.isLongValue(jsonObj.opt(elem))) {
                        logMessage("Replace operation do not match. \"" + elem + "\" is not long");
                        return;
                    }
                    try {
                        jsonObj.put(elem, Long.parseLong(newValue));
                    } catch (NumberFormatException ex) {
                        CoreSingleton.getInstance().warn(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                        return;
                    } catch (JSONException e) {
                        CoreSingleton.getInstance().error(TAG, "Replace operation failed. Cannot replace \"" + elem + "\"", e);
                        return;
                    }
                } else {
                    // type異常なため無処理
                    CoreSingleton.getInstance().warn(TAG, "Replace operation failed. Invalid type : " + type.getName());
                    return;
                }
            }
            // Every failing branch above returns first, so modified is set only after a successful
            // put.
            modified = true;
        } else if (isArrayPath(elem)){
            // 要素の値は配列である場合、配列の個々の要素について次の検索を行う
            String arrayName = getArrayName(elem);
            JSONArray array = JsonUtils.getJsonArray(arrayName, jsonObj);
            if (array == null) {
                // 配列が存在しない
                logMessage("Replace operation do not match. Array named \"" + arrayName + "\"  is not included in ActionLog");
                return;
            }
            // 次のノードに進む
            nextPath.remove(0);
            // Each object element of an intermediate array is rewritten with the same remaining
            // path; a non-object element stops the loop but keeps earlier edits.
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = JsonUtils.getJsonObject(i, array);
                if (obj == null) {
                    // 要素がJsonObjectの形式でない
                    CoreSingleton.getInstance().warn(TAG, "Replace operation failed. \"" + arrayName + "\" element is not JSONObject");
                    // type異常なためエラー
                    return;
                }
                replaceValues(obj, nextPath, type, newValue);
            }
        } else {
            // 最後の要素以外を操作→ 通常の検索
            JSONObject obj = JsonUtils.getJsonObject(elem, jsonObj);
            // A missing nested object ends the replacement without change.
            if (obj == null) {
                // パスが存在しない
                logMessage("Replace operation do not match. \"" + elem + "\"  is not included in ActionLog");
                return;
            }
            // 次のノードに進む
            nextPath.remove(0);
            replaceValues(obj, nextPath, type, newValue);
        }
    }

    /**
     * マッチ状態を設定する
     * @param value マッチ状態
     */
    public void setMatched(boolean value) {
        // Needed to reset matched, since matchPath only ever sets it to true.
        matched = value;
    }
}
