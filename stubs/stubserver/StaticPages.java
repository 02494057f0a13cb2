// Part of the server stand-in: the plain pages the app opens by URL (user agreement, tips).
package stubserver;

public class StaticPages {

	public static void register(StubServer s) {
		// UserRegisterActivity, UserMgr_FormAgreement, SetupMgr_Form_YongHuXieYi
		s.register("/static/about.html", r -> StubServer.Page.html(page("用户协议",
				"<p>使用本应用即表示您同意本协议。</p>"
				+ "<p>您上传的照片、场景和留言由您本人负责，请勿发布违法或侵犯他人权利的内容。</p>"
				+ "<p>我们仅为提供服务而使用您的手机号、位置和资料，不会向第三方出售。</p>")));
		// SetupMgr_Form_XiaoJiQiao
		s.register("/html5/app/help.htm", r -> StubServer.Page.html(page("小技巧",
				"<p>在首页点击相机按钮拍摄场景，选择滤镜后即可发布。</p>"
				+ "<p>在场景中输入 @ 可以提醒好友查看。</p>"
				+ "<p>在设置中可以开启或关闭水印与消息提醒。</p>")));
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>\n";
	}
}
