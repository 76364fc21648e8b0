/*
 * Names the tracking events and the query pair each one adds to the feedback URL.
 */
package com.cynomex.bigview;

public enum FeedbackType {
    IMPRESSION,
    CLICK_NOTIFICATION,
    CLICK_BIGVIEW,
    CLICK_SETTING,
    CLICK_LOOK,
    CLICK_SHARE,
    SETTING_DENY_CAMPAIGN,
    SETTING_DENY_ALL;

    /**
     * Indexed by ordinal in getParam, so the order must follow the constants.
     */
    final static String[] feedbackParams = {
            "action=imp",
            "action=click&type=noti",
            "action=click&type=big",
            "action=click&type=setting",
            "action=click&type=look",
            "action=click&type=share",
            "action=setting&type=d_this",
            "action=setting&type=d_all"};

    public static String feedbackKey() {
        return "feedback";
    }

    public String getParam() {
        return feedbackParams[this.ordinal()];
    }
}
