/*
 * Holds the app's shared login, city and location state and the full set of server endpoint
 * strings. Each endpoint is URL followed by a php path that ends in '?', so callers append query
 * parameters directly. URL is read from the zsz.url system property once, when the class loads,
 * and every endpoint is fixed at that moment. Setting the property later changes nothing. With
 * zsz.url set to some base, login becomes that base plus /login.php? and every other endpoint is
 * built the same way. The mutable static fields are plain globals that any caller may read or
 * overwrite.
 */
package com.ixvorio.zhangshangzu.model;

import com.ixvorio.zhangshangzu.net.result.User;

/**
 * 常量类 全局变量
 * 
 */
public class Constant {

	/**
	 * 地址 (system property zsz.url overrides it, e.g. http://127.0.0.1:8080/json)
	 */
	public static final String URL= System.getProperty("zsz.url", "https://www.app.example/json");


	/**
	 * Signed-in user shared across the app. It starts null and nothing here keeps it in step with
	 * isLogin, so readers should allow for null.
	 */
	public static User mUser;
	
	/**
	 * 登陆状态
	 */
	public static boolean isLogin = false;
	
	/**
	 * 城市
	 */
	public static String CITY= "杭州";
	/**
	 * Pairs with CITY. Both default to the same city and no code here links them, so switching
	 * city means updating both.
	 */
	public static String CITYID= "3301";
	/**
	 * Starts as an empty string, so readers should handle that empty default.
	 */
	public static String ADDRESS= "";
	/**
	 * 经纬度
	 */
	public static String LO= "";
	/**
	 * Starts empty, like LO. Both are stored as strings, so any numeric use has to parse them and
	 * handle the empty default.
	 */
	public static String LA= "";
	/**
	 * 分享下载链接
	 */
	public static String SHAREDOWNLOAD= "http://www.app.example/json/download.html";
	/**
	 * 首页各个接口
	 */
	//首页
	public static final String shouye = URL+"/index.php?";
	//城市切换
	public static final String city = URL+"/citys.php?";
	//筛选
	public static final String filter = URL+"/filter.php?";
	//搜索房源
	public static final String searchhouse = URL+"/search_house.php?";
	/**
	 * Resolves to the same search_house.php address as searchhouse, so the two names give
	 * identical strings.
	 */
	public static final String housesearch = URL+"/search_house.php?";
	//房源详情
	public static final String housedetail = URL+"/house_detail.php?";
	
	/**
	 * 资讯接口
	 */
	//资讯列表
	public static final String newslist = URL+"/article_list.php?";
	//资讯子列表
	public static final String newsitem = URL+"/article_category.php?";
	//资讯详情
	public static final String newsdetail = URL+"/article_detail.php?";
	
	/**
	 * 登录注册找回密码
	 */
	//登陆
	public static final String login = URL+"/login.php?";
	//获取验证码
	public static final String sendmcode = URL+"/send_mobile_code.php?";
	//注册
	public static final String reg = URL+"/reg.php?";
	//绑定手机
	public static final String bindmobile = URL+"/user_bind_mobile.php?";
	//通过手机找回密码
	public static final String findmpass = URL+"/mobile_find_pass.php?";

	
	/**
	 *个人中心
	 */
	//获取个人信息
	public static final String user_detail = URL+"/user_detail.php?";
	//修改密码
	public static final String changpassword = URL+"/user_edit_pass.php?";
	
	//个人资料设置等
	//编辑头像
	public static final String userlogo = URL+"/user_img_upload.php?";
	//修改信息
	public static final String userinfo = URL+"/user_edit_info.php?";
		
	//房东接口
	public static final String user_house = URL+"/user_house.php?";
	//发布房源
	public static final String user_house_edit = URL+"/user_house_edit.php?";
	//处理房间订单
	public static final String user_order_refund = URL+"/user_order_refund.php?";
	//房东订单列表
	public static final String fangdong_order = URL+"/fangdong_order.php?";
	//房东订单确认入住
	public static final String fangdong_chk = URL+"/fangdong_chk.php?";
	/**
	 * Like every endpoint here it ends in '?', so a caller builds a full address as
	 * user_clean_house + "a=1&b=2" with no extra separator.
	 */
	public static final String user_clean_house = URL+"/user_clean_house.php?";
	
	/**
	 * user_house_key and fangdong_house_key point to different scripts, so they are not
	 * interchangeable despite their similar names.
	 */
	public static final String user_house_key = URL+"/user_house_key.php?";
	public static final String fangdong_house_key = URL+"/fangdong_house_key.php?";
	public static final String findhouse = URL+"/find_house.php?";
	public static final String nearby = URL+"/nearby.php?";
	//找人维修
	public static final String weixiu = URL+"/weixiu.php?";
	//收藏列表
	public static final String usercollect = URL+"/user_collect.php?";
	///添加收藏/取消收藏
	public static final String house_collect = URL+"/house_collect.php?";
	//判断当前房子是否已收藏
	public static final String is_collect = URL+"/is_collect.php?";
	//浏览历史
	public static final String browsehistory = URL+"/user_browse_history.php?";
	//租房订单
	public static final String userorder = URL+"/user_order.php?";
	//提交租房订单
	public static final String house_place_order = URL+"/house_place_order.php?";
	//处理租房订单
	public static final String user_order_pay = URL+"/user_order_pay.php?";
	//处理租方精简版订单
	public static final String house_order = URL+"/house_order.php?";
	//使用的优惠券
	public static final String usable_coupon = URL+"/usable_coupon.php?";
	//已有的优惠券
	public static final String user_coupon = URL+"/user_coupon.php?";
	
	//金融中心
	public static final String userfinance = URL+"/user_finance.php?";
	//个人账户
	public static final String useraccount = URL+"/user_account.php?";
	//实名认证
	public static final String useridcard = URL+"/user_idcard.php?";
	//设置支付密码
	public static final String userpaypwd = URL+"/user_paypwd.php?";
	//绑定银行卡
	public static final String userbank = URL+"/user_bank.php?";
	//绑定支付宝
	public static final String useralipay = URL+"/user_alipay.php?";
	//支付宝下单
	public static final String alipay = URL+"/alipay_unifieorder.php?";
	//微信下单
	public static final String wxpay = URL+"/wxpay_unifieorder.php?";
	
	//提现
	public static final String userwithdraw = URL+"/user_withdraw.php?";
	
	//消息
	public static final String user_msg = URL+"/user_msg.php?";
	public static final String user_msg_detail = URL+"/user_msg_detail.php?";
	
	//退费订单,房东确认退款
	public static final String user_house_refund = URL+"/user_house_refund.php?";

	/**
	 * Built on the same URL base as the other endpoints, so a zsz.url override moves these along
	 * with the rest.
	 */
	public static final String citys_town = URL+"/citys_town.php?";
	public static final String citys_metro = URL+"/citys_metro.php?";
	//意见反馈
	public static final String feedback = URL+"/user_feedback.php?";
}
