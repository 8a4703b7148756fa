/*
 * Defines the server endpoint URLs the app requests. Each is a string built once, when the class
 * is initialized, by joining WebSite.HOST with a relative route; ITEM_URL is the exception and
 * carries its own host. The fields are public, static and not final, so any code can reassign one
 * and every later reader sees the new value. A change to WebSite.HOST after this class loads
 * leaves the already-built strings as they were.
 */
package com.pellatro.moa.millionsofallies.util;

import com.pellatro.moa.millionsofallies.appconfig.WebSite;

/**
 * Holds only static fields, so callers read the URLs directly as CommonWeb.NAME without creating
 * an instance.
 */
public class CommonWeb {

    /**
     * This uses a fixed host rather than WebSite.HOST, so moving HOST leaves it unchanged. It ends
     * with a slash, so callers can append a segment directly after it.
     */
    public static String ITEM_URL = "http://api.game-portal.example/api/taobaoke/GetItemLink/";        // 请求淘客

    public static String TAOBAO_REBATE = WebSite.HOST + "api/taobaoke/GetRecommend";    // 返利淘客

    /**
     * Route casing differs between constants, PascalCase in GetRecommend and ChangeNickname but
     * camelCase in submitOrder, so a new or edited route must keep its casing exactly, since the
     * path is sent as written.
     */
    public static String COMMIT_ORDER = WebSite.HOST + "api/taobao/submitOrder";   // 提交订单到线上

    public static String TAOBAO_ORDER = WebSite.HOST + "api/taobao/getOrderList";   // 淘客订单列表

    public static String CHANGE_USER_NAME = WebSite.HOST + "api/user/ChangeNickname";// 修改昵称

    public static String SET_HEAD_IMG = WebSite.HOST + "api/user/setHeadpic"; // 修改头像

    //-----------------------------做任务-------------------------------------------//

    public static String GET_TASK_MENU = WebSite.HOST + "api/task/getTaskMenu";  // 获取任务栏目

    public static String GET_TASK_LIST = WebSite.HOST + "api/task/getList";  // 获取任务列表

    public static String GET_TASK_DETAIL = WebSite.HOST + "api/task/getTaskDetailed";  // 任务详情

    /**
     * The trailing N in getTaskLinkN, getSubTypeN and subDataN is part of each route string, so
     * these three name different paths from the same words without it.
     */
    public static String GET_TASK_LINK = WebSite.HOST + "api/task/getTaskLinkN";  // 获取请求接单

    public static String GET_SUB_TYPE = WebSite.HOST + "api/task/getSubTypeN";  // 获取提交类型

    public static String SUB_DATA = WebSite.HOST + "api/task/subDataN"; // 提交数据


    //----------------推广得返点---------------------------//
    public static String GET_INVITE_DETAIL =  WebSite.HOST + "api/user/getInviteRewardDetail";  // 获取推广页面的信息

    public static String SET_MOBILE = WebSite.HOST + "api/user/setMobile";  // 设置手机号码

    public static String DEL_PARTAKE_LOG = WebSite.HOST + "api/delPartakeLog";// 删除参与记录

    public static String GET_LOWER_REWARD = WebSite.HOST + "api/user/getLowerReward";  // 进入提交领取奖励的页面,包括下级参与记录
    //----------------------------热门游戏---------------------------------------------------//
    public static String GET_GAME_MENU = WebSite.HOST + "api/game/getGameMenu";  // 获取游戏栏目

    /**
     * Several routes share a final segment, such as getList here, in api/task/getList and in
     * api/taobao/getList, and differ only in the module segment before it, so that segment alone
     * decides which route is requested.
     */
    public static String GET_GAME_LIST = WebSite.HOST + "api/game/getList";// 获取游戏列表

    public static String GET_GAME_DETAIL = WebSite.HOST + "api/game/getGameDetailed";   // 获取游戏详情

    public static String GET_RANK_AWARD_INFO = WebSite.HOST + "api/game/getRankAwardInfo";   // 获取排名信息

    public static String GET_RANK_AWARD = WebSite.HOST + "api/game/getRankAward";  // 领取排名奖励

    public static String GET_GAME_LINK = WebSite.HOST + "api/game/getLink";   // 获取中间页面link

    public static String GET_PRIZE = WebSite.HOST + "api/game/getPrize"; // 获取奖品信息

    //-----------------------------50元升至1000元-------------------------------------------------//
    public static String GET_CATEGORY = WebSite.HOST + "api/taobao/getCategory"; // 获取商品分类

    public static String GET_BRANDS = WebSite.HOST + "api/taobao/getBrands";   // 获取商品品牌

    public static String GET_RANK_LIST = WebSite.HOST + "api/taobao/getRankingList";    // 获取排行单个商品

    public static String GET_NINE_LIST = WebSite.HOST + "api/taobao/getNineList";  // 获取九块九包邮列表

    public static String GET_TAO_LIST = WebSite.HOST + "api/taobao/getList"; // 获取淘宝列表

    public static String GET_TAOBAO_LINK = WebSite.HOST + "api/taobao/getLink";  // 获取淘客链接

    public static String TAOBAO_SEARCH = WebSite.HOST + "api/taobao/search";    // 查询商品的结果
    //---------------------------热点消息---------------------------------------------------//
    public static String  GET_ARTICLE_LIST = WebSite.HOST + "api/getArticleList";   // 热点消息列表

    public static String GET_ARTICLE_DETAIL = WebSite.HOST + "api/getArticleDetail"; // 获取消息详情

    //----------------------------自动升级金币--------------------------------------//
    public static String GET_TAOJIN_DETAIL =  WebSite.HOST + "api/game/getTaoJinDetail";  // 获取自动升级金币的详情

    //---------------------------签到---------------------------------------------------------//
    public static String GET_SIGNINFO = WebSite.HOST + "api/getSignInfo";  // 获取签到的数据信息

    public static String SIGNIN = WebSite.HOST + "api/getSignAward";  // 用户签到

    public static String GET_APP_INFO = WebSite.HOST + "api/getAppInfo";  // 获取app基本信息

    //-----------------------------推荐列表-----------------------------------------------
    public static String GET_RECOMMEND = WebSite.HOST + "api/recommend"; // 首页推荐

    //-----------------------------先玩--------------------------------------------------
    public static String GET_XIANWAN_DETAIL = WebSite.HOST + "api/xianwan/getDetail";  //  获取先玩的详情
    public static String GET_XIANWAN_URL = WebSite.HOST + "api/xianwan/getLink";       //  获取getLink

    //----------------------------饿了么优惠券 ---------------------------------------------//
    public static String GET_ELM_YHQ = WebSite.HOST + "api/getElmCoupon";  // 获取饿了么优惠券

    public static String GET_ELM_ORDER = WebSite.HOST + "api/getElmSubmitOrder";  // 通过单号提交绑定订单

    //-----------------------------淘宝特价版-------------------------------------------
    public static String GET_TAOBAO_BINDING = WebSite.HOST + "api/taobao/getUserInfo"; // 淘宝特价版-判断单号是否绑定

    public static String GET_TAOBAO_ORDER = WebSite.HOST + "api/taobao/getTbOrders"; // 淘宝特价版-绑定订单

    public static String GET_ELM_LINK = WebSite.HOST + "api/getElmLink";       // 饿了么-获取接单链接

    public static String GET_TAOBAO_STATISTICS = WebSite.HOST + "api/taobao/getUserStatistics"; // 通过淘客订单编号得到拥有的金币(绑定)
    //--------------------------犀取的接口-----------------------------------//
    public static String GET_XIQU_DETAIL = WebSite.HOST +"api/xiqu/getDetail";    // 获取犀取详情
    /**
     * Like GET_XIANWAN_URL this ends in getLink; only the xiqu or xianwan segment tells the two
     * apart.
     */
    public static String GET_XIQU_URL = WebSite.HOST + "api/xiqu/getLink";       // 获取接单链接

    //-------------------------在线咨询--------------------------------------------//

    public static String GET_QUESTION_LIST = WebSite.HOST + "api/getQuestionsList";  // 问题列表

    public static String SUBMIT_QUESTION = WebSite.HOST + "api/submitQuestion";    // 提交问题

    public static String UPLOAD_PIC = WebSite.HOST + "api/uploadPic";   // 上传图片

    public static String GET_QUESTION_DETAILS = WebSite.HOST + "api/getQuestionDetails";

    //--------------------------------多友----------------------------------------//
    public static String GET_DUOYOU_DETAILS = WebSite.HOST + "api/duoyou/getDetail"; // 获取多友的详情

    //----------------------------自如玩 做任务 接口-------------------------------//
    public static String GET_ZRB_DETAILURL = WebSite.HOST + "api/task/zrb/getDetailUrl";  // 获取自如玩的详情接口
    public static String ZRB_BIND_USER =  WebSite.HOST + "api/task/zrb/binduser";   // 登陆的绑定账户
    public static String ZRB_STOP = WebSite.HOST + "api/task/zrb/stop";   // 停止接单
//--------------------------
    public static String GET_CONFIG = WebSite.HOST + "api/Config/getConfig";   // 获取config的配置

    /**
     * The challenge routes are joined to WebSite.HOST without the api/ segment the other routes
     * carry, giving HOST + challenge/getChallenge.
     */
    public static String GET_CHALLENGE = WebSite.HOST + "challenge/getChallenge";  // 挑战期详情

    public static String GET_CHALLENGE_TIME = WebSite.HOST + "challenge/getChallengeTime"; // 挑战期时间

    public static String BEGIN_CHALLANGE = WebSite.HOST + "challenge/beginChallenge"; // 报名参加挑战期

    public static String GET_LIST_REWARD = WebSite.HOST + "challenge/getListReward";  // 挑战奖励提交的页面

    /**
     * GET_SIGNINGO_NEW and SIGN_NEW have their own routes, api/getSignInfoNew and api/signNew,
     * separate from those of GET_SIGNINFO and SIGNIN, and both pairs remain defined.
     */
    public static String GET_SIGNINGO_NEW = WebSite.HOST + "api/getSignInfoNew";  // 新的获取签到信息接口

    public static String SIGN_NEW = WebSite.HOST + "api/signNew";  // 签到

    public static String FILL_SIGN = WebSite.HOST + "api/fillSign"; // 补充签到

    public static String GET_INVATE_INFO = WebSite.HOST + "api/getInviterInfo";  // 获取被邀请人的信息

    /**
     * This and GET_GAME_PLUGS use all-lowercase routes, shareinfo and getgameplugs, unlike the
     * mixed-case names around them.
     */
    public static String  GET_SHARE_INFO = WebSite.HOST + "api/shareinfo"; // 得到分享的链接

    public static String GET_GAME_PLUGS = WebSite.HOST + "api/getgameplugs"; // 获取游戏外挂

    //----------------------------海底捞---------------------------------//

    public static String GET_ACTIVITY_LINK = WebSite.HOST + "api/taobao/getActivityLink"; // 获取海底捞的接单

}
