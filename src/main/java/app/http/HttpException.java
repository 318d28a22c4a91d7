/*
 * Checked exception whose public code field names the failure, defaulting to OK until setCode
 * runs.
 */
package app.http;

public class HttpException extends Exception {

    public HttpException() {
        super();
        code = ErrorCode.OK;
    }

    public void setCode(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode code;
}
