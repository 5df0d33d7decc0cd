package dk.taltaren.ncore;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 2130968576;
        public static final int slide_in_from_top = 2130968577;
        public static final int slide_out_to_bottom = 2130968578;
        public static final int slide_out_to_top = 2130968579;
        public static final int transition_drag_left = 2130968580;
        public static final int transition_drag_right = 2130968581;
        public static final int transition_push_left = 2130968582;
        public static final int transition_push_right = 2130968583;
        public static final int transition_stay = 2130968584;
        public static final int transition_zoom_in = 2130968585;
        public static final int transition_zoom_out = 2130968586;
    }
    public static final class attr {
        public static final int mapType = 2130771968;
        public static final int cameraBearing = 2130771969;
        public static final int cameraTargetLat = 2130771970;
        public static final int cameraTargetLng = 2130771971;
        public static final int cameraTilt = 2130771972;
        public static final int cameraZoom = 2130771973;
        public static final int uiCompass = 2130771974;
        public static final int uiRotateGestures = 2130771975;
        public static final int uiScrollGestures = 2130771976;
        public static final int uiTiltGestures = 2130771977;
        public static final int uiZoomControls = 2130771978;
        public static final int uiZoomGestures = 2130771979;
        public static final int useViewLifecycle = 2130771980;
        public static final int zOrderOnTop = 2130771981;
        public static final int dividerWidth = 2130771982;
        public static final int ptrAdapterViewBackground = 2130771983;
        public static final int ptrHeaderBackground = 2130771984;
        public static final int ptrHeaderTextColor = 2130771985;
        public static final int ptrHeaderSubTextColor = 2130771986;
        public static final int ptrMode = 2130771987;
        public static final int ptrShowIndicator = 2130771988;
        public static final int ptrDrawable = 2130771989;
        public static final int ptrDrawableTop = 2130771990;
        public static final int ptrDrawableBottom = 2130771991;
        public static final int ptrOverScroll = 2130771992;
        public static final int ptrHeaderTextAppearance = 2130771993;
        public static final int ptrSubHeaderTextAppearance = 2130771994;
        public static final int ptrAnimationStyle = 2130771995;
        public static final int mode = 2130771996;
        public static final int viewAbove = 2130771997;
        public static final int viewBehind = 2130771998;
        public static final int behindOffset = 2130771999;
        public static final int behindWidth = 2130772000;
        public static final int behindScrollScale = 2130772001;
        public static final int touchModeAbove = 2130772002;
        public static final int touchModeBehind = 2130772003;
        public static final int shadowDrawable = 2130772004;
        public static final int shadowWidth = 2130772005;
        public static final int fadeEnabled = 2130772006;
        public static final int fadeDegree = 2130772007;
        public static final int selectorEnabled = 2130772008;
        public static final int selectorDrawable = 2130772009;
        public static final int gridLineColor = 2130772010;
        public static final int gridLineWidth = 2130772011;
        public static final int gridLinesHorizontal = 2130772012;
        public static final int gridLinesVertical = 2130772013;
        public static final int leftLabelWidth = 2130772014;
        public static final int topLabelHeight = 2130772015;
        public static final int rightLabelWidth = 2130772016;
        public static final int bottomLabelHeight = 2130772017;
    }
    public static final class bool {
        public static final int isTablet = 2131230720;
    }
    public static final class color {
        public static final int common_signin_btn_dark_text_default = 2131034112;
        public static final int common_signin_btn_dark_text_pressed = 2131034113;
        public static final int common_signin_btn_dark_text_disabled = 2131034114;
        public static final int common_signin_btn_dark_text_focused = 2131034115;
        public static final int common_signin_btn_light_text_default = 2131034116;
        public static final int common_signin_btn_light_text_pressed = 2131034117;
        public static final int common_signin_btn_light_text_disabled = 2131034118;
        public static final int common_signin_btn_light_text_focused = 2131034119;
        public static final int common_signin_btn_default_background = 2131034120;
        public static final int common_action_bar_splitter = 2131034121;
        public static final int nodes_pink = 2131034122;
        public static final int white = 2131034123;
        public static final int black = 2131034124;
        public static final int transparent = 2131034125;
        public static final int common_signin_btn_text_dark = 2131034134;
        public static final int common_signin_btn_text_light = 2131034135;
        public static final int color = 2131034133;
    }
    public static final class dimen {
        public static final int indicator_right_padding = 2131296256;
        public static final int indicator_corner_radius = 2131296257;
        public static final int indicator_internal_padding = 2131296258;
        public static final int header_footer_left_right_padding = 2131296259;
        public static final int header_footer_top_bottom_padding = 2131296260;
        public static final int header_footer_internal_padding = 2131296261;
    }
    public static final class drawable {
        public static final int arrow_down = 2130837510;
        public static final int arrow_marker = 2130837511;
        public static final int arrow_up = 2130837512;
        public static final int balloon_disclosure = 2130837516;
        public static final int balloon_overlay_bg_selector = 2130837517;
        public static final int balloon_overlay_close = 2130837518;
        public static final int balloon_overlay_focused = 2130837519;
        public static final int balloon_overlay_unfocused = 2130837520;
        public static final int common_signin_btn_icon_dark = 2130837575;
        public static final int common_signin_btn_icon_disabled_dark = 2130837576;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837577;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837578;
        public static final int common_signin_btn_icon_disabled_light = 2130837579;
        public static final int common_signin_btn_icon_focus_dark = 2130837580;
        public static final int common_signin_btn_icon_focus_light = 2130837581;
        public static final int common_signin_btn_icon_light = 2130837582;
        public static final int common_signin_btn_icon_normal_dark = 2130837583;
        public static final int common_signin_btn_icon_normal_light = 2130837584;
        public static final int common_signin_btn_icon_pressed_dark = 2130837585;
        public static final int common_signin_btn_icon_pressed_light = 2130837586;
        public static final int common_signin_btn_text_dark = 2130837587;
        public static final int common_signin_btn_text_disabled_dark = 2130837588;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837589;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837590;
        public static final int common_signin_btn_text_disabled_light = 2130837591;
        public static final int common_signin_btn_text_focus_dark = 2130837592;
        public static final int common_signin_btn_text_focus_light = 2130837593;
        public static final int common_signin_btn_text_light = 2130837594;
        public static final int common_signin_btn_text_normal_dark = 2130837595;
        public static final int common_signin_btn_text_normal_light = 2130837596;
        public static final int common_signin_btn_text_pressed_dark = 2130837597;
        public static final int common_signin_btn_text_pressed_light = 2130837598;
        public static final int default_ptr_flip_bottom = 2130837599;
        public static final int default_ptr_flip_top = 2130837600;
        public static final int default_ptr_rotate = 2130837601;
        public static final int indicator_bg_bottom = 2130837617;
        public static final int indicator_bg_top = 2130837618;
        public static final int progress_large_holo = 2130837624;
        public static final int progress_medium_holo = 2130837625;
        public static final int progress_small_holo = 2130837626;
        public static final int spinner_20_inner_holo = 2130837627;
        public static final int spinner_20_outer_holo = 2130837628;
        public static final int spinner_48_inner_holo = 2130837629;
        public static final int spinner_48_outer_holo = 2130837630;
        public static final int spinner_76_inner_holo = 2130837631;
        public static final int spinner_76_outer_holo = 2130837632;
    }
    public static final class id {
        public static final int none = 2131099648;
        public static final int normal = 2131099649;
        /**  Only satellite imagery is displayed. Option for GoogleMap mapType.  */
        public static final int satellite = 2131099650;
        /**  Only terrain is displayed. Option for GoogleMap mapType.  */
        public static final int terrain = 2131099651;
        /**  A combination of the satellite imagery and road data are displayed. Option for GoogleMap mapType.  */
        public static final int hybrid = 2131099652;
        public static final int disabled = 2131099653;
        /**  Only allow the user to pull-to-refresh in the header (typically when at the top of the list/scroll).  */
        public static final int pullDownFromTop = 2131099654;
        /**  Only allow the user to pull-to-refresh in the footer (typically when at the end of the list/scroll).  */
        public static final int pullUpFromBottom = 2131099655;
        public static final int both = 2131099656;
        public static final int rotate = 2131099657;
        public static final int flip = 2131099658;
        public static final int left = 2131099659;
        public static final int right = 2131099660;
        public static final int margin = 2131099661;
        public static final int fullscreen = 2131099662;
        public static final int balloon_inner_layout = 2131099663;
        public static final int balloon_close = 2131099664;
        public static final int gridview = 2131099665;
        public static final int webview = 2131099666;
        public static final int scrollview = 2131099667;
        public static final int selected_view = 2131099668;
        public static final int fragment_map = 2131099771;
        public static final int pull_to_refresh_image = 2131099772;
        public static final int pull_to_refresh_progress = 2131099773;
        public static final int pull_to_refresh_text = 2131099774;
        public static final int pull_to_refresh_sub_text = 2131099775;
        public static final int slidingmenumain = 2131099776;
        public static final int splash_rl = 2131099777;
        public static final int splash_debug_tv = 2131099778;
        public static final int splash_officecloud_tv = 2131099779;
        public static final int splash_version_tv = 2131099780;
        public static final int splash_keys_tv = 2131099781;
        public static final int balloon_main_layout = 2131099712;
        public static final int balloon_item_title = 2131099713;
        public static final int balloon_item_snippet = 2131099714;
        public static final int balloon_disclosure = 2131099715;
    }
    public static final class layout {
        public static final int balloon_overlay = 2130903049;
        public static final int nfragment_map = 2130903071;
        public static final int progresslayout = 2130903072;
        public static final int pull_to_refresh_header = 2130903073;
        public static final int slidingmenumain = 2130903074;
        public static final int splash_debug_text = 2130903075;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button = 2131165190;
        public static final int common_google_play_services_enable_text = 2131165189;
        public static final int common_google_play_services_enable_title = 2131165188;
        public static final int common_google_play_services_install_button = 2131165187;
        public static final int common_google_play_services_install_text_phone = 2131165185;
        public static final int common_google_play_services_install_text_tablet = 2131165186;
        public static final int common_google_play_services_install_title = 2131165184;
        public static final int common_google_play_services_unknown_issue = 2131165193;
        public static final int common_google_play_services_unsupported_text = 2131165195;
        public static final int common_google_play_services_unsupported_title = 2131165194;
        public static final int common_google_play_services_update_button = 2131165196;
        public static final int common_google_play_services_update_text = 2131165192;
        public static final int common_google_play_services_update_title = 2131165191;
        public static final int common_signin_button_text = 2131165197;
        public static final int common_signin_button_text_long = 2131165198;
        public static final int auth_client_using_bad_version_title = 2131165199;
        public static final int auth_client_needs_enabling_title = 2131165200;
        public static final int auth_client_needs_installation_title = 2131165201;
        public static final int auth_client_needs_update_title = 2131165202;
        public static final int auth_client_play_services_err_notification_msg = 2131165203;
        public static final int auth_client_requested_by_msg = 2131165204;
        public static final int pull_to_refresh_pull_label = 2131165205;
        public static final int pull_to_refresh_release_label = 2131165206;
        public static final int pull_to_refresh_refreshing_label = 2131165207;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165208;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165209;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165210;
    }
    public static final class style {
        public static final int NAppThemeLight = 2131361792;
        public static final int NAppThemeLightFullScreen = 2131361793;
        public static final int NAppTheme = 2131361794;
        public static final int NAppThemeFullScreen = 2131361795;
        public static final int Animation = 2131361796;
        public static final int Animation_NLeftRightAnimation = 2131361797;
        public static final int Animation_NZoomInZoomOutAnimation = 2131361798;
        public static final int dialog_full_screen_no_border = 2131361799;
        public static final int DialogTheme = 2131361800;
    }
    public static final class styleable {
        /**  Attributes that can be used with a ChartView.
         @see #ChartView_gridLineColor
         @see #ChartView_gridLineWidth
         @see #ChartView_gridLinesHorizontal
         @see #ChartView_gridLinesVertical
         @see #ChartView_leftLabelWidth
         @see #ChartView_topLabelHeight
         @see #ChartView_rightLabelWidth
         @see #ChartView_bottomLabelHeight
   */
        public static final int[] ChartView = {2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015
        , 2130772016, 2130772017};
        /** Attribute that sets the height of the bottom label (in pixels)
         Must be reference to an dimension resource.
   **/
        public static final int ChartView_bottomLabelHeight = 7;
        /**  Attribute that sets the color of the grid lines.
         *
         *	Must be a color resource.
   **/
        public static final int ChartView_gridLineColor = 0;
        /**  Attribute that sets the width of the grid lines.
         *
         *	Must be a dimension resource.
   **/
        public static final int ChartView_gridLineWidth = 1;
        /**  Attribute that sets the number of horizontal grid lines to
         *	be rendered.
         *
         *	Must be an integer value.
   **/
        public static final int ChartView_gridLinesHorizontal = 2;
        /**  Attribute that sets the number of vertical grid lines to
         *	be rendered.
         *
         *	Must be an integer value.
   **/
        public static final int ChartView_gridLinesVertical = 3;
        /** Attribute that sets the width of the left label (in pixels)
         *	Must be reference to an dimension resource.
   **/
        public static final int ChartView_leftLabelWidth = 4;
        /** Attribute that sets the width of the right label (in pixels)
         *	Must be reference to an dimension resource.
   **/
        public static final int ChartView_rightLabelWidth = 6;
        /** Attribute that sets the height of the top label (in pixels)
         *	Must be reference to an dimension resource.
   **/
        public static final int ChartView_topLabelHeight = 5;
        /**  Attributes that can be used with a HorizontalListView.  **/
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130771982};
        /**  The divider drawn between the items, a Drawable or a color.
         If a color is used, the divider has the size set by
         {@link #HorizontalListView_dividerWidth}.
         @attr name android:divider
      **/
        public static final int HorizontalListView_android_divider = 1;
        /**  The size of the fading edge on the left and right sides of the
         *	HorizontalListView.
         *	@attr name android:fadingEdgeLength    **/
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        /**  Whether the HorizontalListView requires the horizontal fading edges.  **/
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        /**  The width of the divider drawn in between the views.
      **/
        public static final int HorizontalListView_dividerWidth = 3;
        /**  An array of the corresponding AttributeSet values that match those that
         compose the GoogleMap.
   **/
        public static final int[] MapAttrs = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973
        , 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
        /**  Specifies the latitude of the map camera's target point,
         *	in degrees.
      **/
        public static final int MapAttrs_cameraTargetLat = 2;
        /**  Specifies the longitude of the map camera's target point,
         *	in degrees.
      **/
        public static final int MapAttrs_cameraTargetLng = 3;
        /**  Specifies the orientation of the map about the center point in
         *	degrees, clockwise from true north.
      **/
        public static final int MapAttrs_cameraBearing = 1;
        /**  Specifies the angle of the map camera from the nadir (directly
         *	downwards), measured in degrees.
      **/
        public static final int MapAttrs_cameraTilt = 4;
        /**  Specifies the initial zoom level of the map camera.
      **/
        public static final int MapAttrs_cameraZoom = 5;
        /**  Specifies whether the compass is enabled or disabled in the
         *	map's user interface.
      **/
        public static final int MapAttrs_uiCompass = 6;
        /**  Specifies whether rotate gestures should be enabled or disabled
         *	for the map.
      **/
        public static final int MapAttrs_uiRotateGestures = 7;
        /**  Specifies whether scroll gestures should be enabled or disabled
         *	for the map.
      **/
        public static final int MapAttrs_uiScrollGestures = 8;
        /**  Specifies whether tilt gestures should be enabled or disabled
         *	for the map.
      **/
        public static final int MapAttrs_uiTiltGestures = 9;
        /**  Specifies whether zoom controls should be enabled or disabled
         *	for the map.
      **/
        public static final int MapAttrs_uiZoomControls = 10;
        /**  Specifies whether zoom gestures should be enabled or disabled
         *	for the map.
      **/
        public static final int MapAttrs_uiZoomGestures = 11;
        /**  Specifies whether the map follows the view's lifecycle.
      **/
        public static final int MapAttrs_useViewLifecycle = 12;
        /**  Specifies whether the map should be rendered on top of its window.
      **/
        public static final int MapAttrs_zOrderOnTop = 13;
        /**  Specifies the map type to be displayed.
      **/
        public static final int MapAttrs_mapType = 0;
        /**  An array of the corresponding AttributeSet values that match those that
         compose the PullToRefresh and its parent class PullToRefreshBase.
   **/
        public static final int[] PullToRefresh = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988
        , 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
        /**  A drawable to use as the background of the Adapter View.
      **/
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        /**  The drawable to use as the background of the Refresh Header
      **/
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**  The color of the Refresh Text in the header and footer of the Layout.
      **/
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**  The color of the Sub Header Text in the header of the layout.
      **/
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**  Whether the user can use pull-to-refresh, and in which direction
      **/
        public static final int PullToRefresh_ptrMode = 4;
        /**  Whether the Indicator overlay(s) are enabled.
      **/
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /** Drawable to show in either the Header and Footer Loading View.
      **/
        public static final int PullToRefresh_ptrDrawable = 6;
        /**  Drawable to show in the Header Loading View
      **/
        public static final int PullToRefresh_ptrDrawableTop = 7;
        /**  Drawable to show in the Footer Loading View
      **/
        public static final int PullToRefresh_ptrDrawableBottom = 8;
        /**  Whether the over-scroll effect is used.
      **/
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**  Text Appearance of the Header Title.
      **/
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**  Text Appearance of the Header Subtitle.
      **/
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**  Animation style to show when refreshing
      **/
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**  Attributes that can be used with a SlidingMenu.  */
        public static final int[] SlidingMenu = {2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001
        , 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009};
        /**
         *	<p>Used to set the how much the content scrolls when the Sliding Menu is displayed
         *	 (also known as parallax scrolling).</p>
         */
        public static final int SlidingMenu_behindScrollScale = 5;
        /**
         *	<p>Used to set the width of the Sliding Menu.</p>
         */
        public static final int SlidingMenu_behindWidth = 4;
        /**  Used to set how far the SlidingMenu is offset from the content when
         *	open.
         */
        public static final int SlidingMenu_behindOffset = 3;
        /**  Sets whether the SlidingMenu is in left or right or left_right mode.
         */
        public static final int SlidingMenu_mode = 0;
        /**  Identifier to set the content View of the SlidingMenu.
         */
        public static final int SlidingMenu_viewAbove = 1;
        /**  Identifier to set the SlidingMenu as a View.
         */
        public static final int SlidingMenu_viewBehind = 2;
        /**  Sets how the SlidingMenu responds to touch events on the content view.
         */
        public static final int SlidingMenu_touchModeAbove = 6;
        /**  Sets how the SlidingMenu responds to touch events on the menu view.
         */
        public static final int SlidingMenu_touchModeBehind = 7;
        /**
         *	<p>The shadow that appears on the left or right edge
         *	 of the content view.</p>
         */
        public static final int SlidingMenu_shadowDrawable = 8;
        /**
         * <p>The width of the shadow.</p>
         */
        public static final int SlidingMenu_shadowWidth = 9;
        /**  Whether the SlidingMenu fades in when opening, and fades out
         *	when closing.
         */
        public static final int SlidingMenu_fadeEnabled = 10;
        /**
         *	<p>The degree (between 0 and 1) that the SlidingMenu is faded.</p>
         */
        public static final int SlidingMenu_fadeDegree = 11;
        /**  Whether the selector view is drawn.
         */
        public static final int SlidingMenu_selectorEnabled = 12;
        /**  The drawable to use as the selector.
         */
        public static final int SlidingMenu_selectorDrawable = 13;
    }
}
