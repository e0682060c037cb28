package com.evrotia.app.score;

public final class R {
    public static final class anim {
        public static final int left_view_in = 2130968576;
        public static final int left_view_out = 2130968577;
        public static final int menu_hide = 2130968578;
        public static final int menu_show = 2130968579;
        public static final int right_view_in = 2130968580;
        public static final int right_view_out = 2130968581;
        public static final int zoom_view_in = 2130968582;
        public static final int zoom_view_out = 2130968583;
    }
    
    public static final class array {
    	public static final int menuarr = 2131165184;
    	public static final int toolarr = 2131165185;
    	public static final int xpoparr = 2131165186;
    }

    public static final class attr {
    }

    public static final class drawable {
    	public static final int backbgselector = 2130837504;
    	public static final int backcbg = 2130837505;
    	public static final int backobg = 2130837506;
    	public static final int barbg = 2130837507;
    	public static final int basketball = 2130837508;
    	public static final int bodybg = 2130837509;
    	public static final int chatbondownbgselector = 2130837510;
    	public static final int chatbondowncbg = 2130837511;
    	public static final int chatbondownobg = 2130837512;
    	public static final int chatbonupbgselector = 2130837513;
    	public static final int chatbonupcbg = 2130837514;
    	public static final int chatbonupobg = 2130837515;
    	public static final int dialogbg = 2130837516;
    	public static final int divider = 2130837517;
    	public static final int exit = 2130837518;
    	public static final int fbg = 2130837519;
    	public static final int fesharecbg = 2130837520;
    	public static final int feshareobg = 2130837521;
    	public static final int flags = 2130837522;
    	public static final int foobg = 2130837523;
    	public static final int football = 2130837524;
    	public static final int hbg = 2130837525;
    	public static final int icon = 2130837526;
    	public static final int liveinbc = 2130837527;
    	public static final int liveinbgselector = 2130837528;
    	public static final int liveinbo = 2130837529;
    	public static final int logo = 2130837530;
    	public static final int mainguide = 2130837531;
    	public static final int mainguidec = 2130837532;
    	public static final int menuifbg = 2130837533;
    	public static final int menuitemselector = 2130837534;
    	public static final int mexit = 2130837535;
    	public static final int mfeedbadk = 2130837536;
    	public static final int mfocus = 2130837537;
    	public static final int mleagues = 2130837538;
    	public static final int mmore = 2130837539;
    	public static final int modds = 2130837540;
    	public static final int moreappcbg = 2130837541;
    	public static final int moreappobg = 2130837542;
    	public static final int moreappselector = 2130837543;
    	public static final int moremenu = 2130837544;
    	public static final int mrank = 2130837545;
    	public static final int mscore = 2130837546;
    	public static final int mset = 2130837547;
    	public static final int mtalk = 2130837548;
    	public static final int myrebg = 2130837549;
    	public static final int myselbg = 2130837550;
    	public static final int navbg = 2130837551;
    	public static final int navtodayselector = 2130837552;
    	public static final int nbg = 2130837553;
    	public static final int nextdaybgselector = 2130837554;
    	public static final int nextdaycbg = 2130837555;
    	public static final int nextdayobg = 2130837556;
    	public static final int prevdaybgselector = 2130837557;
    	public static final int prevdaycbg = 2130837558;
    	public static final int prevdayobg = 2130837559;
    	public static final int prodia_1 = 2130837560;
    	public static final int prodia_10 = 2130837561;
    	public static final int prodia_11 = 2130837562;
    	public static final int prodia_12 = 2130837563;
    	public static final int prodia_2 = 2130837564;
    	public static final int prodia_3 = 2130837565;
    	public static final int prodia_4 = 2130837566;
    	public static final int prodia_5 = 2130837567;
    	public static final int prodia_6 = 2130837568;
    	public static final int prodia_7 = 2130837569;
    	public static final int prodia_8 = 2130837570;
    	public static final int prodia_9 = 2130837571;
    	public static final int progress_dialog_anim = 2130837572;
    	public static final int refresh = 2130837573;
    	public static final int refreshbgselector = 2130837574;
    	public static final int refreshcbg = 2130837575;
    	public static final int refreshobg = 2130837576;
    	public static final int seabgselector = 2130837577;
    	public static final int seacbg = 2130837578;
    	public static final int seanbg = 2130837579;
    	public static final int seaobg = 2130837580;
    	public static final int selbg = 2130837581;
    	public static final int selbgselector = 2130837582;
    	public static final int selboncbg = 2130837583;
    	public static final int selbonobg = 2130837584;
    	public static final int sharebgselector = 2130837585;
    	public static final int subbgselector = 2130837586;
    	public static final int subcbg = 2130837587;
    	public static final int subnbg = 2130837588;
    	public static final int subobg = 2130837589;
    	public static final int tbg = 2130837590;
    	public static final int todaybg = 2130837591;
    	public static final int toolbg = 2130837592;
    	public static final int toolitemselector = 2130837593;
    	public static final int toolselbg = 2130837594;
    	public static final int topsel = 2130837595;
    	public static final int topselbg = 2130837596;
    	public static final int verd = 2130837597;
    	public static final int wgbg = 2130837598;
    	public static final int wgdi = 2130837599;
    	public static final int wgnbsel = 2130837600;
    	public static final int wgncb = 2130837601;
    	public static final int wgnob = 2130837602;
    	public static final int wgpbsel = 2130837603;
    	public static final int wgpcb = 2130837604;
    	public static final int wgpob = 2130837605;
    	public static final int xuan_back = 2130837606;
    	public static final int xuan_forward = 2130837607;
    	public static final int xuan_home = 2130837608;
    	public static final int xuan_mbg = 2130837609;
    	public static final int xuan_menubg = 2130837610;
    	public static final int xuan_more = 2130837611;
    	public static final int xuan_refresh = 2130837612;
    	public static final int xuanitemselector = 2130837613;
    	public static final int xuanselbg = 2130837614;
    	public static final int white = 2130837615;
    	public static final int black = 2130837616;
    	public static final int blue = 2130837617;
    	public static final int gray = 2130837618;
    	public static final int blas = 2130837619;
    	public static final int blam = 2130837620;
    	public static final int navc = 2130837621;
    	public static final int fonp = 2130837622;
    	public static final int selc = 2130837623;
    	public static final int backc = 2130837624;
    	public static final int feedbg = 2130837625;
    	public static final int feedi = 2130837626;
    	public static final int seabg = 2130837627;
    	public static final int linebg = 2130837628;
    	public static final int appnac = 2130837629;
    	public static final int webbg = 2130837630;
    	public static final int verupc = 2130837631;
    	public static final int scorec = 2130837632;
    	public static final int livec = 2130837633;
    }

    public static final class id {
    	public static final int GridView_toolbar = 2131361863;
    	public static final int MainGuide = 2131361862;
    	public static final int MenuGrid = 2131361851;
    	public static final int MenuPnl = 2131361848;
    	public static final int MenuSelImg = 2131361850;
    	public static final int MimgPnl = 2131361849;
    	public static final int ToolGrid = 2131361854;
    	public static final int ToolPnl = 2131361853;
    	public static final int XmenuGrid = 2131361892;
    	public static final int XmenuPnl = 2131361891;
    	public static final int XmpopGrid = 2131361894;
    	public static final int XmpopPnl = 2131361893;
    	public static final int mainlay = 2131361820;
    	public static final int indexvf = 2131361818;
    	public static final int text1 = 2131361816;
    	public static final int citem_img = 2131361813;
    	public static final int citem_text = 2131361814;
    	public static final int citem_radio = 2131361815;
    	public static final int gridview = 2131361864;
    	public static final int moreview = 2131361865;
    	public static final int progressbar = 2131361866;
    	public static final int spinnerweb = 2131361885;
    	public static final int SpListView = 2131361886;
    	public static final int WebLoading = 2131361836;
    	public static final int WgNextImg = 2131361881;
    	public static final int WgPrevImg = 2131361879;
    	public static final int Loading = 2131361889;
    	public static final int XuanPnl = 2131361890;
    	
        public static final int bodylay = 0x7f0a001d;
        public static final int splashlay = 0x7f0a001b;
        public static final int xuanlay = 0x7f0a001e;
        public static final int MainLoading = 0x7f0a001f;
        public static final int RelativeLayout_Item = 0x7f0a0020;
        public static final int item_image = 0x7f0a0021;
        public static final int item_text = 0x7f0a0022;
        public static final int tool_item_image = 0x7f0a0023;
        public static final int tool_item_text = 0x7f0a0024;
        public static final int xpop_item_image = 0x7f0a0025;
        public static final int xpop_item_text = 0x7f0a0026;
        public static final int xuan_item_image = 0x7f0a0027;
        public static final int TopPnl = 0x7f0a0028;
        public static final int TopLefImg = 0x7f0a0029;
        public static final int TopTitle = 0x7f0a002a;
        public static final int TopRigBon = 0x7f0a002b;
        public static final int TopLefSpn = 0x7f0a002d;
        public static final int TopMidSpn = 0x7f0a002e;
        public static final int TopMidBon = 0x7f0a002f;
        public static final int SeaPnl = 0x7f0a0030;
        public static final int SeaSubBon = 0x7f0a0032;
        public static final int SeaEdCon = 0x7f0a0031;
        public static final int NavPnl = 0x7f0a0033;
        public static final int NavTitle = 0x7f0a0034;
        public static final int NavLefBon = 0x7f0a0035;
        public static final int NavRigBon = 0x7f0a0036;
        public static final int NavBackBon = 0x7f0a0037;
        public static final int MainPnl = 0x7f0a003c;
        public static final int ChatPnl = 0x7f0a003f;
        public static final int ChatEdCon = 0x7f0a0040;
        public static final int ChatEdUser = 0x7f0a0041;
        public static final int ChatSubBon = 0x7f0a0042;
        public static final int ChatBonPnl = 0x7f0a0043;
        public static final int ChatTopBon = 0x7f0a0044;
        public static final int SeaBomPnl = 0x7f0a0045;
        public static final int WgPnl = 0x7f0a004b;
        public static final int WgLogo = 0x7f0a004c;
        public static final int WgBody = 0x7f0a004e;
        public static final int WgLefSImg = 0x7f0a004d;
        public static final int WgTLefTex = 0x7f0a004f;
        public static final int WgTRigTex = 0x7f0a0050;
        public static final int WgMLefTex = 0x7f0a0051;
        public static final int WgMRigTex = 0x7f0a0052;
        public static final int WgBLefTex = 0x7f0a0053;
        public static final int WgBRigTex = 0x7f0a0054;
        public static final int WgRigSImg = 0x7f0a0055;
        public static final int WgRigPnl = 0x7f0a0056;
        public static final int WgConTex = 0x7f0a0058;
        public static final int SelList1 = 0x7f0a005a;
        public static final int SelList2 = 0x7f0a005b;
        public static final int SelList3 = 0x7f0a005c;
        public static final int SplashScreen = 0x7f0a005f;
        public static final int SplashLog = 0x7f0a0060;
        public static final int XuanLoading = 0x7f0a0067;
        
        public static final int DisInfo = 2131361812;
        public static final int FeedInfo = 2131361807;
        public static final int WholeLay = 0x7f0a0019;
        
        public static final int FeedEdCon = 2131361801;
        public static final int FeedEdMob = 2131361802;
        public static final int FeedMoreAppBon = 2131361811;
        public static final int FeedPnl = 2131361800;
        public static final int FeedShareBon = 2131361810;
        public static final int FeedSubBon = 2131361803;
        public static final int LineBom = 2131361805;
        public static final int LineTop = 2131361804;
        
        public static final int BTopLefBon = 2131361793;
        public static final int BTopPnl = 2131361792;
        public static final int BTopRigBon = 2131361795;
        public static final int BTopTitle = 2131361794;
        public static final int BWebLoading = 2131361796;
        
        public static final int LiveInBon = 2131361798;
        public static final int LivePnl = 2131361797;
        public static final int OtherPnl = 2131361799;
        
        public static final int AppName = 2131361806;
        public static final int VerUpBon = 2131361809;
        public static final int VerUpdimg = 2131361808;
    }

    public static final class layout {
    	public static final int body = 2130903040;
    	public static final int citem = 2130903041;
    	public static final int file_row = 2130903042;
    	public static final int index = 2130903043;
    	public static final int item_menu = 2130903044;
    	public static final int item_tool = 2130903045;
    	public static final int item_xpop = 2130903046;
    	public static final int item_xuan = 2130903047;
    	public static final int main = 2130903048;
    	public static final int menu = 2130903049;
    	public static final int moremenu = 2130903050;
    	public static final int myprogressdialog = 2130903051;
    	public static final int score_appwidget_provider = 2130903052;
    	public static final int selview = 2130903053;
    	public static final int spinner = 2130903054;
    	public static final int spinnerview = 2130903055;
    	public static final int splash = 2130903056;
    	public static final int xuan = 2130903057;
    }
    
    public static final class raw {
    	public static final int acring = 2131099648;
    	public static final int appconfig = 2131099649;
    	public static final int ballring = 2131099650;
    }

    public static final class string {
    	public static final int app_name = 2131230720;
    	public static final int back_str = 2131230721;
    	public static final int update_str = 2131230722;
    	public static final int uptitle_str = 2131230723;
    	public static final int sel_str = 2131230724;
    	public static final int submit_str = 2131230725;
    	public static final int intips_str = 2131230726;
    	public static final int backtoday_str = 2131230727;
    	public static final int info_str = 2131230728;
    	public static final int errormsg_str = 2131230729;
    	public static final int neterror_str = 2131230730;
    	public static final int neterrmsg_str = 2131230731;
    	public static final int networkset_str = 2131230732;
    	public static final int retry_str = 2131230733;
    	public static final int quit_str = 2131230734;
    	public static final int quit_msg = 2131230735;
    	public static final int dialogquit_str = 2131230736;
    	public static final int dialogmes_str = 2131230737;
    	public static final int dialogyes_str = 2131230738;
    	public static final int dialogcan_str = 2131230739;
    	public static final int myfollowtitle_str = 2131230740;
    	public static final int scoretitle_str = 2131230741;
    	public static final int talktitle_str = 2131230742;
    	public static final int leaguetitle_str = 2131230743;
    	public static final int oddscomp_str = 2131230744;
    	public static final int seahitcon_str = 2131230745;
    	public static final int seasubmit_str = 2131230746;
    	public static final int wgnofollow_str = 2131230747;
    	public static final int wgloading_str = 2131230748;
    	public static final int wgnonetwork_str = 2131230749;
    	public static final int verupdate_str = 2131230750;
    	public static final int feedtitle_str = 2131230751;
    	public static final int feedhitcon_str = 2131230752;
    	public static final int feedhitmob_str = 2131230753;
    	public static final int feedsubmit_str = 2131230754;
    	public static final int submitok_str = 2131230755;
    	public static final int feedshare_str = 2131230756;
    	public static final int feedmore_str = 2131230757;
    	public static final int feedinfo_str = 2131230758;
    	public static final int disinfo_str = 2131230759;
    	public static final int sharetitle_str = 2131230760;
    	public static final int sharecontent_str = 2131230761;
    	public static final int appid = 2131230762;
    	public static final int liveinbon_str = 2131230763;
    	public static final int liveupinfo_str = 2131230764;
    	public static final int liveupone_str = 2131230765;
    	public static final int liveuptwo_str = 2131230766;
    }

    public static final class style {
    	public static final int MainProgressStyle = 2131296256;
    }

    public static final class xml {
    	public static final int score_appwidget_provider = 2131034112;
    }
}
