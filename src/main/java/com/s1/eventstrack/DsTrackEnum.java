package com.s1.eventstrack;

/**
 * 统计事件id定义常量
 * 
 */
public class DsTrackEnum {
	/**约定 160001-170000为支付自定义统计区间**/
	/**sdk总计支援使用次数**/
	public static final int SDK_PAY_USED_COUNT = 160001;
	
	/**移动MM  手机启动汇特码计费事件触发总次数**/
	public static final int PAY_CM_USED_COUNT = 160002;
	
	/**移动MM  手机短信触发后发送上行短信成功数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CM_SEND_SMS_SUCCEEDED_COUNT = 160003;
	
	/**移动MM  手机短信触发后发送上行短信失败数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CM_SEND_SMS_FAILED_COUNT = 160004;
	
	/**移动MM  手机短信触发后等待结果超时（包含发送上行短的响应超时）**/
	public static final int PAY_CM_SEND_SMS_TIME_OUT_COUNT = 160005;
	
	/**移动MM  手机短信计费短信响应成功**/
	public static final int PAY_CM_SMS_SUCCEEDED_COUNT = 160006;
	
	/**移动MM  手机短信计费短信响应失败（包含失败码，或Gplug状态码错误等）**/
	public static final int PAY_CM_SMS_FAILED_COUNT = 160007;
	
	/**移动MM  手机短信计费短信用户取消**/
	public static final int PAY_CM_SMS_CANCEL_COUNT = 160008;
	
	/**移动MM  客户端计费（MM渠道原始计费）计费总次数**/
	public static final int PAY_MM_USED_COUNT = 160009;
	
	/**移动MM  客户端计费（MM渠道原始计费）认证发送上行短信成功**/
	public static final int PAY_MM_SEND_SMS_SUCCEEDED_COUNT = 160010;
	
	/**移动MM  客户端计费（MM渠道原始计费）认证发送上行短信失败**/
	public static final int PAY_MM_SEND_SMS_FAILED_COUNT = 160011;
	
	/**移动MM  客户端计费（MM渠道原始计费）认证发送上行短信超时**/
	public static final int PAY_MM_SEND_SMS_TIME_OUT_COUNT = 160012;
	
	/**移动MM  客户端计费（MM渠道原始计费）认证下行短信成功**/
	public static final int PAY_MM_SMS_SUCCEEDED_COUNT = 160013;
	
	/**移动MM  客户端计费（MM渠道原始计费）认证下行短信失败**/
	public static final int PAY_MM_SMS_FAILED_COUNT = 160014;
	
	/**移动MM  客户端计费（MM渠道原始计费）用户取消**/
	public static final int PAY_MM_SMS_CANCEL_COUNT = 160015;
	
	/**联通WO 手机启动汇特码计费事件触发总次数**/
	public static final int PAY_CU_USED_COUNT = 160016;
	
	/**联通WO 手机短信触发后发送上行短信成功数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CU_SEND_SMS_SUCCEEDED_COUNT = 160017;
	
	/**联通WO 手机短信触发后发送上行短信失败数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CU_SEND_SMS_FAILED_COUNT = 160018;
	
	/**联通WO 手机短信触发后等待结果超时（包含发送上行短的响应超时）**/
	public static final int PAY_CU_SEND_SMS_TIME_OUT_COUNT = 160019;
	
	/**联通WO 手机短信计费短信响应成功**/
	public static final int PAY_CU_SMS_SUCCEEDED_COUNT = 160020;
	
	/**联通WO 手机短信计费短信响应失败（包含失败码，或Gplug状态码错误等）**/
	public static final int PAY_CU_SMS_FAILED_COUNT = 160021;
	
	/**联通WO 手机短信计费短信用户取消**/
	public static final int PAY_CU_SMS_CANCEL_COUNT = 160022;
	
	/**联通沃游戏计费事件触发总次数**/
	public static final int PAY_WOGAME_USED_COUNT = 160023;
	
	/**联通沃游戏发送上行短信成功数 上行短信发送后都会获取下行短信取信，并解析返回是否是计费成功码**/
	public static final int PAY_WOGAME_SEND_SMS_SUCCEEDED_COUNT = 160024;
	
	/**手机启动汇沃游戏计费事件触发发送上行短失败数 上行短信发送后都会获取下行短信取信，并解析返回是否是计费成功码**/
	public static final int PAY_WOGAME_SEND_SMS_FAILED_COUNT = 160025;
	
	/**沃游戏计费发送上行短信等待下行响应超时**/
	public static final int PAY_WOGAME_SEND_SMS_TIME_OUT_COUNT = 160026;
	
	/**沃游戏计费回复计费成功短信成功**/
	public static final int PAY_WOGAME_SMS_SUCCEEDED_COUNT = 160027;
	
	/**沃游戏计费回复计费成功短信失败**/
	public static final int PAY_WOGAME_SMS_FAILED_COUNT = 160028;
	
	/**沃游戏计费回复计费成功短信用户取消**/
	public static final int PAY_WOGAME_SMS_CANCEL_COUNT = 160029;
	
	/**电信短信 手机启动汇特码计费事件触发总次数**/
	public static final int PAY_CT_USED_COUNT = 160030;
	
	/**电信短信 手机短信触发后发送上行短信成功数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CT_SEND_SMS_SUCCEEDED_COUNT = 160031;
	
	/**电信短信 手机短信触发后发送上行短信失败数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CT_SEND_SMS_FAILED_COUNT = 160032;
	
	/**电信短信 手机短信触发后等待结果超时（包含发送上行短的响应超时）**/
	public static final int PAY_CT_SEND_SMS_TIME_OUT_COUNT = 160033;
	
	/**电信短信 手机短信计费短信响应成功**/
	public static final int PAY_CT_SMS_SUCCEEDED_COUNT = 160034;
	
	/**电信短信 手机短信计费短信响应失败（包含失败码，或Gplug状态码错误等）**/
	public static final int PAY_CT_SMS_FAILED_COUNT = 160035;
	
	/**电信短信 手机短信计费短信用户取消**/
	public static final int PAY_CT_SMS_CANCEL_COUNT = 160036;
	
	/**电信短信同游空间 手机启动汇特码计费事件触发总次数**/
	public static final int PAY_CT_TYKJ_USED_COUNT = 160037;
	
	/**电信短信同游空间 手机短信触发后发送上行短信成功数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CT_TYKJ_SEND_SMS_SUCCEEDED_COUNT = 160038;
	
	/**电信短信同游空间 手机短信触发后发送上行短信失败数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CT_TYKJ_SEND_SMS_FAILED_COUNT = 160039;
	
	/**电信短信同游空间 手机短信触发后等待结果超时（包含发送上行短的响应超时）**/
	public static final int PAY_CT_TYKJ_SEND_SMS_TIME_OUT_COUNT = 160040;
	
	/**电信短信同游空间 手机短信计费短信响应成功**/
	public static final int PAY_CT_TYKJ_SMS_SUCCEEDED_COUNT = 160041;
	
	/**电信短信同游空间 手机短信计费短信响应失败（包含失败码，或Gplug状态码错误等）**/
	public static final int PAY_CT_TYKJ_SMS_FAILED_COUNT = 160042;
	
	/**电信短信同游空间 手机短信计费短信用户取消**/
	public static final int PAY_CT_TYKJ_SMS_CANCEL_COUNT = 160043;
	
	/**支付宝渠道 手机调用支付宝渠道计费事件触发总次数**/
	public static final int PAY_ALI_USED_COUNT = 160044;
	
	/**支付宝渠道 支付宝渠道支付成功数**/
	public static final int PAY_ALI_SUCCEEDED_COUNT = 160045;
	
	/**支付宝渠道 支付宝渠道支付失败数**/
	public static final int PAY_ALI_FAILED_COUNT = 160046;
	
	/**支付宝渠道 用户取消支付宝支付数**/
	public static final int PAY_ALI_CANCEL_COUNT = 160047;
	
	/**实卡充值渠道 实卡充值请求成功（不含发货）**/
	public static final int PAY_REDEEM_SUCCEEDED_COUNT = 160051;
	
	/**实卡充值渠道 实卡充值请求失败（不含发货）**/
	public static final int PAY_REDEEM_FAILED_COUNT = 160052;
	
	/**淘宝支付渠道 手机调用淘宝计费事件触发总次数**/
	public static final int PAY_TAOBAO_USED_COUNT = 160080;
	
	/**淘宝支付渠道 手机调用淘宝计费支付成功**/
	public static final int PAY_TAOBAO_SUCCEEDED_COUNT = 160081;
	
	/**淘宝支付渠道 手机调用淘宝计费支付失败**/
	public static final int PAY_TAOBAO_FAILED_COUNT = 160082;
	
	/**淘宝支付渠道 手机调用淘宝计费支付取消**/
	public static final int PAY_TAOBAO_CANCEL_COUNT = 160083;
	
	/**淘宝支付渠道 手机调用淘宝计费支付等待返回**/
	public static final int PAY_TAOBAO_WAIT_RESULT = 160084;
	
	/**电信短信游戏公用 手机启动汇特码计费事件触发总次数**/
	public static final int PAY_CT_PUB_USED_COUNT = 160061;
	
	/**电信短信游戏公用 手机短信触发后发送上行短信成功数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CT_PUB_SEND_SMS_SUCCEEDED_COUNT = 160061;
	
	/**电信短信游戏公用 手机短信触发后发送上行短信失败数（有可能下行会收到计费失败码等）**/
	public static final int PAY_CT_PUB_SEND_SMS_FAILED_COUNT = 160062;
	
	/**电信短信游戏公用 手机短信触发后等待结果超时（包含发送上行短的响应超时）**/
	public static final int PAY_CT_PUB_SEND_SMS_TIME_OUT_COUNT = 160063;
	
	/**电信短信游戏公用 手机短信计费短信响应成功**/
	public static final int PAY_CT_PUB_SMS_SUCCEEDED_COUNT = 160064;
	
	/**电信短信游戏公用 手机短信计费短信响应失败（包含失败码，或Gplug状态码错误等）**/
	public static final int PAY_CT_PUB_SMS_FAILED_COUNT = 160065;
	
	/**电信短信游戏公用 手机短信计费短信用户取消**/
	public static final int PAY_CT_PUB_SMS_CANCEL_COUNT = 160066;
	
	/**和飞信 手机启动汇特码计费事件触发总次数**/
	public static final int PAY_HFB_SMS_USED_COUNT = 160110;
	
	/**和飞信 手机短信触发后发送上行短信成功数（有可能下行会收到计费失败码等）**/
	public static final int PAY_HFB_SMS_SUCCEEDED_COUNT = 160111;
	
	/**和飞信 手机短信触发后发送上行短信失败数（有可能下行会收到计费失败码等）**/
	public static final int PAY_HFB_SMS_FAILED_COUNT = 160112;
	
	/**和飞信 手机短信计费短信响应超时**/
	public static final int PAY_HFB_SMS_TIMEOUT_COUNT = 160113;
	
	/**Gplug封装计费使用事件**/
	public static final int PAY_CM_SMS_GPLUG_SUCCEEDED_COUNT = 160201;

	/**新浪分享量**/
	public static final int SNS_SINA_SHARE_COUNT = 160055;

	/**新浪分享成功量**/
	public static final int SNS_SINA_SHARE_SUCCEEDED_COUNT = 160056;

	/**腾讯微博分享量**/
	public static final int SNS_TENCENT_WEIBO_SHARE_COUNT = 160057;

	/**腾讯微博分享成功量**/
	public static final int SNS_TENCENT_WEIBO_SHARE_SUCCEEDED_COUNT = 160058;

	/**微信朋友圈分享量**/
	public static final int SNS_WECHAT_TIMELINE_SHARE_COUNT = 160059;

	/**微信好友分享量**/
	public static final int SNS_WECHAT_SESSION_SHARE_COUNT = 160060;

	/**加载dex热修复加载成功事件**/
	public static final int DEX_LOAD_SUCCEEDED = 9021;
	
	/**加载dex热修复存在但无法加载事件**/
	public static final int DEX_LOAD_LOCKED = 9020;
}
