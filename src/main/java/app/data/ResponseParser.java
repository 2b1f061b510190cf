/*
 * Checks a JSON response string for an error under key "e", first at the top level and then inside
 * the payload stored under the given label, whether that payload is an array or an object. Results
 * are not returned: the method writes the error flag, error text or payload into ParseResult's
 * static fields, and every return path yields null, so callers must read ParseResult afterwards.
 */
package app.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    public static boolean hasError;
    public static String status;
    public static String payload;

    public static ParseResult parseResponse(String jsonData, String label) {
        // A null input returns at once and leaves ParseResult as it was.
        if (jsonData == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            // A top-level "e" takes precedence: the flag and text are set and the label is never
            // read.
            if (jsonObject.has("e")) {
                ParseResult.setError(true);
                ParseResult.setErrorText(jsonObject.getString("e"));
                return null;
            } else {
                // A missing label key throws JSONException, which the outer catch turns into a
                // null with ParseResult unchanged.
                String payloadData = jsonObject.getString(label);

                try {
                    JSONArray jsonArray = new JSONArray(payloadData);
                    // Only the first element is checked for "e", so [{"x":1},{"e":"bad"}] is
                    // stored as a successful payload. An empty array falls through to the final
                    // return without touching ParseResult.
                    if (jsonArray.length() > 0) {
                        JSONObject item = jsonArray.getJSONObject(0);
                        if (item.has("e")) {
                            ParseResult.setError(true);
                            ParseResult.setErrorText(item.getString("e"));
                            return null;
                        } else {
                            payloadData = jsonObject.getString(label);
                            // On success the flag is cleared but errorText keeps whatever an
                            // earlier parse left there.
                            ParseResult.setError(false);
                            ParseResult.setPayload(payloadData);
                            return null;
                        }

                    }
                } catch (JSONException e) {
                    // the payload is not an array; check it as an object
                    JSONObject payloadObject = new JSONObject(payloadData);
                    // Reached only when the payload parsed as an object; a payload that is neither
                    // an array nor an object makes the line above throw, and the outer catch
                    // leaves ParseResult unchanged.
                    if (payloadObject.has("e")) {
                        ParseResult.setError(true);
                        ParseResult.setErrorText(payloadObject.getString("e"));
                        return null;
                    }

                    payloadData = jsonObject.getString(label);
                    ParseResult.setError(false);
                    ParseResult.setPayload(payloadData);
                    return null;
                }

                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

}
