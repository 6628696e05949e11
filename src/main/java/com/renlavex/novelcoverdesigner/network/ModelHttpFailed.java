package com.renlavex.novelcoverdesigner.network;

/**
 * A failed server reply, {"status":"FAILED","value":"reason"}, as Gson reads it.
 */
public class ModelHttpFailed {
    String status = "";
    String value = "";

    public String getValue() {
        return value;
    }
}
