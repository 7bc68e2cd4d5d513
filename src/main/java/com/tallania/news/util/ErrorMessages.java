/*
 * Maps a numeric result code from the server or the network layer to a Chinese message for a
 * toast.
 */
package com.tallania.news.util;

public class ErrorMessages {

	public static String getErrorMessage(int errorCode) {
		// Every path through the switch assigns a message, so this empty start value is never
		// returned.
		String strError ="";
		switch (errorCode) {
		case 200:
			strError = "成功";
			break;
		case 404:
			strError = "访问失败";
			break;
		// Codes in the 800s, the 400s and 830 to 832 cover login, registration, quiz and
		// points-shop results.
		case 800:
			strError = "用户名或者密码错误";
			break;
		case 801:
			strError = "参数错误";
			break;
		case 802:
			strError = "签名错误";
			break;
		case 901:
			strError = "版本过旧，请下载新版本";
			break;
		case 902:
			strError = "返回数据格式错误";
			break;
		case 410:
			strError = "手机号码格式错误";
			break;
		case 411:
			strError = "手机验证码已发送，请查收!";
			break;
		case 412:
			strError = "密码为6-20位字母、数字、下划线组成";
			break;
		case 413:
			strError = "手机验证码必须为6位数字";
			break;
		case 414:
			strError = "你申请的手机验证码已失效，请重新申请!";
			break;
		case 416:
			strError = "用户名已存在";
			break;
		case 417:
			strError = "添加用户失败";
			break;
		case 418:
			strError = "用户名已存在";
			break;
		case 419:
			strError = "找回密码失败";
			break;
		case 420:
			strError = "用户名已过期";
			break;
		case 424:
			strError = "修改昵称失败";
			break;
		case 427:
			strError = "很遗憾，没有中奖";
			break;
		case 428:
			strError = "您获得了再来一次的机会，加油，惊喜等着您！";
			break;
		// Codes 423 and 425 share one message, as do 416 and 418 further up.
		case 423:
		case 425:
			strError = "很遗憾，您的答案不正确，下次再努力！";
			break;
		case 429:
			strError = "您已参与，不能重复参与。";
			break;
		case 430:
			strError = "今天无答题";
			break;
		case 830:
			strError = "积分不足";
			break;
		case 831:
			strError = "商品已过期";
			break;
		case 832:
			strError = "商品未开始兑换";
			break;
		case 426:
			strError = "用户名或密码错误";
			break;
		// Negative codes come from the client side; FileUploader returns -1 on an exception and -2
		// when cancelled.
		case -1:
			strError = "无法访问服务器";
			break;
		case -2:
		case -3:
			strError = "网络错误";
			break;
		default:
			// Any unlisted code yields the unknown-error text with the number appended, for
			// example "未知错误 500".
			strError = "未知错误 " + errorCode;
			break;
		}

		return strError;
	}
}
