// Stand-in backend (not the real server): account endpoints (User/*, Shop/ChangPass, EditMyUser, Upload,
// AddMessage, EditPush, Index/AppVersion), written from the app's request classes and their callers.
package backend;

import static backend.Call.fail;
import static backend.Call.m;
import static backend.Call.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountApi {
	static void routes(Map<String, BackendServer.Route> r) {
		r.put("User/login", AccountApi::login);
		r.put("User/sendMessage", c -> sendCode(c, "reg"));
		r.put("User/resetpasscode", c -> sendCode(c, "reset"));
		r.put("User/register", AccountApi::register);
		r.put("User/ResetPassword", AccountApi::resetPassword);
		r.put("User/logout", c -> {
			c.store.tokens.remove(c.p("token"));
			return ok("退出成功", null);
		});
		r.put("Shop/ChangPass", AccountApi::changePassword);
		r.put("Shop/EditMyUser", AccountApi::editUser);
		r.put("Shop/Upload", AccountApi::upload);
		r.put("Shop/AddMessage", AccountApi::feedback);
		r.put("Shop/EditPush", c -> {
			if (c.p("cid").isEmpty()) return fail("推送id不能为空");
			c.user.cid = c.p("cid");
			return ok("绑定成功", null);
		});
		r.put("Index/AppVersion", AccountApi::version);
	}

	static Object login(Call c) {
		Store.User u = c.store.userByMobile(c.p("username").trim());
		if (u == null) return fail("用户不存在");
		if (!u.password.equalsIgnoreCase(c.p("password"))) return fail("密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		c.store.tokens.put(token, u.uid);
		return ok("登录成功", m("uid", u.uid, "token", token, "nickname", u.nickname, "sex", u.sex, "photo", c.url(u.photo),
				"mobile", u.mobile, "shopurl", c.url("page/shop_" + u.uid + ".html"), "codeimage",
				c.url("img/qr_" + u.uid + ".png")));
	}

	/** The SMS code: made here, kept per purpose and phone, printed, and returned in "code". */
	static Object sendCode(Call c, String kind) {
		String mobile = c.p("mobile").trim();
		if (!mobile.matches("1\\d{10}")) return fail("请输入正确手机号码");
		boolean known = c.store.userByMobile(mobile) != null;
		if (kind.equals("reg") && known) return fail("该手机号已注册");
		if (kind.equals("reset") && !known) return fail("用户不存在");
		String code = String.format("%06d", new Random().nextInt(1000000));
		c.store.codes.put(kind + mobile, code);
		System.out.println("[backend] SMS code for " + mobile + " (" + kind + "): " + code);
		Map<String, Object> a = ok("验证码已发送", null);
		a.put("code", code);
		return a;
	}

	static Object register(Call c) {
		String mobile = c.p("mobile").trim(), ref = c.p("referral").trim();
		if (c.p("truename").trim().isEmpty()) return fail("请输入真实姓名");
		if (c.store.userByMobile(mobile) != null) return fail("该手机号已注册");
		if (!c.p("code").equals(c.store.codes.get("reg" + mobile))) return fail("验证码错误");
		if (c.p("password").isEmpty()) return fail("请输入密码");
		boolean refOk = false;
		for (Store.User u : c.store.users) refOk |= ref.equals(u.mobile) || ref.equals(u.invite);
		if (!refOk) return fail("推荐码不存在");
		Store.User u = new Store.User();
		u.uid = c.store.nextId();
		u.mobile = mobile;
		u.password = c.p("password");
		u.truename = u.nickname = c.p("truename").trim();
		u.sex = u.photo = u.cid = "";
		u.invite = "ZB" + u.uid;
		c.store.users.add(u);
		Store.Shop s = new Store.Shop();
		s.uid = u.uid;
		s.store_name = u.truename + "的小店";
		s.store_desccredit = s.store_avatar = "";
		c.store.shops.add(s);
		c.store.codes.remove("reg" + mobile);
		return ok("注册成功", null);
	}

	static Object resetPassword(Call c) {
		String mobile = c.p("mobile").trim();
		Store.User u = c.store.userByMobile(mobile);
		if (u == null) return fail("用户不存在");
		if (!c.p("code").equals(c.store.codes.get("reset" + mobile))) return fail("验证码错误");
		if (c.p("newpassword").isEmpty()) return fail("请设置新密码");
		u.password = c.p("newpassword");
		c.store.codes.remove("reset" + mobile);
		return ok("设置成功", null);
	}

	static Object changePassword(Call c) {
		if (!c.user.password.equalsIgnoreCase(c.p("oldpass"))) return fail("原密码错误");
		if (c.p("newpass").isEmpty()) return fail("请输入新密码");
		c.user.password = c.p("newpass");
		return ok("修改成功，请重新登录", null);
	}

	static Object editUser(Call c) {
		Store.User u = c.user;
		if (c.params.containsKey("nickname")) {
			if (c.p("nickname").trim().isEmpty()) return fail("请输入昵称");
			u.nickname = c.p("nickname");
		}
		if (c.params.containsKey("sex")) {
			String sex = c.p("sex").trim();
			if (!sex.equals("1") && !sex.equals("2")) return fail("请选择性别");
			u.sex = sex.equals("1") ? "男" : "女";
		}
		if (c.params.containsKey("avatar")) {
			String path = c.store.uploads.get(c.p("avatar"));
			if (path == null) return fail("图片不存在");
			u.photo = path;
		}
		return ok("修改成功", null);
	}

	static Object upload(Call c) {
		byte[] b = c.files.get("shopLogo");
		if (b == null || b.length == 0) return fail("请选择图片");
		String id = c.store.nextId(), file = c.fileNames.get("shopLogo");
		String name = "up" + id + (file.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		c.store.files.put(name, b);
		c.store.uploads.put(id, "img/" + name);
		return ok("上传成功", m("id", id, "path", c.url("img/" + name)));
	}

	static Object feedback(Call c) {
		if (c.p("content").trim().isEmpty()) return fail("请输入反馈内容");
		List<String> img = new ArrayList<>();
		for (String id : c.ids("img")) {
			if (!c.store.uploads.containsKey(id)) return fail("图片不存在");
			img.add(c.store.uploads.get(id));
		}
		Store.Feedback f = new Store.Feedback();
		f.content = c.p("content");
		f.img = String.join(",", img);
		f.time = Store.now();
		c.shop().feedback.add(f);
		return ok("提交成功，感谢您的反馈", null);
	}

	static Object version(Call c) {
		Store.Version v = c.store.version;
		String up = compare(c.p("codes"), v.version_code) < 0 ? "1" : "0";
		return ok("成功", m("up_status", up, "download_url", c.url("download/zhubaotuan.apk"), "version_code",
				v.version_code, "update_content", v.update_content, "force_update", v.force_update));
	}

	/** Compares dotted version numbers ("1", "1.0.2") part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0,
					i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}
}
