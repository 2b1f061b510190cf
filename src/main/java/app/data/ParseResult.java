/*
 * Process-wide holder for the outcome of the last response parse: an error flag, its text and a
 * payload string. Every field is static, so each parse overwrites the previous result and callers
 * read it back through the static getters.
 */
package app.data;

public class ParseResult {
    public static boolean error;
    public static String errorText;
    public static String status;
    public static String payload;

    public static String getErrorText() {
        return errorText;
    }

    public static boolean isError() {
        return error;
    }

    public static String getPayload() {
        return payload;
    }

    public static void setErrorText(String errorText) {
        ParseResult.errorText = errorText;
    }

    public static void setError(boolean error) {
        ParseResult.error = error;
    }

    public static void setPayload(String payload) {
        ParseResult.payload = payload;
    }
}
