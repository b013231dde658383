package live.onlyp.hypersonic;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 2130771996;

    public static int fade_in_02 = 2130771997;

    public static int fade_out = 2130771998;

    public static int fade_out_02 = 2130771999;

    public static int scale_in_profile = 2130772016;

    public static int scale_in_tv = 2130772017;

    public static int scale_out_profile = 2130772018;

    public static int scale_out_tv = 2130772019;
  }

  public static final class animator {
    private animator() {}

    public static int featured_card = 2130837507;

    public static int recommendation_card = 2130837539;
  }

  public static final class bool {
    private bool() {}

    public static int home_enabled = 2131034114;

    public static int net_menu_enabled = 2131034117;

    public static int ppn_enabled = 2131034118;
  }

  public static final class color {
    private color() {}

    public static int accentColor = 2131099674;

    public static int accentColorDark = 2131099675;

    public static int accent_blue = 2131099676;

    public static int background_dark = 2131099681;

    public static int black = 2131099687;

    public static int blackSemitransparent1 = 2131099688;

    public static int blackSemitransparent1_darker = 2131099689;

    public static int blackSemitransparent2 = 2131099690;

    public static int blackSemitransparent3 = 2131099691;

    public static int btn_bg_selector = 2131099698;

    public static int btn_bg_selector_selected = 2131099699;

    public static int buttonColor = 2131099700;

    public static int buttonColorFocus = 2131099701;

    public static int darkBg = 2131099712;

    public static int darkBg2 = 2131099713;

    public static int darkBgSemitransparent1 = 2131099714;

    public static int dialogBgColor = 2131099755;

    public static int dialogBodyTextColor = 2131099756;

    public static int dialogButtonInactiveBgColor = 2131099757;

    public static int dialogButtonNegativeColor = 2131099758;

    public static int dialogButtonNeutralColor = 2131099759;

    public static int dialogButtonPositiveColor = 2131099760;

    public static int dialogTitleBgColor = 2131099761;

    public static int dialogTitleTextColor = 2131099762;

    public static int dialog_button_text_color = 2131099763;

    public static int dialog_button_tint = 2131099764;

    public static int epgIndicatorCurrent = 2131099769;

    public static int epgIndicatorNext = 2131099770;

    public static int epgProgressBackgroundColor = 2131099771;

    public static int epgProgressColor = 2131099772;

    public static int epgTitleColor = 2131099773;

    public static int error_red = 2131099776;

    public static int filterChipBackground = 2131099784;

    public static int filterChipBackgroundSelected = 2131099785;

    public static int filterChipStroke = 2131099786;

    public static int filterChipText = 2131099787;

    public static int filter_chip_bg_selector = 2131099788;

    public static int filter_chip_stroke_selector = 2131099789;

    public static int gameCardBackground = 2131099792;

    public static int gameSettingsBackground = 2131099793;

    public static int gameTitleBackground = 2131099794;

    public static int gameTitleText = 2131099795;

    public static int green = 2131099797;

    public static int homeSidebarBackground = 2131099800;

    public static int labelTextColor = 2131099801;

    public static int lightSemitransparent = 2131099802;

    public static int lightSemitransparent2 = 2131099803;

    public static int lightSemitransparent3 = 2131099804;

    public static int livePlayerOverlay = 2131099805;

    public static int loginBackground = 2131099806;

    public static int loginButton = 2131099807;

    public static int loginButtonFocus = 2131099808;

    public static int loginButtonFocusBorder = 2131099809;

    public static int loginEditTextBackground = 2131099810;

    public static int loginTextColor = 2131099811;

    public static int matchDetailsBg = 2131100247;

    public static int matchDetailsDate = 2131100248;

    public static int matchDetailsDivider = 2131100249;

    public static int matchDetailsLegendBg = 2131100250;

    public static int matchDetailsPlaceholderText = 2131100251;

    public static int matchDetailsRedCard = 2131100252;

    public static int matchDetailsScore = 2131100253;

    public static int matchDetailsStadiumOverlay = 2131100254;

    public static int matchDetailsStatusOverlayBg = 2131100255;

    public static int matchDetailsTabActive = 2131100256;

    public static int matchDetailsTabFocusBg = 2131100257;

    public static int matchDetailsTabFocusBorder = 2131100258;

    public static int matchDetailsTabInactive = 2131100259;

    public static int matchDetailsTabPillBg = 2131100260;

    public static int matchDetailsYellowCard = 2131100261;

    public static int meusJogosChipFill = 2131100426;

    public static int meusJogosChipStroke = 2131100427;

    public static int movieRatingBgColor = 2131100428;

    public static int movieRatingTextColor = 2131100429;

    public static int movieSelectorBorder = 2131100430;

    public static int pdnConnectedColor = 2131100489;

    public static int pdnConnectingColor = 2131100490;

    public static int pdnDisconnectedColor = 2131100491;

    public static int player_background = 2131100492;

    public static int primaryColor = 2131100494;

    public static int primaryDarkColor = 2131100495;

    public static int primaryLightColor = 2131100496;

    public static int primaryTextColor = 2131100497;

    public static int saveStateDialogBg = 2131100510;

    public static int saveStateDialogButtonBg = 2131100511;

    public static int saveStateDialogButtonFocused = 2131100512;

    public static int saveStateDialogItemHover = 2131100513;

    public static int saveStateDialogItemText = 2131100514;

    public static int saveStateDialogTextColor = 2131100515;

    public static int saveStateDialogTitleBg = 2131100516;

    public static int screenBackground = 2131100517;

    public static int secondaryColor = 2131100518;

    public static int secondaryDarkColor = 2131100519;

    public static int secondaryLightColor = 2131100520;

    public static int secondaryTextColor = 2131100521;

    public static int sidebarBg = 2131100526;

    public static int surface_dark = 2131100527;

    public static int switchSurfaceColor = 2131100528;

    public static int text_secondary = 2131100537;

    public static int text_tertiary = 2131100538;

    public static int transparent = 2131100541;

    public static int tvPlayerChannelSelectorBackground1 = 2131100542;

    public static int tvPlayerChannelSelectorBackground3 = 2131100543;

    public static int tvPlayerChannelSelectorCategoryHover = 2131100544;

    public static int tvPlayerChannelSelectorChannelHover = 2131100545;

    public static int tvPlayerChannelSelectorEpgIndicator = 2131100546;

    public static int tvPlayerLeftBarBackground = 2131100547;

    public static int tv_banner_background = 2131100548;

    public static int white = 2131100549;
  }

  public static final class dimen {
    private dimen() {}

    public static int accountinfo_logo_height = 2131165925;

    public static int accountinfo_logo_width = 2131165926;

    public static int categorylist_text_size = 2131165933;

    public static int categorylist_width = 2131165934;

    public static int dialog_body_text_size = 2131165992;

    public static int dialog_title_text_size = 2131165993;

    public static int home2_button_spacing = 2131166044;

    public static int home_content_padding_end = 2131166045;

    public static int home_content_padding_start = 2131166046;

    public static int home_featured_description_size = 2131166047;

    public static int home_featured_title_size = 2131166048;

    public static int home_movielist_height = 2131166049;

    public static int home_padding_end = 2131166050;

    public static int home_padding_top = 2131166051;

    public static int home_sidebar_content_offset = 2131166052;

    public static int home_sidebar_width = 2131166053;

    public static int movie_itemlist_title_size = 2131166482;

    public static int profile_icon_margin = 2131166697;

    public static int profile_icon_size = 2131166698;

    public static int profile_page_defaultprofile_width = 2131166699;

    public static int profile_page_margintop = 2131166700;

    public static int profile_page_shadow_width = 2131166701;

    public static int profile_page_vertical_framesize = 2131166702;

    public static int profile_page_width = 2131166703;

    public static int recommendations_movielist_height = 2131166704;

    public static int recommended_movielist_height = 2131166705;

    public static int selected_for_you_size = 2131166707;

    public static int vod_top_height = 2131166718;
  }

  public static final class drawable {
    private drawable() {}

    public static int a_z = 2131230761;

    public static int add_favorites = 2131230841;

    public static int add_favorites_dr = 2131230842;

    public static int arrow_right = 2131230844;

    public static int backdrop_placeholder = 2131230847;

    public static int bg_dialog_button_selector = 2131230849;

    public static int bg_match_player = 2131230851;

    public static int bg_save_state_dialog = 2131230852;

    public static int bg_save_state_item_selector = 2131230853;

    public static int bgfund_esportes = 2131230855;

    public static int btn_favorito_bg = 2131230861;

    public static int btn_jogar_bg = 2131230862;

    public static int btn_voltar_bg = 2131230867;

    public static int categorieslock_itemlist = 2131230869;

    public static int channel_cat_itemlist = 2131230870;

    public static int channel_itemlist = 2131230871;

    public static int channel_number = 2131230872;

    public static int channel_playing = 2131230873;

    public static int contact_icon = 2131230874;

    public static int contact_qrcode = 2131230875;

    public static int cover_placeholder = 2131230876;

    public static int divider10 = 2131230882;

    public static int doom_bg = 2131230883;

    public static int edit = 2131230884;

    public static int engine_icon = 2131230885;

    public static int epg_indicator = 2131230886;

    public static int epg_indicator_current = 2131230887;

    public static int epg_indicator_next = 2131230888;

    public static int favorite = 2131230970;

    public static int featured_focus_fg = 2131230971;

    public static int game_detail_gradient = 2131230972;

    public static int game_item_bg = 2131230973;

    public static int gamer = 2131230974;

    public static int gradient_banner_overlay = 2131230975;

    public static int gradient_overlay = 2131230976;

    public static int gradient_overlay_category = 2131230977;

    public static int gradient_transparent_background_round = 2131230978;

    public static int home_background = 2131230979;

    public static int home_button = 2131230980;

    public static int home_featured_bg = 2131230981;

    public static int home_profile_button = 2131230982;

    public static int horz_divider = 2131230983;

    public static int ic_arrow_back = 2131230984;

    public static int ic_delete = 2131231000;

    public static int ic_folder_open = 2131231001;

    public static int ic_fullscreen = 2131231002;

    public static int ic_game_placeholder = 2131231003;

    public static int ic_notification = 2131231021;

    public static int ic_red_card = 2131231023;

    public static int ic_refresh = 2131231024;

    public static int ic_settings = 2131231026;

    public static int ic_soccer_ball = 2131231027;

    public static int ic_substitution = 2131231032;

    public static int ic_yellow_card = 2131231033;

    public static int kidspage_bg = 2131231036;

    public static int liveplayer_channel_logo = 2131231038;

    public static int loading_bg = 2131231039;

    public static int login_button = 2131231040;

    public static int login_edittext = 2131231041;

    public static int logo = 2131231042;

    public static int logo_login = 2131231043;

    public static int match_event_bg = 2131231055;

    public static int menu_about = 2131231066;

    public static int menu_about_active = 2131231067;

    public static int menu_about_inactive = 2131231068;

    public static int menu_games = 2131231069;

    public static int menu_games_active = 2131231070;

    public static int menu_games_inactive = 2131231071;

    public static int menu_games_main = 2131231072;

    public static int menu_kids = 2131231073;

    public static int menu_kids_active = 2131231074;

    public static int menu_kids_inactive = 2131231075;

    public static int menu_livetv = 2131231076;

    public static int menu_livetv_active = 2131231077;

    public static int menu_livetv_inactive = 2131231078;

    public static int menu_movies = 2131231079;

    public static int menu_movies_active = 2131231080;

    public static int menu_movies_inactive = 2131231081;

    public static int menu_notification = 2131231082;

    public static int menu_notification_active = 2131231083;

    public static int menu_notification_inactive = 2131231084;

    public static int menu_recommendations = 2131231085;

    public static int menu_recommendations_active = 2131231086;

    public static int menu_recommendations_inactive = 2131231087;

    public static int menu_search = 2131231088;

    public static int menu_search_active = 2131231089;

    public static int menu_search_inactive = 2131231090;

    public static int menu_series = 2131231091;

    public static int menu_series_active = 2131231092;

    public static int menu_series_inactive = 2131231093;

    public static int menu_settings = 2131231094;

    public static int menu_settings_active = 2131231095;

    public static int menu_settings_inactive = 2131231096;

    public static int movie_bg_effect = 2131231097;

    public static int movie_bg_noeffect = 2131231098;

    public static int movie_catalog = 2131231099;

    public static int movie_favorites = 2131231100;

    public static int movie_grade = 2131231101;

    public static int movie_itemlist = 2131231102;

    public static int movie_itemlist_horizontal = 2131231103;

    public static int movie_itemlist_imagebg = 2131231104;

    public static int movie_label_outline = 2131231105;

    public static int movie_recommended_itemlist_imagebg = 2131231106;

    public static int movie_watched = 2131231107;

    public static int moviecategories_itemlist = 2131231108;

    public static int moviecategories_itemlist2 = 2131231109;

    public static int movies_bg_filter = 2131231110;

    public static int padlock = 2131231162;

    public static int play_channel = 2131231163;

    public static int play_featuredmovie = 2131231164;

    public static int play_icon = 2131231165;

    public static int play_liveplayer = 2131231166;

    public static int play_seriesmovies = 2131231167;

    public static int play_seriesmovies_dr = 2131231168;

    public static int playback = 2131231169;

    public static int popcorn = 2131231170;

    public static int profile_1 = 2131231171;

    public static int profile_10 = 2131231172;

    public static int profile_11 = 2131231173;

    public static int profile_12 = 2131231174;

    public static int profile_2 = 2131231175;

    public static int profile_3 = 2131231176;

    public static int profile_4 = 2131231177;

    public static int profile_5 = 2131231178;

    public static int profile_6 = 2131231179;

    public static int profile_7 = 2131231180;

    public static int profile_8 = 2131231181;

    public static int profile_9 = 2131231182;

    public static int profile_add = 2131231183;

    public static int profile_background = 2131231184;

    public static int profile_expiration = 2131231185;

    public static int profile_info_button = 2131231186;

    public static int profile_page_overlay = 2131231187;

    public static int profile_page_shadow = 2131231188;

    public static int profile_provider = 2131231189;

    public static int profile_user = 2131231190;

    public static int profilepage_bg = 2131231191;

    public static int profilepage_logo = 2131231192;

    public static int provider_logo = 2131231193;

    public static int recmenu_about = 2131231194;

    public static int recmenu_about_active = 2131231195;

    public static int recmenu_about_inactive = 2131231196;

    public static int recmenu_kids = 2131231197;

    public static int recmenu_kids_active = 2131231198;

    public static int recmenu_kids_inactive = 2131231199;

    public static int recmenu_settings = 2131231200;

    public static int recmenu_settings_active = 2131231201;

    public static int recmenu_settings_inactive = 2131231202;

    public static int recommendation_bg = 2131231203;

    public static int recommended_featured_imagebg = 2131231204;

    public static int recommendedpage_bg = 2131231205;

    public static int refresh = 2131231206;

    public static int repeat = 2131231207;

    public static int reseller_login_right = 2131231208;

    public static int round_outline = 2131231209;

    public static int rounded_image_20dp = 2131231210;

    public static int series_bg_effect = 2131231212;

    public static int series_bg_noeffect = 2131231213;

    public static int series_catalog = 2131231214;

    public static int series_favorites = 2131231215;

    public static int series_itemlist_horizontal = 2131231216;

    public static int series_itemlist_imagebg = 2131231217;

    public static int series_watched = 2131231218;

    public static int seriesepisodeplay = 2131231219;

    public static int seriesepisodeplayed = 2131231220;

    public static int sidebar_button_bg = 2131231221;

    public static int star = 2131231225;

    public static int topmenu_button = 2131231230;

    public static int trailer_seriesmovies = 2131231231;

    public static int trailer_seriesmovies_dr = 2131231232;

    public static int transparent = 2131231233;

    public static int user_icon = 2131231234;

    public static int userpage_icon1 = 2131231235;

    public static int userpage_icon2 = 2131231236;

    public static int userpage_icon3 = 2131231237;

    public static int userpage_icon4 = 2131231238;

    public static int userpage_itembg = 2131231239;

    public static int userpagebg = 2131231240;

    public static int vod_top_1 = 2131231241;

    public static int vod_top_10 = 2131231242;

    public static int vod_top_2 = 2131231243;

    public static int vod_top_3 = 2131231244;

    public static int vod_top_4 = 2131231245;

    public static int vod_top_5 = 2131231246;

    public static int vod_top_6 = 2131231247;

    public static int vod_top_7 = 2131231248;

    public static int vod_top_8 = 2131231249;

    public static int vod_top_9 = 2131231250;

    public static int vote = 2131231251;

    public static int vote2 = 2131231252;

    public static int vpn1 = 2131231253;

    public static int vpn2 = 2131231254;

    public static int vpn_icon = 2131231255;

    public static int vpnicon = 2131231257;

    public static int warning = 2131231258;

    public static int wifi = 2131231260;

    public static int xbox_category_chip = 2131231261;

    public static int xbox_featured_overlay = 2131231262;

    public static int xbox_game_list_item = 2131231263;

    public static int xbox_tab_indicator = 2131231264;
  }

  public static final class font {
    private font() {}

    public static int hammersmithone = 2131296256;

    public static int lato_regular = 2131296257;

    public static int raleway = 2131296258;
  }

  public static final class id {
    private id() {}

    public static int CampLogo = 2131361798;

    public static int CampName = 2131361799;

    public static int aboutButton = 2131361812;

    public static int addToFavButton = 2131361872;

    public static int animationView = 2131361880;

    public static int appCover = 2131361883;

    public static int appDescription = 2131361884;

    public static int appList = 2131361885;

    public static int appLogo = 2131361886;

    public static int appName = 2131361887;

    public static int appStoreSubtitle = 2131361888;

    public static int appStoreTitle = 2131361889;

    public static int app_logo = 2131361890;

    public static int app_version = 2131361891;

    public static int area3MoviesList = 2131361893;

    public static int autostart_vpn = 2131361902;

    public static int backgroundCarousel = 2131361905;

    public static int backgroundImage = 2131361906;

    public static int banner1 = 2131361907;

    public static int banner1Img = 2131361908;

    public static int banner2 = 2131361909;

    public static int banner2Img = 2131361910;

    public static int banner3 = 2131361911;

    public static int banner3Img = 2131361912;

    public static int banner4 = 2131361913;

    public static int banner4Img = 2131361914;

    public static int bannerBackground = 2131361915;

    public static int bannerContainer = 2131361916;

    public static int bannerFeatured = 2131361917;

    public static int bannerFeaturedImg = 2131361918;

    public static int bannerFeaturedSmallImg = 2131361919;

    public static int bannerInfo = 2131361920;

    public static int bgFilter = 2131361927;

    public static int btnAZ = 2131361935;

    public static int btnAppStoreFromGameSettings = 2131361936;

    public static int btnBack = 2131361937;

    public static int btnBackGameSettings = 2131361938;

    public static int btnCache = 2131361939;

    public static int btnClearAll = 2131361940;

    public static int btnClearRecents = 2131361941;

    public static int btnDelete = 2131361942;

    public static int btnDown = 2131361943;

    public static int btnFavorito = 2131361944;

    public static int btnJogar = 2131361945;

    public static int btnNewest = 2131361946;

    public static int btnSettings = 2131361947;

    public static int btnSidebarFavoritos = 2131361948;

    public static int btnSidebarMinhaLista = 2131361949;

    public static int btnSidebarTop10 = 2131361950;

    public static int btnUp = 2131361951;

    public static int btnVoltar = 2131361952;

    public static int btnZA = 2131361953;

    public static int buttonBar = 2131361956;

    public static int button_search = 2131361959;

    public static int buttonsBar = 2131361960;

    public static int buttonsRow = 2131361961;

    public static int cachedGameItem = 2131361963;

    public static int carouselFeatured = 2131361967;

    public static int carousel_item_container = 2131361968;

    public static int categoriesLockRecyclerView = 2131361970;

    public static int category1 = 2131361971;

    public static int category1Img = 2131361972;

    public static int category2 = 2131361973;

    public static int category2Img = 2131361974;

    public static int category3 = 2131361975;

    public static int category3Img = 2131361976;

    public static int category4 = 2131361977;

    public static int category4Img = 2131361978;

    public static int category5 = 2131361979;

    public static int category5Img = 2131361980;

    public static int category6 = 2131361981;

    public static int category6Img = 2131361982;

    public static int category7 = 2131361983;

    public static int category7Img = 2131361984;

    public static int category8 = 2131361985;

    public static int category8Img = 2131361986;

    public static int category9 = 2131361987;

    public static int category9Img = 2131361988;

    public static int categoryBackground = 2131361989;

    public static int categoryChannelCount = 2131361990;

    public static int categoryChipGroup = 2131361991;

    public static int categoryCode = 2131361992;

    public static int categoryIcon = 2131361993;

    public static int categoryImage = 2131361994;

    public static int categoryItem = 2131361995;

    public static int categoryLockIcon = 2131361996;

    public static int categoryLockSwitch = 2131361997;

    public static int categoryName = 2131361998;

    public static int categoryTabsRow = 2131361999;

    public static int channelActiveIndicator = 2131362008;

    public static int channelCategoriesRecyclerView = 2131362009;

    public static int channelItem = 2131362010;

    public static int channelName = 2131362011;

    public static int channelNumber = 2131362012;

    public static int channelSelector = 2131362013;

    public static int channel_info_bar = 2131362014;

    public static int channel_logo = 2131362015;

    public static int channel_name = 2131362016;

    public static int channel_number = 2131362017;

    public static int channeldetails = 2131362018;

    public static int channeldetails_currentprogram = 2131362019;

    public static int channeldetails_currentprogramdetails = 2131362020;

    public static int channeldetails_currentprogress = 2131362021;

    public static int channeldetails_nextprogram1 = 2131362022;

    public static int channeldetails_nextprogram2 = 2131362023;

    public static int channeldetails_nextprogram3 = 2131362024;

    public static int channeldetails_onnext = 2131362025;

    public static int channeldetails_title = 2131362026;

    public static int channelsButton = 2131362027;

    public static int channelsRecyclerView = 2131362028;

    public static int channelsRecyclerViewContainer = 2131362029;

    public static int classificacaoContent = 2131362035;

    public static int clockHours = 2131362039;

    public static int clockMinutes = 2131362040;

    public static int consoleLogo = 2131362047;

    public static int consoleName = 2131362048;

    public static int containedButton = 2131362050;

    public static int contentRow = 2131362054;

    public static int continueWatchingButton = 2131362056;

    public static int continueWatchingSeriesLabel = 2131362057;

    public static int continueWatchingSeriesList = 2131362058;

    public static int createProfile = 2131362064;

    public static int createProfileButton = 2131362065;

    public static int createProfileEditSpacer = 2131362066;

    public static int currentProgramName = 2131362067;

    public static int current_program = 2131362069;

    public static int current_program_label = 2131362070;

    public static int current_program_label_container = 2131362071;

    public static int detalhesContent = 2131362087;

    public static int dialog_gv = 2131362089;

    public static int downloadPercentage = 2131362098;

    public static int downloadProgress = 2131362099;

    public static int editProfile1 = 2131362115;

    public static int editProfile2 = 2131362116;

    public static int editProfile3 = 2131362117;

    public static int editProfile4 = 2131362118;

    public static int edittext_search = 2131362121;

    public static int emptyText = 2131362124;

    public static int emptyView = 2131362125;

    public static int emulationContainer = 2131362126;

    public static int epgProgress = 2131362133;

    public static int episodeCover = 2131362134;

    public static int episodeName = 2131362135;

    public static int episodeNameView = 2131362136;

    public static int episodesRecyclerView = 2131362137;

    public static int errorLayout = 2131362139;

    public static int errorText = 2131362140;

    public static int escalacaoContent = 2131362141;

    public static int estatisticasContent = 2131362143;

    public static int eventIcon = 2131362144;

    public static int expire_date = 2131362198;

    public static int external_player_switch = 2131362199;

    public static int favoriteIndicator = 2131362201;

    public static int featuredButton = 2131362202;

    public static int featuredCover = 2131362203;

    public static int featuredMovieBackdrop = 2131362204;

    public static int featuredMovieDescription = 2131362205;

    public static int featuredMovieGenre = 2131362206;

    public static int featuredMovieLogo = 2131362207;

    public static int featuredMovieRelease = 2131362208;

    public static int featuredMovieTitle = 2131362209;

    public static int featuredMovieVoteAverage = 2131362210;

    public static int featuredSubtitle = 2131362211;

    public static int featuredTile = 2131362212;

    public static int featuredTitle = 2131362213;

    public static int filteringButtons = 2131362218;

    public static int filtersScrollView = 2131362219;

    public static int focos = 2131362231;

    public static int focusTrap = 2131362232;

    public static int fragmentContainer = 2131362234;

    public static int frameLayout = 2131362236;

    public static int gameCover = 2131362239;

    public static int gameCoverSmall = 2131362240;

    public static int gameDescription = 2131362241;

    public static int gameItem = 2131362242;

    public static int gameTitle = 2131362243;

    public static int gameTitleSmall = 2131362244;

    public static int gamepadContainer = 2131362245;

    public static int gamesGridContainer = 2131362246;

    public static int gamesListContainer = 2131362247;

    public static int gamesListScroll = 2131362248;

    public static int gamesRecyclerView = 2131362249;

    public static int gl_20h = 2131362256;

    public static int gl_25h = 2131362257;

    public static int gl_25v = 2131362258;

    public static int gl_40h = 2131362259;

    public static int gl_40v = 2131362260;

    public static int gl_45v = 2131362261;

    public static int gl_50h = 2131362262;

    public static int gl_50h2 = 2131362263;

    public static int gl_50v = 2131362264;

    public static int gl_55v = 2131362265;

    public static int gl_60h = 2131362266;

    public static int gl_72v = 2131362267;

    public static int gl_75v = 2131362268;

    public static int groundfavImage = 2131362273;

    public static int guideline1 = 2131362277;

    public static int guideline3 = 2131362278;

    public static int guideline4 = 2131362279;

    public static int guideline70Screen = 2131362280;

    public static int guidelineC1 = 2131362281;

    public static int guidelineC2 = 2131362282;

    public static int guidelineC3 = 2131362283;

    public static int guidelineCH1 = 2131362284;

    public static int guidelineCH2 = 2131362285;

    public static int guidelineCH3 = 2131362286;

    public static int guidelineCH4 = 2131362287;

    public static int guidelineHalfScreen = 2131362288;

    public static int homeBackgroundOverlay = 2131362295;

    public static int homeButton = 2131362296;

    public static int homeContent = 2131362297;

    public static int homeLayout = 2131362298;

    public static int homeMessage = 2131362299;

    public static int iconBar = 2131362304;

    public static int imageView2 = 2131362310;

    public static int imgEventTeamALogo = 2131362312;

    public static int imgEventTeamBLogo = 2131362313;

    public static int imgSidebarFavoritos = 2131362314;

    public static int imgSidebarMinhaLista = 2131362315;

    public static int imgSidebarTop10 = 2131362316;

    public static int imgStadiumBg = 2131362317;

    public static int imgTeamALogo = 2131362318;

    public static int imgTeamBLogo = 2131362319;

    public static int imgvs = 2131362320;

    public static int infcoverImage = 2131362325;

    public static int infoImage = 2131362327;

    public static int infoText = 2131362328;

    public static int ivGameCover = 2131362334;

    public static int iv_auto_image_slider = 2131362335;

    public static int iv_iconA = 2131362336;

    public static int iv_iconB = 2131362337;

    public static int iv_iconCamp = 2131362338;

    public static int kidsButton = 2131362341;

    public static int labelProfile1 = 2131362342;

    public static int labelProfile2 = 2131362343;

    public static int labelProfile3 = 2131362344;

    public static int labelProfile4 = 2131362345;

    public static int labelProfileCreate = 2131362346;

    public static int labelProfileDefault = 2131362347;

    public static int lastMoviesLabel = 2131362349;

    public static int lastSeriesLabel = 2131362350;

    public static int layoutSearchInput = 2131362352;

    public static int layoutTeamAEvents = 2131362353;

    public static int layoutTeamBEvents = 2131362354;

    public static int layoutUsername = 2131362355;

    public static int leftMenuBar = 2131362357;

    public static int legendRow = 2131362360;

    public static int linearLayout = 2131362364;

    public static int linearcamp = 2131362365;

    public static int lineargeral = 2131362366;

    public static int list_item_image = 2131362370;

    public static int listview = 2131362371;

    public static int lisvazia = 2131362372;

    public static int litemode_switch = 2131362373;

    public static int liveTVButton = 2131362374;

    public static int loading = 2131362375;

    public static int loadingErrorImage = 2131362376;

    public static int loadingIndicator = 2131362377;

    public static int loadingMessage = 2131362378;

    public static int loadingOverlay = 2131362379;

    public static int loadingProgress = 2131362380;

    public static int loadingTryAgain = 2131362381;

    public static int loadingView = 2131362382;

    public static int lockedCategoriesLabel = 2131362384;

    public static int lockedOverlay = 2131362385;

    public static int logoImage = 2131362386;

    public static int logoutButton = 2131362387;

    public static int mainScrollView = 2131362390;

    public static int media_title = 2131362418;

    public static int meusCover = 2131362420;

    public static int meusCoverCard = 2131362421;

    public static int meusJogosContainer = 2131362422;

    public static int movieBackdrop = 2131362432;

    public static int movieCover = 2131362433;

    public static int movieGrade = 2131362434;

    public static int movieGradeView = 2131362435;

    public static int movieLayout = 2131362436;

    public static int movieName = 2131362437;

    public static int movieNameView = 2131362438;

    public static int movieOverview = 2131362439;

    public static int movieTitle = 2131362440;

    public static int movie_detail_container = 2131362441;

    public static int movie_list = 2131362442;

    public static int moviesButton = 2131362443;

    public static int moviesList = 2131362444;

    public static int networkSettingsContainer = 2131362477;

    public static int networkSettingsLabel = 2131362478;

    public static int newName = 2131362482;

    public static int newPassword = 2131362483;

    public static int next_program = 2131362485;

    public static int next_program_label = 2131362486;

    public static int next_program_label_container = 2131362487;

    public static int openEpgButton = 2131362501;

    public static int playButton = 2131362532;

    public static int playTrailerButton = 2131362533;

    public static int player_header = 2131362534;

    public static int player_layout = 2131362535;

    public static int player_view = 2131362536;

    public static int portal_fragmentcontainer = 2131362538;

    public static int posterRow = 2131362541;

    public static int ppnSettingsLayout = 2131362542;

    public static int profile1 = 2131362545;

    public static int profile1Image = 2131362546;

    public static int profile2 = 2131362547;

    public static int profile2Image = 2131362548;

    public static int profile3 = 2131362549;

    public static int profile3Image = 2131362550;

    public static int profile4 = 2131362551;

    public static int profile4Image = 2131362552;

    public static int profileButton = 2131362553;

    public static int profileIcon = 2131362554;

    public static int profileImage = 2131362555;

    public static int profileInfoExpiration = 2131362556;

    public static int profileInfoProvider = 2131362557;

    public static int profileInfoUser = 2131362558;

    public static int profilePageContainer = 2131362559;

    public static int profilePageInfo = 2131362560;

    public static int profilePageTitle = 2131362561;

    public static int profilepage_backdrop = 2131362562;

    public static int profilesContainer = 2131362563;

    public static int profileselector_fragmentcontainer = 2131362564;

    public static int progressBar = 2131362565;

    public static int promotionalImage = 2131362568;

    public static int ps2Carousel = 2131362570;

    public static int ps2ChipsRow = 2131362571;

    public static int ps2Container = 2131362572;

    public static int ps2CoverImage = 2131362573;

    public static int ps2TitleBar = 2131362574;

    public static int realItem = 2131362577;

    public static int reciclecategoryjogo = 2131362578;

    public static int recommendationNumber = 2131362579;

    public static int recyclerCachedGames = 2131362581;

    public static int recyclerDatas = 2131362582;

    public static int recyclerViewGames = 2131362584;

    public static int reloadContentButton = 2131362585;

    public static int resellerImageLoginRight = 2131362588;

    public static int retroGamesButton = 2131362590;

    public static int retryButton = 2131362591;

    public static int rightContent = 2131362595;

    public static int rvDownloadedGames = 2131362601;

    public static int saveProfileNameButton = 2131362602;

    public static int searchButton = 2131362615;

    public static int searchChannelText = 2131362616;

    public static int search_side_button = 2131362625;

    public static int seasonTitle = 2131362628;

    public static int seasonsListRecyclerView = 2131362629;

    public static int selectProfile1 = 2131362630;

    public static int selectProfile2 = 2131362631;

    public static int selectProfile3 = 2131362632;

    public static int selectProfile4 = 2131362633;

    public static int seriesBackdrop = 2131362637;

    public static int seriesButton = 2131362638;

    public static int seriesCast = 2131362639;

    public static int seriesCover = 2131362640;

    public static int seriesGenre = 2131362641;

    public static int seriesLayout = 2131362642;

    public static int seriesList = 2131362643;

    public static int seriesNameView = 2131362644;

    public static int seriesPlot = 2131362645;

    public static int seriesRating = 2131362646;

    public static int seriesRelease = 2131362647;

    public static int seriesTitle = 2131362648;

    public static int settingName = 2131362649;

    public static int setting_detail = 2131362650;

    public static int setting_detail_container = 2131362651;

    public static int settingsButton = 2131362652;

    public static int settings_list = 2131362653;

    public static int sidebarContainer = 2131362661;

    public static int sidebarLayout = 2131362662;

    public static int splash = 2131362676;

    public static int statusText = 2131362693;

    public static int supportInfo = 2131362699;

    public static int supportInfoText = 2131362700;

    public static int switchChannelSelectorButton = 2131362704;

    public static int switch_auto_save = 2131362705;

    public static int switch_show_virtual_controls = 2131362706;

    public static int tabAjustes = 2131362707;

    public static int tabBar = 2131362708;

    public static int tabClassificacao = 2131362709;

    public static int tabContent = 2131362710;

    public static int tabDetalhes = 2131362711;

    public static int tabEscalacao = 2131362712;

    public static int tabEstatisticas = 2131362713;

    public static int tabInicio = 2131362714;

    public static int tabMeusJogos = 2131362715;

    public static int teamAHeader = 2131362730;

    public static int teamBHeader = 2131362731;

    public static int textFieldPassword = 2131362735;

    public static int textFieldPasswordContainer = 2131362736;

    public static int textFieldUsername = 2131362737;

    public static int timelineContainer = 2131362754;

    public static int timelineDotsContainer = 2131362755;

    public static int timelineLine = 2131362756;

    public static int timelineScrollView = 2131362757;

    public static int titleText = 2131362760;

    public static int topTabBar = 2131362765;

    public static int traffic_speed = 2131362767;

    public static int traffic_speed_vpn = 2131362768;

    public static int tvCacheSize = 2131362780;

    public static int tvCacheStats = 2131362781;

    public static int tvCampName = 2131362782;

    public static int tvData = 2131362783;

    public static int tvDownloadDate = 2131362784;

    public static int tvEmptyState = 2131362785;

    public static int tvEventTeamAName = 2131362786;

    public static int tvEventTeamBName = 2131362787;

    public static int tvEventText = 2131362788;

    public static int tvFileSize = 2131362789;

    public static int tvGameTitle = 2131362790;

    public static int tvMatchDate = 2131362791;

    public static int tvMatchStatus = 2131362792;

    public static int tvMatchStatusOverlay = 2131362793;

    public static int tvPlatform = 2131362794;

    public static int tvRecentCount = 2131362795;

    public static int tvScore = 2131362796;

    public static int tvSize = 2131362797;

    public static int tvTeamAName = 2131362798;

    public static int tvTeamBName = 2131362799;

    public static int tvTotalSize = 2131362800;

    public static int tv_name1 = 2131362802;

    public static int tv_name2 = 2131362803;

    public static int tv_nameCamp = 2131362804;

    public static int tv_time = 2131362805;

    public static int txtPlacar = 2131362806;

    public static int txtdescricao = 2131362807;

    public static int unlockButton = 2131362811;

    public static int unlockCategoryButton = 2131362812;

    public static int unlockPassword = 2131362813;

    public static int use_alternative_vpn = 2131362816;

    public static int use_exo_switch = 2131362817;

    public static int use_p2p_live = 2131362818;

    public static int use_p2p_ondemand = 2131362819;

    public static int use_pdn_live = 2131362820;

    public static int use_pdn_ondemand = 2131362821;

    public static int use_tcp_vpn = 2131362822;

    public static int userPageButton = 2131362823;

    public static int userPageContainer = 2131362824;

    public static int userPageRightContainer1 = 2131362825;

    public static int userPageRightContainer2 = 2131362826;

    public static int userPageRightContainer3 = 2131362827;

    public static int userPageRightContainer4 = 2131362828;

    public static int username = 2131362829;

    public static int userpage_backdrop = 2131362830;

    public static int vpnActionButton = 2131362845;

    public static int vpn_server_indicator = 2131362846;

    public static int vpn_status = 2131362847;

    public static int warnButton = 2131362848;

    public static int wideRow = 2131362852;

    public static int youtube_player_view = 2131362862;
  }

  public static final class integer {
    private integer() {}

    public static int menu_anim_time_enter = 2131427375;

    public static int menu_anim_time_exit = 2131427376;
  }

  public static final class layout {
    private layout() {}

    public static int activity_cache_manager = 2131558428;

    public static int activity_emulation = 2131558429;

    public static int activity_game_detail = 2131558430;

    public static int activity_game_feed = 2131558431;

    public static int activity_kids = 2131558432;

    public static int activity_liveplayer = 2131558433;

    public static int activity_login = 2131558434;

    public static int activity_main = 2131558435;

    public static int activity_mediaplayer = 2131558436;

    public static int activity_movie = 2131558437;

    public static int activity_movie_categories = 2131558438;

    public static int activity_movie_category = 2131558439;

    public static int activity_played_games = 2131558440;

    public static int activity_recommendations = 2131558441;

    public static int activity_retro_games = 2131558442;

    public static int activity_retro_games_list = 2131558443;

    public static int activity_series = 2131558444;

    public static int activity_settings = 2131558445;

    public static int activity_subrecommendations = 2131558446;

    public static int activity_user_page = 2131558447;

    public static int activity_youtube_player = 2131558448;

    public static int app_itemlist = 2131558455;

    public static int categorieslock_itemlist = 2131558456;

    public static int channel_itemlist = 2131558457;

    public static int channelcategory_itemlist = 2131558458;

    public static int dialog_channelsearch = 2131558475;

    public static int dialog_downloadprogress = 2131558476;

    public static int dialog_expire = 2131558477;

    public static int dialog_profileimage_item = 2131558478;

    public static int dialog_renameprofile = 2131558479;

    public static int dialog_requestpassword = 2131558480;

    public static int dialog_requestpassword2 = 2131558481;

    public static int dialog_selectprofileimage = 2131558482;

    public static int fragment_accountinfo = 2131558494;

    public static int fragment_appstore = 2131558495;

    public static int fragment_game_settings = 2131558496;

    public static int fragment_kids_page = 2131558497;

    public static int fragment_locks = 2131558498;

    public static int fragment_match_details = 2131558499;

    public static int fragment_player_settings = 2131558500;

    public static int fragment_profile_page = 2131558501;

    public static int fragment_profile_page_initial = 2131558502;

    public static int fragment_search = 2131558503;

    public static int fragment_sports_page = 2131558504;

    public static int fragment_user_page = 2131558505;

    public static int fragment_vpnsettings = 2131558506;

    public static int item_cached_game = 2131558512;

    public static int item_downloaded_game = 2131558514;

    public static int item_game = 2131558515;

    public static int item_game_category = 2131558516;

    public static int item_game_category_row = 2131558517;

    public static int item_game_horizontal = 2131558518;

    public static int item_game_small = 2131558519;

    public static int item_header_banner = 2131558520;

    public static int item_header_filters = 2131558521;

    public static int item_match_event = 2131558522;

    public static int item_ps2_cover = 2131558523;

    public static int item_xbox_cell = 2131558524;

    public static int item_xbox_poster = 2131558525;

    public static int item_xbox_wide = 2131558526;

    public static int liveplayer_control_view = 2131558528;

    public static int loading = 2131558529;

    public static int movie_categories_list = 2131558549;

    public static int movie_category = 2131558550;

    public static int movie_itemlist = 2131558551;

    public static int movie_itemlist_horizontal = 2131558552;

    public static int movie_itemlist_recommendations = 2131558553;

    public static int movie_itemlist_recommended = 2131558554;

    public static int moviecategories_itemlist = 2131558555;

    public static int profilepage_carousel_item = 2131558605;

    public static int recommendations_carousel_item = 2131558606;

    public static int series_episode = 2131558611;

    public static int series_itemlist = 2131558612;

    public static int series_itemlist_horizontal = 2131558613;

    public static int series_itemlist_recommendations = 2131558614;

    public static int series_itemlist_recommended = 2131558615;

    public static int series_season = 2131558616;

    public static int series_season_list = 2131558617;

    public static int setting_detail = 2131558618;

    public static int setting_list = 2131558619;

    public static int settings_itemlist = 2131558620;

    public static int sidebar_layout = 2131558621;

    public static int sports_item_camp = 2131558622;

    public static int sports_item_data = 2131558623;

    public static int sports_item_jogos = 2131558624;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689473;

    public static int ic_launcher_round = 2131689474;

    public static int tv_banner = 2131689475;
  }

  public static final class raw {
    private raw() {}

    public static int intro = 2131820547;

    public static int isrgrootx1 = 2131820548;

    public static int isrgrootx2 = 2131820549;

    public static int orange_alert = 2131820556;
  }

  public static final class string {
    private string() {}

    public static int addToFavorites = 2131886131;

    public static int app_key = 2131886145;

    public static int app_name = 2131886146;

    public static int app_version = 2131886148;

    public static int appstore_subtitle = 2131886160;

    public static int appstore_title = 2131886161;

    public static int backdrop_image = 2131886170;

    public static int category_demolabel = 2131886205;

    public static int channel_demolabel = 2131886207;

    public static int channel_demonumber = 2131886208;

    public static int channel_logo = 2131886212;

    public static int channel_playing = 2131886216;

    public static int channels_label = 2131886217;

    public static int continueWatching = 2131886247;

    public static int continueWatchingMovies = 2131886248;

    public static int continueWatchingSeries = 2131886249;

    public static int edit_profile_label = 2131886302;

    public static int empty = 2131886305;

    public static int enable_lite_mode = 2131886306;

    public static int enterapp_login = 2131886313;

    public static int epg_currentprogram = 2131886314;

    public static int epg_currentprogram2 = 2131886315;

    public static int epg_nextprogram = 2131886316;

    public static int epg_nextprogram2 = 2131886317;

    public static int expire_date = 2131886378;

    public static int expiredate_label = 2131886379;

    public static int expiredate_label2 = 2131886380;

    public static int expiredate_label3 = 2131886381;

    public static int featured2_label = 2131886416;

    public static int featured_label = 2131886417;

    public static int home_label = 2131886435;

    public static int kids_label = 2131886480;

    public static int livetv_label = 2131886484;

    public static int lock_password = 2131886488;

    public static int locked_category = 2131886489;

    public static int login_button = 2131886493;

    public static int login_support_text = 2131886494;

    public static int logout_label = 2131886495;

    public static int lorem_ipsum = 2131886497;

    public static int lorem_ipsum_short = 2131886498;

    public static int movie_cover = 2131886552;

    public static int movie_demolabel = 2131886553;

    public static int movie_title = 2131886554;

    public static int movies_label = 2131886555;

    public static int next = 2131886626;

    public static int on_next = 2131886648;

    public static int open_epg = 2131886651;

    public static int p2p_connected = 2131886668;

    public static int password_label = 2131886671;

    public static int percent_example = 2131886679;

    public static int player_settings = 2131886687;

    public static int profile_create = 2131886690;

    public static int profile_label = 2131886691;

    public static int promotional_image = 2131886693;

    public static int provider_label = 2131886696;

    public static int provider_name = 2131886697;

    public static int recent_movies = 2131886715;

    public static int recent_series = 2131886716;

    public static int recommended_for_you = 2131886717;

    public static int recommended_for_you2 = 2131886718;

    public static int recommended_for_you_movies = 2131886719;

    public static int recommended_for_you_series = 2131886720;

    public static int removeFromFavorites = 2131886730;

    public static int retrogames_label = 2131886739;

    public static int save = 2131886750;

    public static int search_channel = 2131886756;

    public static int season = 2131886762;

    public static int serie_title = 2131886771;

    public static int series_label = 2131886772;

    public static int settings_label = 2131886780;

    public static int streaming_label = 2131886821;

    public static int support_label = 2131886823;

    public static int support_text = 2131886824;

    public static int title_setting_list = 2131886837;

    public static int traffic = 2131886847;

    public static int traffic_status = 2131886848;

    public static int trailer = 2131886849;

    public static int try_again = 2131886851;

    public static int unlock_category = 2131886857;

    public static int use_exo = 2131886862;

    public static int use_external_player = 2131886863;

    public static int use_p2p = 2131886865;

    public static int use_p2p_live = 2131886866;

    public static int use_pdn = 2131886867;

    public static int use_pdn_live = 2131886868;

    public static int user_label = 2131886872;

    public static int username_label = 2131886873;

    public static int userpage_label = 2131886874;

    public static int vpn_autostart = 2131886887;

    public static int vpn_connect = 2131886888;

    public static int vpn_settings_title2 = 2131886893;

    public static int vpn_status = 2131886895;

    public static int vpn_use_alternative_server = 2131886898;

    public static int vpn_use_tcp = 2131886899;

    public static int warn_label = 2131886902;

    public static int watch = 2131886904;

    public static int watch_anywhere = 2131886905;

    public static int welcome = 2131886908;
  }

  public static final class style {
    private style() {}

    public static int AppButtonStyle = 2131951627;

    public static int AppButtonStyle_Selected = 2131951628;

    public static int ImageView_TopRoundedCorners = 2131951941;

    public static int MaterialAlertDialog_App = 2131951942;

    public static int MaterialAlertDialog_App_Body_Text = 2131951943;

    public static int MaterialAlertDialog_App_Button = 2131951944;

    public static int MaterialAlertDialog_App_NegativeButton = 2131951945;

    public static int MaterialAlertDialog_App_NeutralButton = 2131951946;

    public static int MaterialAlertDialog_App_PositiveButton = 2131951947;

    public static int MaterialAlertDialog_App_TitlePanel = 2131951949;

    public static int MaterialAlertDialog_App_Title_Text = 2131951948;

    public static int SaveStateDialogTheme = 2131952008;

    public static int SaveStateDialog_Body_Text = 2131952001;

    public static int SaveStateDialog_Button = 2131952002;

    public static int SaveStateDialog_NegativeButton = 2131952003;

    public static int SaveStateDialog_PositiveButton = 2131952004;

    public static int SaveStateDialog_ShapeAppearance = 2131952005;

    public static int SaveStateDialog_TitlePanel = 2131952007;

    public static int SaveStateDialog_Title_Text = 2131952006;

    public static int TextInputLogin = 2131952196;

    public static int ThemeOverlay_App_Switch = 2131952304;

    public static int Theme_MyApp = 2131952303;

    public static int Widget_App_Chip_Filter = 2131952420;

    public static int Widget_App_Switch = 2131952421;

    public static int accountInfoLabel = 2131952806;

    public static int accountInfoText = 2131952807;

    public static int playerOverlay = 2131952811;

    public static int recommendedLittleBannerCorners = 2131952812;
  }

  public static final class xml {
    private xml() {}

    public static int file_provider_paths = 2132082691;

    public static int network_security_config = 2132082692;
  }
}
