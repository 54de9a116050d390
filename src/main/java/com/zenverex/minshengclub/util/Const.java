/*
 * Holds the app's server endpoint addresses, photo request codes, an image MIME filter, a base
 * screen size and parameter key names, all as static final constants. Every endpoint is
 * URL_WEBROOT followed by a relative path, so moving the server means changing only that root.
 * Each value is a concatenation of string literals, which makes it a compile-time constant that
 * Java copies into every class reading it, so callers must be recompiled after a change here. Some
 * names share one address: URL_XIAOSHISHU and URL_SHENGYU_XS, URL_AIRSALE and URL_AIRSALE_SOUSUO,
 * and URL_FJWG and URL_FJNS.
 */
package com.zenverex.minshengclub.util;

/**
 * Nothing here is instance state; the class is only a holder read through its static fields.
 */
public class Const {
	/*
	 * net
	 */
	public static final String URL_WEBROOT = "http://www.jet-club.example/";
	
	/**
	 * Each URL joins the root and the path with no slash added, so every path starts without one
	 * because URL_WEBROOT already ends in a slash; URL_VERSION ends with an open versions=
	 * parameter, so callers append the version value directly to it.
	 */
	public static final String URL_LOGIN = URL_WEBROOT+"user/login.do";
	// 剩余小时数
	public static final String URL_XIAOSHISHU = URL_WEBROOT + "user/surplusTime.do";	
	// 检查版本号
	public static final String URL_VERSION = URL_WEBROOT + "user/versions.do?type=1&versions=";
	/**
	 * This endpoint, the code endpoint below, and the two register endpoints all carry the same
	 * numeric suffix before .do, so a server-side rename must be mirrored in all four.
	 */
	public static final String URL_FORGET = URL_WEBROOT + "user/resetPassword20141202.do"; // 更改密码
	public static final String URL_FORGET_YANZHENGMA = URL_WEBROOT + "user/GetCodeServlet20141202.do"; // 获取验证码
	/**
	 * Suggestions are saved under the company/ prefix and read back through URL_GETSUGGEST on that
	 * same prefix.
	 */
	public static final String URL_SAVASUGGEST = URL_WEBROOT + "company/saveSuggest.do"; // 提交意见
	// 添加行程
	public static final String URL_ADD_JOURNEY = URL_WEBROOT + "plane/addJourney.do";
	// 加入行程
	public static final String URL_ADD_JOURNEY1 = URL_WEBROOT + "user/AddCharterInquiryServlet.do";
	// 航班状态搜索 
	public static final String URL_AIRSTATU = URL_WEBROOT + "plane/getPlaneStatus.do";
	// 飞机内容（单个飞机）
	public static final String URL_AIRCONTENT = URL_WEBROOT + "plane/getPlane.do";
	// 搜索
	public static final String URL_AIRSALE = URL_WEBROOT+"plane/aircraftSales.do";
	//getSuggest.do
	public static final String URL_GETSUGGEST = URL_WEBROOT + "company/getSuggest.do";
	//aircraftSales.do
	public static final String URL_AIRSALE_SOUSUO = URL_WEBROOT+"plane/aircraftSales.do";
	// 剩余小时数
	public static final String URL_SHENGYU_XS = URL_WEBROOT + "user/surplusTime.do"; 
	// 联盟成员
	public static final String URL_LIANMEN_CHENGYUAN = URL_WEBROOT + "company/GetAlliedMemberServlet.do";
	// 联盟机队中的机队
	public static final String URL_JIDUI = URL_WEBROOT + "company/GetFleetServlet.do";
	// 获取广告信息
	public static final String URL_GUANGGAO = URL_WEBROOT + "user/getAppAdvertisementInfo.do"; 
	// 联盟简介
	public static final String URL_JIANJIE = URL_WEBROOT + "company/executiveAllianceList.do";

	public static final String URL_TJZIXUN = URL_WEBROOT + "plane/getInformation.do";
//	getJourneyState.do
	public static final String URL_AIRPICTURE = URL_WEBROOT + "plane/getJourneyState.do";
	// 确认行程
	public static final String URL_JOURNEY_SURE = URL_WEBROOT + "user/EnSureTrip.do";
	// 删除行程
	public static final String URL_JOURNEY_DELETE = URL_WEBROOT + "user/DelJourneyServlet.do";
	// 其他机型信息
	public static final String URL_OTHERAIRCONTENT = URL_WEBROOT + "plane/GetOtherPlanInfoServlet.do";
	//GetSystemRemindServlet.do
	public static final String URL_QITA = URL_WEBROOT + "user/GetSystemRemindServlet.do";
	//GetEnshrineServlet.do
	public static final String URL_GET_SHOUCANG = URL_WEBROOT + "user/GetEnshrineServlet.do";
	//saveEnshrineServlet.do
	public static final String URL_ADD_SHOUCANG = URL_WEBROOT + "user/saveEnshrineServlet.do";
	//DelEnshrineServlet.do
	public static final String URL_DELETE_SHOUCANG = URL_WEBROOT+"user/DelEnshrineServlet.do";
	//UpdateAdjustableMachineServlet.do
	public static final String URL_QIANGDING = URL_WEBROOT+"user/UpdateAdjustableMachineServlet.do";
	//GetPlanSelectServlet.do
	public static final String URL_PLANSELECT = URL_WEBROOT+"plane/GetPlanSelectServlet.do";
	//mail/getMail.do
	public static final String URL_ZULIN_EMAIL = URL_WEBROOT + "mail/getMail.do";
	//scale/getScale.do
	public static final String URL_ZULIN_SCALE = URL_WEBROOT + "scale/getScale.do";
	// 联系信息
	public static final String URL_ZHUCE_WELCOME = URL_WEBROOT + "company/GetContactInfoServlet.do";
	// 注册获取验证码
	public static final String URL_ZHUCE_YANZHENGMA = URL_WEBROOT + "user/testGetCode20141202.do";
	//提交注册信息
	public static final String URL_ZHUCE = URL_WEBROOT + "user/register20141202.do";
	// 关于我们
	public static final String URL_ABOUT = URL_WEBROOT + "company/aboutUs.do";
	// 飞机外观图片
	public static final String URL_FJWG = URL_WEBROOT + "plane/getPlanePicture.do";
	// 飞机内饰图片
	public static final String URL_FJNS = URL_WEBROOT + "plane/getPlanePicture.do";
	// 活动
	public static final String URL_HUODONG = URL_WEBROOT + "plane/activities.do";
	//getAirportSite.do
	public static final String URL_AIRSITE = URL_WEBROOT + "plane/getAirportSite.do";
	// 查询账单
	public static final String URL_ZHANGDAN = URL_WEBROOT + "user/getBill.do";
	// 我的行程
	public static final String URL_XINGCHENG = URL_WEBROOT + "user/myTrip.do";
	// 飞机置换
	public static final String URL_ZHIHUAN = URL_WEBROOT + "user/getPlaneModelRepl.do";
	// 提醒
	public static final String URL_TIXING = URL_WEBROOT + "user/remind.do";
	//addAdjustableMachineLike.do
	public static final String URL_ADD_LIKE_POINT = URL_WEBROOT + "plane/addAdjustableMachineLike.do";
	//delAdjustableMachineLike.do
	public static final String URL_DELETE_LIKE_POINT = URL_WEBROOT + "plane/delAdjustableMachineLike.do";
	//getAdjustableMachineLike.do
	public static final String URL_CHANGYONG_DIDIAN = URL_WEBROOT + "user/getAdjustableMachineLike.do";
	//getPersonalPreference.do
	public static final String URL_GET_GRXH = URL_WEBROOT + "user/getPersonalPreference.do";
	//addPersonalPreference.do
	public static final String URL_SAVE_GRXH = URL_WEBROOT + "user/addPersonalPreference.do";
	//delPersonalPreference.do
	public static final String URL_POST_DELETE_GRXH = URL_WEBROOT + "user/delPersonalPreference.do";
	//GetMaintenanceServlet.do
	public static final String URL_GET_CHENGWUYUAN = URL_WEBROOT + "user/GetMaintenanceServlet.do";
	
	
	
	
	/**
	 * The four photo codes 0 to 3 are distinct so they can be told apart when compared, with NONE
	 * marking no photo request.
	 */
	public final static int NONE = 0;
	public final static int PHOTOHRAPH = 1;		// sign photograph
	public final static int PHOTOZOOM = 2;			// zoom photograph
	public final static int PHOTORESOULT = 3;		// result photograph
	/**
	 * Wildcard MIME type that matches any image subtype, such as image/png or image/jpeg.
	 */
	public final static String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * 屏幕显示基础分辨率
	 */
	public final static int BASIC_WIDTH = 720;
	/**
	 * Together with BASIC_WIDTH this gives a 720 by 1280 portrait size, a 9:16 ratio, so change
	 * both together if that ratio must hold.
	 */
	public final static int BASIC_HEIGHT = 1280;
	// 参数键
	public final static String KEY_NAME = "name";
	/**
	 * Each key's value is its own lowercase name, so the side that puts a parameter and the side
	 * that reads it must use the same constant or literal.
	 */
	public final static String KEY_HTML = "html";

}
