package com.cynomex.push;

/**
 * The answer to a push server request: the code (0 done, -1 refused, -999 not reached) and, after
 * 0, the server's answer.
 */
public interface PushCallback
{
    void onCallbackCode(int code);

    void onResponse(String response);
}
