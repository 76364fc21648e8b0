/*
 * Action names sent in tap intents under the key "action".
 */
package com.cynomex.bigview;

public enum PushAction {
    CAMPAIGN_SITE,
    SETTING_PAGE,
    SHARE;
    public static String actionKey() {
        return "action";
    }
}
