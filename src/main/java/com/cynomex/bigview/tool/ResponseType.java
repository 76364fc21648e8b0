package com.cynomex.bigview.tool;

/** What a download gives: the answer's text, or a decoded image. */
public enum ResponseType {
    RESPONSE_TYPE_SUCCESS,
    RESPONSE_TYPE_IMAGE
}
