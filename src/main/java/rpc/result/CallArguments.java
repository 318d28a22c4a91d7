/*
 * Request-side view of a call: method name, keyed arguments, call options and an optional SQL
 * statement, plus the ResultSink for replying.
 */
package rpc.result;

import sql.SqlStatement;

public interface CallArguments extends ResultSink {
    public String getMethod();
    public boolean hasArgument(String aKey);
    public <T> T getArgument(String aKey);
    public boolean isNoResponse();
    public Boolean getRetryEnabled();
    public Integer getTimeoutMillis();
    public boolean isCacheable();
    public SqlStatement getStatement();
}
