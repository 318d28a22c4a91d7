/*
 * Converts a call's SQL statement into a map holding its text under "sql" and its bound values
 * under "arguments".
 */
package rpc.result;

import java.util.HashMap;
import java.util.Map;

import sql.SqlStatement;

public class SqlArgsMapper {
    public static Map<String, Object> toSqlMap(CallArguments callArguments) {
        SqlStatement ss = callArguments.getStatement();
        if (ss != null) {
            Map<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("sql", ss.getSql());
            sqlMap.put("arguments", ss.getArguments());
            return sqlMap;
        }
        // No statement gives null, not an empty map.
        return null;
    }
}
