package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.Reply.Action;
import standin.Reply.Arr;
import standin.Reply.Keyed;
import standin.Reply.Obj;
import standin.Reply.Zoomed;

/**
 * A plain stand-in for the game's server. An HTTP server on the loopback address that answers every
 * order the client sends with a well-formed reply in the client's wire format (see jallano.Parser),
 * from a small in-memory state seeded from stubs/standin/seed.properties. It has no game rules beyond
 * what lets the client's code run; payments answer unpaid.
 */
public class StandInServer {
	/** the project directory (seed file and assets are found under it); -Dstandin.root to change */
	static final String ROOT = System.getProperty("standin.root", ".");
	private static final String F = "`B1!", R = "`B2@", T = "`B3#";
	private static final String PATH = "/game_portal/service?v=hf";

	private HttpServer http;
	private int port;
	private int nextId = 1000;

	private final Map<String, String> accounts = new HashMap<>();
	private final Map<Integer, String[]> servers = new TreeMap<>();
	private final Map<Integer, Role> roles = new TreeMap<>();
	private final Map<Integer, String[]> maps = new HashMap<>();
	private final Map<Integer, int[]> exits = new TreeMap<>();
	private final Map<Integer, String> exitText = new HashMap<>();
	private final Map<Integer, String[]> npcs = new TreeMap<>();
	private final Map<Integer, String[]> funs = new TreeMap<>();
	private final Map<Integer, String[]> items = new TreeMap<>();
	private final Map<Integer, String[]> armings = new TreeMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private String[] newRole;

	private static class Role {
		int id, area, roletype, sex, level, map, x, y;
		String account, name, head;
		int[] body = new int[6];
		int bank = 10000;
		String[] posts = new String[2];
	}

	private static class Session {
		String account;
		int roleId;
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.seed(new File(ROOT, "stubs/standin/seed.properties"));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.port = s.http.getAddress().getPort();
		return s;
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stand-in server on 127.0.0.1:" + s.getPort() + " (client: -Dserver.override=127.0.0.1:" + s.getPort() + ")");
	}

	private void seed(File file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(new InputStreamReader(in, "UTF-8"));
		}
		for (String key : p.stringPropertyNames()) {
			String[] v = p.getProperty(key).split("\\|", -1);
			String kind = key.substring(0, key.indexOf('.') + 1);
			String name = key.substring(kind.length());
			if (kind.equals("account.")) {
				accounts.put(name, v[0]);
			}
			if (kind.isEmpty() || kind.equals("account.")) {
				continue;
			}
			int id = Integer.parseInt(name);
			if (kind.equals("server.")) {
				servers.put(id, v);
			} else if (kind.equals("map.")) {
				maps.put(id, v);
			} else if (kind.equals("exit.")) {
				exits.put(id, ints(v, 7));
				exitText.put(id, v[7]);
			} else if (kind.equals("npc.")) {
				npcs.put(id, v);
			} else if (kind.equals("fun.")) {
				funs.put(id, v);
			} else if (kind.equals("item.")) {
				items.put(id, v);
			} else if (kind.equals("arming.")) {
				armings.put(id, v);
			} else if (kind.equals("role.")) {
				Role r = new Role();
				r.id = id;
				r.account = v[0];
				r.area = Integer.parseInt(v[1]);
				r.name = v[2];
				r.roletype = Integer.parseInt(v[3]);
				r.sex = Integer.parseInt(v[4]);
				r.level = Integer.parseInt(v[5]);
				r.head = v[6];
				r.map = Integer.parseInt(v[7]);
				r.x = Integer.parseInt(v[8]);
				r.y = Integer.parseInt(v[9]);
				roles.put(id, r);
				nextId = Math.max(nextId, id + 1);
			}
		}
		newRole = p.getProperty("newrole").split("\\|");
	}

	/** fields each followed by the separator: the client's StringUtils.split drops what follows the last one */
	private static String join(String sep, Object... fields) {
		StringBuilder b = new StringBuilder();
		for (Object o : fields) {
			b.append(o).append(sep);
		}
		return b.toString();
	}

	private static int[] ints(String[] v, int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = Integer.parseInt(v[i]);
		}
		return a;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(body);
		String query = ex.getRequestURI().getQuery();
		int area = query != null && query.contains("area=") ? Integer.parseInt(query.replaceAll(".*area=(\\d+).*", "$1")) : 0;
		Reply r = new Reply();
		synchronized (this) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
			String sid = in.readUTF();
			Session s = sessions.computeIfAbsent(sid, k -> new Session());
			while (in.available() > 0) {
				int order = in.readInt();
				String content = in.readUTF();
				try {
					answer(s, area, order, content, content.split("`B1!", -1), r);
				} catch (RuntimeException e) {
					e.printStackTrace();
					r.ev(0, "桩服务器处理 " + order + " 出错");
				}
			}
		}
		byte[] out = r.toBytes();
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ---------------------------------------------------------------- orders

	private void answer(Session s, int area, int order, String content, String[] f, Reply r) throws IOException {
		Role me = roles.get(s.roleId);
		switch (order) {
		// ---- A. 帐号与角色
		case 1: { // 快速体验：生成游客帐号（游戏服上的 1 是空的"战斗开始"，不回）
			if (content.isEmpty()) {
				break;
			}
			String user = "guest" + (nextId++);
			accounts.put(user, "pw" + nextId++);
			login(user, r);
			r.ev(10, null);
			break;
		}
		case 2: // 注册
			if (f[0].length() < 4 || f.length < 2 || f[1].length() < 4) {
				r.ev(21, "帐号和密码都不能少于4位");
			} else if (accounts.containsKey(f[0])) {
				r.ev(21, "该帐号已被注册，请换一个");
			} else {
				accounts.put(f[0], f[1]);
				login(f[0], r);
				r.ev(20, null);
			}
			break;
		case 3: // 登录
			if (f.length < 2 || !f[1].equals(accounts.get(f[0]))) {
				r.ev(31, "帐号或密码错误");
			} else {
				login(f[0], r);
				r.ev(30, null);
			}
			break;
		case 6: // 继续游戏：核对帐号
			if (f.length > 1 && f[1].equals(accounts.get(f[0]))) {
				s.account = f[0];
				r.ev(6, "1");
			} else {
				r.ev(6, "0");
			}
			break;
		case 9: { // 用保存的角色进入
			Role role = roles.get(Integer.parseInt(f[0]));
			if (role == null) {
				r.ev(9, "1");
			} else {
				s.account = role.account;
				s.roleId = role.id;
				r.ev(9, join(F, 0, role.map, "", "", "", 0, role.area));
			}
			break;
		}
		case 7: { // 建角色：名字以后用 900 取
			if (s.account == null) {
				r.ev(8, "请先登录");
				break;
			}
			Role role = new Role();
			role.id = nextId++;
			role.account = s.account;
			role.area = area > 0 ? area : servers.keySet().iterator().next();
			role.name = "mag_" + role.id;
			role.roletype = Integer.parseInt(f[1]);
			role.sex = Integer.parseInt(f[2]);
			role.head = f[3];
			role.level = 1;
			role.map = Integer.parseInt(newRole[0]);
			role.x = Integer.parseInt(newRole[1]);
			role.y = Integer.parseInt(newRole[2]);
			roles.put(role.id, role);
			r.ev(7, roleArray(s.account, role.area));
			break;
		}
		case 90: { // 删除角色
			Role role = roles.get(Integer.parseInt(f[1]));
			if (role != null && role.account.equals(s.account)) {
				roles.remove(role.id);
				r.ev(90, new int[] { Integer.parseInt(f[0]), role.id });
			} else {
				r.ev(90, null);
			}
			break;
		}

		// ---- B. 进入世界与读图
		case 5: {
			s.roleId = Integer.parseInt(f[0]);
			me = roles.get(s.roleId);
			r.ev(5998, null);
			r.ev(-1, new Arr("java.lang.Object", "WorldStage.mySprite", roleSprite(me, true),
					"GameLogic.myObjectSG", bag(), "GameLogic.myArmingObject", armingTable(),
					"GameLogic.bodyArming", me.body, "GameLogic.myCortegeSpriteTable", new Keyed(),
					"GameLogic.mySect", null, "GameLogic.fightOrderId", 2009, "GameLogic.funSpriteConfig", scripts()));
			r.ev(1102, Reply.table());
			r.ev(1103, Reply.table());
			r.ev(5888, null);
			mapInfo(me, r);
			break;
		}
		case 100: { // 走出口
			int[] e = exits.get(Integer.parseInt(f[0]));
			if (e != null) {
				me.map = e[3];
				me.x = e[4];
				me.y = e[5];
			}
			mapInfo(me, r);
			break;
		}
		case 101: // 空间移动（-1 死亡回阴阳道等）：回到当前地图的出生点
		case 103: // 传送到某图
			if (order == 103 && maps.containsKey(Integer.parseInt(f[0]))) {
				me.map = Integer.parseInt(f[0]);
			}
			me.x = Integer.parseInt(maps.get(me.map)[5]);
			me.y = Integer.parseInt(maps.get(me.map)[6]);
			mapInfo(me, r);
			break;
		case 102: // 回到记下的位置 map|x|y|fightType|
			if (maps.containsKey(Integer.parseInt(f[0]))) {
				me.map = Integer.parseInt(f[0]);
				me.x = Integer.parseInt(f[1]);
				me.y = Integer.parseInt(f[2]);
			}
			mapInfo(me, r);
			break;
		case 1140:
		case 1146: { // 地图数据
			String[] m = maps.get(Integer.parseInt(f[0]));
			r.ev(order, m == null ? null : Art.packedMap(Integer.parseInt(f[0]), Integer.parseInt(m[3]), Integer.parseInt(m[4])));
			break;
		}
		case 1141:
		case 1147: { // 地图图片：名字 → PNG
			Hashtable<String, Object> t = Reply.table();
			for (String name : content.split(",")) {
				if (name.startsWith("st_tile")) {
					t.put(name, Art.png(name, 32, 16, Integer.parseInt(maps.get(Integer.parseInt(name.substring(7)))[7], 16)));
				} else if (!name.isEmpty()) {
					t.put(name, Art.png(name, 16, 16, 0x808080));
				}
			}
			r.ev(order, t);
			break;
		}
		case 1102: { // 精灵动画数据：prefix → 数据
			Hashtable<String, Object> t = Reply.table();
			for (String name : content.split(",")) {
				if (!name.isEmpty()) {
					t.put(name, Art.spriteBin(name));
				}
			}
			r.ev(1102, t);
			break;
		}
		case 1103: { // 精灵图片：路径 → PNG
			Hashtable<String, Object> t = Reply.table();
			for (String name : content.split(",")) {
				if (!name.isEmpty()) {
					t.put(name, Art.png(name, 24, 40, 0xc08040));
				}
			}
			r.ev(1103, t);
			break;
		}
		case 10: // 轮询：无推送
		case 1502: case 1501: case 690: case 630: case 1677: case 79: case 861:
		case 75: case 757: case 759: case 6098: case 6150: case 910: case 6002: case 6009: case 6010: case 2011:
		case 76: case 77: case 199: case 6079: case 2001: case 2031: case 2032: case 2006: case 6126: case 2009:
			break;
		// 只回一条提示的操作
		case 200: case 201: case 204: case 205: case 207: case 210: case 511: case 756: case 758: case 776: case 778:
		case 921: case 922: case 6091: case 6095: case 6505: case 6507: case 6510: case 8000: case 8006: case 41000:
		case 41002: case 775: case 2050: case 2051: case 2052: case 2055:
			r.ev(0, "已完成");
			break;
		// 开战的请求：桩服务器不开战
		case 2008: case 6061: case 6172: case 106172: case 6202: case 2013:
			r.ev(0, "对方现在无法应战");
			break;

		// ---- C. 世界、对话、寻路、取名
		case 51:
		case 50:
			r.ev(160, null);
			break;
		case 168:
			r.ev(5001, path(me, Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])));
			break;
		case 188: {
			String[] m = maps.get(Integer.parseInt(f[0]));
			r.ev(5001, m == null ? null : path(me, Integer.parseInt(f[0]), Integer.parseInt(m[5]), Integer.parseInt(m[6])));
			break;
		}
		case 782: {
			Role mate = roles.get(Integer.parseInt(f[0]));
			r.ev(5001, mate == null ? null : path(me, mate.map, mate.x, mate.y));
			break;
		}
		case 900: { // 取名
			String name = f[0].trim();
			boolean taken = false;
			for (Role o : roles.values()) {
				taken |= o != me && o.name.equals(name);
			}
			if (name.isEmpty()) {
				r.ev(900, new String[] { "-1", "名字不能为空" });
			} else if (name.length() < 2 || name.length() > 4) {
				r.ev(900, new String[] { "-1", "名字须为2-4个字" });
			} else if (taken) {
				r.ev(900, new String[] { "-1", "该名字已被使用，请换一个" });
			} else {
				me.name = name;
				r.ev(900, new String[] { "0", name });
			}
			break;
		}
		case 14:
			r.ev(14, Integer.parseInt(f[1]) > 1 ? null : playerTable(me));
			break;
		case 510:
			r.ev(510, "什么也没挖到");
			break;
		case 61:
			r.ev(303, null);
			r.ev(0, "称号已更换");
			break;

		// ---- D. 社交
		case 16: {
			Role o = roles.get(Integer.parseInt(f[0]));
			r.ev(16, o == null ? null : new Obj("jallano.sprite.PlayerSprite", 21, 38).call("setId", o.id).call("setName", o.name)
					.call("setLvl", o.level).call("setRoletype", o.roletype).call("setSex", o.sex).call("setRealHeadId", o.head)
					.call("setOnline", 1).call("setHasDetail", true).call("setJudgeV", Reply.vec())
					.call("setSns", new int[0], new Arr("jallano.sprite.Player")));
			break;
		}
		case 17:
			r.ev(17, new String[] { "", "这个人很懒，什么也没写。" });
			break;
		case 82: case 84: case 85:
			r.ev(order, "已完成");
			if (order != 84) {
				r.ev(83, units("评价", 1));
			}
			break;
		case 72: // 聊天：频道的话原样回显
			if (Integer.parseInt(f[1]) > 7) {
				r.ev(7300, null);
			} else {
				r.ev(70, new Obj("jallano.obj.ListUnit").call("setId", nextId++).call("setSign2", Integer.parseInt(f[1]) - 1)
						.call("setSign", me.area).call("setKey", String.valueOf(me.id)).call("setName", me.name)
						.call("setListContent", me.name + "：" + f[2]).call("setParagraph", me.name + "：" + f[2]));
			}
			break;
		case 812:
			r.ev("0".equals(f[0]) ? 801 : 802, Reply.vec(new Obj("jallano.obj.Mail").call("setId", 1).call("setSenderId", 1001)
					.call("setSenderName", "系统").call("setMessage", "欢迎来到游戏！").call("setDate", "今天")
					.call("setListContent", "[c=ffff00]系统[/c] 欢迎来到游戏！").call("setListUnit", Reply.vec())));
			break;
		case 803: case 6001: case 6006: case 6008: case 8008:
			r.ev(order, null);
			break;
		case 636:
			r.ev(6100, null);
			break;
		case 800:
			r.ev(800, "邮件已发送给" + f[0]);
			break;
		case 805: case 806:
			r.ev(order, "已完成");
			r.ev(807, Reply.vec());
			break;
		case 811:
			r.ev(811, "3".equals(f[0]) || "10".equals(f[0]) ? cortege(Integer.parseInt(f[1])) : "9".equals(f[0]) ? arming(Integer.parseInt(f[1])) : item(Integer.parseInt(f[1])));
			break;
		case 752: case 753: // GameLogic：发布我的拜师/收徒贴（"" 为删除）
			me.posts[order - 752] = content.isEmpty() ? null : content;
		case 754: case 755:
			r.ev(order < 754 ? order + 2 : order, me.posts[order % 2]);
			break;
		case 557: case 558: { // GameLogic：存款 / 取款
			int amount = Integer.parseInt(f[0].trim());
			me.bank += order == 557 ? amount : -Math.min(amount, me.bank);
			r.ev(0, (order == 557 ? "已存入" : "已取出") + amount + "两，钱庄余额" + me.bank + "两");
			break;
		}
		case 4900: // GameLogic：充值。桩服务器不收款
			r.ev(0, "充值未完成：未支付");
			break;
		case 88:
			r.ev(88, playersNamed(me, f[0]));
			break;
		case 6000:
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.teamMemberList", playerTable(null), "GameLogic.isTeamLead", true));
			r.ev(6000, null);
			break;
		case 6007:
			r.ev(6007, "0");
			break;
		case 6012:
			r.ev(6012, playerTable(null));
			break;
		case 6013:
			r.ev(6013, units("队伍", 2));
			break;

		// ---- E. 物品、装备、商店、仓库、市场
		case 321: case 322: case 616: case 651: case 652: case 653: case 504:
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.myObjectSG", bag()));
			r.ev(313, null);
			if (order != 321) {
				r.ev(0, "已完成");
			}
			break;
		case 334: case 397: case 398:
			r.ev(335, null);
			break;
		case 331: case 332: {
			int slot = Integer.parseInt(f[1]) - 1;
			me.body[slot] = order == 331 ? Integer.parseInt(f[0]) : 0;
			r.ev(order, new String[] { "0", f[0], f[1], order == 331 ? "装备成功" : "已卸下" });
			break;
		}
		case 637:
			r.ev(110, join(F, me.map, me.x, me.y, 0));
			break;
		case 10013:
			r.ev(30000, new String[] { "推荐任务", "推荐好友来玩，可以得到奖励。" });
			break;
		case 8003:
			r.ev(8003, "1");
			break;
		case 50000: {
			int type = Integer.parseInt(f[0]);
			Keyed shop = new Keyed();
			if (type == 600 || (type > 610 && type < 616)) {
				for (int id : items.keySet()) {
					shop.put(items.get(id)[0] + "." + id, item(id));
				}
			} else {
				for (int id : armings.keySet()) {
					shop.put("9." + id, arming(id));
				}
			}
			r.ev(type == 600 ? 50600 : type > 610 && type < 616 ? 50610 : 50620, shop);
			break;
		}
		case 601: case 611:
			r.ev(711, item(Integer.parseInt(f[order == 611 ? 1 : 0])));
			r.ev(0, "购买成功");
			break;
		case 621:
			r.ev(715, arming(Integer.parseInt(f[0])));
			r.ev(0, "购买成功");
			break;
		case 612:
			if ("2".equals(f[0])) {
				r.ev(716, Integer.parseInt(f[1]));
			} else {
				r.ev(712, new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[0]), Integer.parseInt(f[2]) });
			}
			r.ev(0, "出售成功");
			break;
		case 641: case 642: case 6406: case 6407: case 644: case 645: case 873: case 194: case 195: case 197: case 198:
		case 203: case 341: case 342: case 361: case 362: case 382: case 386: case 305: case 691:
			r.ev(order, "已完成");
			if (order == 382) {
				r.ev(384, null);
				r.ev(385, null);
			} else if (order == 386) {
				r.ev(381, null);
			}
			break;
		case 6400: case 6408: case 643: case 6511: case 6502: case 871: case 875: case 876: case 877: case 878: case 879:
		case 190: case 8005: case 502:
			r.ev(order < 876 || order > 879 ? order : 875, null);
			break;
		case 892:
			r.ev(871, null);
			r.ev(0, "购买失败：摊位已收摊");
			break;
		case 6500: case 6503:
			r.ev(6511, null);
			r.ev(0, "已完成");
			break;
		case 565:
		case 560:
		case 563:
			if (order == 563) {
				r.ev(567, new Arr("java.util.Vector", Reply.vec(), Reply.vec()));
			} else {
				r.ev(5651, "100");
				r.ev(5652, "120");
				r.ev(565, new Arr("java.util.Vector", units("买", 2), units("卖", 2)));
			}
			if (order != 565) {
				r.ev(0, "已完成");
			}
			break;
		case 567:
			r.ev(567, new Arr("java.util.Vector", units("我的订单", 1), Reply.vec()));
			break;
		case 890:
			r.ev(890, "0".equals(f[0]) ? players(me) : units("货物", 3));
			break;
		case 559:
			r.ev(559, String.valueOf(me.bank));
			break;
		case 6506:
			r.ev(6506, new int[] { 0, 0, 0 });
			break;
		case 6508:
			r.ev(6508, new int[] { 0, 0, 0 });
			break;
		case 503: {
			List<String> heads = new ArrayList<>();
			for (String name : content.split(",")) {
				if (!name.isEmpty()) {
					heads.add(name + ";" + Base64.getEncoder().encodeToString(Art.png("head/" + name + ".hf", 48, 48, 0xd0a070)));
				}
			}
			r.ev(503, heads.toArray(new String[0]));
			break;
		}

		// ---- F. 副将、坐骑、技能
		case 383: case 391: case 41001: case 2007: case 633:
			r.ev(381, null);
			r.ev(0, "已完成");
			break;
		case 390:
			r.ev(385, null);
			r.ev(384, null);
			r.ev(0, "已遣散");
			break;
		case 10100: case 10200: case 10300:
			r.ev(order, "体质与力量各加一半。");
			break;
		case 387: case 388:
			r.ev(387, new String[] { f[0], "", "1.0", "10", "10", "10", "10", String.valueOf(me.id), me.name, "10", "10", "10", "10", "10" });
			break;
		case 41005:
			r.ev(41005, f[0]);
			r.ev(343, null);
			break;
		case 396: case 673: case 674: case 675:
			r.ev(392, null);
			r.ev(0, "已完成");
			break;
		case 685:
			r.ev(685, Reply.vec(new Obj("jallano.sprite.OpenCortegeSprite").call("setName", "关平").call("setRoletype", 1)
					.call("setSex", 0).call("setSort", 3).call("setIntr", "关羽之子。").call("setRealHeadId", "01_1")));
			break;
		case 8007:
			r.ev(8007, "2".equals(f[1]) ? "2" : "1");
			break;
		case 351: case 352: case 356:
			r.ev(order == 356 ? 353 : order, null);
			break;
		case 634:
			r.ev(353, null);
			r.ev(0, "已完成");
			break;

		// ---- G. 军团
		case 182: case 6051: case 6055: case 6080:
			r.ev(order, Reply.vec(sect()));
			break;
		case 211:
			r.ev(211, sect());
			break;

		// ---- H. 排行、活动、小游戏
		case 180:
			r.ev(1800, "排行榜");
			r.ev(1801, players(me));
			break;
		case 21:
			r.ev(19, players(me));
			break;
		case 2025: case 102025:
			r.ev(order, players(me));
			r.ev(2026, "0");
			r.ev(1810, "斗将战况");
			break;
		case 6071:
			r.ev(6075, null);
			break;
		case 780:
			r.ev(780, new String[] { "0", "没有找到" });
			break;
		case 521: case 196: case 6068: case 872:
			r.ev(order, "暂无内容");
			break;
		case 880: case 881: case 886:
			r.ev(880, join(F, 1, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 0, 0));
			if (order != 880) {
				r.ev(0, "下注成功");
			}
			break;
		case 901: case 903:
			r.ev(901, join(F, 1, 100, 0, 0, 30, 0, 0, 0, 0, 0, 1, 2, 3));
			if (order == 903) {
				r.ev(0, "下注成功");
			}
			break;
		case 6177: case 106177: case 6203:
			r.ev(order, null);
			break;

		// 列表：同号回 Vector<Player> / Vector<ListUnit>
		case 86: case 750: case 751: case 762: case 6090: case 6092: case 6120: case 6125: case 6127: case 6128: case 6151:
		case 6161: case 8002: case 191: case 192: case 202: case 2020: case 2021: case 102021: case 102026: case 6052:
		case 6081: case 6066: case 6171: case 106171: case 6176: case 106176: case 6178: case 106178: case 6201: case 6603:
		case 882: case 885: case 902: case 920: case 692: case 693:
			r.ev(order, players(me));
			break;
		case 83: case 951: case 891: case 6501: case 6512: case 41006: case 102020: case 102022: case 6205: case 520:
		case 883: case 884: case 904: case 905: case 923: case 924:
			r.ev(order, units("条目", 3));
			break;
		default:
			r.ev(0, "桩服务器不提供此项，操作未完成");
		}
	}

	// ---------------------------------------------------------------- replies built from the state

	private void login(String user, Reply r) {
		String sid = "sid" + (nextId++);
		Session session = new Session();
		session.account = user;
		sessions.put(sid, session);
		r.ev(-1, new Arr("java.lang.Object", "sid", sid, "config.username", user, "config.password", accounts.get(user),
				"config.alreadyReg", true));
		Vector<Object> list = new Vector<>();
		for (int id : servers.keySet()) {
			String[] v = servers.get(id);
			list.add(new Obj("jallano.obj.Server").call("setServerId", id).call("setServerName", v[0])
					.call("setState", Integer.parseInt(v[1])).call("setState2", Integer.parseInt(v[2])).call("setIntr", v[3])
					.call("setServerIp", "127.0.0.1:" + port).call("setServerPath", PATH + "&area=" + id)
					.call("setRoleSprite", roleArray(user, id)));
		}
		r.ev(4, list);
	}

	private Arr roleArray(String account, int area) {
		List<Object> list = new ArrayList<>();
		for (Role role : roles.values()) {
			if (role.account.equals(account) && role.area == area) {
				list.add(roleSprite(role, false));
			}
		}
		return new Arr("jallano.sprite.RoleSprite", list.toArray());
	}

	private Obj roleSprite(Role role, boolean detail) {
		Obj o = new Obj("jallano.sprite.RoleSprite", 21, 38).call("setId", role.id).call("setName", role.name)
				.call("setLvl", role.level).call("setRoletype", role.roletype).call("setSex", role.sex)
				.call("setRealHeadId", role.head).call("setCurrentMapId", role.map).call("setCurrentMapName", maps.get(role.map)[0])
				.call("setAllowLogin", 0).call("setAllowIntr", "");
		if (detail) {
			o.call("setIsMe", true).call("setHasDetail", true).call("setTitleV", Reply.vec()).call("setHp_max", 100)
					.call("setHp", 100).call("setMp_max", 50).call("setMp", 50).call("setExp", 0).call("setGold", 100)
					.call("setSilver", 10000).call("setAreaId", role.area).call("setAreaName", servers.get(role.area)[0]);
		}
		return o.call("initDefault", new Action(0), true);
	}

	/** the map's NPCs (they replace WorldStage.allSpriteV, so before event 100 whose exits WaitStage adds), then event 100 */
	private void mapInfo(Role me, Reply r) {
		Vector<Object> list = new Vector<>();
		for (int id : npcs.keySet()) {
			String[] n = npcs.get(id);
			if (Integer.parseInt(n[0]) == me.map) {
				Vector<Object> select = new Vector<>();
				for (String sel : n[6].split(";")) {
					String[] idName = sel.split(":");
					select.add(new Obj("jallano.obj.TaskSelect").call("setSelectId", Integer.parseInt(idName[0]))
							.call("setSelectName", idName[1]).call("setNextNpcMapId", me.map));
				}
				list.add(place(new Obj("jallano.sprite.NPCSprite", 21, 38), id, n)
						.call("setTalkStr", new Arr("[Ljava.lang.String;", (Object) new String[] { "0", n[5] }))
						.call("setSelectV", select).call("initDefault", new Action(0), true));
			}
		}
		for (int id : funs.keySet()) {
			String[] n = funs.get(id);
			if (Integer.parseInt(n[0]) == me.map) {
				list.add(place(new Obj("jallano.sprite.FunctionSprite", 21, 38), id, n).call("setIntr", n[1]).call("initDefault"));
			}
		}
		r.ev(-1, new Arr("java.lang.Object", "WorldStage.allSpriteV", list));
		String[] m = maps.get(me.map);
		StringBuilder ex = new StringBuilder();
		for (int id : exits.keySet()) {
			int[] e = exits.get(id);
			if (e[0] == me.map) {
				ex.append(join(T, id, e[1], e[2], e[6], 150, maps.get(e[3])[0], exitText.get(id), e[3], e[6], 0)).append(R);
			}
		}
		r.ev(100, join(F, me.map, m[1], 0, m[0], m[2], ex, m[5], m[6], me.x, me.y, 0));
	}

	/** id, name, resources and zoomed position from a seed row map|name|x|y|res */
	private static Obj place(Obj sprite, int id, String[] n) {
		return sprite.call("setId", id).call("setName", n[1]).call("setResArray", (Object) n[4].split(","))
				.call("setPosition", new Zoomed(Integer.parseInt(n[2])), new Zoomed(Integer.parseInt(n[3])));
	}

	/** event 5001: rows {mapId, x, y}: the exit to take on each map on the way, then the target */
	private int[][] path(Role me, int map, int x, int y) {
		Map<Integer, int[]> via = new LinkedHashMap<>();
		List<Integer> todo = new ArrayList<>(List.of(me.map));
		via.put(me.map, null);
		for (int i = 0; i < todo.size() && !via.containsKey(map); i++) {
			for (int[] e : exits.values()) {
				if (e[0] == todo.get(i) && !via.containsKey(e[3])) {
					via.put(e[3], e);
					todo.add(e[3]);
				}
			}
		}
		if (!via.containsKey(map)) {
			return null;
		}
		List<int[]> rows = new ArrayList<>();
		rows.add(new int[] { map, x, y });
		for (int[] e = via.get(map); e != null; e = via.get(e[0])) {
			rows.add(0, new int[] { e[0], e[1], e[2] });
		}
		return rows.toArray(new int[0][]);
	}

	private Obj player(Role o) {
		return new Obj("jallano.sprite.Player").call("setId", o.id).call("setName", o.name).call("setLevel", o.level)
				.call("setRoleType", o.roletype).call("setSex", o.sex).call("setRealHeadId", o.head).call("setOnline", 1)
				.call("setAreaId", o.area);
	}

	/** every other role, as list rows */
	private Vector<Object> players(Role me) {
		return playersNamed(me, "");
	}

	private Vector<Object> playersNamed(Role me, String part) {
		Vector<Object> v = new Vector<>();
		for (Role o : roles.values()) {
			if (o != me && !o.name.startsWith("mag_") && o.name.contains(part)) {
				v.add(player(o));
			}
		}
		return v.isEmpty() ? null : v;
	}

	/** a util.HashList "id" → Player of every role other than me (null = all) */
	private Keyed playerTable(Role me) {
		Keyed t = new Keyed();
		for (Role o : roles.values()) {
			if (o != me) {
				t.put(String.valueOf(o.id), player(o));
			}
		}
		return t;
	}

	private static Vector<Object> units(String text, int n) {
		Vector<Object> v = new Vector<>();
		for (int i = 1; i <= n; i++) {
			v.add(new Obj("jallano.obj.ListUnit").call("setId", i).call("setKey", String.valueOf(i)).call("setName", text + i)
					.call("setListContent", text + i).call("setParagraph", text + i));
		}
		return v;
	}

	/** item.<id>=type|name|count|icon|description|price */
	private Obj item(int id) {
		String[] v = items.get(id);
		if (v == null) {
			return null;
		}
		int type = Integer.parseInt(v[0]);
		Obj o = type < 3 ? new Obj("jallano.obj.Medicine", type).call("setAdd_hp", 50) : new Obj("jallano.obj.ObjectSG", type);
		return o.call("setId", id).call("setName", v[1]).call("setHasNum", Integer.parseInt(v[2])).call("setPic", v[3])
				.call("setDesc", v[4]).call("setPrice", Integer.parseInt(v[5])).call("setUsedType", type < 5 ? 1 : 0)
				.call("setLevel", 1).call("setHasDetail", true);
	}

	/** arming.<id>=part|name|level|icon|ap|df */
	private Obj arming(int id) {
		String[] v = armings.get(id);
		if (v == null) {
			return null;
		}
		return new Obj("jallano.obj.Arming").call("setType", 9).call("setId", id).call("setTypeId", Integer.parseInt(v[0]))
				.call("setName", v[1]).call("setLevel", Integer.parseInt(v[2])).call("setPic", v[3])
				.call("setAp", Integer.parseInt(v[4])).call("setDf", Integer.parseInt(v[5])).call("setHasNum", 1)
				.call("setDesc", v[1]).call("setHasDetail", true);
	}

	/** GameLogic.funSpriteConfig: function NPC id → menu script */
	private Hashtable<String, Object> scripts() {
		Hashtable<String, Object> t = Reply.table();
		for (int id : funs.keySet()) {
			t.put(String.valueOf(id), funs.get(id)[5]);
		}
		return t;
	}

	private Keyed bag() {
		Keyed t = new Keyed();
		for (int id : items.keySet()) {
			t.put(String.valueOf(id), item(id));
		}
		return t;
	}

	private Keyed armingTable() {
		Keyed t = new Keyed();
		for (int id : armings.keySet()) {
			t.put("9." + id, arming(id));
		}
		return t;
	}

	private static Obj cortege(int id) {
		return new Obj("jallano.sprite.CortegeSprite", 21, 38).call("setId", id).call("setName", "关平").call("setRoletype", 1)
				.call("setLvl", 1).call("setHasDetail", true);
	}

	private static Obj sect() {
		return new Obj("jallano.obj.Sect").call("setId", 1).call("setName", "桃园").call("setLevel", 1).call("setChairmanId", 101)
				.call("setChairmanName", "刘备").call("setMemberNum", 3).call("setIntr", "同年同月同日死。").call("setIsIn", 1)
				.call("setSectStr", "[c=ffff00]桃园[/c] 1级 3人");
	}
}
