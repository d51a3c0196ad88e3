package com.meltelio.app.full;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data. It should not be modified by hand.
 */

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int focus_widget = 0x7e010000;
  }

  public static final class color {
    private color() {}

    public static final int accent = 0x7e020000;

    public static final int accent_alpha = 0x7e020001;

    public static final int black = 0x7e020002;

    public static final int darkGray = 0x7e020003;

    public static final int gray = 0x7e020004;

    public static final int white = 0x7e020005;

    public static final int white_alpha_50 = 0x7e020006;

  }

  public static final class dimen {
    private dimen() {}

    public static final int margin = 0x7e030000;

    public static final int margin_small = 0x7e030001;

    public static final int margin_tiny = 0x7e030002;

    public static final int ui_button_size = 0x7e030003;

    public static final int ui_button_size_with_padding = 0x7e030004;

    public static final int video_button_size = 0x7e030005;

  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_history_view = 0x7e040000;

    public static final int button_back = 0x7e040001;

    public static final int button_clear = 0x7e040002;

    public static final int button_close = 0x7e040003;

    public static final int button_googleplus = 0x7e040004;

    public static final int button_linkedin = 0x7e040005;

    public static final int button_menu = 0x7e040006;

    public static final int button_off = 0x7e040007;

    public static final int button_on = 0x7e040008;

    public static final int button_pinterest = 0x7e040009;

    public static final int button_twitter = 0x7e04000a;

    public static final int how_to_1 = 0x7e04000b;

    public static final int how_to_2 = 0x7e04000c;

    public static final int how_to_3 = 0x7e04000d;

    public static final int how_to_4 = 0x7e04000e;

  }

  public static final class id {
    private id() {}

    public static final int TAG_VIEW_VISIBLE = 0x7e050000;

    public static final int button_auto_fullscreen = 0x7e050001;

    public static final int button_clear_history = 0x7e050002;

    public static final int button_close = 0x7e050003;

    public static final int button_connect = 0x7e050004;

    public static final int button_connect_fb = 0x7e050005;

    public static final int button_connect_googleplus = 0x7e050006;

    public static final int button_connect_instagram = 0x7e050007;

    public static final int button_connect_linkedin = 0x7e050008;

    public static final int button_connect_pinterest = 0x7e050009;

    public static final int button_connect_twitter = 0x7e05000a;

    public static final int button_howto = 0x7e05000b;

    public static final int button_menu = 0x7e05000c;

    public static final int button_open_source = 0x7e05000d;

    public static final int button_privacy_policy = 0x7e05000e;

    public static final int button_settings = 0x7e05000f;

    public static final int button_shop = 0x7e050010;

    public static final int button_support = 0x7e050011;

    public static final int button_vibration = 0x7e050012;

    public static final int fragmentAR = 0x7e050013;

    public static final int fragmentMenu = 0x7e050014;

    public static final int historySize = 0x7e050015;

    public static final int image = 0x7e050016;

    public static final int logo = 0x7e050017;

    public static final int poweredBy = 0x7e050018;

    public static final int splash = 0x7e050019;

    public static final int ui_main = 0x7e05001a;

    public static final int viewMain = 0x7e05001b;

    public static final int view_pager = 0x7e05001c;

    public static final int view_pager_indicator = 0x7e05001d;

    public static final int webView = 0x7e05001e;

  }

  public static final class layout {
    private layout() {}

    public static final int activity_live_portrait = 0x7e060000;

    public static final int fragment_menu = 0x7e060001;

    public static final int fragment_menu_connect = 0x7e060002;

    public static final int fragment_menu_howto = 0x7e060003;

    public static final int fragment_menu_open_source = 0x7e060004;

    public static final int fragment_menu_settings = 0x7e060005;

    public static final int view_tip = 0x7e060006;

  }

  public static final class string {
    private string() {}

    public static final int UPDATE_ERROR_AUTHORIZATION_FAILED_DESC = 0x7e070000;

    public static final int UPDATE_ERROR_AUTHORIZATION_FAILED_TITLE = 0x7e070001;

    public static final int UPDATE_ERROR_BAD_FRAME_QUALITY_DESC = 0x7e070002;

    public static final int UPDATE_ERROR_BAD_FRAME_QUALITY_TITLE = 0x7e070003;

    public static final int UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC = 0x7e070004;

    public static final int UPDATE_ERROR_NO_NETWORK_CONNECTION_TITLE = 0x7e070005;

    public static final int UPDATE_ERROR_PROJECT_SUSPENDED_DESC = 0x7e070006;

    public static final int UPDATE_ERROR_PROJECT_SUSPENDED_TITLE = 0x7e070007;

    public static final int UPDATE_ERROR_REQUEST_TIMEOUT_DESC = 0x7e070008;

    public static final int UPDATE_ERROR_REQUEST_TIMEOUT_TITLE = 0x7e070009;

    public static final int UPDATE_ERROR_SERVICE_NOT_AVAILABLE_DESC = 0x7e07000a;

    public static final int UPDATE_ERROR_SERVICE_NOT_AVAILABLE_TITLE = 0x7e07000b;

    public static final int UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_DESC = 0x7e07000c;

    public static final int UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_TITLE = 0x7e07000d;

    public static final int UPDATE_ERROR_UNKNOWN_DESC = 0x7e07000e;

    public static final int UPDATE_ERROR_UNKNOWN_TITLE = 0x7e07000f;

    public static final int UPDATE_ERROR_UPDATE_SDK_DESC = 0x7e070010;

    public static final int UPDATE_ERROR_UPDATE_SDK_TITLE = 0x7e070011;

    public static final int app_name = 0x7e070012;

    public static final int hello_world = 0x7e070013;

    public static final int menu_settings = 0x7e070014;

    public static final int title_full = 0x7e070015;

  }
}
