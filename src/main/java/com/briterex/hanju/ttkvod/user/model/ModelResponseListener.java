package com.briterex.hanju.ttkvod.user.model;

/**
 * A model's answer. On failure data[0] is a BaseEntity carrying the error text; on success data
 * is what the model's call says.
 */
public interface ModelResponseListener {
    void onResponse(boolean isSucceed, Object... data);
}
