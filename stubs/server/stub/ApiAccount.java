package stub;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.jalvonex.arena.config.UrlConfig;

/**
 * Part of the stand-in servers: the HTTP calls of the account screens beyond signing in: password
 * recovery (captcha image, SMS code, new password) and the version check, with the APK file.
 */
public class ApiAccount {

	/** The version the stand-in publishes; a test raises it to offer an update. */
	public static int versionCode = 1;
	public static String versionName = "1.0.0";
	/** Whether the published version is a forced update. */
	public static boolean forced;
	/** Captcha codes issued, by the session they went out to. */
	public static final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	/** The SMS codes sent, by user id: what the user's phone received. */
	public static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** The guid that allows a new password, by user id, once the SMS code was right. */
	static final Map<String, String> guids = new ConcurrentHashMap<String, String>();
	static final SecureRandom random = new SecureRandom();

	static void register(final ArenaApi api) {
		final Store store = api.store;
		api.open.put(ArenaApi.path(UrlConfig.GET_VERIFY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String code = String.valueOf(1000 + random.nextInt(9000));
				if (c.session == null) {
					// a visitor gets a session of its own, so the check finds the code it was shown
					c.session = Long.toHexString(random.nextLong());
					c.cookie = "MFGSESSION=" + c.session + "; Path=/";
				}
				captchas.put(c.session, code);
				return captcha(code, ArenaApi.toInt(c.get("width")), ArenaApi.toInt(c.get("height")),
						Integer.parseInt(c.get("backPic"), 16));
			}
		});
		api.open.put(ArenaApi.path(UrlConfig.CHECK_VERIFY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String issued = c.session == null ? null : captchas.remove(c.session);
				Store.User u = store.users.get(c.get("mfgId"));
				JSONObject r = new JSONObject().put("Phone", "").put("Guid", "");
				if (issued == null || !issued.equalsIgnoreCase(c.get("code"))) {
					return r.put("Status", -1);
				} else if (u == null) {
					return r.put("Status", -3);
				} else if (u.phone.length() == 0) {
					return r.put("Status", -2);
				}
				return r.put("Status", 1).put("Phone", u.phone.substring(0, 3) + "****" + u.phone.substring(7))
						.put("Guid", UUID.randomUUID().toString());
			}
		});
		api.open.put(ArenaApi.path(UrlConfig.GET_PHONE_VERIFY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = store.users.get(c.get("mfgId"));
				if (u == null || u.phone.length() == 0) {
					return -3;
				}
				smsCodes.put(u.id, String.valueOf(100000 + random.nextInt(900000)));
				return 1;
			}
		});
		api.open.put(ArenaApi.path(UrlConfig.CHECK_PHONE_VERIFY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String id = c.get("mfgId");
				if (smsCodes.get(id) == null || !smsCodes.get(id).equals(c.get("code"))) {
					return "-1";
				}
				smsCodes.remove(id);
				String guid = UUID.randomUUID().toString().replace("-", "");
				guids.put(id, guid);
				return guid;
			}
		});
		api.open.put(ArenaApi.path(UrlConfig.POST_NEW_PSW_SECURITY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = store.users.get(c.get("mfgId"));
				String password = ArenaApi.decrypt(c.get("passWord"));
				if (u == null || password == null || !c.get("guid").equals(guids.get(u.id))) {
					return -1;
				}
				guids.remove(u.id);
				u.password = password;
				return 1;
			}
		});
		api.open.put(ArenaApi.path(UrlConfig.CHECK_VERSION), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				JSONObject r = new JSONObject();
				r.put("ishaveupdate", ArenaApi.toInt(c.get("version")) < versionCode ? "1" : "0");
				r.put("desc", "新版本 " + versionName);
				r.put("url", "http://arena.example/download/arena.apk");
				r.put("updateLevel", forced ? "1" : "0");
				r.put("md5Value", md5(apk(versionCode)));
				r.put("versionCode", String.valueOf(versionCode));
				r.put("versionName", versionName);
				return r;
			}
		});
		api.open.put("/download/arena.apk", new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return apk(versionCode);
			}
		});
	}

	/** A PNG of the given size showing the code on the background colour. */
	static byte[] captcha(String code, int width, int height, int background) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(background));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, height * 3 / 4));
		g.drawString(code, width / 8, height * 4 / 5);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The APK file of a published version. */
	static byte[] apk(int code) {
		return ("PK arena " + code + " " + versionName).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	static String md5(byte[] b) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}
}
