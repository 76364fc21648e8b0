/*
 * Names every layout and view id used by the notification, and maps each constant to a resource
 * name by ordinal. getResourceId picks R$layout for the layout constants and R$id for the rest,
 * then asks CynoMexConstants to find the identifier by name.
 */
package com.cynomex.bigview;

import android.content.Context;

import com.cynomex.util.CynoMexConstants;

public enum BigviewView {
    BIGVIEW_LAYOUT_CONTENT,
    BIGVIEW_LAYOUT_BANNER,
    BIGVIEW_LAYOUT_SETTING,
    BIGVIEW_LAYOUT_DENY_THIS_CHECK_VIEW,
    BIGVIEW_LAYOUT_DENY_ALL_CHECK_VIEW,
    BIGVIEW_LAYOUT_THANKS_VIEW,
    BIGVIEW_SETIING_LAYOUT,
    BIGVIEW_SETIING_PANEL,
    SETTING_BUTTON_DENY_THIS,
    SETTING_BUTTON_DENY_ALL,
    SETTING_BUTTON_CANCEL,
    SETTING_BUTTON_DENY_THIS_CONFIRM,
    SETTING_BUTTON_DENY_THIS_CANCEL,
    SETTING_BUTTON_DENY_ALL_CONFIRM,
    SETTING_BUTTON_DENY_ALL_CANCEL,
    SETTING_BUTTON_THANKS_OK,
    BUTTON_BANNER,
    BUTTON_BIGVIEW,
    BUTTON_SETTING,
    BUTTON_LOOK,
    BUTTON_SHARE,
    TEXTVIEW_TITLE,
    TEXTVIEW_SUBTITLE,
    IMAGEVIEW_BIGIMAGE,
    IMAGEVIEW_ICON, EMPTY;

    /**
     * Indexed by ordinal, so entry order must match the constant order exactly; 26 constants, 26
     * names, with EMPTY mapped to the last entry.
     */
    static final String[] RESOURCE_NAMES = {
            "big_view_content",
            "big_view_banner",
            "big_view_setting_activity",
            "big_view_setting_d_this_check",
            "big_view_setting_d_all_check",
            "big_view_setting_thanks",
            "big_view_setting_layout",
            "big_view_setting_panel",
            "b_setting_btn_d_this",
            "b_setting_btn_d_all",
            "b_setting_btn_cancel",
            "b_setting_btn_d_this_confirm",
            "b_setting_btn_d_this_cancel",
            "b_setting_btn_d_all_confirm",
            "b_setting_btn_d_all_cancel",
            "b_setting_thanks_ok",
            "b_button_banner",
            "b_button_bigview",
            "b_button_setting",
            "b_button_look",
            "b_button_share",
            "b_textview_title",
            "b_textview_subtitle",
            "b_imageview_bigimage",
            "b_imageview_icon",
            ""};

    /**
     * Returns -1 when the R class cannot be loaded; otherwise returns whatever
     * getResourceIdentifier gives for the name.
     */
    public int getResourceId(Context context) {
        int r = -1;
        try {
            switch (this) {
                case BIGVIEW_LAYOUT_CONTENT:
                case BIGVIEW_LAYOUT_BANNER:
                case BIGVIEW_LAYOUT_SETTING:
                case BIGVIEW_LAYOUT_DENY_THIS_CHECK_VIEW:
                case BIGVIEW_LAYOUT_DENY_ALL_CHECK_VIEW:
                case BIGVIEW_LAYOUT_THANKS_VIEW:
                    r = CynoMexConstants.getResourceIdentifier(context,
                            Class.forName("com.cynomex.CynoMexLib.R$layout"),
                            getResourceName());
                    break;
                default:
                    r = CynoMexConstants.getResourceIdentifier(context,
                            Class.forName("com.cynomex.CynoMexLib.R$id"),
                            getResourceName());
                    break;
            }
        } catch (ClassNotFoundException e) {
        }
        return r;
    }

    public String getResourceName() {
        return RESOURCE_NAMES[this.ordinal()];
    }
}
