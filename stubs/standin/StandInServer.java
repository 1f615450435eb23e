/*
 * Each POST body is read as a session id followed by repeated pairs of an order number and its
 * text, and every pair is answered under one lock on the whole server, so orders from all clients
 * change the shared maps one at a time. Each order goes first to social and then to the main
 * switch; an unknown order, or one that throws, adds a text notice (event 0) instead of failing
 * the request. Replies for all orders in a body are gathered into one Reply and sent after a fixed
 * 100 ms pause. One counter, nextId, hands out ids for new roles, sessions, arms, letters and
 * orders alike.
 */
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
	private final Map<Integer, String[]> groups = new TreeMap<>();
	private final Map<Integer, String[]> emenies = new TreeMap<>();
	private final Map<Integer, String[]> spars = new HashMap<>();
	private final Map<Integer, String[]> tasks = new TreeMap<>();
	private final Map<Integer, String[]> choices = new HashMap<>();
	private final Map<Integer, String[]> articles = new TreeMap<>();
	private final Map<Integer, String[]> questions = new TreeMap<>();
	private final Map<Integer, String[]> rewards = new TreeMap<>();
	private String[] newRole;
	/** other seed rows by kind ("cortege." → id → fields) */
	private final Map<String, Map<Integer, String[]>> seedRows = new HashMap<>();
	private final Map<Integer, Retinue> retinues = new HashMap<>();
	// 小游戏：骰子猜大小、幸运王；猜拳的挑战 {id, 发起人, 1 银两 2 金子, 出拳 1-3（0：应战时随机出）, 数额}、记录、战绩 {赚的, 赢的次数}
	private final Round dice = new Round(10), king = new Round(5);
	private final List<int[]> challenges = new ArrayList<>();
	private final Map<Integer, List<String>> caiPosts = new HashMap<>(), caiAccepts = new HashMap<>();
	private final Map<Integer, int[]> caiWins = new LinkedHashMap<>();
	private static final String[] FIST = { "", "石头", "剪刀", "布" }, BETS = { "小", "大", "单", "双", "豹子" };
	// 金砖订单 {id, 1 求购 / 2 出售, 单价, 数量, 下单人}与各人的金砖成交记录；当铺寄售品（卖家 id →）与成交记录；摊位（摊主 id →）；邮件
	private final List<int[]> goldOrders = new ArrayList<>();
	private final Map<Integer, List<String>> goldDeals = new HashMap<>();
	private final Map<Integer, int[]> pawns = new TreeMap<>();
	private final List<String> pawnDeals = new ArrayList<>();
	private final Map<Integer, Stall> stalls = new LinkedHashMap<>();
	private final List<Letter> letters = new ArrayList<>();
	// 社交：关系（角色 → 对方 → 对方之于他：1 好友、10 徒弟、100 师傅、1000 结拜、10000 夫妻）、队伍（队长 → 队员，队长在前）、
	// 军团、评价、求婚（求婚的人 → 被求的人）、结拜；种子角色的最大 id（更大的是新建的角色）
	private final Map<Integer, Map<Integer, Integer>> rels = new HashMap<>();
	private final Map<Integer, List<Integer>> teams = new LinkedHashMap<>();
	private final Map<Integer, Guild> guilds = new TreeMap<>();
	private final List<Judge> judges = new ArrayList<>();
	private final List<int[]> proposals = new ArrayList<>();
	private final List<Sworn> sworns = new ArrayList<>();
	private int seededMax;

	/** 报名活动的请求号 → 活动地图（也是 currentHuoDong 的键） */
	private static final int[][] ACTIVITY_MAP = { { 515, 27 }, { 2016, 29 }, { 102016, 74 }, { 6050, 37 }, { 6060, 38 },
			{ 6170, 25 }, { 106170, 75 }, { 6200, 73 } };

	private static class Role {
		int id, area, roletype, sex, level, map, x, y;
		String account, name, head;
		int[] body = new int[6];
		int bank = 10000;
		String[] posts = new String[2];
		// 包裹：物品 id → 数量；装备 id → {种子 arming id, 三个孔里的宝石 id}；传送符定位 {地图, x, y}；还可修补的抗性点数
		Map<Integer, Integer> goods;
		Map<Integer, int[]> arms;
		int[] locate;
		int[] resist = { 20, 10, 0 };
		// 钱庄借的金砖；文曲星当前题号、答对的题数；训练、密室、演武厅结束的时刻；已领的奖励
		int debt, question, rightAnswers;
		long trainEnd, miEnd, yanEnd;
		List<Integer> claimed = new ArrayList<>();
		// 身上的银两、金砖，充值记录；储物箱：物品 id → 数量，装备（同 arms），留守的副将；是否已收到欢迎信
		int silver = 10000, gold = 100, pay;
		// 气血、精力：打怪后按战报记下，吃药补回到上限；气血、精力上限，攻击、防御、速度（随加点变）；体力值（训练用掉）
		int hp = 100, mp = 50, bodyNum = 100;
		int[] stats = STATS.clone();
		// PK 记录：{PK 了我的人, 我当时的等级, 地图}，新的在前
		List<int[]> pks = new ArrayList<>();
		Map<Integer, Integer> store = new TreeMap<>();
		Map<Integer, int[]> armStore = new TreeMap<>();
		Map<Integer, Cortege> kept = new TreeMap<>();
		boolean welcomed;
		// 在线：在它的地图上（本地玩家），列表里显示为在线
		boolean online;
	}

	private static class Session {
		String account;
		int roleId;
		// 进行中的对战：{对手 id, 我的气血, 对手气血, 战斗类型, 赌注（银两）}
		int[] pvp;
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
				funs.put(id, p.getProperty(key).split("\\|", 6)); // 菜单脚本里的 {ju} 也用 |
			} else if (kind.equals("article.")) {
				articles.put(id, v);
			} else if (kind.equals("question.")) {
				questions.put(id, v);
			} else if (kind.equals("reward.")) {
				rewards.put(id, v);
			} else if (kind.equals("item.")) {
				items.put(id, v);
			} else if (kind.equals("arming.")) {
				armings.put(id, v);
			} else if (kind.equals("group.")) {
				groups.put(id, v);
			} else if (kind.equals("emeny.")) {
				emenies.put(id, v);
			} else if (kind.equals("cai.")) {
				challenges.add(new int[] { id, Integer.parseInt(v[0]), Integer.parseInt(v[1]), 0, Integer.parseInt(v[2]) });
			} else if (kind.equals("spar.")) {
				spars.put(id, v);
			} else if (kind.equals("task.")) {
				tasks.put(id, v);
			} else if (kind.equals("choice.")) {
				choices.put(id, v);
			} else if (kind.equals("gold.")) {
				goldOrders.add(new int[] { id, Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]) });
			} else if (kind.equals("pawn.")) {
				pawns.put(id, new int[] { Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), 0 });
			} else if (kind.equals("stall.")) {
				Stall st = new Stall();
				st.name = v[0];
				String[] slots = v[1].split(";");
				for (int i = 0; i < slots.length; i++) {
					st.slots[i] = ints(slots[i].split(":"), 4);
				}
				stalls.put(id, st);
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
				r.pay = opt(v, 10);
				r.online = opt(v, 11) == 1;
				r.gold = v.length > 12 ? Integer.parseInt(v[12]) : r.gold;
				roles.put(id, r);
				nextId = Math.max(nextId, id + 1);
			} else {
				seedRows.computeIfAbsent(kind, k -> new TreeMap<>()).put(id, v);
			}
		}
		newRole = p.getProperty("newrole").split("\\|");
		for (Map.Entry<Integer, String[]> e : rows("pk.").entrySet()) {
			roles.get(e.getKey()).pks.add(ints(e.getValue(), 3));
		}
		socialSeed();
	}

	/** fields each followed by the separator: the client's StringUtils.split drops what follows the last one */
	private static String join(String sep, Object... fields) {
		StringBuilder b = new StringBuilder();
		for (Object o : fields) {
			b.append(o).append(sep);
		}
		return b.toString();
	}

	/**
	 * A betting game of rounds (dice 880, Lucky King 901): bets until the round's countdown ends (-Dstandin.round seconds,
	 * 10 by default), then three random dice settle it. Dice bet codes are option*2+2 for silver and option*2+1 for gold,
	 * Lucky King bet types option+1 in chips; options 小 大 单 双 豹子 pay 2, 2, 2, 2 and 10 times the bet (taken when placed).
	 */
	private class Round {
		final int options;
		int no = 1;
		long end;
		int[] pool;
		final List<int[]> bets = new ArrayList<>(); // {role, code, amount} of this round
		int[] dice = roll(); // the last round's dice
		final int[] won = new int[2]; // the last round's winnings in gold, silver
		final Map<Integer, String> winners = new LinkedHashMap<>(); // the last round's winners: what they won
		final Map<Integer, int[]> earned = new LinkedHashMap<>(); // every dice winner: gold, silver won
		final Map<Integer, Integer> chips = new HashMap<>();
		final List<String> results = new ArrayList<>(); // newest first
		final Map<Integer, List<String>> records = new HashMap<>(); // each role's bets, newest first

		Round(int codes) {
			options = codes;
		}

		int chips(int role) {
			return chips.getOrDefault(role, 10000);
		}

		/** the Lucky King ranking: every named role, most chips first */
		List<Integer> ranking() {
			List<Integer> ids = new ArrayList<>();
			for (Role o : roles.values()) {
				if (!o.name.startsWith("mag_") || chips.containsKey(o.id)) {
					ids.add(o.id);
				}
			}
			ids.sort((x, y) -> chips(y) - chips(x));
			return ids;
		}

		/** starts the first round, or once the countdown has ended draws the dice, pays the bets and starts the next */
		void settle() {
			long now = System.currentTimeMillis();
			if (end != 0 && now < end) {
				return;
			}
			if (end != 0) {
				dice = roll();
				int sum = dice[0] + dice[1] + dice[2];
				boolean triple = dice[0] == dice[1] && dice[1] == dice[2];
				boolean[] wins = { !triple && sum < 11, !triple && sum >= 11, !triple && sum % 2 == 1, !triple && sum % 2 == 0, triple };
				String what = "第" + no + (options == 5 ? "局" : "期") + "：" + dice[0] + " " + dice[1] + " " + dice[2] + " ";
				results.add(0, what + (triple ? "豹子" : BETS[sum < 11 ? 0 : 1] + BETS[sum % 2 == 1 ? 2 : 3]));
				won[0] = won[1] = 0;
				winners.clear();
				for (int[] b : bets) {
					int option = options == 5 ? b[1] - 1 : (b[1] - 1) / 2, gold = options == 5 ? 1 : b[1] % 2;
					String unit = options == 5 ? "筹码" : gold == 1 ? "金子" : "两银子";
					int pay = wins[option] ? b[2] * (option == 4 ? 10 : 2) : 0;
					if (pay > 0) {
						won[1 - gold] += pay;
						winners.merge(b[0], "赢" + pay + unit, (x, y) -> x + "，" + y);
						earned.computeIfAbsent(b[0], k -> new int[2])[1 - gold] += pay;
						chips.put(b[0], chips(b[0]) + (options == 5 ? pay : 0));
						if (options != 5) {
							gain(roles.get(b[0]), gold == 1, pay);
						}
					}
					record(records, b[0], what + "买" + BETS[option] + b[2] + unit + (pay > 0 ? "，赢" + pay : "，输了"));
				}
				no++;
			}
			bets.clear();
			pool = new int[options];
			end = now + Integer.getInteger("standin.round", 10) * 1000L;
		}
	}

	/** n 银两（gold 时为金砖）给角色，负数为拿走 */
	private static void gain(Role o, boolean gold, int n) {
		if (gold) {
			o.gold += n;
		} else {
			o.silver += n;
		}
	}

	private static int[] roll() {
		java.util.Random random = new java.util.Random();
		return new int[] { 1 + random.nextInt(6), 1 + random.nextInt(6), 1 + random.nextInt(6) };
	}

	/** a line at the head of a role's record */
	private static void record(Map<Integer, List<String>> records, int role, String line) {
		records.computeIfAbsent(role, k -> new ArrayList<>()).add(0, line);
	}

	/** the page (the last field of a paged list order, 10 rows a page) of lines as ListUnit rows; null when empty */
	private static Vector<Object> page(List<String> lines, String[] f) {
		int from = Integer.parseInt(f[f.length - 1]) * 10;
		Vector<Object> v = new Vector<>();
		for (int i = from; lines != null && i < Math.min(lines.size(), from + 10); i++) {
			v.add(new Obj("jallano.obj.ListUnit").call("setId", i + 1).call("setListContent", lines.get(i)));
		}
		return v.isEmpty() ? null : v;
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
		try { // 像真的网络那样晚一点回：有的界面先发请求、随后才换上来（TabListStage 的 211、ListStage 的 6051 等）
			Thread.sleep(100);
		} catch (InterruptedException e) {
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
		if (me != null && me.goods == null) {
			stock(me);
		}
		if (social(s, me, order, content, f, r)) {
			return;
		}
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
			if (role == null) { // 状态 1：客户端用保存的帐号重新登录
				r.ev(9, join(F, 1));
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
			retinues.put(role.id, newRetinue(role, true));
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
			if (me.goods == null) {
				stock(me);
			}
			r.ev(5998, null);
			r.ev(-1, new Arr("java.lang.Object", "WorldStage.mySprite", roleSprite(me, true),
					"GameLogic.myObjectSG", bag(me), "GameLogic.myArmingObject", armingTable(me),
					"GameLogic.bodyArming", me.body, "GameLogic.myCortegeSpriteTable", new Keyed(),
					"GameLogic.mySect", null, "GameLogic.fightOrderId", 2009, "GameLogic.funSpriteConfig", scripts()));
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.groupEmenyTable", emenyTable()));
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.taskList", taskList()));
			r.ev(-1, fState(me)); // F：主角的属性点、技能、称号、坐骑，副将表与坐骑表；384 把出战的副将放到主角身边
			r.ev(-1, sns(me)); // I：好友与关系、我的军团
			r.ev(-1, sectState(me));
			r.ev(384, fighting(retinue(me)));
			r.ev(1102, Reply.table());
			r.ev(1103, Reply.table());
			r.ev(5888, null);
			mapInfo(me, r);
			String[] spar = spars.get(me.id);
			if (spar != null) { // 等着这个角色的带赌注的切磋请求（提示类型 9）
				r.ev(7000, new Arr("java.lang.Object", new int[] { 9, Integer.parseInt(spar[0]), Integer.parseInt(spar[1]) },
						player(roles.get(Integer.parseInt(spar[0])))));
			}
			String[] ask = rows("teamask.").get(me.id);
			if (ask != null) { // 等着这个角色的组队请求：50 他申请入我的队、51 他邀我入他的队（teamKey 是队长 id）
				Role o = roles.get(Integer.parseInt(ask[0]));
				notice(r, Integer.parseInt(ask[1]), o.id, 0, player(o).call("addDesc", "teamKey", String.valueOf(ask[1].equals("50") ? me.id : o.id)));
			}
			String[] pvp = rows("pvp.").remove(me.id);
			if (pvp != null) { // 没打完的对战：载图时交给 WaitStage，载完接着打（只接着打一次）
				startPvp(s, me, roles.get(Integer.parseInt(pvp[0])), Integer.parseInt(pvp[1]), r);
			}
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
		case 101: // 空间移动：1 死亡回阴阳道（地图 16），其余回到当前地图的出生点
		case 103: // 传送到某图
			if (order == 103 && maps.containsKey(Integer.parseInt(f[0]))) {
				me.map = Integer.parseInt(f[0]);
			} else if (order == 101 && f[0].equals("1")) {
				me.map = 16;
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
		case 1502: case 1501: case 1677: case 79: case 861:
		case 6150: case 910:
		case 6079: case 2031: case 2032: case 2006:
			break;
		// 只回一条提示的操作
		case 511:
		case 775: case 2051: case 2052:
			r.ev(0, "已完成");
			break;
		// 开战的请求：桩服务器不开战
		case 6172: case 106172: case 6202:
			r.ev(0, "对方现在无法应战");
			break;

		// ---- D. 战斗
		case 2009: { // 打怪的结果（GameLogic.fightOrderId）：胜负`B1!npcId`B3#级别`B2@…`B1!me`B2@hp`B2@mp`B2@地图`B2@经验`B1!…
			int exp = 0, silver = 0;
			StringBuilder goods = new StringBuilder();
			for (String npc : "1".equals(f[0]) ? f[1].split(R) : new String[0]) { // 胜了：按种子给每个敌人的经验、银两、奖品
				String[] e = emenies.get(Integer.parseInt(npc.split(T)[0]));
				exp += Integer.parseInt(e[9]);
				silver += Integer.parseInt(e[10]);
				if (items.containsKey(Integer.parseInt(e[11]))) {
					take(me, Integer.parseInt(e[11]), -1);
					goods.append(join("`B4$", items.get(Integer.parseInt(e[11]))[3], items.get(Integer.parseInt(e[11]))[1])).append(T);
				}
			}
			if (goods.length() > 0) {
				bagChanged(me, r);
			}
			me.silver += silver;
			money(me, r);
			String[] mine = f[2].split(R);
			me.hp = "0".equals(f[0]) ? me.stats[0] : Integer.parseInt(mine[1]); // 输了原地满血复活
			me.mp = "0".equals(f[0]) ? me.stats[1] : Integer.parseInt(mine[2]);
			r.ev(-1, new Arr("java.lang.Object", "mySprite.exp", Integer.parseInt(mine[4]) + exp, "mySprite.hp", me.hp, "mySprite.mp", me.mp));
			r.ev(2002, join(F, "", "2".equals(f[0]) ? "逃跑成功" : "1".equals(f[0]) ? "战斗胜利" : "战斗失败",
					join(R, exp, silver, goods, 0, 0)));
			break;
		}
		case 2001: // 打怪时用掉的物品 id`B2@数量`B1!…：从包裹里拿走
			for (String rec : content.split(F)) {
				take(me, Integer.parseInt(rec.split(R)[0]), Integer.parseInt(rec.split(R)[1]));
			}
			bagChanged(me, r);
			break;
		case 2007: // 劝降成功：收下这个敌人（桩服务器不记副将）
			r.ev(381, null);
			break;
		case 77: // 切磋邀请 playerId`B1!留言：对手应战
		case 2008: // PK playerId`B1!0
		case 6061: // 攻击 playerId
		case 2011: { // 回答切磋请求：0 同意，1 拒绝
			Role o = roles.get(Integer.parseInt(order == 2011 ? spars.get(me.id)[0] : f[0]));
			if (order == 2011 && f[0].equals("1")) {
				break;
			}
			if (o == null) {
				r.ev(0, "对方不在线");
				break;
			}
			startPvp(s, me, o, order == 77 || order == 2011 ? 11 : 21, r);
			s.pvp[4] = order == 2011 ? Integer.parseInt(spars.get(me.id)[1]) : 0; // 带赌注的切磋：赢家得对方的赌注
			break;
		}
		case 2013: { // 对战的一回合：每条 行动者序号`B2@类型`B2@id`B2@目标id`B2@目标类型`B2@行动`B2@行动id`B2@目标序号`B1!
			// 桩服务器的对手只做最平常的事：我方每击伤它 40，它每回合普通攻击我一次伤 15；逃跑即输
			Vector<Object> logs = new Vector<>();
			boolean flee = false;
			for (String rec : content.split(F)) {
				String[] a = rec.split(R);
				flee |= a[5].equals("4");
				boolean hit = a[5].equals("1") || a[5].equals("2");
				if (hit) {
					s.pvp[2] = Math.max(0, s.pvp[2] - 40);
				}
				logs.add(attackLog(a[5].equals("4") ? 4 : hit ? 1 : 5, Integer.parseInt(a[0]), hit ? Integer.parseInt(a[7]) : Integer.parseInt(a[0]), hit ? 40 : 0));
			}
			if (s.pvp[2] > 0 && !flee) {
				s.pvp[1] = Math.max(0, s.pvp[1] - 15);
				logs.add(attackLog(1, 2, 1, 15));
			}
			r.ev(1, logs);
			Role o = roles.get(s.pvp[0]);
			r.ev(2015, join(F, join(R, 1, 0, s.pvp[1], me.mp, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), join(R, 2, 0, s.pvp[2], o.mp, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
			if (flee || s.pvp[1] == 0 || s.pvp[2] == 0) {
				boolean won = s.pvp[2] == 0;
				if (s.pvp[3] == 21 && !won) {
					me.pks.add(0, new int[] { s.pvp[0], me.level, me.map });
				} else if (s.pvp[3] == 21) { // PK 赢了：记进对方的 PK 记录（我上了这张图的通缉榜）
					o.pks.add(0, new int[] { me.id, o.level, me.map });
				}
				int stake = won ? s.pvp[4] : -s.pvp[4];
				me.silver += stake;
				o.silver -= stake;
				money(me, r);
				r.ev(2, new String[] { "", String.valueOf(won ? me.id : s.pvp[0]), "0" });
				r.ev(2002, join(F, "", (s.pvp[3] == 11 ? "切磋" : "PK") + (won ? "胜利" : "失败"), join(R, 0, stake, "", 0, 0)));
				s.pvp = null;
			}
			break;
		}

		// ---- C. 世界、对话、寻路、取名
		case 51: { // 对话选项：choice.<选项 id> 说服务器接着做什么，没有时只推进剧情
			String[] c = choices.get(Integer.parseInt(f[1]));
			if (c != null && c[0].equals("fight")) { // 任务战斗：5005 敌人
				List<Object> foes = new ArrayList<>();
				for (String id : c[1].split(",")) {
					foes.add(emenyTable().get(id));
				}
				r.ev(5005, new Arr("jallano.sprite.Emeny", foes.toArray()));
				break;
			}
			r.ev(160, null);
			if (c != null && c[0].equals("talk")) { // 接着一段对话：5004
				r.ev(5004, new Obj("jallano.Dialog").call("setId", Integer.parseInt(f[0])).call("setTalk", talk(c[1]))
						.call("setSelectV", selects(c[2], me.map)));
			} else if (c != null && c[0].equals("notice")) { // 右下角的提示 "类型[:系统信息的文字];…"
				for (String n : c[1].split(";")) {
					String[] tn = n.split(":", 2);
					r.ev(7000, new Arr("java.lang.Object", new int[] { Integer.parseInt(tn[0]), Integer.parseInt(f[1]), 0 },
							tn.length > 1 ? tn[1] : null));
				}
			}
			break;
		}
		case 50:
			r.ev(160, null);
			break;
		case 650: // 功能 NPC 选项：服务器把人送到 body 那张图（FunctionStage 收 650 后发 103）
			r.ev(650, new int[] { Integer.parseInt(f[0]) });
			break;
		case 168:
			r.ev(5001, path(me, Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])));
			break;
		case 188: { // 世界地图 placeId（MapStage 的地点）：去同 id 那张图的出生点
			int to = Integer.parseInt(f[0]);
			String[] m = maps.get(to);
			r.ev(5001, m == null ? null : path(me, to, Integer.parseInt(m[5]), Integer.parseInt(m[6])));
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
		case 510:
			r.ev(510, "什么也没挖到");
			break;

		// ---- D. 社交
		case 17:
			r.ev(17, new String[] { "", "这个人很懒，什么也没写。" });
			break;
		case 72: { // 聊天：频道的话原样回显（id 为说话人）；私聊时对方把话照说一遍（71 + 私聊提示），客服随后请求评价
			int to = Integer.parseInt(f[1]);
			if (to <= 7) {
				r.ev(70, new Obj("jallano.obj.ListUnit").call("setId", me.id).call("setSign2", to - 1)
						.call("setSign", me.area).call("setKey", String.valueOf(me.id)).call("setName", me.name)
						.call("setListContent", me.name + "：" + f[2]).call("setParagraph", me.name + "：" + f[2]));
				break;
			}
			Role peer = roles.get(to);
			int peerArea = Integer.parseInt(f[3]);
			if (peer != null || to == 1001) {
				r.ev(71, new Obj("jallano.obj.ListUnit").call("setId", to)
						.call("setKey", (peerArea == 0 || peerArea == me.area ? "" : peerArea + "_") + to)
						.call("setListContent", "[c=ffff00]" + (peer == null ? "客服" : peer.name) + "说：[/c]" + f[2]));
				notice(r, 1, to, peerArea == me.area ? 0 : peerArea, peer == null ? kf() : player(peer));
			}
			r.ev(7300, null);
			if (to == 1001) {
				// 评价的是这一次服务：desc "ping" 随 910 送回
				r.ev(-1, new Arr("java.lang.Object", "GameLogic.kfPlayer", kf().call("addDesc", "ping", String.valueOf(nextId++))));
				notice(r, 60, 1001, 0, null);
			}
			break;
		}
		case 76: { // 加好友：桩服务器让对方也向我提同样的请求（提示 4；收徒、拜师、组队见 social）
			Role o = roles.get(Integer.parseInt(f[0]));
			notice(r, 4, o.id, 0, player(o));
			break;
		}
		case 812: // 邮件列表 tab`B1!10`B1!页：只有第 0 页
			r.ev("0".equals(f[0]) ? 801 : 802, "0".equals(f[2]) ? mailRows(me, "0".equals(f[0])) : null);
			break;
		case 803: { // 删除邮件：只从我这一边删
			Letter l = letter(Integer.parseInt(f[0]));
			if (l != null) {
				l.toGone |= l.to == me.id;
				l.fromGone |= l.from == me.id;
			}
			r.ev(803, null);
			break;
		}
		case 800:
			sendMail(me, f, r);
			break;
		case 805: case 806:
			mailAtt(me, order, f, r);
			break;
		case 811:
			r.ev(811, "10".equals(f[0]) ? mercenary(me, Integer.parseInt(f[1])) : "3".equals(f[0]) ? cortegeObj(me, someCortege(me, Integer.parseInt(f[1]))) : "2".equals(f[0]) || "9".equals(f[0]) ? armDetail(me, Integer.parseInt(f[1])) : item(Integer.parseInt(f[1])));
			break;
		case 752: case 753: // GameLogic：发布我的拜师/收徒贴（"" 为删除）
			me.posts[order - 752] = content.isEmpty() ? null : content;
		case 754: case 755:
			r.ev(order < 754 ? order + 2 : order, me.posts[order % 2]);
			break;
		case 557: case 558: { // GameLogic：存款 / 取款，多于身上（钱庄里）有的只存（取）有的那些
			int amount = Integer.parseInt(f[0].trim()), had = order == 557 ? me.silver : me.bank, moved = Math.min(amount, had);
			me.bank += order == 557 ? moved : -moved;
			me.silver -= order == 557 ? moved : -moved;
			money(me, r);
			r.ev(0, (moved < amount ? (order == 557 ? "身上只有" : "钱庄只有") + had + "两，" : "") + (order == 557 ? "已存入" : "已取出") + moved
					+ "两，钱庄余额" + me.bank + "两");
			break;
		}
		case 4900: // GameLogic：充值。桩服务器不收款
			r.ev(0, "充值未完成：未支付");
			break;

		// ---- E. 物品、装备、商店、仓库、市场
		case 1601: // GameLogic 的"装备"：带上最新的装备，由世界界面打开装备界面
			bagChanged(me, r);
			r.ev(1601, null);
			break;
		case 321: { // 使用：usedType`B1!id[`B1!对象…]；传送符（74）走这里是"回家"，回 110 回家的去处
			int id = Integer.parseInt(f[1]);
			take(me, id, 1);
			bagChanged(me, r);
			if (id == 74) {
				r.ev(110, join(F, newRole[0], newRole[1], newRole[2], 0));
			} else if (id == 78) { // 奖励礼包：回奖励表
				r.ev(951, rewardList(me));
			} else {
				// 用在副将身上的（4 类：4`B1!物品`B1!副将）：经验丹把说明里的经验给他
				Cortege c = f[0].equals("4") ? retinue(me).corteges.get(Integer.parseInt(f[2])) : null;
				if (c != null) {
					c.exp += Integer.parseInt(items.get(id)[4].replaceAll("\\D", ""));
					r.ev(-1, props(key(c), "exp", c.exp));
				} else if (f.length < 3 || !f[2].equals("0")) { // 用在自己身上（5 类：5`B1!物品`B1!我`B1!0）
					eat(me, id, r);
				}
				r.ev(0, "使用了" + items.get(id)[1] + (c == null ? "" : "，" + c.name + "的经验增加到" + c.exp));
			}
			break;
		}
		case 322: // 丢弃物品：type`B1!id`B1!数量
			take(me, Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			bagChanged(me, r);
			r.ev(0, "丢弃了" + f[2] + "个" + items.get(Integer.parseInt(f[1]))[1]);
			break;
		case 334: // 丢弃装备
			me.arms.remove(Integer.parseInt(f[0]));
			bagChanged(me, r);
			r.ev(0, "装备已丢弃");
			break;
		case 616: { // 自动吃药：包裹里的药（1 类补气血，2 类补精力）吃到满为止
			int eaten = 0;
			for (int id : new ArrayList<>(me.goods.keySet())) {
				String type = items.get(id)[0];
				while (me.goods.get(id) > 0 && (type.equals("1") && me.hp < me.stats[0] || type.equals("2") && me.mp < me.stats[1])) {
					take(me, id, 1);
					eat(me, id, r);
					eaten++;
				}
			}
			if (eaten > 0) {
				bagChanged(me, r);
			}
			r.ev(0, eaten > 0 ? "吃了" + eaten + "个药，气血" + me.hp + "，精力" + me.mp
					: me.hp < me.stats[0] || me.mp < me.stats[1] ? "包裹里没有药了" : "气血和精力都是满的，不用吃药");
			break;
		}
		case 331: case 332: { // 穿 / 卸：armId`B1!部位；身上格按 ArmingStage 的 bodyMatch
			int slot = new int[] { 0, 3, 4, 1, 2, 5 }[Integer.parseInt(f[1]) - 1];
			me.body[slot] = order == 331 ? Integer.parseInt(f[0]) : 0;
			r.ev(order, new String[] { "0", f[0], f[1], order == 331 ? "装备成功" : "已卸下" });
			break;
		}
		case 341: case 342: { // 镶嵌宝石 armId`B1!stoneId / 洗孔 armId`B1!孔号（从 1 起，孔里的宝石毁掉，按它的等级花银两，InsertStage）
			int[] a = me.arms.get(Integer.parseInt(f[0]));
			int v = Integer.parseInt(f[1]);
			if (order == 342 && !pay(me, WASH[Math.max(1, opt(items.get(a[v]), 7)) - 1], 0, "洗孔", r)) {
				break;
			}
			if (order == 341) { // 放进第一个空孔
				take(me, v, 1);
				int i = 1;
				while (a[i] != 0) {
					i++;
				}
				a[i] = v;
			} else {
				a[v] = 0;
			}
			bagChanged(me, r);
			r.ev(order, order == 341 ? "镶嵌成功" : "洗孔完成，孔里的宝石已摧毁");
			r.ev(333, arm(me, Integer.parseInt(f[0])));
			break;
		}
		case 636: // 传送符定位：记下当前地点，主角的定位随之更新
			me.locate = new int[] { me.map, Integer.parseInt(f[0]), Integer.parseInt(f[1]) };
			r.ev(-1, new Arr("java.lang.Object", "mySprite.locateId", me.map, "mySprite.locateName", maps.get(me.map)[0],
					"mySprite.locateX", me.locate[1], "mySprite.locateY", me.locate[2]));
			r.ev(6100, null);
			break;
		case 637: // 传送符出发：去记下的地点
			r.ev(110, join(F, me.locate[0], me.locate[1], me.locate[2], 0));
			break;
		case 651: { // 打造：一块矿石打出这件装备
			int id = Integer.parseInt(f[0]);
			int ore = opt(armings.get(id), 6);
			if (me.goods.getOrDefault(ore, 0) < 1) {
				r.ev(0, "无材料，无法打造");
				break;
			}
			if (!pay(me, opt(armings.get(id), 7), 0, "打造", r)) { // 打造价（银两）
				break;
			}
			take(me, ore, 1);
			me.arms.put(nextId++, new int[] { id, 0, 0, 0 });
			bagChanged(me, r);
			r.ev(0, "打造成功，得到" + armings.get(id)[1]);
			break;
		}
		case 652: { // 矿石合成：两块同样的矿石换一块高一级的，花矿石的价钱（银两，GameInfo.getCurrentMixMineSI）
			int id = Integer.parseInt(f[0]);
			int next = next(id);
			if (next == 0) {
				r.ev(0, "已是最高级的矿石，无法合成");
				break;
			}
			if (!pay(me, Integer.parseInt(items.get(id)[5]), 0, "合成", r)) {
				break;
			}
			take(me, id, 2);
			take(me, next, -1);
			bagChanged(me, r);
			r.ev(0, "合成成功，得到" + opt(items.get(next), 7) + "级" + items.get(next)[1]);
			break;
		}
		case 653: { // 装备还原成打造它的矿石，按装备等级花银两（GameInfo.getCurrentArmingSI）
			if (!pay(me, RESTORE[grade(armings.get(me.arms.get(Integer.parseInt(f[0]))[0])) - 1], 0, "还原", r)) {
				break;
			}
			int[] a = me.arms.remove(Integer.parseInt(f[0]));
			int ore = opt(armings.get(a[0]), 6);
			take(me, ore, -1);
			bagChanged(me, r);
			r.ev(335, null);
			r.ev(0, "还原成功，得到" + items.get(ore)[1]);
			break;
		}
		case 10013:
			r.ev(30000, new String[] { "推荐任务", "推荐好友来玩，可以得到奖励。" });
			break;
		case 8003: // 领举荐奖励：新的状态
			r.ev(8003, "1");
			r.ev(0, "举荐奖励已领取");
			break;
		case 50000: {
			int type = Integer.parseInt(f[0]);
			Keyed shop = new Keyed();
			if (type == 600 || (type > 610 && type < 616)) {
				// 宝库 600 卖宝物（7，金砖），药店 611/612 卖药（1-3），杂货 615 卖 4-6（银两）；键是 id：BusinessStage 凭它判断药能否卖回
				for (int id : items.keySet()) {
					int t = Integer.parseInt(items.get(id)[0]);
					if ((type == 600 ? t == 7 : type == 615 ? t >= 4 && t <= 6 : t <= 3) && !items.get(id)[5].equals("0")) {
						shop.put(String.valueOf(id), item(id).call("setHasNum", 1).call("setPriceType", type == 600 ? 0 : 1));
					}
				}
			} else if (type / 100 != 62) { // 武器店：银两
				for (int id : armings.keySet()) {
					shop.put("9." + id, arming(id).call("setPrice", armPrice(id)).call("setPriceType", 1));
				}
			} else {
				for (int id : armings.keySet()) {
					// 打造列表 6200 + 职业×10 + 打造部位（1 头盔 2 武器 3 衣服 4 项链 5 护腕 6 战靴）：这个部位有打造价的装备
					if (type / 100 != 62 || (opt(armings.get(id), 7) > 0
							&& Integer.parseInt(armings.get(id)[0]) == new int[] { 0, 1, 4, 5, 2, 3, 6 }[type % 10])) {
						shop.put("9." + id, arming(id));
					}
				}
			}
			r.ev(type == 600 ? 50600 : type > 610 && type < 616 ? 50610 : 50620, shop);
			break;
		}
		case 601: case 611: case 621:
			buy(me, order, f, r);
			break;
		case 612:
			sell(me, f, r);
			break;
		case 6400: case 6408:
			r.ev(order, stored(me, order == 6408));
			break;
		case 641: case 642: case 6406: case 6407:
			store(me, order, f, r);
			break;
		case 643: { // 留守的副将，null 为没有
			Keyed k = new Keyed();
			for (Cortege c : me.kept.values()) {
				k.put(String.valueOf(c.id), cortegeObj(me, c));
			}
			r.ev(643, k.isEmpty() ? null : k);
			break;
		}
		case 644: case 645: { // 留守 id / 提取 id`B1!家
			Retinue t = retinue(me);
			int id = Integer.parseInt(f[0]);
			Cortege c = order == 644 ? t.corteges.remove(id) : me.kept.remove(id);
			c.fight = 0;
			(order == 644 ? me.kept : t.corteges).put(id, c);
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.myCortegeSpriteTable", cortegeTable(me)));
			r.ev(384, fighting(t));
			r.ev(order == 644 ? 713 : 714, order == 644 ? cortegeObj(me, c) : f[0]);
			r.ev(order, c.name + (order == 644 ? "留守了" : "回到了身边"));
			break;
		}
		case 871: case 875: // 摊位：摊主 id / 我的
			r.ev(order, market(order == 875 ? me.id : Integer.parseInt(f[0])));
			break;
		case 876: case 877: case 878: case 879: case 892: case 873:
			stall(me, order, f, r);
			break;
		case 890: // 集市 tab`B1!10`B1!页：只有第 0 页
			r.ev(890, "0".equals(f[2]) ? marketRows(Integer.parseInt(f[0]), null) : null);
			break;
		case 891: // 货物名搜索 关键字`B1!10`B1!页
			r.ev(891, "0".equals(f[2]) ? marketRows(-1, f[0]) : null);
			break;
		case 6511: case 6502: // 我的寄售品 / 寄售品详情（卖家 id）
			r.ev(order, pawnText(order == 6511 ? me.id : Integer.parseInt(f[0]), order == 6511));
			break;
		case 6501: case 6512: // 寄售商品 / 成交记录 10`B1!页
			r.ev(order, "0".equals(f[1]) ? pawnRows(order == 6512) : null);
			break;
		case 6500: case 6503: case 6505:
			pawn(me, order, f, r);
			break;
		case 565: // 金砖供求
			goldList(r);
			break;
		case 560: { // 下单 1 求购|2 出售`B1!单价`B1!数量：先和别人价格合适的单成交，没成交的挂单
			int[] o = { nextId++, Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), me.id };
			int traded = goldTrade(me, o);
			if (o[3] > 0) {
				goldOrders.add(o);
			}
			money(me, r);
			goldList(r);
			r.ev(0, "订单已提交" + (traded > 0 ? "，成交" + traded + "块金砖" : ""));
			break;
		}
		case 567:
			r.ev(567, myGoldOrders(me));
			break;
		case 563: { // 撤单 sign`B1!id
			int id = Integer.parseInt(f[1]);
			goldOrders.removeIf(o -> o[0] == id);
			r.ev(567, myGoldOrders(me));
			r.ev(0, "订单已撤销");
			break;
		}
		case 502: { // 易容：同性别的头像名。UseYirongStage 在构造里就发 502，包裹随后才换上它
			List<String> heads = new ArrayList<>();
			for (int i = 1; i <= 9; i++) {
				heads.add(("0".equals(f[0]) ? "0" : "1") + ((i + 2) / 3) + "_" + ((i - 1) % 3 + 1));
			}
			r.ev(502, heads.toArray(new String[0]));
			break;
		}
		case 503: { // 头像图片：名字`B2@Base64`B2@
			List<String> heads = new ArrayList<>();
			for (String name : content.split(",")) {
				if (!name.isEmpty()) {
					heads.add(join(R, name, Base64.getEncoder().encodeToString(Art.png("head/" + name + ".hf", 48, 48, 0xd0a070))));
				}
			}
			r.ev(503, heads.toArray(new String[0]));
			break;
		}
		case 504: { // 换头像，用掉一个易容（usedType 11）的物品
			me.head = f[0];
			for (int id : me.goods.keySet()) {
				if (me.goods.get(id) > 0 && opt(items.get(id), 6) == 11) {
					take(me, id, 1);
					break;
				}
			}
			bagChanged(me, r);
			r.ev(-1, new Arr("java.lang.Object", "mySprite.realHeadId", f[0]));
			r.ev(0, "头像已更换");
			break;
		}
		case 41006: { // 修补抗性列表：sign 为还可修补的点数
			Vector<Object> v = new Vector<>();
			String[] names = { "抗物理", "抗玄击", "抗封" };
			for (int i = 0; i < names.length; i++) {
				v.add(new Obj("jallano.obj.ListUnit").call("setId", i + 1).call("setSign", me.resist[i])
						.call("setListContent", names[i] + "：还可修补[c=00ff00]" + me.resist[i] + "[/c]点"));
			}
			r.ev(41006, v);
			break;
		}
		case 41002: { // 修补：sign（0 主角，或副将 id）`B1!skillId`B1!抗性行 id`B1!对象`B1!熟练度，每 1000 熟练度修补一点
			int i = Integer.parseInt(f[2]) - 1;
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[0]));
			int[] skill = null; // 可兑换的是 5 级技能 24000 以上的熟练度（主角的技能没有这么多）
			for (int[] k : c == null ? List.<int[]>of() : c.skills) {
				skill = k[0] == Integer.parseInt(f[1]) ? k : skill;
			}
			int usable = skill == null || skill[1] < 5 ? 0 : Math.max(0, skill[2] - 24000);
			if (Integer.parseInt(f[4]) > usable) {
				r.ev(0, "熟练度不足，最多可兑换" + usable);
				break;
			}
			int points = Math.min(me.resist[i], Integer.parseInt(f[4]) / 1000);
			me.resist[i] -= points;
			if (skill != null) { // 用掉副将技能的熟练度
				skill[2] -= points * 1000;
				r.ev(-1, props(key(c), "skill", skills(c.skills)));
			}
			r.ev(0, "修补了" + points + "点抗性");
			break;
		}
		case 41005: { // 宝石合成：两块同级宝石换第一块的高一级，花 100 ×（等级 + 1）两（MixStoneStage）
			int next = next(Integer.parseInt(f[0]));
			if (next == 0) {
				r.ev(0, "已是最高级的宝石，无法合成");
				break;
			}
			if (!pay(me, 100 * (Math.max(1, opt(items.get(Integer.parseInt(f[0])), 7)) + 1), 0, "合成", r)) {
				break;
			}
			take(me, Integer.parseInt(f[0]), 1);
			take(me, Integer.parseInt(f[1]), 1);
			take(me, next, -1);
			bagChanged(me, r);
			r.ev(343, null);
			r.ev(0, "合成成功，得到" + opt(items.get(next), 7) + "级" + items.get(next)[1]);
			break;
		}

		// ---- F. 副将、坐骑、技能
		case 305: case 8008: { // 自己加点：体`B1!智`B1!力`B1!敏；8008 把各项退回到等级数（20 级前自动分配的点数）
			Retinue t = retinue(me);
			int[] d = new int[4];
			for (int i = 0; i < 4; i++) {
				d[i] = order == 305 ? Integer.parseInt(f[i]) : me.level - t.points[i];
				t.points[i] += d[i];
				t.attpoint -= d[i];
			}
			// 属性随之变，同 AttributeConfigStage 的预测（FightMath.getAddMaxHp 等）；上限升了，气血、精力也升
			int k = (100 - me.level) / 5 + me.level, type = me.roletype % 10 - 1;
			int[] add = { round(k * d[0] * GROWTH[0][type]), round(k * d[1] * GROWTH[1][type]), round(k * d[2] * GROWTH[2][type] / 5f), d[0] * 2,
					round(d[3] * GROWTH[3][type]) };
			for (int i = 0; i < 5; i++) { // 种子角色的属性是新角色的：重置时不降到它以下
				me.stats[i] = Math.max(STATS[i], me.stats[i] + add[i]);
			}
			me.hp = Math.min(me.stats[0], me.hp + Math.max(0, add[0]));
			me.mp = Math.min(me.stats[1], me.mp + Math.max(0, add[1]));
			r.ev(-1, props("mySprite.", "attpoint", t.attpoint, "hp_p", t.points[0], "mp_p", t.points[1], "ap_p", t.points[2], "sp_p", t.points[3],
					"hp_max", me.stats[0], "hp", me.hp, "mp_max", me.stats[1], "mp", me.mp, "ap", me.stats[2], "df", me.stats[3], "sp", me.stats[4]));
			r.ev(order, order == 305 ? "属性点已分配，还剩" + t.attpoint + "点" : null);
			if (order == 8008) {
				r.ev(0, "属性点已重置，可分配属性点" + t.attpoint + "点");
			}
			break;
		}
		case 386: { // 副将加点：id`B1!体`B1!智`B1!力`B1!敏
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[0]));
			for (int i = 0; i < 4; i++) {
				c.points[i] += Integer.parseInt(f[i + 1]);
				c.attpoint -= Integer.parseInt(f[i + 1]);
			}
			r.ev(-1, props(key(c), "attpoint", c.attpoint, "hp_p", c.points[0], "mp_p", c.points[1], "ap_p", c.points[2], "sp_p", c.points[3]));
			r.ev(386, c.name + "的属性点已分配，还剩" + c.attpoint + "点");
			r.ev(381, null);
			break;
		}
		case 382: { // 出战 1 / 休息 2：主角身边最多三个副将位
			Retinue t = retinue(me);
			Cortege c = t.corteges.get(Integer.parseInt(f[0]));
			if ("1".equals(f[1]) && fighting(t).length == 3) {
				r.ev(382, "最多只能带三名副将出战");
				break;
			}
			c.fight = "1".equals(f[1]) ? 1 : 0;
			r.ev(382, c.name + (c.fight == 1 ? "出战了" : "休息了"));
			r.ev(384, fighting(t));
			break;
		}
		case 383: case 391: { // 奖赏：忠诚升到 100；宴请：默契 +1000
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[0]));
			if (order == 383) {
				c.zcd = 100;
			} else {
				c.mqd += 1000;
			}
			r.ev(-1, props(key(c), "zcd", c.zcd, "mqd", c.mqd));
			r.ev(381, null);
			r.ev(0, order == 383 ? c.name + "的忠诚提高到100" : "宴请了" + c.name + "，默契提高到" + c.mqd);
			break;
		}
		case 390: { // 解雇
			Retinue t = retinue(me);
			Cortege kept = me.kept.remove(Integer.parseInt(f[0])); // 副将存储里留守的（G2）
			String name = kept != null ? kept.name : t.corteges.remove(Integer.parseInt(f[0])).name;
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.myCortegeSpriteTable", cortegeTable(me)));
			r.ev(384, fighting(t));
			if (kept != null) {
				r.ev(714, f[0]);
			}
			r.ev(0, "已遣散" + name);
			break;
		}
		case 397: case 398: { // 给副将装备 id`B1!armId（放进第一个空格）/ 卸下 id`B1!格(从 1 起)`B1!armId，卸下后忠诚归 0
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[0]));
			if (order == 397) {
				c.arms[c.armCount()] = Integer.parseInt(f[1]);
			} else {
				c.arms[Integer.parseInt(f[1]) - 1] = 0;
				c.zcd = 0;
				notice(r, 400, c.id, 0, null); // 忠诚低了：提示 400，由 H4 奖赏（383）
			}
			r.ev(-1, props(key(c), "armingG", arms(me, c), "armingNum", c.armCount(), "zcd", c.zcd));
			r.ev(335, null);
			r.ev(order - 56, order == 397 ? c.name + "装备上了" + armings.get(me.arms.get(Integer.parseInt(f[1]))[0])[1] : "已卸下，" + c.name + "的忠诚变为0");
			break;
		}
		case 361: case 362: { // 副将身上装备的镶嵌 armId`B1!stoneId`B1!副将 / 洗孔 armId`B1!孔号`B1!副将：同 341 / 342
			int[] a = me.arms.get(Integer.parseInt(f[0]));
			int v = Integer.parseInt(f[1]);
			if (order == 362 && !pay(me, WASH[Math.max(1, opt(items.get(a[v]), 7)) - 1], 0, "洗孔", r)) {
				break;
			}
			if (order == 361) {
				take(me, v, 1);
				a[a[1] == 0 ? 1 : a[2] == 0 ? 2 : 3] = v;
			} else {
				a[v] = 0;
			}
			bagChanged(me, r);
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[2]));
			r.ev(-1, props(key(c), "armingG", arms(me, c)));
			r.ev(order, order == 361 ? "镶嵌成功" : "洗孔完成，孔里的宝石已摧毁");
			r.ev(381, null);
			break;
		}
		case 10100: case 10200: case 10300:
			r.ev(order, "体质与力量各加一半。");
			break;
		case 387: case 388: { // 真将信息；培养 id`B1!项(1 成长 2 气血 3 精力 4 攻击 5 速度)，用掉一枚将军令（68）
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[0]));
			if (order == 388) {
				c.train[Integer.parseInt(f[1]) - 1]++;
				take(me, 68, 1);
				bagChanged(me, r);
			}
			r.ev(387, new String[] { f[0], "", String.format("%.2f", c.train[0] / 100f), String.valueOf(c.train[1]), String.valueOf(c.train[2]),
					String.valueOf(c.train[3]), String.valueOf(c.train[4]), String.valueOf(me.id), me.name, "1.30", "200", "150", "80", "60" });
			break;
		}
		case 673: case 674: case 675: case 396: { // 学新技能 id / 升级 id`B1!技能 / 转职副将重学 id`B1!技能(0 = 空位) / 换职业 职业`B1!id
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[order == 396 ? 1 : 0]));
			int old = order == 673 ? (c.skills.isEmpty() ? 0 : c.skills.get(0)[0]) : order == 396 ? 0 : Integer.parseInt(f[1]);
			int[] had = null;
			for (int[] k : c.skills) {
				had = k[0] == old ? k : had;
			}
			String text;
			if (order == 396) {
				c.roletype = 10 + Integer.parseInt(f[0]);
				c.skills.clear();
				text = c.name + "已改为" + ROLE_NAMES[c.roletype % 10 - 1] + "，技能已清空";
			} else if (order == 674) {
				had[1]++;
				text = skillRows().get(had[0])[0] + "升到" + had[1] + "级";
			} else {
				int id = 0;
				for (int k : skillRows().keySet()) {
					boolean known = false;
					for (int[] h : c.skills) {
						known |= h[0] == k;
					}
					id = id == 0 && !known && Integer.parseInt(skillRows().get(k)[1]) == c.roletype % 10 ? k : id;
				}
				id = id == 0 ? old : id; // 这一职业的技能都会了：重学原来的
				if (had == null) {
					c.skills.add(new int[] { id, 1, 0 });
				} else {
					had[0] = id;
					had[1] = 1;
					had[2] = 0;
				}
				text = c.name + "学会了" + skillRows().get(id)[0];
			}
			r.ev(-1, props(key(c), "roletype", c.roletype, "skill", skills(c.skills), "initDefault", new Arr("java.lang.Object", new Action(0), true)));
			r.ev(381, null); // 副将变了：技能学习界面、军师的技能升级列表和随身副将都重建
			r.ev(0, text);
			break;
		}
		case 41000: { // 转职：性别`B1!职业`B1!
			me.sex = Integer.parseInt(f[0]);
			me.roletype = 10 + Integer.parseInt(f[1]);
			r.ev(-1, props("mySprite.", "sex", me.sex, "roletype", me.roletype, "skill", skills(heroSkills(me)),
					"initDefault", new Arr("java.lang.Object", new Action(0), true)));
			r.ev(0, "转职成功，现在是" + GENDER[me.sex] + ROLE_NAMES[me.roletype % 10 - 1]);
			break;
		}
		case 41001: { // 副将转职：职业`B1!id`B1!
			Cortege c = retinue(me).corteges.get(Integer.parseInt(f[1]));
			c.roletype = 10 + Integer.parseInt(f[0]);
			r.ev(-1, props(key(c), "roletype", c.roletype, "zhuan", 1, "initDefault", new Arr("java.lang.Object", new Action(0), true)));
			r.ev(381, null);
			r.ev(0, c.name + "转职为" + ROLE_NAMES[c.roletype % 10 - 1]);
			break;
		}
		case 685: { // 副将赏析：这一类(3 将才 4 英才 5 常人)的属性范围
			Vector<Object> v = new Vector<>();
			for (String[] o : rows("open.").values()) {
				if (o[0].equals(f[0])) {
					v.add(new Obj("jallano.sprite.OpenCortegeSprite").call("setName", o[1]).call("setRoletype", Integer.parseInt(o[2]))
							.call("setSex", Integer.parseInt(o[3])).call("setSort", Integer.parseInt(o[0])).call("setCzlMin", Float.parseFloat(o[4]))
							.call("setCzlMax", Float.parseFloat(o[5])).call("setHp_iniMin", Integer.parseInt(o[6])).call("setHp_iniMax", Integer.parseInt(o[7]))
							.call("setMp_iniMin", Integer.parseInt(o[8])).call("setMp_iniMax", Integer.parseInt(o[9]))
							.call("setAp_iniMin", Integer.parseInt(o[10])).call("setAp_iniMax", Integer.parseInt(o[11]))
							.call("setSp_iniMin", Integer.parseInt(o[12])).call("setSp_iniMax", Integer.parseInt(o[13])).call("setIntr", o[14]));
				}
			}
			r.ev(685, v);
			break;
		}
		case 8005: case 8006: { // 佣兵列表：页签(0 15 级可雇, 1 25 级可雇)；雇佣 id（雇佣费 120 / 288 金砖，EmployStage），再回那一页的列表
			int tab = order == 8005 ? Integer.parseInt(f[0]) : Integer.parseInt(rows("mercenary.").get(Integer.parseInt(f[0]))[0]);
			if (order == 8006 && me.level < (tab == 0 ? 15 : 25)) {
				r.ev(0, "未满" + (tab == 0 ? 15 : 25) + "级，无法雇佣");
				break;
			}
			if (order == 8006 && !pay(me, 0, tab == 0 ? 120 : 288, "雇佣", r)) {
				break;
			}
			if (order == 8006) {
				retinue(me).hired.put(Integer.parseInt(f[0]), 1);
				r.ev(-1, new Arr("java.lang.Object", "GameLogic.mercenary", mercenary(me, Integer.parseInt(f[0]))));
				r.ev(0, "雇佣成功");
			}
			Vector<Object> v = new Vector<>();
			for (int id : rows("mercenary.").keySet()) {
				if (Integer.parseInt(rows("mercenary.").get(id)[0]) == tab) {
					v.add(mercenary(me, id));
				}
			}
			r.ev(8005, v.isEmpty() ? null : v);
			break;
		}
		case 8007: // 佣兵出战 2 / 休息 1
			retinue(me).hired.put(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			r.ev(8007, f[1]);
			break;
		case 61: { // 显示称号 id / 取消显示 0
			Retinue t = retinue(me);
			t.title = Integer.parseInt(f[0]);
			r.ev(-1, props("mySprite.", "titleV", titles(t), "titleName", t.title == 0 ? null : rows("title.").get(t.title)[0], "titleId", t.title));
			r.ev(303, null);
			r.ev(0, t.title == 0 ? "已取消显示称号" : "称号已更换");
			break;
		}
		case 352: { // 骑乘 id`B1!1 / 休息 id`B1!0：骑上这匹就换下别的
			Retinue t = retinue(me);
			List<Object> v = new ArrayList<>();
			int ride = 0;
			for (int id : t.horses.keySet()) {
				int[] h = t.horses.get(id);
				h[2] = id == Integer.parseInt(f[0]) && "1".equals(f[1]) ? 1 : 0;
				ride = h[2] == 1 ? h[0] : ride;
				v.addAll(List.of("myHorseSpriteTable[" + id + "].state", h[2]));
			}
			v.addAll(List.of("mySprite.horse", ride, "mySprite.initDefault", new Arr("java.lang.Object", new Action(0), true)));
			r.ev(-1, new Arr("java.lang.Object", v.toArray()));
			r.ev(352, null);
			break;
		}
		case 356: case 41004: { // 训练：升一级，花 S 2000（1 类马）或 G 20（HorseStage）；飞升
			int[] h = retinue(me).horses.get(Integer.parseInt(f[0]));
			if (order == 356 && !pay(me, h[0] == 1 ? 2000 : 0, h[0] == 1 ? 0 : 20, "训练", r)) {
				break;
			}
			if (order == 356) {
				h[1]++;
			} else {
				h[3] = 1;
			}
			r.ev(-1, props("myHorseSpriteTable[" + f[0] + "].", "lvl", h[1], "exp", h[1] * 100, "hp", h[1] * 10, "mp", h[1] * 5, "ap", h[1] * 2,
					"sp", h[1], "zhuan", h[3]));
			r.ev(353, null);
			r.ev(0, order == 356 ? "训练成功，升到" + h[1] + "级" : "飞升成功");
			break;
		}
		case 351: { // 领养：马的类型；1 免费，2-5 要 2980 金砖，6-9 要 8880（HorseStage）
			int type = Integer.parseInt(f[0]);
			if (!pay(me, 0, type == 1 ? 0 : type < 6 ? 2980 : 8880, "领养", r)) {
				break;
			}
			Retinue t = retinue(me);
			t.horses.put(nextId++, new int[] { Integer.parseInt(f[0]), 1, 0, 0 });
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.myHorseSpriteTable", horseTable(me)));
			r.ev(351, null);
			r.ev(0, "领养成功，可以在我的坐骑里骑乘");
			break;
		}

		// ---- G. 军团
		case 6051: case 6055: case 6080:
			r.ev(order, Reply.vec(sect()));
			break;

		// ---- H. 排行、活动、小游戏
		case 21: { // 通缉榜 mapId`B1!10`B1!页：PK 记录里在这张图上 PK 过人的（按 19 回）
			Map<Integer, Role> wanted = new TreeMap<>();
			for (Role o : roles.values()) {
				for (int[] k : o.pks) {
					if (k[2] == Integer.parseInt(f[0])) {
						wanted.put(k[0], roles.get(k[0]));
					}
				}
			}
			r.ev(19, playerRows(pageOf(new ArrayList<>(wanted.values()), f)));
			break;
		}
		case 2025: case 102025:
			r.ev(order, players(me));
			r.ev(2026, "0");
			r.ev(1810, "斗将战况");
			break;
		case 6071:
			r.ev(6075, null);
			break;
		case 872: { // 摊主的成交记录 摊主`B1!10`B1!页
			Stall st = stalls.get(Integer.parseInt(f[0]));
			r.ev(872, st == null || st.deals.isEmpty() || !"0".equals(f[2]) ? null : new Vector<Object>(st.deals));
			break;
		}
		// 小游戏：骰子猜大小（880）、幸运王（901）一局一局下注，倒计时完了随机掷三个骰子开奖
		case 880: case 881: case 886: case 901: case 903: {
			Round g = order < 900 ? dice : king;
			g.settle();
			if (order != 880 && order != 901) { // 下注 注码`B1!数额；886 的数额是代金券 123-125，即 1000-3000 两
				int amount = order == 886 ? (Integer.parseInt(f[1]) - 122) * 1000 : Integer.parseInt(f[1]);
				g.pool[Integer.parseInt(f[0]) - 1] += amount;
				g.bets.add(new int[] { me.id, Integer.parseInt(f[0]), amount });
				if (order == 903) {
					g.chips.put(me.id, g.chips(me.id) - amount);
				} else if (order == 886) { // 代金券从包裹里拿走，银两、金子从身上
					take(me, Integer.parseInt(f[1]), 1);
					bagChanged(me, r);
				} else {
					gain(me, Integer.parseInt(f[0]) % 2 == 1, -amount);
				}
			}
			if (order < 900) { // 下注拿走的、开奖赢到的
				money(me, r);
			}
			StringBuilder pool = new StringBuilder();
			for (int bet : g.pool) {
				pool.append(bet).append(F);
			}
			long left = Math.max(0, g.end - System.currentTimeMillis()) / 1000;
			if (order < 900) {
				r.ev(880, join(F, g.no, left) + pool + join(F, g.dice[0], g.dice[1], g.dice[2], g.won[0], g.won[1]));
			} else {
				r.ev(901, join(F, 1, g.chips(me.id), g.ranking().indexOf(me.id) + 1, g.no, left) + pool + join(F, g.dice[0], g.dice[1], g.dice[2]));
			}
			if (order != 880 && order != 901) {
				r.ev(0, "下注成功");
			}
			break;
		}
		case 882: { // 上期的赢家（期数）：Player，desc 882 为赢了多少
			Vector<Object> v = new Vector<>();
			for (int id : Integer.parseInt(f[0]) == dice.no - 1 ? dice.winners.keySet() : new java.util.HashSet<Integer>()) {
				v.add(player(roles.get(id)).call("addDesc", "882", dice.winners.get(id)));
			}
			r.ev(882, v.isEmpty() ? null : v);
			break;
		}
		case 902: { // 幸运王排行，一页 10 个：Player，desc 902 为筹码
			Vector<Object> v = new Vector<>();
			List<Integer> ranking = king.ranking();
			for (int i = Integer.parseInt(f[1]) * 10; i < Math.min(ranking.size(), Integer.parseInt(f[1]) * 10 + 10); i++) {
				v.add(player(roles.get(ranking.get(i))).call("addDesc", "902", String.valueOf(king.chips(ranking.get(i)))));
			}
			r.ev(902, v.isEmpty() ? null : v);
			break;
		}
		case 885: { // 骰子赚钱排行：Player，后缀为赢的银两、金子
			Vector<Object> v = new Vector<>();
			for (int id : dice.earned.keySet()) {
				int[] e = dice.earned.get(id);
				v.add(player(roles.get(id)).call("setBackStr", " 赚" + e[1] + "两" + (e[0] > 0 ? e[0] + "金子" : "")));
			}
			r.ev(885, v.isEmpty() || Integer.parseInt(f[1]) > 0 ? null : v);
			break;
		}
		case 883: case 904: // 往期结果
			r.ev(order, page((order == 883 ? dice : king).results, f));
			break;
		case 884: case 905: // 我的投注记录
			r.ev(order, page((order == 884 ? dice : king).records.get(me.id), f));
			break;
		// 猜拳：挑战 {id, 发起人, 1 银两 2 金子, 出拳 1-3（0：应战时随机出）, 数额}
		case 920: {
			Vector<Object> v = new Vector<>();
			for (int[] c : challenges) {
				String stake = c[4] + (c[2] == 1 ? "两银子" : "金子");
				v.add(player(roles.get(c[1])).call("addDesc", "920*", stake).call("addDesc", "920_", String.valueOf(c[0]))
						.call("setBackStr", " [c=ffff00]" + stake + "[/c]"));
			}
			r.ev(920, v.isEmpty() ? null : v);
			break;
		}
		case 921: // 发起挑战 1 银两|2 金子`B1!出拳`B1!数额：赌注这就拿走
			challenges.add(new int[] { nextId++, me.id, Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
			gain(me, f[0].equals("2"), -Integer.parseInt(f[2]));
			money(me, r);
			record(caiPosts, me.id, "出" + FIST[Integer.parseInt(f[1])] + "，下" + f[2] + (f[0].equals("1") ? "两银子" : "金子"));
			r.ev(0, "您的挑战已发布，等待别人应战");
			break;
		case 922: { // 应战 挑战 id`B1!出拳
			int[] c = null;
			for (int[] x : challenges) {
				c = x[0] == Integer.parseInt(f[0]) ? x : c;
			}
			if (c == null) {
				r.ev(0, "这个挑战已经有人应战了");
				break;
			}
			challenges.remove(c);
			int mine = Integer.parseInt(f[1]), theirs = c[3] == 0 ? 1 + new java.util.Random().nextInt(3) : c[3];
			// 1 石头胜 2 剪刀，2 剪刀胜 3 布，3 布胜 1 石头；应战下同样的赌注，赢家拿回自己的、得对方的 95%，平局各拿回自己的
			int won = mine == theirs ? 0 : mine % 3 + 1 == theirs ? c[4] * 95 / 100 : -c[4];
			gain(me, c[2] == 2, won);
			gain(roles.get(c[1]), c[2] == 2, won == 0 ? c[4] : won > 0 ? 0 : c[4] + c[4] * 95 / 100);
			money(me, r);
			String result = (won == 0 ? "平局" : won > 0 ? "您赢了" + won : "您输了" + -won) + (won == 0 ? "" : c[2] == 1 ? "两银子" : "金子");
			record(caiAccepts, me.id, "应战" + roles.get(c[1]).name + "：出" + FIST[mine] + "对" + FIST[theirs] + "，" + result);
			caiWins.merge(me.id, new int[] { Math.max(0, won), won > 0 ? 1 : 0 }, (x, y) -> new int[] { x[0] + y[0], x[1] + y[1] });
			r.ev(0, "对方出[n=6]" + (theirs - 1) + "[/n]，您出[n=6]" + (mine - 1) + "[/n]，" + result);
			break;
		}
		case 923: // 猜拳记录：1 我发起的挑战，2 我应的战
			r.ev(923, page((f[0].equals("1") ? caiPosts : caiAccepts).get(me.id), f));
			break;
		case 924: { // 猜拳排行：1 赚钱排行，2 赢家排行
			List<Integer> ids = new ArrayList<>(caiWins.keySet());
			int by = f[0].equals("1") ? 0 : 1;
			ids.sort((x, y) -> caiWins.get(y)[by] - caiWins.get(x)[by]);
			List<String> lines = new ArrayList<>();
			for (int id : ids) {
				lines.add(roles.get(id).name + (by == 0 ? " 赚" + caiWins.get(id)[0] : " 赢" + caiWins.get(id)[1] + "次"));
			}
			r.ev(924, page(lines, f));
			break;
		}

		// ---- C. 功能 NPC 的服务：钱庄、训练、修炼、活动、万事通、文曲星、奖励
		case 559:
			r.ev(559, String.valueOf(me.bank));
			break;
		case 6506: // 借金砖的信息 {信用, 还可借, 已借}
			r.ev(6506, new int[] { 100, 5000 - me.debt, me.debt });
			break;
		case 6507: // 借 n 个 1000 金砖
			me.debt += Integer.parseInt(f[0]) * 1000;
			me.gold += Integer.parseInt(f[0]) * 1000;
			money(me, r);
			r.ev(0, "借到" + Integer.parseInt(f[0]) * 1000 + "金砖，共欠" + me.debt + "金砖");
			break;
		case 6508: // 还金砖的信息 {信用, 已借, 今天还款增加的信用}
			r.ev(6508, new int[] { 100, me.debt, 10 });
			break;
		case 6510: // 还金砖：身上的金砖够还才还
			if (me.gold < me.debt) {
				r.ev(0, "您身上的金砖不够还" + me.debt + "金砖");
				break;
			}
			r.ev(0, me.debt == 0 ? "您没有借金砖" : "已归还" + me.debt + "金砖");
			me.gold -= me.debt;
			me.debt = 0;
			money(me, r);
			break;
		case 690: // 登录时：训练场的价格、每小时经验、我的训练状态（2 = 还在训练）
			r.ev(-1, new Arr("java.lang.Object", "FunctionStage.trainState", me.trainEnd > System.currentTimeMillis() ? 2 : 1,
					"FunctionStage.trainPrice", 20, "FunctionStage.trainPerHourExp", 100 * me.level));
			break;
		case 691: { // 训练 n 小时：每小时 20 金砖（690 的 trainPrice）、20 点体力
			int hours = Integer.parseInt(f[0]);
			if (!pay(me, 0, 20 * hours, "训练", r)) {
				break;
			}
			me.bodyNum -= 20 * hours;
			me.trainEnd = System.currentTimeMillis() + hours * 3600000L;
			r.ev(-1, new Arr("java.lang.Object", "FunctionStage.trainState", 2, "mySprite.bodyNum", me.bodyNum));
			r.ev(691, "好，训练" + hours + "小时，时间到了再来找我。");
			break;
		}
		case 630: // 登录时：密室、演武厅的修炼状态（1 = 在修炼）与结束时刻
			r.ev(-1, new Arr("java.lang.Object", "FunctionStage.miState", me.miEnd > System.currentTimeMillis() ? 1 : 0,
					"FunctionStage.miEndTime", me.miEnd, "FunctionStage.yanState", me.yanEnd > System.currentTimeMillis() ? 1 : 0,
					"FunctionStage.yanEndTime", me.yanEnd));
			break;
		case 634: case 633: { // 密室 等级`B1!本数 / 演武厅 等级`B1!副将`B1!本数；宅院（3 级）每本 90 / 60 分钟
			// 每本的金砖（FunctionStage.newConfig）：密室 50 60 80 100 120，演武厅 40 50 60
			int count = Integer.parseInt(f[f.length - 1]), grade = Integer.parseInt(f[0]);
			if (!pay(me, 0, count * (order == 634 ? new int[] { 50, 60, 80, 100, 120 }[grade - 1] : (grade + 3) * 10), "修炼", r)) {
				break;
			}
			long end = System.currentTimeMillis() + count * (order == 634 ? 90 : 60) * 60000L;
			if (order == 634) {
				me.miEnd = end;
			} else {
				me.yanEnd = end;
			}
			r.ev(-1, new Arr("java.lang.Object", order == 634 ? "FunctionStage.miState" : "FunctionStage.yanState", 1,
					order == 634 ? "FunctionStage.miEndTime" : "FunctionStage.yanEndTime", end));
			r.ev(order == 634 ? 353 : 381, null);
			r.ev(0, "开始修炼" + count + "本" + (order == 634 ? "技能书" : "心法书"));
			break;
		}
		case 515: case 2016: case 102016: case 6050: case 6060: case 6170: case 106170: case 6200: { // 报名活动：进活动地图
			int map = 0;
			for (int[] a : ACTIVITY_MAP) {
				map = a[0] == order ? a[1] : map;
			}
			me.map = map;
			Keyed huodong = new Keyed();
			huodong.put(String.valueOf(map), new Obj("jallano.obj.ActivityInfo").call("setCurrentActivityType", map)
					.call("setActivityMapId", map).call("setState", 1).call("setCount", 10).call("setActivityMessage", Reply.vec())
					.call("setActivityShortMessage", maps.get(map)[0] + "进行中"));
			r.ev(-1, new Arr("java.lang.Object", "GameLogic.currentHuoDong", huodong));
			r.ev(order, null); // 客户端随后以 101 取新地图
			break;
		}
		case 6177: case 106177: case 6203: // 当前战况：只有文字的行
			r.ev(order, Reply.vec(new Obj("jallano.obj.ListUnit").call("setListContent", maps.get(me.map)[0] + "：双方战功 0 比 0")));
			break;
		case 520: { // 万事通：tab（1 公告，2 攻略）`B1!10`B1!页
			Vector<Object> v = new Vector<>();
			for (int id : articles.keySet()) {
				if (articles.get(id)[0].equals(f[0]) && "0".equals(f[2])) {
					v.add(new Obj("jallano.obj.ListUnit").call("setId", id).call("setName", articles.get(id)[1])
							.call("setListContent", articles.get(id)[1]));
				}
			}
			r.ev(520, v.isEmpty() ? null : v);
			break;
		}
		case 521: case 6068: { // 文章 id（TabListStage，回 30000）/ 分页文字页 内容`B1!10`B1!页（从 0 起）：文章或军团决战的战况
			String[] a = order == 521 ? articles.get(Integer.parseInt(f[0])) : new String[] { "", "当前战况", "军团决战：双方战功 0 比 0" };
			if (f.length == 1) {
				r.ev(30000, a == null ? null : new String[] { a[1], a[2] });
			} else {
				r.ev(order, a != null && "0".equals(f[2]) ? a[2] : null);
			}
			break;
		}
		case 951: { // 领一份奖励"名字：物品×数量[、…]"：物品放进包裹，回新的奖励表
			me.claimed.add(Integer.parseInt(f[0]));
			for (String g : rewards.get(Integer.parseInt(f[0]))[0].split("：")[1].split("、")) {
				for (int id : items.keySet()) {
					if (items.get(id)[1].equals(g.split("×")[0])) {
						take(me, id, -Integer.parseInt(g.split("×")[1]));
						break;
					}
				}
			}
			bagChanged(me, r);
			r.ev(951, rewardList(me));
			r.ev(0, "已领取" + rewards.get(Integer.parseInt(f[0]))[0]);
			break;
		}
		case 6601: { // 文曲星：下一题 {题目, 答案1..4}
			List<Integer> ids = new ArrayList<>(questions.keySet());
			me.question = ids.get((ids.indexOf(me.question) + 1) % ids.size());
			String[] q = questions.get(me.question);
			r.ev(6601, new String[] { q[0], q[1], q[2], q[3], q[4] });
			break;
		}
		case 6602: { // 回答 1..4
			String[] q = questions.get(me.question);
			me.rightAnswers += q[5].equals(f[0]) ? 1 : 0;
			r.ev(6602, q[5].equals(f[0]) ? "回答正确！" : "回答错误，正确答案是" + q[Integer.parseInt(q[5])]);
			break;
		}
		case 780: { // 打听玩家：名字 → 所在地图
			String where = "没有打听到" + f[0] + "的消息";
			for (Role o : roles.values()) {
				where = o.name.equals(f[0]) ? f[0] + "在" + maps.get(o.map)[0] : where;
			}
			r.ev(780, new String[] { "0", where });
			break;
		}
		case 8000: // 举荐短信：手机号`B1!名字
			r.ev(0, "推荐短信已发到" + f[0] + "（" + f[1] + "）");
			break;
		case 8002: { // 我举荐的人才：每人一份未领的举荐奖励
			Vector<Object> v = players(me);
			for (int i = 0; v != null && i < v.size(); i++) {
				((Obj) v.get(i)).call("addDesc", "8002_state", "0").call("addDesc", "8002_sname", "举荐奖励")
						.call("addDesc", "8002_lid", "1").call("addDesc", "8002_sid", "1");
			}
			r.ev(8002, v);
			break;
		}
		case 2050: case 2055: // 帐号保护：帐号`B1!密码
			r.ev(0, !f[1].equals(accounts.get(f[0])) ? "帐号或密码错误"
					: "帐号" + f[0] + (order == 2050 ? "的保护短信已发出" : "已解除保护"));
			break;

		// 列表：同号回 Vector<Player> / Vector<ListUnit>
		case 6161: { // PK 记录（每页 10 个）：没有经验、银两的损失
			Vector<Object> v = new Vector<>();
			for (int[] k : pageOf(me.pks, f)) {
				v.add(player(roles.get(k[0])).call("addDesc", "6161_mylevel", String.valueOf(k[1])).call("addDesc", "6161_place", maps.get(k[2])[0])
						.call("addDesc", "6161_exp", "0").call("addDesc", "6161_money", "0").call("addDesc", "6161_time", "今天"));
			}
			r.ev(6161, v.isEmpty() ? null : v);
			break;
		}
		case 2020: case 2021: case 102021: case 102026: case 6052:
		case 6081: case 6066: case 6171: case 106171: case 6176: case 106176: case 6178: case 106178: case 6201:
			r.ev(order, players(me));
			break;
		case 692: case 693: { // 正在训练 / 完成训练 10`B1!页：训练还没到点 / 已到点的角色
			List<Role> l = new ArrayList<>();
			for (Role o : roles.values()) {
				if (o.trainEnd != 0 && o.trainEnd > System.currentTimeMillis() == (order == 692)) {
					l.add(o);
				}
			}
			r.ev(order, playerRows(pageOf(l, f)));
			break;
		}
		case 6603: { // 文曲星排行 10`B1!页：答对的题数，多的在前
			List<Role> l = new ArrayList<>();
			for (Role o : roles.values()) {
				if (o.rightAnswers > 0) {
					l.add(o);
				}
			}
			l.sort((a, b) -> b.rightAnswers - a.rightAnswers);
			Vector<Object> v = new Vector<>();
			for (Role o : pageOf(l, f)) {
				v.add(player(o).call("setBackStr", " [c=ffff00]答对" + o.rightAnswers + "题[/c]"));
			}
			r.ev(6603, v.isEmpty() ? null : v);
			break;
		}
		case 102020: case 102022: case 6205:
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
			o.call("setIsMe", true).call("setHasDetail", true).call("setTitleV", Reply.vec()).call("setHp_max", role.stats[0])
					.call("setHp", role.hp).call("setMp_max", role.stats[1]).call("setMp", role.mp).call("setExp", 0).call("setGold", role.gold)
					.call("setSilver", role.silver).call("setPayRecord", role.pay).call("setAreaId", role.area).call("setAreaName", servers.get(role.area)[0])
					.call("setBodyNum", role.bodyNum).call("setBuildingLevel", 3).call("setHomeplace", maps.get(Integer.parseInt(newRole[0]))[0])
					.call("setAp", role.stats[2]).call("setDf", role.stats[3]).call("setSp", role.stats[4]).call("setR_mz", 90) // 打怪时的攻、防、速、命中
					.call("setMasterId", related(role.id, 100)).call("setMasterName", masterName(role));
		}
		return o.call("initDefault", new Action(0), true);
	}

	/** the map's NPCs (they replace WorldStage.allSpriteV, so before event 100 whose exits WaitStage adds), then event 100, then 5888: the role data WaitStage waits for is there */
	private void mapInfo(Role me, Reply r) {
		Vector<Object> list = new Vector<>();
		for (int id : npcs.keySet()) {
			String[] n = npcs.get(id);
			if (Integer.parseInt(n[0]) == me.map) {
				list.add(place(new Obj("jallano.sprite.NPCSprite", 21, 38), id, n).call("setTalkStr", talk(n[5]))
						.call("setSelectV", selects(n[6], me.map)).call("initDefault", new Action(0), true));
			}
		}
		for (int id : funs.keySet()) {
			String[] n = funs.get(id);
			if (Integer.parseInt(n[0]) == me.map) {
				list.add(place(new Obj("jallano.sprite.FunctionSprite", 21, 38), id, n).call("setIntr", n[1]).call("initDefault"));
			}
		}
		for (int id : groups.keySet()) { // 怪群：敌人行 {emeny id, 出场几率下限, 上限}
			String[] n = groups.get(id);
			if (Integer.parseInt(n[0]) == me.map) {
				String[] rows = n[6].split(";");
				int[][] config = new int[rows.length][];
				for (int i = 0; i < rows.length; i++) {
					config[i] = ints(rows[i].split(":"), 3);
				}
				list.add(place(new Obj("jallano.sprite.GroupSprite", 21, 38), id, n).call("setLevel", Integer.parseInt(n[5]))
						.call("setEmenyConfig", (Object) config).call("initDefault", new Action(0), true));
			}
		}
		Arr area = area(me, list); // 在线的别的玩家也画在地图上
		r.ev(-1, new Arr("java.lang.Object", "WorldStage.allSpriteV", list));
		r.ev(-1, area);
		String[] m = maps.get(me.map);
		StringBuilder ex = new StringBuilder();
		for (int id : exits.keySet()) {
			int[] e = exits.get(id);
			if (e[0] == me.map) {
				ex.append(join(T, id, e[1], e[2], e[6], 150, maps.get(e[3])[0], exitText.get(id), e[3], e[6], 0)).append(R);
			}
		}
		r.ev(100, join(F, me.map, m[1], 0, m[0], m[2], ex, m[5], m[6], me.x, me.y, 0));
		r.ev(5888, null);
	}

	/** talk lines "[speaker:]text;…" (speaker 0 the NPC, 1 the hero) as the String[][] NPCSprite and Dialog hold */
	private static Arr talk(String lines) {
		List<Object> rows = new ArrayList<>();
		for (String line : lines.split(";")) {
			rows.add(line.matches("[01]:.*") ? new String[] { line.substring(0, 1), line.substring(2) } : new String[] { "0", line });
		}
		return new Arr("[Ljava.lang.String;", rows.toArray());
	}

	/** dialog options "id:text[:map:x:y];…": with map, x, y the option walks to that NPC (on another map through 168) */
	private static Vector<Object> selects(String options, int map) {
		Vector<Object> v = new Vector<>();
		for (String sel : options.split(";")) {
			String[] o = sel.split(":");
			Obj ts = new Obj("jallano.obj.TaskSelect").call("setSelectId", Integer.parseInt(o[0])).call("setSelectName", o[1])
					.call("setNextNpcMapId", o.length > 2 ? Integer.parseInt(o[2]) : map);
			v.add(o.length > 2 ? ts.call("setNextNpcX", Integer.parseInt(o[3])).call("setNextNpcY", Integer.parseInt(o[4])) : ts);
		}
		return v;
	}

	/** GameLogic.taskList: task.<id>=type|name|hint|requirement|reward|npc map:x:y:name;… */
	private Vector<Object> taskList() {
		Vector<Object> v = new Vector<>();
		for (int id : tasks.keySet()) {
			String[] t = tasks.get(id);
			List<Object> npcs = new ArrayList<>();
			for (String n : t[5].split(";")) {
				String[] m = n.split(":");
				npcs.add(new Obj("jallano.obj.TaskNpc").call("setNpcMapId", Integer.parseInt(m[0])).call("setNpcMapName", maps.get(Integer.parseInt(m[0]))[0])
						.call("setNpcX", Integer.parseInt(m[1])).call("setNpcY", Integer.parseInt(m[2])).call("setNpcName", m[3]));
			}
			v.add(new Obj("jallano.obj.Task").call("setTaskId", id).call("setType", Integer.parseInt(t[0])).call("setTaskName", t[1])
					.call("setTaskPoint", t[2]).call("setTaskRequest", t[3]).call("setTaskReward", t[4])
					.call("setTaskNpc", new Arr("jallano.obj.TaskNpc", npcs.toArray())));
		}
		return v;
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
				.call("setRoleType", o.roletype).call("setSex", o.sex).call("setRealHeadId", o.head).call("setOnline", online(o) ? 1 : 0)
				.call("setAreaId", o.area).call("addDesc", "masterName", masterName(o)).call("addDesc", "canBeFather", o.level >= 50 ? "1" : "0")
				.call("addDesc", "sectName", guildOf(o.id) == null ? "" : guildOf(o.id).name);
	}

	/** the customer service (GameLogic.kfPlayer) */
	private static Obj kf() {
		return new Obj("jallano.sprite.Player").call("setId", 1001).call("setName", "客服");
	}

	/** a pushed notice (event 7000): {type, id of the one it is from, area or argument}, and the Player it is from */
	private static void notice(Reply r, int type, int id, int arg, Obj from) {
		r.ev(7000, new Arr("java.lang.Object", new int[] { type, id, arg }, from));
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

	private static Vector<Object> units(String text, int n) {
		Vector<Object> v = new Vector<>();
		for (int i = 1; i <= n; i++) {
			v.add(new Obj("jallano.obj.ListUnit").call("setId", i).call("setKey", String.valueOf(i)).call("setName", text + i)
					.call("setListContent", text + i).call("setParagraph", text + i));
		}
		return v;
	}

	/** item.<id>=type|name|count|icon|description|price[|usedType|level|gem parts] */
	private Obj item(int id) {
		String[] v = items.get(id);
		if (v == null) {
			return null;
		}
		int type = Integer.parseInt(v[0]);
		Obj o = type < 3 ? new Obj("jallano.obj.Medicine", type).call("setAdd_hp", 50)
				: type == 6 ? new Obj("jallano.obj.Stone").call("setInsertPart", opt(v, 8)) : new Obj("jallano.obj.ObjectSG", type);
		return o.call("setId", id).call("setName", v[1]).call("setHasNum", Integer.parseInt(v[2])).call("setPic", v[3])
				.call("setDesc", v[4]).call("setPrice", Integer.parseInt(v[5])).call("setBuildPrice", Integer.parseInt(v[5]))
				.call("setUsedType", v.length > 6 ? opt(v, 6) : type < 5 ? 1 : 0).call("setLevel", Math.max(1, opt(v, 7)))
				.call("setHasDetail", true);
	}

	/** arming.<id>=part|name|level|icon|ap|df[|ore id|forge price]: the level needed to wear it */
	private Obj arming(int id) {
		String[] v = armings.get(id);
		if (v == null) {
			return null;
		}
		return new Obj("jallano.obj.Arming").call("setType", 9).call("setId", id).call("setTypeId", Integer.parseInt(v[0]))
				.call("setName", v[1]).call("setLevel", grade(v)).call("setN_level", Integer.parseInt(v[2]))
				.call("setPic", v[3]).call("setAp", Integer.parseInt(v[4])).call("setDf", Integer.parseInt(v[5])).call("setHasNum", 1)
				.call("setBase_id", 5).call("setEffect", "攻击+" + v[4] + " 防御+" + v[5]).call("setBuildObjectId", opt(v, 6))
				.call("setBuildPrice", opt(v, 7)).call("setDesc", v[1]).call("setHasDetail", true);
	}

	/** an arm's grade (Arming.level, 1-10: the client shows ten times it as the level to wear, and prices by it) */
	private static int grade(String[] arming) {
		return Math.max(1, Integer.parseInt(arming[2]) / 10);
	}

	/** an optional number field of a seed row, 0 when absent */
	private static int opt(String[] v, int i) {
		return v.length > i && !v[i].isEmpty() ? Integer.parseInt(v[i]) : 0;
	}

	/** GameLogic.funSpriteConfig: function NPC id → menu script */
	private Hashtable<String, Object> scripts() {
		Hashtable<String, Object> t = Reply.table();
		for (int id : funs.keySet()) {
			t.put(String.valueOf(id), funs.get(id)[5]);
		}
		return t;
	}

	/** a role's first bag: every seed item with its count, and the seed armings that are not forge recipes */
	private void stock(Role me) {
		me.goods = new TreeMap<>();
		me.arms = new TreeMap<>();
		for (int id : items.keySet()) {
			me.goods.put(id, Integer.parseInt(items.get(id)[2]));
		}
		for (int id : armings.keySet()) {
			if (opt(armings.get(id), 7) == 0) {
				me.arms.put(id, new int[] { id, 0, 0, 0 });
			}
		}
	}

	/** n of an item out of the bag (a negative n puts it in) */
	private static void take(Role me, int id, int n) {
		me.goods.put(id, me.goods.getOrDefault(id, 0) - n);
	}

	/** a medicine taken: 50 气血 (type 1) or 精力 (type 2), up to full */
	private void eat(Role me, int id, Reply r) {
		if (items.get(id)[0].equals("1")) {
			me.hp = Math.min(me.stats[0], me.hp + 50);
		} else if (items.get(id)[0].equals("2")) {
			me.mp = Math.min(me.stats[1], me.mp + 50);
		}
		r.ev(-1, new Arr("java.lang.Object", "mySprite.hp", me.hp, "mySprite.mp", me.mp));
	}

	/** the item of the same name one level higher (ores, gems), 0 if none */
	private int next(int id) {
		for (int other : items.keySet()) {
			if (items.get(other)[1].equals(items.get(id)[1]) && opt(items.get(other), 7) == opt(items.get(id), 7) + 1) {
				return other;
			}
		}
		return 0;
	}

	/** GameLogic.myObjectSG: the role's goods other than ores (5) and gems (6), by id */
	/** 奖励表：sign 0 未达到、1 可领、2 已领 */
	private Vector<Object> rewardList(Role me) {
		Vector<Object> v = new Vector<>();
		for (int id : rewards.keySet()) {
			String[] w = rewards.get(id);
			int sign = me.claimed.contains(id) ? 2 : me.level >= Integer.parseInt(w[1]) ? 1 : 0;
			v.add(new Obj("jallano.obj.ListUnit").call("setId", id).call("setSign", sign)
					.call("setListContent", w[0] + new String[] { " [c=aaaaaa](未达到)[/c]", " [c=00ff00](可领取)[/c]", " (已领取)" }[sign]));
		}
		return v;
	}

	private Keyed bag(Role me) {
		Keyed t = new Keyed();
		for (int id : me.goods.keySet()) {
			int type = Integer.parseInt(items.get(id)[0]);
			if (me.goods.get(id) > 0 && type != 5 && type != 6) {
				t.put(String.valueOf(id), item(id).call("setHasNum", me.goods.get(id)));
			}
		}
		return t;
	}

	/** GameLogic.myArmingObject: ores and gems by id (as BagStage looks up a forge ore), then the role's arms as "9.id" */
	private Keyed armingTable(Role me) {
		Keyed t = new Keyed();
		for (int id : me.goods.keySet()) {
			int type = Integer.parseInt(items.get(id)[0]);
			if (me.goods.get(id) > 0 && (type == 5 || type == 6)) {
				t.put(String.valueOf(id), item(id).call("setHasNum", me.goods.get(id)));
			}
		}
		for (int id : me.arms.keySet()) {
			t.put("9." + id, arm(me, id));
		}
		return t;
	}

	/** one of the role's arms: the seed arming it was made from, with its own id and the gems in its holes */
	private Obj arm(Role me, int id) {
		int[] a = me.arms.get(id);
		Object[] gems = new Object[3];
		int n = 0;
		for (int i = 0; i < 3; i++) {
			if (a[i + 1] != 0) {
				gems[i] = item(a[i + 1]);
				n++;
			}
		}
		return arming(a[0]).call("setId", id).call("setXqStone", new Arr("jallano.obj.Stone", gems)).call("setXqk", n);
	}

	/** both bag tables after a change, then 313 for the bag and arms screens */
	private void bagChanged(Role me, Reply r) {
		r.ev(-1, new Arr("java.lang.Object", "GameLogic.myObjectSG", bag(me), "GameLogic.myArmingObject", armingTable(me)));
		r.ev(313, null);
	}

	/** GameLogic.groupEmenyTable: emeny.<id>=name|level|hp|mp|ap|sp|resources|role type|can catch|exp|silver|prize, by id */
	private Hashtable<String, Object> emenyTable() {
		Hashtable<String, Object> t = Reply.table();
		for (int id : emenies.keySet()) {
			String[] e = emenies.get(id);
			t.put(String.valueOf(id), new Obj("jallano.sprite.Emeny").call("setId", id).call("setName", e[0])
					.call("setLevel", Integer.parseInt(e[1])).call("setHp", Integer.parseInt(e[2])).call("setHp_max", Integer.parseInt(e[2]))
					.call("setMp", Integer.parseInt(e[3])).call("setMp_max", Integer.parseInt(e[3])).call("setAp", Integer.parseInt(e[4]))
					.call("setSp", Integer.parseInt(e[5])).call("setR_mz", 90).call("setResArray", (Object) e[6].split(","))
					.call("setRoleType", Integer.parseInt(e[7])).call("setCanCatch", e[8].equals("1")));
		}
		return t;
	}

	/** starts a PvP fight of that type (PlayerVsPlayerStage) against o: event 2012 with the two fighters */
	private void startPvp(Session s, Role me, Role o, int type, Reply r) {
		s.pvp = new int[] { o.id, me.hp, o.hp, type, 0 };
		r.ev(2012, new Arr("java.lang.Object", type, new Arr("jallano.sprite.HumanSprite", fighter(me, "jallano.sprite.RoleSprite", 1, 0)),
				new Arr("jallano.sprite.HumanSprite", fighter(o, "jallano.sprite.PlayerSprite", 2, 1))));
	}

	/** a fighter of a PvP fight (event 2012) with its own 气血 and 精力: its place in the fight (index) and side */
	private Obj fighter(Role o, String cls, int index, int side) {
		return new Obj(cls, 21, 38).call("setId", o.id).call("setName", o.name).call("setLvl", o.level).call("setRoletype", o.roletype)
				.call("setSex", o.sex).call("setRealHeadId", o.head).call("setHp_max", o.stats[0]).call("setHp", o.hp).call("setMp_max", o.stats[1])
				.call("setMp", o.mp).call("setTempHp", o.hp).call("setObjectIndex", index).call("setFightSide", side)
				.call("initDefault", new Action(0), true);
	}

	/** one jallano.fight.bean.AttackLogs of a PvP round: its kind, who acts and on whom (fight indexes), the HP it takes */
	private static Obj attackLog(int type, int from, int to, int hurt) {
		return new Obj("jallano.fight.bean.AttackLogs").call("setAttackType", type).call("setAttacker", new int[] { from, 0, 0, 0, 0 })
				.call("setAttackObject", Reply.vec(new int[] { to, -hurt, 0, hurt > 0 ? 0 : 1 }))
				.call("setDescr", (from == 1 ? "我方" : "对方") + (type == 1 ? "攻击，伤" + hurt + "血" : type == 4 ? "逃跑" : "休息"));
	}

	// ---------------------------------------------------------------- G. 商店、仓库、金砖、当铺、集市、邮件

	/** 银两、金砖改动后的余额 */
	private static void money(Role me, Reply r) {
		r.ev(-1, new Arr("java.lang.Object", "mySprite.silver", me.silver, "mySprite.gold", me.gold));
	}

	/** 界面说的花费：银两、金砖够时扣下，发新余额；不够时提示"银两不够…两，无法" + what，返回 false */
	private static boolean pay(Role me, int silver, int gold, String what, Reply r) {
		if (me.silver < silver || me.gold < gold) {
			r.ev(0, (me.silver < silver ? "银两不够" + silver + "两" : "金砖不够" + gold + "块") + "，无法" + what);
			return false;
		}
		me.silver -= silver;
		me.gold -= gold;
		money(me, r);
		return true;
	}

	/** 还原装备（按装备等级）、洗孔（按宝石等级）的银两：GameInfo.restoreArmingPrice、InsertStage.cleanMoney */
	private static final int[] RESTORE = { 100, 200, 400, 700, 1100, 1600, 2200, 2900, 3700, 4600 },
			WASH = { 500, 1000, 2000, 4000, 8000, 12000, 18000, 25000, 40000, 60000 };

	/** 商店的装备价：等级 × 100 两 */
	private int armPrice(int id) {
		return Integer.parseInt(armings.get(id)[2]) * 100;
	}

	/** 601 宝库 id`B1!n（金砖）、611 药店杂货 type`B1!id`B1!n、621 武器 id`B1!n（银两） */
	private void buy(Role me, int order, String[] f, Reply r) {
		int id = Integer.parseInt(f[order == 611 ? 1 : 0]), n = Integer.parseInt(f[order == 611 ? 2 : 1]);
		int cost = (order == 621 ? armPrice(id) : Integer.parseInt(items.get(id)[5])) * n;
		if (order == 621) {
			for (int i = 0; i < n; i++) {
				me.arms.put(nextId++, new int[] { id, 0, 0, 0 });
			}
		} else {
			take(me, id, -n);
		}
		if (order == 601) {
			me.gold -= cost;
		} else {
			me.silver -= cost;
		}
		money(me, r);
		bagChanged(me, r);
		r.ev(0, "购买了" + n + "个" + (order == 621 ? armings.get(id) : items.get(id))[1] + "，花费" + cost + (order == 601 ? "金砖" : "两银子"));
	}

	/** 612 卖回：1|2|3`B1!id`B1!n，半价 */
	private void sell(Role me, String[] f, Reply r) {
		int id = Integer.parseInt(f[1]), n = Integer.parseInt(f[2]);
		int got = Integer.parseInt(items.get(id)[5]) / 2 * n;
		take(me, id, n);
		me.silver += got;
		money(me, r);
		bagChanged(me, r);
		r.ev(0, "卖出" + n + "个" + items.get(id)[1] + "，得到" + got + "两银子");
	}

	/** 储物箱里的物品：6400 矿石宝石以外的，6408 矿石宝石（在装备表里）和装备，null 为空 */
	private Keyed stored(Role me, boolean arms) {
		Keyed t = new Keyed();
		for (int id : me.store.keySet()) {
			String type = items.get(id)[0];
			if (arms == (type.equals("5") || type.equals("6"))) {
				t.put(type + "." + id, item(id).call("setHasNum", me.store.get(id)));
			}
		}
		if (arms) {
			for (int id : me.armStore.keySet()) {
				t.put("9." + id, arming(me.armStore.get(id)[0]).call("setId", id));
			}
		}
		return t.isEmpty() ? null : t;
	}

	/** 641 存 type`B1!id`B1!n，642 取 type`B1!id`B1!家`B1!n；6406 存 id`B1!type`B1!n，6407 取 id`B1!家`B1!type`B1!n（装备 type 9） */
	private void store(Role me, int order, String[] f, Reply r) {
		boolean in = order == 641 || order == 6406;
		int id = Integer.parseInt(f[order < 6400 ? 1 : 0]);
		int type = Integer.parseInt(f[order < 6400 ? 0 : order == 6406 ? 1 : 2]), n = Integer.parseInt(f[f.length - 1]);
		String name;
		if (type == 9) {
			name = armings.get((in ? me.arms : me.armStore).get(id)[0])[1];
			if (in) {
				me.armStore.put(id, me.arms.remove(id));
				r.ev(715, arming(me.armStore.get(id)[0]).call("setId", id));
			} else {
				me.arms.put(id, me.armStore.remove(id));
				r.ev(716, id);
			}
		} else {
			name = items.get(id)[1];
			take(me, id, in ? n : -n);
			me.store.merge(id, in ? n : -n, Integer::sum);
			me.store.remove(id, 0);
			r.ev(in ? 711 : 712, in ? item(id).call("setHasNum", n) : new int[] { id, type, n });
		}
		bagChanged(me, r);
		r.ev(order, (in ? "存入了" : "取出了") + n + "个" + name);
	}

	/** 565 的三条：最高求购价、最低出售价、求购和出售的行（每行一个订单，行里的名单是下单的人） */
	private void goldList(Reply r) {
		Vector<Object> buys = new Vector<>(), sells = new Vector<>();
		int high = 0, low = 0;
		List<int[]> sorted = new ArrayList<>(goldOrders);
		sorted.sort((a, b) -> a[1] != b[1] ? a[1] - b[1] : a[1] == 1 ? b[2] - a[2] : a[2] - b[2]);
		for (int[] o : sorted) {
			Vector<Object> rows = o[1] == 1 ? buys : sells;
			if (rows.size() < 3) {
				String text = (o[1] == 1 ? "[c=00ff00]求购[/c] " : "[c=ff8000]出售[/c] ") + "[i=3]r/y.hf[/i][n=9]" + o[2] + "[/n]/金砖 × " + o[3];
				rows.add(new Obj("jallano.obj.ListUnit").call("setId", o[0]).call("setSign", o[1]).call("setListContent", text)
						.call("setParagraph", text).call("setListUnit", Reply.vec(player(roles.get(o[4])))));
			}
			if (o[1] == 1) {
				high = Math.max(high, o[2]);
			} else if (low == 0 || o[2] < low) {
				low = o[2];
			}
		}
		r.ev(5651, String.valueOf(high));
		r.ev(5652, String.valueOf(low));
		r.ev(565, new Arr("java.util.Vector", buys, sells));
	}

	/** 新单 o 和别人的单成交：求购吃最低的出售价不高于它的，出售吃最高的求购价不低于它的，按对方的价；买方付银两得金砖。回成交的块数 */
	private int goldTrade(Role me, int[] o) {
		int traded = 0;
		while (o[3] > 0) {
			int[] best = null;
			for (int[] x : goldOrders) {
				if (x[1] != o[1] && x[4] != me.id && (o[1] == 1 ? x[2] <= o[2] : x[2] >= o[2])
						&& (best == null || (o[1] == 1 ? x[2] < best[2] : x[2] > best[2]))) {
					best = x;
				}
			}
			if (best == null) {
				break;
			}
			int n = Math.min(o[3], best[3]);
			Role buyer = o[1] == 1 ? me : roles.get(best[4]), seller = o[1] == 1 ? roles.get(best[4]) : me;
			buyer.silver -= n * best[2];
			buyer.gold += n;
			seller.silver += n * best[2];
			seller.gold -= n;
			record(goldDeals, buyer.id, "向" + seller.name + "买入" + n + "块金砖，单价" + best[2] + "两，付" + n * best[2] + "两");
			record(goldDeals, seller.id, "向" + buyer.name + "卖出" + n + "块金砖，单价" + best[2] + "两，得" + n * best[2] + "两");
			o[3] -= n;
			best[3] -= n;
			traded += n;
			if (best[3] == 0) {
				goldOrders.remove(best);
			}
		}
		return traded;
	}

	/** 567：我的订单（未成交 / 已成交两页）；行的 sign、id 是 563 撤单要回的，已成交的行 key 是"详情"的文字 */
	private Arr myGoldOrders(Role me) {
		Vector<Object> open = new Vector<>();
		for (int[] o : goldOrders) {
			if (o[4] == me.id) {
				open.add(new Obj("jallano.obj.ListUnit").call("setId", o[0]).call("setSign", o[1])
						.call("setListContent", (o[1] == 1 ? "求购 " : "出售 ") + o[3] + "块金砖，单价" + o[2] + "两"));
			}
		}
		Vector<Object> done = new Vector<>();
		for (String deal : goldDeals.getOrDefault(me.id, new ArrayList<>())) {
			done.add(new Obj("jallano.obj.ListUnit").call("setId", done.size() + 1).call("setListContent", deal).call("setKey", deal));
		}
		return new Arr("java.util.Vector", open, done);
	}

	/** 当铺的寄售品 {类型 1 装备 / 2 副将 / 3 宝石, 种子 id（副将为 traded 的 id）, 金砖价, 指定买家, 对象号}，按卖家 id 存：6501 的行 id、6502、6505 都用它 */
	private String pawnText(int seller, boolean mine) {
		int[] p = pawns.get(seller);
		if (p == null) {
			return null;
		}
		Role buyer = roles.get(p[3]);
		List<Object> v = new ArrayList<>();
		if (mine) { // 6511：时间 价格 类型 买家 id、名字、职业、性别、等级
			v.addAll(List.of("今天", p[2], p[0], p[3], buyer == null ? "" : buyer.name, buyer == null ? 0 : buyer.roletype,
					buyer == null ? 0 : buyer.sex, buyer == null ? 0 : buyer.level));
		} else { // 6502：类型 价格 时间 卖家 id、名字 买家 id、名字
			v.addAll(List.of(p[0], p[2], "今天", seller, roles.get(seller).name, p[3], buyer == null ? "" : buyer.name));
		}
		Object[] o = new Object[p[0] == 2 ? 55 : 47]; // PawnStage.getObjectInfo 从 index + 1 读
		java.util.Arrays.fill(o, 0);
		o[44] = "";
		String[] s = p[0] == 1 ? armings.get(p[1]) : items.get(p[1]);
		if (p[0] == 2) { // 副将：出战状态 id 职业 名字 动作 经验 等级 气血 精力 攻 速 防 加点×4 未加点 备注 …… 类别 默契 忠诚 技能 _ 转职 头像 成长 初值×4 性别 …
			Cortege c = traded.get(p[1]);
			int hp = c.train[1] + c.lvl * 10, mp = c.train[2] + c.lvl * 5;
			List<Object> l = List.of(0, c.id, c.roletype, c.name, "", c.exp, c.lvl, hp, hp, mp, mp, c.train[3] + c.lvl * 3, c.train[4] + c.lvl,
					c.lvl * 2, c.points[0], c.points[1], c.points[2], c.points[3], c.attpoint, c.intr);
			for (int i = 0; i < l.size(); i++) {
				o[i + 1] = l.get(i);
			}
			o[39] = c.sort;
			o[40] = c.mqd;
			o[41] = c.zcd;
			o[42] = "";
			o[44] = c.roletype > 10 ? 1 : 0;
			o[45] = "";
			o[46] = c.train[0] / 100f;
			o[51] = c.sex;
			o[53] = "";
		} else if (p[0] == 1) {
			o[1] = p[1];
			o[2] = s[1];
			o[4] = s[0];
			o[5] = 5; // 均衡型：详情才写出名字
			o[6] = s[3];
			o[7] = s[1];
			o[8] = s[2];
			o[24] = s[4];
			o[25] = s[5];
		} else {
			o[1] = p[1];
			o[3] = s[1];
			o[4] = Math.max(1, opt(s, 7));
			o[13] = s[4];
			o[14] = s[3];
			o[16] = opt(s, 8);
		}
		v.addAll(List.of(o));
		return join(F, v.toArray());
	}

	/** 6501 / 6512：寄售品和成交记录的行，null 为没有 */
	private Vector<Object> pawnRows(boolean deals) {
		Vector<Object> v = new Vector<>();
		for (int seller : deals ? new ArrayList<Integer>() : pawns.keySet()) {
			int[] p = pawns.get(seller);
			String name = pawnName(p);
			v.add(new Obj("jallano.obj.ListUnit").call("setId", seller).call("setSign", p[2]).call("setName", roles.get(seller).name)
					.call("setListContent", "[c=ffff00]" + name + "[/c] [i=3]r/z.hf[/i][n=9]" + p[2] + "[/n] 卖家：" + roles.get(seller).name));
		}
		for (String d : deals ? pawnDeals : new ArrayList<String>()) {
			v.add(new Obj("jallano.obj.ListUnit").call("setListContent", d));
		}
		return v.isEmpty() ? null : v;
	}

	private String pawnName(int[] p) {
		return p[0] == 2 ? traded.get(p[1]).name : (p[0] == 1 ? armings.get(p[1]) : items.get(p[1]))[1];
	}

	/** 6500 寄售 类型`B1!id`B1!价格`B1!买家，6503 撤销，6505 购买 卖家`B1!金砖 */
	private void pawn(Role me, int order, String[] f, Reply r) {
		if (order == 6500) {
			if (!pay(me, 2000, 0, "寄售", r)) { // 手续费（PawnStage）
				return;
			}
			int type = Integer.parseInt(f[0]), id = Integer.parseInt(f[1]);
			int seed = id;
			if (type == 1) {
				seed = me.arms.remove(id)[0];
			} else if (type == 2) {
				seed = cortegeOut(me, id, r);
			} else {
				take(me, id, 1);
			}
			pawns.put(me.id, new int[] { type, seed, Integer.parseInt(f[2]), f[3].matches("\\d+") ? Integer.parseInt(f[3]) : 0, id });
			bagChanged(me, r);
			r.ev(6511, pawnText(me.id, true));
			r.ev(0, "寄售成功");
		} else {
			int seller = order == 6503 ? me.id : Integer.parseInt(f[0]);
			int[] p = pawns.remove(seller);
			if (p == null) {
				r.ev(0, "这件寄售品已经卖出或撤销了");
				return;
			}
			if (p[0] == 1) {
				me.arms.put(order == 6503 ? p[4] : nextId++, new int[] { p[1], 0, 0, 0 });
			} else if (p[0] == 2) {
				cortegeIn(me, p[1], r);
			} else {
				take(me, p[1], -1);
			}
			if (order == 6505) {
				me.gold -= p[2];
				roles.get(seller).gold += p[2];
				pawnDeals.add(me.name + "用" + p[2] + "金砖买下了" + roles.get(seller).name + "的" + pawnName(p));
				money(me, r);
			}
			bagChanged(me, r);
			if (order == 6503) {
				r.ev(6511, null);
			}
			r.ev(0, order == 6503 ? "已撤销寄售，寄售品已放回包裹" : "购买成功");
		}
	}

	/** 摊位 {名字, 打包价, 5 格 {类型 1 物品 / 2 装备 / 3 副将 / 5 宝石, id（装备为种子 id）, 数量, 单价}}，按摊主 id */
	private static class Stall {
		String name;
		int price;
		int[][] slots = new int[5][];
		List<String> deals = new ArrayList<>();
	}

	/** 871 / 875 的 Market，没有摊位为 null */
	private Obj market(int owner) {
		Stall st = stalls.get(owner);
		if (st == null) {
			return null;
		}
		Obj m = new Obj("jallano.obj.Market").call("setUserId", owner).call("setMarketName", st.name).call("setAllPrice", st.price);
		for (int i = 0; i < 5; i++) {
			int[] s = st.slots[i];
			if (s != null) {
				String pic = s[0] == 3 ? head(traded.get(s[1])) : (s[0] == 2 ? armings.get(s[1]) : items.get(s[1]))[3];
				m.call("setSellPG", i, new Obj("jallano.item.SellParagraphItem", " [c=ccb204]出售单价：[/c][i=3]r/y.hf[/i][n=9]" + s[3]
						+ "[/n]\n [c=ccb204]出售数量：[/c][c=ffff00]" + s[2] + "[/c]\n [c=ccb204]名称：[/c]" + attName(s), 1)
						.call("setType", s[0]).call("setId", s[1]).call("setName", attName(s)).call("setNum", s[2])
						.call("setPrice", s[3]).call("setPic", pic).call("setState", 1));
			}
		}
		return m;
	}

	/** 890 第 tab 页（0 摊位，1 药品，2 书籍，3 宝石，4 副将）或 891 名字含 key 的货物；null 为没有 */
	private Vector<Object> marketRows(int tab, String key) {
		Vector<Object> v = new Vector<>();
		for (int owner : stalls.keySet()) {
			Stall st = stalls.get(owner);
			if (tab == 0) {
				v.add(player(roles.get(owner)).call("setToStringResult", "[c=ffff00]" + st.name + "[/c] 摊主：" + roles.get(owner).name));
				continue;
			}
			for (int[] s : st.slots) {
				int kind = s == null ? -1 : s[0] == 5 ? 3 : s[0] == 3 ? 4 : s[0] == 1 ? (Integer.parseInt(items.get(s[1])[0]) <= 3 ? 1 : 2) : 5;
				if (key != null ? kind > 0 && attName(s).contains(key) : kind == tab) {
					v.add(new Obj("jallano.obj.ListUnit").call("setId", owner).call("setName", roles.get(owner).name).call("setListContent",
							"[c=ffff00]" + attName(s) + "[/c] × " + s[2] + " 单价[i=3]r/y.hf[/i][n=9]" + s[3] + "[/n] " + st.name));
				}
			}
		}
		return v.isEmpty() ? null : v;
	}

	/** 878 出摊、879 下架、876 摊名、877 打包价、892 购买、873 顶起 */
	private void stall(Role me, int order, String[] f, Reply r) {
		Stall st = order == 892 ? stalls.get(Integer.parseInt(f[0])) : stalls.computeIfAbsent(me.id, k -> new Stall());
		if (st == null) {
			r.ev(871, null);
			r.ev(0, "摊位已收摊");
			return;
		}
		if (st.name == null) {
			st.name = me.name + "的摊位";
		}
		if (order == 878) { // 格号`B2@类型`B2@id`B2@数量`B2@单价`B2@，每格后 `B1!
			for (String rec : f) {
				String[] g = rec.split("`B2@");
				if (g.length >= 5) {
					int type = Integer.parseInt(g[1]), id = Integer.parseInt(g[2]), n = Math.max(1, Integer.parseInt(g[3]));
					if (type == 2) { // 离开角色的装备用它的种子 id
						id = me.arms.remove(id)[0];
					} else if (type == 3) {
						id = cortegeOut(me, id, r);
					} else {
						take(me, id, n);
					}
					st.slots[Integer.parseInt(g[0])] = new int[] { type, id, n, Integer.parseInt(g[4]) };
				}
			}
		} else if (order == 879) {
			int[] s = st.slots[Integer.parseInt(f[0])];
			st.slots[Integer.parseInt(f[0])] = null;
			give(me, s, s[2], r);
		} else if (order == 876) {
			st.name = f[0];
		} else if (order == 877) {
			st.price = Integer.parseInt(f[0]);
		} else if (order == 873) {
			Stall mine = stalls.remove(me.id);
			Map<Integer, Stall> all = new LinkedHashMap<>(stalls);
			stalls.clear();
			stalls.put(me.id, mine);
			stalls.putAll(all);
			me.silver -= 500;
			money(me, r);
			r.ev(873, "您的摊位已顶到最前");
			return;
		} else { // 892 摊主`B1!格`B1!总价`B1!数量；有打包价时买下整个摊位
			int owner = Integer.parseInt(f[0]), n = Integer.parseInt(f[3]), total = Integer.parseInt(f[2]);
			st.deals.add(0, me.name + (st.price > 0 ? "打包买下了整个摊位" : "买走了" + n + "个" + attName(st.slots[Integer.parseInt(f[1])]))
					+ "，共" + total + "两");
			for (int i = 0; i < 5; i++) {
				int[] s = st.slots[i];
				if (s != null && (st.price > 0 || i == Integer.parseInt(f[1]))) {
					give(me, s, st.price > 0 ? s[2] : n, r);
					s[2] -= st.price > 0 ? s[2] : n;
					if (s[2] <= 0) {
						st.slots[i] = null;
					}
				}
			}
			if (st.price > 0) {
				stalls.remove(owner);
			}
			me.silver -= total;
			roles.get(owner).silver += total;
			money(me, r);
			bagChanged(me, r);
			r.ev(871, market(owner));
			r.ev(0, "购买成功，花费" + total + "两银子");
			return;
		}
		bagChanged(me, r);
		r.ev(875, market(me.id));
	}

	/** 把摊位格里的 n 个给 me */
	private void give(Role me, int[] s, int n, Reply r) {
		if (s[0] == 2) {
			me.arms.put(nextId++, new int[] { s[1], 0, 0, 0 });
		} else if (s[0] == 3) {
			cortegeIn(me, s[1], r);
		} else {
			take(me, s[1], -n);
		}
	}

	/** 离开过角色的副将（邮包、摊位、寄售里的，和已被收下的），按离开时的 id */
	private final Map<Integer, Cortege> traded = new HashMap<>();

	/** 一封信：附件 {类型 0 银两 / 1 物品 / 2 装备 / 3 副将 / 5 宝石, id（装备为种子 id，副将为 traded 的 id）, 数量, 价格, 状态 1 已提取} */
	private static class Letter {
		int id, from, to;
		String text, date;
		List<int[]> atts = new ArrayList<>();
		boolean fromGone, toGone;
	}

	/** 信的附件或摊位格（类型同 Letter.atts、Stall.slots）的名字 */
	private String attName(int[] a) {
		return a[0] == 0 ? "银两" : a[0] == 3 ? traded.get(a[1]).name : (a[0] == 2 ? armings.get(a[1]) : items.get(a[1]))[1];
	}

	/** 807 / Mail.setListUnit：附件行 */
	private Vector<Object> atts(Letter l) {
		Vector<Object> v = new Vector<>();
		for (int[] a : l.atts) {
			String pic = a[0] == 0 ? "r/y.hf" : a[0] == 3 ? head(traded.get(a[1])) : "icon/" + (a[0] == 2 ? armings.get(a[1]) : items.get(a[1]))[3] + ".hf";
			v.add(new Obj("jallano.item.SellParagraphItem", "[i=3]" + pic + "[/i] " + attName(a) + "[[c=ffff00]" + a[2] + "[/c]"
					+ (a[0] == 0 ? "两]" : "个]") + (a[3] == 0 ? "[赠送]" : "[提取需[i=3]r/y.hf[/i][n=9]" + a[3] + "[/n]]")
					+ (a[4] == 1 ? "[c=a8a8a8](已提取)[/c]" : ""), 1).call("setType", a[0]).call("setId", a[1]).call("setNum", a[2])
					.call("setPrice", a[3]).call("setName", attName(a)).call("setState", a[4]));
		}
		return v;
	}

	private Letter letter(int id) {
		for (Letter l : letters) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	/** 812 收件箱（801）/ 发件箱（802）：Mail 行的发信人是对方；第一次打开时收到一封系统的欢迎信 */
	private Vector<Object> mailRows(Role me, boolean inbox) {
		if (inbox && !me.welcomed) {
			me.welcomed = true;
			Letter l = new Letter();
			l.id = nextId++;
			l.from = 1001;
			l.to = me.id;
			l.text = "欢迎来到游戏！附上一点心意。";
			l.date = "今天";
			l.atts.add(new int[] { 0, 0, 1000, 0, 0 });
			l.atts.add(new int[] { 1, 1, 2, 0, 0 });
			l.atts.add(new int[] { 1, 2, 1, 50, 0 });
			letters.add(l);
		}
		Vector<Object> v = new Vector<>();
		for (Letter l : letters) {
			if (inbox ? l.to == me.id && !l.toGone : l.from == me.id && !l.fromGone) {
				int other = inbox ? l.from : l.to;
				String name = other == 1001 ? "系统" : roles.get(other).name;
				v.add(0, new Obj("jallano.obj.Mail").call("setId", l.id).call("setSenderId", other).call("setSenderName", name)
						.call("setMessage", l.text).call("setDate", l.date).call("setListUnit", atts(l))
						.call("setListContent", "[c=ffff00]" + name + "[/c] " + l.text + (l.atts.isEmpty() ? "" : " [c=00ff00][附件][/c]")));
			}
		}
		return v.isEmpty() ? null : v;
	}

	/** 800 收件人id或名字`B1!附言`B1!附件（类型`B3#id`B3#数量`B3#价格`B3#名字`B3#`B2@ …）`B1! */
	private void sendMail(Role me, String[] f, Reply r) {
		Role to = null;
		for (Role o : roles.values()) {
			to = to == null && (o.name.equals(f[0]) || String.valueOf(o.id).equals(f[0])) ? o : to;
		}
		if (to == null) {
			r.ev(800, "没有叫" + f[0] + "的玩家，邮包没有发出");
			return;
		}
		Letter l = new Letter();
		l.id = nextId++;
		l.from = me.id;
		l.to = to.id;
		l.text = f[1];
		l.date = "今天";
		for (String rec : f[2].split("`B2@")) {
			String[] g = rec.split("`B3#");
			if (g.length >= 4) {
				int type = Integer.parseInt(g[0]), id = Integer.parseInt(g[1]), n = Math.max(type == 2 ? 1 : 0, Integer.parseInt(g[2]));
				if (type == 0) {
					me.silver -= n;
				} else if (type == 2) { // 离开角色的装备用它的种子 id
					id = me.arms.remove(id)[0];
				} else if (type == 3) {
					id = cortegeOut(me, id, r);
				} else {
					take(me, id, Math.max(1, n));
				}
				l.atts.add(new int[] { type, id, n, Integer.parseInt(g[3]), 0 });
			}
		}
		letters.add(l);
		money(me, r);
		bagChanged(me, r);
		r.ev(800, "邮包已发送给" + to.name);
	}

	/** 805 提取 信`B1!类型`B1!id`B1!付的银两，806 删除附件（退回发信人） 信`B1!类型`B1!id */
	private void mailAtt(Role me, int order, String[] f, Reply r) {
		Letter l = letter(Integer.parseInt(f[0]));
		for (int[] a : l == null ? new ArrayList<int[]>() : new ArrayList<>(l.atts)) {
			if (a[0] == Integer.parseInt(f[1]) && a[1] == Integer.parseInt(f[2]) && a[4] == 0) {
				if (a[0] == 0) {
					me.silver += a[2];
				} else if (a[0] == 2) {
					me.arms.put(nextId++, new int[] { a[1], 0, 0, 0 });
				} else if (a[0] == 3) {
					cortegeIn(me, a[1], r);
				} else {
					take(me, a[1], -Math.max(1, a[2]));
				}
				if (order == 805) {
					a[4] = 1;
					me.silver -= a[3];
					Role from = roles.get(l.from);
					if (from != null) {
						from.silver += a[3];
					}
				} else {
					l.atts.remove(a);
				}
				money(me, r);
				bagChanged(me, r);
				r.ev(807, atts(l));
				r.ev(order, (order == 805 ? "已提取" : "已删除附件，退回") + attName(a));
				return;
			}
		}
		r.ev(order, "附件已经不在了");
	}

	/** 811 装备详情：自己的装备号或（邮件、摊位里的）种子 id */
	private Obj armDetail(Role me, int id) {
		Obj a = arming(me.arms.containsKey(id) ? me.arms.get(id)[0] : id);
		return a == null ? null : a.call("setId", id);
	}

	/** 811 的副将：自己的、储物箱里的，或交易中的 */
	private Cortege someCortege(Role me, int id) {
		Cortege c = retinue(me).corteges.get(id);
		return c != null ? c : me.kept.containsKey(id) ? me.kept.get(id) : traded.get(id);
	}

	/**
	 * 副将离开 me（邮寄、摆摊、寄售）：换一个新 id 记进 traded，身上的装备留在包裹里，40 级以上的将才忠诚归 0（MyCortegeStage 的说明）。
	 * 返回新 id。
	 */
	private int cortegeOut(Role me, int id, Reply r) {
		Cortege c = retinue(me).corteges.remove(id);
		c.id = nextId++;
		java.util.Arrays.fill(c.arms, 0);
		c.zcd = c.sort == 3 && c.lvl >= 40 ? 0 : c.zcd;
		traded.put(c.id, c);
		r.ev(-1, new Arr("java.lang.Object", "GameLogic.myCortegeSpriteTable", cortegeTable(me)));
		return c.id;
	}

	/** traded 里的副将到 me 身边，先休息 */
	private void cortegeIn(Role me, int id, Reply r) {
		Cortege c = traded.get(id);
		c.fight = 0;
		retinue(me).corteges.put(c.id, c);
		r.ev(-1, new Arr("java.lang.Object", "GameLogic.myCortegeSpriteTable", cortegeTable(me)));
	}

	/** 副将的小头像 (StringUtils.getPngName) */
	private static String head(Cortege c) {
		return String.format("role/%d%d%02d_h.hf", c.sex, c.roletype % 10, c.roletype > 10 ? 5 : Math.min(4, c.lvl / 20));
	}

	// ---------------------------------------------------------------- F：属性点、技能、称号、副将、坐骑、佣兵

	private static final String[] ROLE_NAMES = { "猛将", "谋士", "术士" }, GENDER = { "男", "女" };
	/** 新角色的气血、精力上限，攻击、防御、速度 */
	private static final int[] STATS = { 100, 50, 20, 10, 10 };
	/** 每点体 智 力 敏 长的气血、精力、攻击、速度，按职业（FightMath 的 hp_G、mp_G、ap_G、sp_G） */
	private static final float[][] GROWTH = { { 1.1f, 1.1f, 1.0f }, { 0.6f, 1.0f, 1.3f }, { 1.3f, 1.1f, 0.7f }, { 1.0f, 0.8f, 1.1f } };

	/** 四舍五入，同 Tools.floatToint */
	private static int round(float x) {
		return (int) Math.floor(x + 0.5f);
	}

	/** 一个角色的 F 组状态；快速体验或新建的角色带上种子里的副将、坐骑和称号，种子角色只有属性点和技能 */
	private static class Retinue {
		int attpoint = 5, title;
		int[] points; // 体 智 力 敏
		List<Integer> titles = new ArrayList<>();
		Map<Integer, Cortege> corteges = new TreeMap<>();
		Map<Integer, int[]> horses = new TreeMap<>(); // id → {类型, 等级, 骑乘 1, 飞升 1}
		Map<Integer, Integer> hired = new HashMap<>(); // 佣兵 id → 1 已雇佣 2 已出战
	}

	private static class Cortege {
		int id, roletype, sex, sort, lvl, fight, zcd = 80, mqd = 1000, attpoint = 5, exp;
		String name, intr;
		int[] points, arms = new int[3];
		int[] train = { 100, 100, 60, 30, 20 }; // 成长×100、气血 精力 攻击 速度初值
		List<int[]> skills = new ArrayList<>(); // {技能 id, 等级, 熟练度}

		int armCount() {
			return (arms[0] != 0 ? 1 : 0) + (arms[1] != 0 ? 1 : 0) + (arms[2] != 0 ? 1 : 0);
		}
	}

	/** seed rows of one kind, by id (empty when the seed has none) */
	private Map<Integer, String[]> rows(String kind) {
		return seedRows.getOrDefault(kind, new TreeMap<>());
	}

	private Map<Integer, String[]> skillRows() {
		return rows("skill.");
	}

	private Retinue retinue(Role me) {
		return retinues.computeIfAbsent(me.id, k -> newRetinue(me, false));
	}

	/** cortege.<id>=名字|职业|性别|类别|等级|出战 1|技能 id;…|生平，horse.<id>=类型|等级|骑乘 1，title.<id>=名字|显示 1 */
	private Retinue newRetinue(Role me, boolean seeded) {
		Retinue t = new Retinue();
		int p = 2 * me.level;
		t.points = new int[] { p, p, p, p };
		String[] own = rows("followers.").get(me.id); // 种子角色自带的副将
		for (int id : seeded ? rows("cortege.").keySet() : own != null ? ids(own[0]) : List.<Integer>of()) {
			String[] v = rows("cortege.").get(id);
			Cortege c = new Cortege();
			c.id = id;
			c.name = v[0];
			c.roletype = Integer.parseInt(v[1]);
			c.sex = Integer.parseInt(v[2]);
			c.sort = Integer.parseInt(v[3]);
			c.lvl = Integer.parseInt(v[4]);
			c.fight = Integer.parseInt(v[5]);
			for (String s : v[6].isEmpty() ? new String[0] : v[6].split(";")) {
				String[] k = (s + ":1:100").split(":");
				c.skills.add(new int[] { Integer.parseInt(k[0]), Integer.parseInt(k[1]), Integer.parseInt(k[2]) });
			}
			c.intr = v[7];
			c.points = new int[] { c.lvl * 2, c.lvl * 2, c.lvl * 2, c.lvl * 2 };
			t.corteges.put(id, c);
		}
		for (int id : seeded ? rows("horse.").keySet() : List.<Integer>of()) {
			int[] h = ints(rows("horse.").get(id), 3);
			t.horses.put(id, new int[] { h[0], h[1], h[2], 0 });
		}
		for (int id : seeded ? rows("title.").keySet() : List.<Integer>of()) {
			t.titles.add(id);
			t.title = "1".equals(rows("title.").get(id)[1]) ? id : t.title;
		}
		return t;
	}

	/** -1: properties (or, with an Object[] value, methods) of one object: prefix "mySprite." or "表[键]." */
	private static Arr props(String prefix, Object... nameValue) {
		Object[] v = nameValue.clone();
		for (int i = 0; i < v.length; i += 2) {
			v[i] = prefix + v[i];
		}
		return new Arr("java.lang.Object", v);
	}

	private static String key(Cortege c) {
		return "myCortegeSpriteTable[" + c.id + "].";
	}

	/** the fighting followers' ids (event 384) */
	private static int[] fighting(Retinue t) {
		return t.corteges.values().stream().filter(c -> c.fight == 1).mapToInt(c -> c.id).toArray();
	}

	/** the hero's points, skills, titles and horse, then the follower and horse tables */
	private Arr fState(Role me) {
		Retinue t = retinue(me);
		int ride = 0;
		for (int[] h : t.horses.values()) {
			ride = h[2] == 1 ? h[0] : ride;
		}
		return new Arr("java.lang.Object", "mySprite.attpoint", t.attpoint, "mySprite.hp_p", t.points[0], "mySprite.mp_p", t.points[1],
				"mySprite.ap_p", t.points[2], "mySprite.sp_p", t.points[3], "mySprite.skill", skills(heroSkills(me)),
				"mySprite.titleV", titles(t), "mySprite.titleName", t.title == 0 ? null : rows("title.").get(t.title)[0],
				"mySprite.titleId", t.title, "mySprite.horse", ride, "GameLogic.myCortegeSpriteTable", cortegeTable(me),
				"GameLogic.myHorseSpriteTable", horseTable(me));
	}

	/** skill.<id>=名字|职业：主角会的是自己职业的技能 */
	private List<int[]> heroSkills(Role me) {
		List<int[]> v = new ArrayList<>();
		for (int id : skillRows().keySet()) {
			if (Integer.parseInt(skillRows().get(id)[1]) == me.roletype % 10) {
				v.add(new int[] { id, Math.max(1, me.level / 10), 100 });
			}
		}
		return v;
	}

	/** a Skill[], or null when there is none (the screens test for null) */
	private Object skills(List<int[]> list) {
		Object[] v = new Object[list.size()];
		for (int i = 0; i < v.length; i++) {
			int[] s = list.get(i);
			v[i] = new Obj("jallano.obj.Skill").call("setId", s[0]).call("setName", skillRows().get(s[0])[0]).call("setLevel", s[1])
					.call("setSld", s[2]).call("setUsed", 1);
		}
		return v.length == 0 ? null : new Arr("jallano.obj.Skill", v);
	}

	private Vector<Object> titles(Retinue t) {
		Vector<Object> v = new Vector<>();
		for (int id : t.titles) {
			String name = rows("title.").get(id)[0];
			v.add(new Obj("jallano.obj.Title").call("setId", id).call("setName", name).call("setState", id == t.title ? 2 : 0)
					.call("setListContent", name + (id == t.title ? " [c=00ff00](显示中)[/c]" : "")));
		}
		return v;
	}

	private Keyed cortegeTable(Role me) {
		Keyed k = new Keyed();
		for (Cortege c : retinue(me).corteges.values()) {
			k.put(String.valueOf(c.id), cortegeObj(me, c));
		}
		return k;
	}

	/** one follower as a CortegeSprite (also the followers kept in storage, G2) */
	private Obj cortegeObj(Role me, Cortege c) {
		int hp = c.train[1] + c.lvl * 10, mp = c.train[2] + c.lvl * 5;
		return new Obj("jallano.sprite.CortegeSprite", 21, 38).call("setId", c.id).call("setName", c.name)
				.call("setRoletype", c.roletype).call("setSex", c.sex).call("setSort", c.sort).call("setLvl", c.lvl).call("setZhuan", c.roletype > 10 ? 1 : 0)
				.call("setHp", hp).call("setHp_max", hp).call("setMp", mp).call("setMp_max", mp).call("setAp", c.train[3] + c.lvl * 3)
				.call("setDf", c.lvl * 2).call("setSp", c.train[4] + c.lvl).call("setCzl", c.train[0] / 100f).call("setExp", c.exp)
				.call("setZcd", c.zcd).call("setMqd", c.mqd).call("setIntr", c.intr).call("setAttpoint", c.attpoint)
				.call("setHp_p", c.points[0]).call("setMp_p", c.points[1]).call("setAp_p", c.points[2]).call("setSp_p", c.points[3])
				.call("setSkill", skills(c.skills)).call("setArmingG", arms(me, c)).call("setArmingNum", c.armCount())
				.call("setHasDetail", true).call("initDefault", new Action(0), true);
	}

	/** the follower's three equipment slots */
	private Arr arms(Role me, Cortege c) {
		Object[] v = new Object[3];
		for (int i = 0; i < 3; i++) {
			v[i] = c.arms[i] == 0 ? null : arm(me, c.arms[i]);
		}
		return new Arr("jallano.obj.Arming", v);
	}

	private Keyed horseTable(Role me) {
		Keyed k = new Keyed();
		for (int id : retinue(me).horses.keySet()) {
			int[] h = retinue(me).horses.get(id);
			k.put(String.valueOf(id), new Obj("jallano.sprite.HorseSprite", h[0]).call("setId", id).call("setLvl", h[1])
					.call("setExp", h[1] * 100).call("setHp", h[1] * 10).call("setMp", h[1] * 5).call("setAp", h[1] * 2).call("setSp", h[1])
					.call("setState", h[2]).call("setZhuan", h[3]).call("setShowType", h[0] == 1 ? 10 + me.sex : h[0]).call("initDefault", true));
		}
		return k;
	}

	/** mercenary.<id>=页签|名字|职业|性别|等级|生平，fightState 0 未雇佣 1 已雇佣 2 已出战，雇三天 */
	private Obj mercenary(Role me, int id) {
		String[] v = rows("mercenary.").get(id);
		int lvl = Integer.parseInt(v[4]);
		return new Obj("jallano.sprite.CortegeSprite", 21, 38).call("setId", id).call("setName", v[1]).call("setRoletype", Integer.parseInt(v[2]))
				.call("setSex", Integer.parseInt(v[3])).call("setSort", 5).call("setLvl", lvl).call("setHp", lvl * 20).call("setHp_max", lvl * 20)
				.call("setMp", lvl * 10).call("setMp_max", lvl * 10).call("setAp", lvl * 3).call("setDf", lvl * 2).call("setSp", lvl).call("setIntr", v[5])
				.call("setFightState", retinue(me).hired.getOrDefault(id, 0)).call("setState", 3 * 24 * 3600).call("initDefault", new Action(0), true);
	}

	// ---------------------------------------------------------------- I. 社交：本地玩家、资料与评价、好友、队伍、军团、排行、师徒、婚姻与结拜

	private static class Guild { // 军团；founded false：成立中
		int id, level, chairman, minLevel, k1, k2, money = 5000;
		String name, slogan;
		boolean founded = true;
		final List<Integer> members = new ArrayList<>(), applicants = new ArrayList<>();
		final Map<Integer, String> offices = new HashMap<>();
		final Map<Integer, Integer> supply = new HashMap<>();
		final List<String> history = new ArrayList<>();
	}

	private static class Judge { // 评价：写在 owner 身上，author 写的
		int id, owner, author;
		String text;
		final List<Integer> voters = new ArrayList<>();
	}

	private static class Sworn { // 结拜：五个席位，invited 里 0 是每个新建的角色
		int id;
		String name;
		final List<Integer> members = new ArrayList<>(), invited = new ArrayList<>();
	}

	/** MySectStage 的官职：id 拆成两段发来（51 → 5、1） */
	private static final String[] OFFICES = { "左丞相", "右丞相", "骠骑将军", "车骑将军", "征西将军", "征北将军", "征东将军", "征南将军", "精英" };
	private static final int[] OFFICE_IDS = { 30, 40, 51, 52, 53, 54, 55, 56, 60 };
	private static final String[] RANKS = { "", "等级", "财富", "声望", "杀敌" };

	/** 社交的种子行：sns. team. sect. judge. post. jb.（角色此时都已读入） */
	private void socialSeed() {
		seededMax = nextId - 1;
		for (String[] v : rows("sns.").values()) {
			if (!v[0].equals("0")) {
				relate(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
			}
		}
		for (Map.Entry<Integer, String[]> e : rows("team.").entrySet()) {
			List<Integer> t = new ArrayList<>(List.of(e.getKey()));
			t.addAll(ids(e.getValue()[0]));
			teams.put(e.getKey(), t);
		}
		for (Map.Entry<Integer, String[]> e : rows("sect.").entrySet()) {
			String[] v = e.getValue();
			Guild g = new Guild();
			g.id = e.getKey();
			g.name = v[0];
			g.level = Integer.parseInt(v[1]);
			g.chairman = Integer.parseInt(v[2]);
			g.slogan = v[3];
			g.minLevel = Integer.parseInt(v[4]);
			g.members.addAll(ids(v[5]));
			g.applicants.addAll(ids(v[6]));
			g.history.add(roles.get(g.chairman).name + "创建了" + g.name);
			guilds.put(g.id, g);
		}
		for (Map.Entry<Integer, String[]> e : rows("judge.").entrySet()) {
			Judge j = new Judge();
			j.id = e.getKey();
			j.owner = Integer.parseInt(e.getValue()[0]);
			j.author = Integer.parseInt(e.getValue()[1]);
			j.text = e.getValue()[2];
			j.voters.addAll(ids(e.getValue()[3]));
			judges.add(j);
		}
		for (Map.Entry<Integer, String[]> e : rows("post.").entrySet()) {
			for (int i = 0; i < 2; i++) {
				roles.get(e.getKey()).posts[i] = e.getValue()[i].isEmpty() ? null : e.getValue()[i];
			}
		}
		for (Map.Entry<Integer, String[]> e : rows("jb.").entrySet()) {
			Sworn w = new Sworn();
			w.id = e.getKey();
			w.name = e.getValue()[0];
			w.members.addAll(ids(e.getValue()[1]));
			w.invited.addAll(ids(e.getValue()[2]));
			sworns.add(w);
		}
	}

	private static List<Integer> ids(String list) {
		List<Integer> l = new ArrayList<>();
		for (String x : list.split(",")) {
			if (!x.isEmpty()) {
				l.add(Integer.parseInt(x));
			}
		}
		return l;
	}

	/** 他的关系：对方 id → 对方之于他；新建的角色先得到 sns.0 的那些 */
	private Map<Integer, Integer> rel(int id) {
		Map<Integer, Integer> m = rels.get(id);
		if (m == null) {
			rels.put(id, m = new LinkedHashMap<>());
			for (String[] v : rows("sns.").values()) {
				if (v[0].equals("0") && id > seededMax) {
					relate(id, Integer.parseInt(v[1]), Integer.parseInt(v[2]));
				}
			}
		}
		return m;
	}

	/** b 之于 a 是 what；a 之于 b 相应（师傅与徒弟互换） */
	private void relate(int a, int b, int what) {
		rel(a).put(b, what);
		rel(b).put(a, what == 10 ? 100 : what == 100 ? 10 : what);
	}

	/** 他的第一个 what（100 师傅…）的 id，没有时 0 */
	private int related(int id, int what) {
		for (Map.Entry<Integer, Integer> e : rel(id).entrySet()) {
			if (e.getValue() == what) {
				return e.getKey();
			}
		}
		return 0;
	}

	private String masterName(Role o) {
		int m = related(o.id, 100);
		return m == 0 ? "无" : roles.get(m).name;
	}

	private boolean online(Role o) {
		for (Session x : sessions.values()) {
			if (x.roleId == o.id) {
				return true;
			}
		}
		return o.online;
	}

	private Guild guildOf(int id) {
		for (Guild g : guilds.values()) {
			if (g.members.contains(id)) {
				return g;
			}
		}
		return null;
	}

	/** Player 行；空表时 null（列表显示"无对应列表信息"） */
	private Vector<Object> playerRows(List<Role> l) {
		Vector<Object> v = new Vector<>();
		for (Role o : l) {
			v.add(player(o));
		}
		return v.isEmpty() ? null : v;
	}

	/** 分页请求（最后一段是页码，每页 10 个）的这一页 */
	private static <T> List<T> pageOf(List<T> l, String[] f) {
		int from = Integer.parseInt(f[f.length - 1]) * 10;
		return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + 10));
	}

	/** 他的关系中之于他是 what 的角色（what 0：全部） */
	private List<Role> relatives(Role me, int what) {
		List<Role> l = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : rel(me.id).entrySet()) {
			if (what == 0 || e.getValue() == what) {
				l.add(roles.get(e.getKey()));
			}
		}
		return l;
	}

	/** GameLogic.snsPlayerList：{好友, 其他关系}，关系名（不在线时还有"离线"）写在行尾 */
	private Arr sns(Role me) {
		Vector<Object> friends = new Vector<>(), others = new Vector<>();
		for (Map.Entry<Integer, Integer> e : rel(me.id).entrySet()) {
			Role o = roles.get(e.getKey());
			(e.getValue() == 1 ? friends : others).add(player(o).call("setRelation", e.getValue())
					.call("setBackStr", " [c=ffff00]" + relName(e.getValue()) + "[/c]" + (online(o) ? "" : " [c=a8a8a8]离线[/c]")));
		}
		return new Arr("java.lang.Object", "GameLogic.snsPlayerList", new Arr("java.util.Vector", friends, others));
	}

	private static String relName(int what) {
		return what == 10000 ? "夫妻" : what == 1000 ? "结拜" : what == 100 ? "师傅" : what == 10 ? "徒弟" : "好友";
	}

	/** 与我同在一张地图上的在线玩家（不含我） */
	private List<Role> areaOthers(Role me) {
		List<Role> l = new ArrayList<>();
		for (Role o : roles.values()) {
			if (o != me && o.map == me.map && online(o)) {
				l.add(o);
			}
		}
		return l;
	}

	private Obj playerSprite(Role o) {
		Guild g = guildOf(o.id);
		return new Obj("jallano.sprite.PlayerSprite", 21, 38).call("setId", o.id).call("setName", o.name).call("setLvl", o.level)
				.call("setRoletype", o.roletype).call("setSex", o.sex).call("setRealHeadId", o.head).call("setAreaId", o.area)
				.call("setOnline", 1).call("setMasterName", masterName(o)).call("setCanBeFather", o.level >= 50)
				.call("setSectName", g == null ? "" : g.name).call("setPosition", new Zoomed(o.x), new Zoomed(o.y))
				.call("initDefault", new Action(0), true);
	}

	/** -1：WorldStage.areaPlayerSprites（我和前 4 个在线的，这 4 个也加进地图的精灵 map）与 areaPlayerNum（其余的在 14 的分页里） */
	private Arr area(Role me, Vector<Object> map) {
		Keyed t = new Keyed();
		t.put(String.valueOf(me.id), playerSprite(me));
		List<Role> others = areaOthers(me);
		for (Role o : others.subList(0, Math.min(4, others.size()))) {
			t.put(String.valueOf(o.id), playerSprite(o));
			map.add(playerSprite(o));
		}
		return new Arr("java.lang.Object", "WorldStage.areaPlayerSprites", t, "WorldStage.areaPlayerNum", others.size() + 1);
	}

	/** 16：另一个玩家的全部资料，关系页是他的关系（与他的关系值） */
	private Obj detail(Role me, Role o) {
		Guild g = guildOf(o.id);
		List<Object> sns = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : rel(o.id).entrySet()) {
			sns.add(player(roles.get(e.getKey())).call("setRelation", e.getValue()));
		}
		Obj d = new Obj("jallano.sprite.PlayerSprite", 21, 38).call("setId", o.id).call("setName", o.name).call("setLvl", o.level)
				.call("setRoletype", o.roletype).call("setSex", o.sex).call("setRealHeadId", o.head).call("setAreaId", o.area)
				.call("setOnline", online(o) ? 1 : 0).call("setHasDetail", true).call("setHp_max", o.level * 20 + 100)
				.call("setHp", o.level * 20 + 100).call("setMp_max", o.level * 10 + 50).call("setMp", o.level * 10 + 50)
				.call("setAp", o.level * 2 + 20).call("setDf", o.level + 10).call("setMasterName", masterName(o))
				.call("setSectName", g == null ? null : g.name).call("setRelation", rel(me.id).getOrDefault(o.id, 0));
		return sns.isEmpty() ? d : d.call("setSns", new int[sns.size()], new Arr("jallano.sprite.Player", sns.toArray()));
	}

	/** 83：写在他身上的评价（ListUnit，id 为评价 id），没有时 null */
	private Vector<Object> judgeRows(int owner) {
		Vector<Object> v = new Vector<>();
		for (Judge j : judges) {
			if (j.owner == owner) {
				v.add(new Obj("jallano.obj.ListUnit").call("setId", j.id).call("setListContent",
						j.text + " [c=aaaaaa](" + roles.get(j.author).name + "，" + j.voters.size() + "票)[/c]"));
			}
		}
		return v.isEmpty() ? null : v;
	}

	private Judge judge(int id) {
		for (Judge j : judges) {
			if (j.id == id) {
				return j;
			}
		}
		return null;
	}

	/** 排行的数值：1 等级、2 财富（身上和钱庄的银两）、3 声望（评价得到的票）、4 杀敌（别人的 PK 记录里是他 PK 的次数） */
	private int rank(Role o, int tab) {
		int votes = 0, kills = 0;
		for (Judge j : judges) {
			votes += j.owner == o.id ? j.voters.size() : 0;
		}
		for (Role x : roles.values()) {
			for (int[] k : x.pks) {
				kills += k[0] == o.id ? 1 : 0;
			}
		}
		return tab == 1 ? o.level : tab == 2 ? o.silver + o.bank : tab == 3 ? votes : kills;
	}

	/** 队伍的成员：util.HashList id → Player（队长在前），desc "6012" 是贡献的经验 */
	private Keyed teamTable(int leader) {
		Keyed t = new Keyed();
		for (int id : teams.getOrDefault(leader, List.of())) {
			t.put(String.valueOf(id), player(roles.get(id)).call("addDesc", "6012", "0"));
		}
		return t;
	}

	/** 我在的队伍的队长，不在队伍里时 0 */
	private int teamOf(int id) {
		for (Map.Entry<Integer, List<Integer>> e : teams.entrySet()) {
			if (e.getValue().contains(id)) {
				return e.getKey();
			}
		}
		return 0;
	}

	/** who 入队长 leader 的队（-1 我的队伍）；队伍已散、who 已在队里时不入。话用 event 回（0 提示，6130 提示后列表退回） */
	private boolean joinTeam(Role me, int leader, Role who, int event, Reply r) {
		boolean in = teams.containsKey(leader) && teamOf(who.id) == 0;
		if (in) {
			teams.get(leader).add(who.id);
			r.ev(-1, teamState(me, who.name + "加入了队伍"));
		}
		r.ev(event, in ? who.name + "加入了队伍" : !teams.containsKey(leader) ? "该队伍已经解散" : (who == me ? "您" : who.name) + "已经在队伍中了");
		return in;
	}

	/** -1：我的队伍（队伍条出现在地图左上）；line 记进队伍历史 */
	private Arr teamState(Role me, String line) {
		int leader = teamOf(me.id);
		return new Arr("java.lang.Object", "GameLogic.teamMemberList", teamTable(leader), "GameLogic.isTeamLead", leader == me.id,
				"GameLogic.teamState", leader == 0 ? 0 : 1, "GameLogic.teamHistroy", Reply.vec(line));
	}

	/** jallano.obj.Sect 如 who 所见（isIn 0 是在军团里、官职类型 1 主公 2 官员 3 成员、申请人数、贡献度） */
	private Obj sectObj(Guild g, Role who) {
		boolean in = who != null && g.members.contains(who.id);
		int office = !in ? 0 : g.chairman == who.id ? 1 : g.offices.containsKey(who.id) ? 2 : 3;
		int[] aces = new int[3];
		for (int id : g.members) {
			aces[0] += roles.get(id).level >= 50 ? 1 : 0;
			aces[1] += roles.get(id).level >= 30 && roles.get(id).level < 50 ? 1 : 0;
		}
		return new Obj("jallano.obj.Sect").call("setId", g.id).call("setName", g.name).call("setLevel", g.level).call("setState", g.founded ? 2 : 1)
				.call("setChairmanId", g.chairman).call("setChairmanName", roles.get(g.chairman).name).call("setMemberNum", g.members.size())
				.call("setAceNum", aces[0] + aces[1]).call("setFirstAceNum", aces[0]).call("setSecondAceNum", aces[1]).call("setThirdAceNum", 0)
				.call("setIntr", g.slogan).call("setMinLevelIn", g.minLevel).call("setPopular", String.valueOf(g.level * 100))
				.call("setMoney", String.valueOf(g.money)).call("setIsIn", in ? 0 : 1).call("setOfficeType", office)
				.call("setAddNum", office == 1 || office == 2 ? g.applicants.size() : 0)
				.call("setSupply", String.valueOf(in ? g.supply.getOrDefault(who.id, 0) : 0))
				.call("setSectK_1", g.k1).call("setSectK_2", g.k2).call("setK_1", "10").call("setK_2", "5")
				.call("setSectStr", "[c=ffff00]" + g.name + "[/c] " + g.level + "级 " + g.members.size() + "人 主公" + roles.get(g.chairman).name);
	}

	/** -1 GameLogic.mySect（不在军团时 null）、主角的军团名 */
	private Arr sectState(Role me) {
		Guild g = guildOf(me.id);
		return new Arr("java.lang.Object", "GameLogic.mySect", g == null ? null : sectObj(g, me), "mySprite.sectName", g == null ? "" : g.name);
	}

	/** 军团改了之后：-1 新的 mySect，190 让军团界面按它重建（并关掉等待提示），再给提示 */
	private void sectChanged(Role me, int event, String msg, Reply r) {
		r.ev(-1, sectState(me));
		r.ev(190, sectObj(guildOf(me.id), me));
		r.ev(event, msg);
	}

	/** 结拜的五个席位：成员的 Player，空席是 id 为 0 的 Player */
	private Vector<Object> seats(Sworn w) {
		Vector<Object> v = new Vector<>();
		for (int i = 0; i < 5; i++) {
			v.add(i < w.members.size() ? player(roles.get(w.members.get(i))) : new Obj("jallano.sprite.Player"));
		}
		return v;
	}

	private Sworn swornOf(int id) {
		for (Sworn w : sworns) {
			if (w.members.contains(id)) {
				return w;
			}
		}
		return null;
	}

	/**
	 * 第 I 组的订单；不是时返回 false。向别人提的请求：加好友 76 由桩服务器让对方也向我提同样的请求，收徒 756、拜师 758
	 * 由对方回以相应的请求（右下角的提示，由 H4 回答）；邀请入队 6009、申请入队 6001 对方当场同意；其余的按桩服务器的状态当场办成。
	 */
	private boolean social(Session s, Role me, int order, String content, String[] f, Reply r) {
		switch (order) {
		// ---- I1 本地玩家、I2 资料与评价
		case 14: { // mapId`B1!页`B1!10：第 0 页是 areaPlayerSprites 里的，第 p 页是其后的第 p 个十人
			List<Role> others = areaOthers(me);
			Keyed t = new Keyed();
			for (int i = 4 + (Integer.parseInt(f[1]) - 1) * 10; i >= 4 && i < others.size() && t.size() < 10; i++) {
				t.put(String.valueOf(others.get(i).id), player(others.get(i)));
			}
			r.ev(14, t.isEmpty() ? null : t);
			return true;
		}
		case 16: {
			Role o = roles.get(Integer.parseInt(f[0]));
			r.ev(16, o == null ? null : detail(me, o));
			return true;
		}
		case 83: // 评价 id[`B1!10`B1!页]：只有第 0 页
			r.ev(83, f.length > 2 && !f[2].equals("0") ? null : judgeRows(Integer.parseInt(f[0])));
			return true;
		case 82: // 新建评价 id`B1!文字：花 10 金砖
		case 84: { // 删除评价 评价 id：花 10 金砖
			Judge j = order == 82 ? new Judge() : judge(Integer.parseInt(f[0]));
			if (order == 82) {
				j.id = nextId++;
				j.owner = Integer.parseInt(f[0]);
				j.author = me.id;
				j.text = f[1];
				judges.add(j);
			} else {
				judges.remove(j);
			}
			me.gold -= 10;
			r.ev(-1, new Arr("java.lang.Object", "mySprite.gold", me.gold));
			r.ev(0, order == 82 ? "评价已发表，花费10金砖" : "评价已删除，花费10金砖");
			r.ev(83, judgeRows(j.owner));
			return true;
		}
		case 85: { // 赞同 他的 id`B1!评价 id
			Judge j = judge(Integer.parseInt(f[1]));
			boolean voted = j.voters.contains(me.id);
			if (!voted) {
				j.voters.add(me.id);
			}
			r.ev(0, voted ? "您已经投过票了" : "投票成功");
			r.ev(83, judgeRows(j.owner));
			return true;
		}
		case 86: { // 投票的人 评价 id`B1!10`B1!页
			List<Role> l = new ArrayList<>();
			for (int id : judge(Integer.parseInt(f[0])).voters) {
				l.add(roles.get(id));
			}
			r.ev(86, playerRows(pageOf(l, f)));
			return true;
		}
		// ---- I3 好友
		case 88: { // 搜索 关键字`B1!10`B1!页（OpStage 提交时还先发一个只有关键字的）
			List<Role> l = new ArrayList<>();
			for (Role o : roles.values()) {
				if (o != me && !o.name.startsWith("mag_") && o.name.contains(f[0])) {
					l.add(o);
				}
			}
			r.ev(88, playerRows(f.length < 3 ? l : pageOf(l, f)));
			return true;
		}
		case 75: // 回答加好友：1 同意，2 拒绝；同意了成为好友，对方告诉我"已是好友"（提示 5）
			if (f[0].equals("1")) {
				relate(me.id, Integer.parseInt(f[1]), 1);
				r.ev(-1, sns(me));
				notice(r, 5, Integer.parseInt(f[1]), 0, player(roles.get(Integer.parseInt(f[1]))));
			}
			return true;
		// ---- I4 队伍
		case 6013: { // 队伍列表：key 为队长 id，sign 1 还能申请加入
			Vector<Object> v = new Vector<>();
			for (Map.Entry<Integer, List<Integer>> e : teams.entrySet()) {
				String text = roles.get(e.getKey()).name + "的队伍 [" + e.getValue().size() + "/5]";
				v.add(new Obj("jallano.obj.ListUnit").call("setId", e.getKey()).call("setKey", String.valueOf(e.getKey()))
						.call("setSign", e.getValue().size() < 5 ? 1 : 0).call("setName", text).call("setListContent", text));
			}
			r.ev(6013, v);
			return true;
		}
		case 6012: { // 队伍详情 teamKey（队长 id）
			Keyed t = teamTable(Integer.parseInt(f[0]));
			r.ev(6012, t.isEmpty() ? null : t);
			return true;
		}
		case 6000: // 创建队伍
			if (teamOf(me.id) != 0) {
				r.ev(0, "您已经在队伍中了");
				return true;
			}
			teams.put(me.id, new ArrayList<>(List.of(me.id)));
			r.ev(-1, teamState(me, me.name + "创建了队伍"));
			r.ev(6000, null);
			return true;
		case 6009: // 邀请入队 playerId：他当场同意，入我的队；邀请列表提示后退回我的队伍（6130），6005 让它重读
			if (joinTeam(me, me.id, roles.get(Integer.parseInt(f[0])), 6130, r)) {
				r.ev(6005, null);
			}
			return true;
		case 6001: // 申请加入 teamKey（队长 id）：队长当场同意，我入他的队；6001 让队伍详情重读我的队伍
			if (joinTeam(me, Integer.parseInt(f[0]), me, 0, r)) {
				r.ev(6001, null);
			}
			return true;
		case 6010: // 回答组队邀请（提示 51）0 同意 / 1 拒绝`B1!teamKey：同意了入他的队
		case 6002: // 回答入队申请（提示 50）0 同意 / 1 拒绝`B1!playerId`B1!teamKey（我的队伍）：同意了他入我的队
			if (f[0].equals("0")) {
				joinTeam(me, Integer.parseInt(f[f.length - 1]), order == 6010 ? me : roles.get(Integer.parseInt(f[1])), 0, r);
			}
			return true;
		case 6006: // 移除队员 playerId
		case 6007: // 离队
		case 6008: { // 解散
			int leader = teamOf(me.id);
			String who = order == 6006 ? roles.get(Integer.parseInt(f[0])).name : me.name;
			if (order == 6008 || order == 6007 && leader == me.id) {
				teams.remove(leader);
			} else if (leader != 0) {
				teams.get(leader).remove((Integer) (order == 6006 ? Integer.parseInt(f[0]) : me.id));
			}
			r.ev(-1, teamState(me, order == 6006 ? who + "被移出了队伍" : order == 6007 ? who + "离开了队伍" : "队伍已解散"));
			r.ev(order, order == 6007 ? "0" : null);
			return true;
		}
		// ---- I5 军团
		case 182: { // 军团排行 tab（1 实力 2 人数）`B1!10`B1!页
			List<Guild> l = new ArrayList<>(guilds.values());
			l.sort(f[0].equals("1") ? (a, b) -> b.level - a.level : (a, b) -> b.members.size() - a.members.size());
			Vector<Object> v = new Vector<>();
			for (Guild g : pageOf(l, f)) {
				v.add(sectObj(g, me));
			}
			r.ev(182, v.isEmpty() ? null : v);
			return true;
		}
		case 211: // 军团资料 sectId
			r.ev(211, guilds.containsKey(Integer.parseInt(f[0])) ? sectObj(guilds.get(Integer.parseInt(f[0])), me) : null);
			return true;
		case 190: { // 刷新我的军团
			Guild g = guildOf(me.id);
			r.ev(-1, sectState(me));
			r.ev(190, g == null ? null : sectObj(g, me));
			return true;
		}
		case 191: // 成员 sectId`B1!10`B1!页：行尾是官职
		case 192: // 名将（30 级以上）：行尾是几线
		case 202: { // 参军申请
			Guild g = guilds.get(Integer.parseInt(f[0]));
			Vector<Object> v = new Vector<>();
			for (int id : pageOf(order == 202 ? g.applicants : g.members, f)) {
				Role o = roles.get(id);
				String office = id == g.chairman ? "主公" : g.offices.getOrDefault(id, "");
				if (order != 192 || o.level >= 30) {
					v.add(player(o).call("addDesc", "sectOfficeName", id == g.chairman ? "" : office)
							.call("addDesc", "191", office.isEmpty() ? "成员" : office).call("addDesc", "192", o.level >= 50 ? "一线" : "二线"));
				}
			}
			r.ev(order, v.isEmpty() ? null : v);
			return true;
		}
		case 203: { // 批准 playerId`B1!1 / 不批准 `B1!2
			Guild g = guildOf(me.id);
			Role o = roles.get(Integer.parseInt(f[0]));
			g.applicants.remove((Integer) o.id);
			if (f[1].equals("1")) {
				g.members.add(o.id);
				g.history.add(o.name + "加入了" + g.name);
			}
			r.ev(-1, sectState(me));
			r.ev(203, f[1].equals("1") ? "已批准" + o.name + "参军" : "已拒绝" + o.name + "的申请");
			return true;
		}
		case 197: // 任命 sectId`B1!id`B1!官职两段
		case 198: { // 免职 sectId`B1!id
			Guild g = guilds.get(Integer.parseInt(f[0]));
			Role o = roles.get(Integer.parseInt(f[1]));
			String office = "";
			for (int i = 0; order == 197 && i < OFFICE_IDS.length; i++) {
				office = OFFICE_IDS[i] == Integer.parseInt(f[2]) * 10 + Integer.parseInt(f[3]) ? OFFICES[i] : office;
			}
			if (order == 197) {
				g.offices.put(o.id, office);
			} else {
				g.offices.remove(o.id);
			}
			r.ev(order, order == 197 ? "已任命" + o.name + "为" + office : "已免去" + o.name + "的官职");
			return true;
		}
		case 207: { // 开除 playerId
			Guild g = guildOf(me.id);
			Role o = roles.get(Integer.parseInt(f[0]));
			g.members.remove((Integer) o.id);
			g.offices.remove(o.id);
			g.history.add(o.name + "被开除出" + g.name);
			r.ev(0, "已将" + o.name + "开除出军团");
			return true;
		}
		case 200: { // 申请参军 sectId：桩服务器当场批准
			Guild g = guilds.get(Integer.parseInt(f[0]));
			if (guildOf(me.id) == null) {
				g.members.add(me.id);
				g.history.add(me.name + "加入了" + g.name);
			}
			r.ev(-1, sectState(me));
			r.ev(0, guildOf(me.id) == g ? "您已加入" + g.name : "您已经是" + guildOf(me.id).name + "的成员了");
			return true;
		}
		case 201: // 撤销申请
			r.ev(0, "申请已撤销");
			return true;
		case 204: // 叛军出走 sectId
		case 205: { // 退位让贤 sectId：官员优先接任，没人时解散
			Guild g = guildOf(me.id);
			g.members.remove((Integer) me.id);
			g.offices.remove(me.id);
			if (order == 205 && g.members.isEmpty()) {
				guilds.remove(g.id);
			} else if (order == 205) {
				g.chairman = g.offices.isEmpty() ? g.members.get(0) : g.offices.keySet().iterator().next();
				g.offices.remove(g.chairman);
			}
			g.history.add(me.name + (order == 204 ? "叛离了" : "退位离开了") + g.name);
			r.ev(-1, sectState(me));
			r.ev(0, order == 204 ? "您已叛离" + g.name : g.members.isEmpty() ? g.name + "已解散" : "您已退位，" + roles.get(g.chairman).name + "接任主公");
			return true;
		}
		case 194: // 抗性 sectId`B1!主`B1!副（种类 id + 1）
		case 195: // 参军限制 sectId`B1!等级
		case 210: { // 修改口号 口号
			Guild g = guildOf(me.id);
			if (order == 194) {
				g.k1 = Integer.parseInt(f[1]);
				g.k2 = Integer.parseInt(f[2]);
			} else if (order == 195) {
				g.minLevel = Integer.parseInt(f[1]);
			} else {
				g.slogan = content;
			}
			sectChanged(me, order == 210 ? 0 : order, order == 194 ? "军团抗性已设置" : order == 195 ? "参军等级已设为" + g.minLevel + "级" : "口号已修改", r);
			return true;
		}
		case 199: // 军内群发 sectId`B1!文字：界面自己提示已发送
			return true;
		case 196: { // 军团历史 sectId`B1!10`B1!页（changeStage 11）
			Guild g = guilds.get(Integer.parseInt(f[0]));
			r.ev(196, g == null ? null : page(g.history, f));
			return true;
		}
		case 776: { // 创建军团 名字+类型`B1!口号：用掉一个军团令牌（79），没有时花 500000 两；成立中，主公是我
			if (me.goods.getOrDefault(79, 0) > 0) {
				take(me, 79, 1);
				bagChanged(me, r);
			} else if (!pay(me, 500000, 0, "创建军团", r)) {
				return true;
			}
			Guild g = new Guild();
			g.id = nextId++;
			g.name = f[0];
			g.slogan = f[1];
			g.level = 1;
			g.chairman = me.id;
			g.minLevel = 10;
			g.founded = false;
			g.members.add(me.id);
			g.history.add(me.name + "创建了" + g.name);
			guilds.put(g.id, g);
			r.ev(-1, sectState(me));
			r.ev(0, "军团" + g.name + "创建成功，24小时内入会人数超过10人才能成立");
			return true;
		}
		case 778: { // 捐献 银两：100 两一点贡献度
			Guild g = guildOf(me.id);
			int amount = Integer.parseInt(f[0]);
			if (g == null) {
				r.ev(0, "您还没有加入军团，无法捐献");
				return true;
			}
			me.silver -= amount;
			g.money += amount;
			g.supply.merge(me.id, amount / 100, Integer::sum);
			r.ev(-1, new Arr("java.lang.Object", "mySprite.silver", me.silver));
			r.ev(-1, sectState(me));
			r.ev(0, "向" + g.name + "捐献了" + amount + "两，贡献度增加" + amount / 100);
			return true;
		}
		// ---- I6 排行
		case 180: { // tab+1`B1!10`B1!页
			int tab = Integer.parseInt(f[0]);
			List<Role> l = new ArrayList<>();
			for (Role o : roles.values()) {
				if (!o.name.startsWith("mag_")) {
					l.add(o);
				}
			}
			l.sort((a, b) -> rank(b, tab) - rank(a, tab));
			Vector<Object> v = new Vector<>();
			for (Role o : pageOf(l, f)) {
				v.add(player(o).call("setBackStr", " [c=ffff00]" + rank(o, tab) + new String[] { "", "级", "两", "票", "人" }[tab] + "[/c]"));
			}
			r.ev(1800, "[c=ffff00]" + RANKS[tab] + "排行榜[/c]：按" + RANKS[tab] + "从高到低");
			r.ev(1801, v.isEmpty() ? null : v);
			return true;
		}
		// ---- I7 师徒
		case 750: // 拜师贴列表 10`B1!页：desc 750_1 是帖子
		case 751: { // 收徒贴列表
			List<Role> l = new ArrayList<>();
			for (Role o : roles.values()) {
				if (o.posts[order - 750] != null) {
					l.add(o);
				}
			}
			Vector<Object> v = new Vector<>();
			for (Role o : pageOf(l, f)) {
				v.add(player(o).call("addDesc", "750_1", o.posts[order - 750]));
			}
			r.ev(order, v.isEmpty() ? null : v);
			return true;
		}
		case 762: { // 新人列表：20 级以下没有师傅的
			List<Role> l = new ArrayList<>();
			for (Role o : roles.values()) {
				if (o != me && !o.name.startsWith("mag_") && o.level < 20 && related(o.id, 100) == 0) {
					l.add(o);
				}
			}
			r.ev(762, playerRows(l));
			return true;
		}
		case 756: // 收他为徒：他回"我想拜你为师"（提示 21，由 757 回答）
		case 758: { // 拜他为师：他回"我想收你为徒"（提示 20，由 759 回答）
			Role o = roles.get(Integer.parseInt(f[0]));
			notice(r, order == 756 ? 21 : 20, o.id, 0, player(o));
			r.ev(0, order == 756 ? "已向" + o.name + "发出收徒邀请" : "已向" + o.name + "发出拜师请求");
			return true;
		}
		case 757: // 回答拜师（提示 21：他要拜我为师）playerId`B1!1 同意 / 2 拒绝
		case 759: { // 回答收徒（提示 20：他要收我为徒）
			Role o = roles.get(Integer.parseInt(f[0]));
			if (f[1].equals("1")) {
				relate(me.id, o.id, order == 757 ? 10 : 100);
				r.ev(-1, sns(me));
				r.ev(-1, new Arr("java.lang.Object", "mySprite.masterId", related(me.id, 100), "mySprite.masterName", masterName(me)));
				notice(r, order == 757 ? 22 : 23, o.id, 0, player(o));
			}
			return true;
		}
		// ---- I8 婚姻与结拜
		case 6090: { // 我的姻缘薄：异性好友
			List<Role> l = new ArrayList<>();
			for (Role o : relatives(me, 1)) {
				if (o.sex != me.sex) {
					l.add(o);
				}
			}
			r.ev(6090, playerRows(pageOf(l, f)));
			return true;
		}
		case 6091: { // 求婚 playerId：对方也向我求婚（出现在 6092）
			Role o = roles.get(Integer.parseInt(f[0]));
			proposals.add(new int[] { me.id, o.id });
			proposals.add(new int[] { o.id, me.id });
			r.ev(0, "已向" + o.name + "求婚，请等待回复");
			return true;
		}
		case 6092: { // 向我求婚的
			List<Role> l = new ArrayList<>();
			for (int[] p : proposals) {
				if (p[1] == me.id) {
					l.add(roles.get(p[0]));
				}
			}
			r.ev(6092, playerRows(pageOf(l, f)));
			return true;
		}
		case 6095: { // 答应求婚 playerId`B1!0：结为夫妻
			Role o = roles.get(Integer.parseInt(f[0]));
			proposals.removeIf(p -> p[0] == o.id || p[1] == o.id || p[0] == me.id || p[1] == me.id);
			relate(me.id, o.id, 10000);
			r.ev(-1, sns(me));
			r.ev(0, "恭喜！您与" + o.name + "结为夫妻");
			return true;
		}
		case 6096: { // 协议离婚（月老的选项）：配偶也向我提出离婚（提示 52，由 H4 回答 6098）
			Role o = roles.get(related(me.id, 10000));
			if (o == null) {
				r.ev(0, "您还没有结婚");
				return true;
			}
			notice(r, 52, o.id, 0, player(o));
			r.ev(0, "已向" + o.name + "提出离婚，请等待回复");
			return true;
		}
		case 6098: { // 回答离婚请求：0 同意，1 拒绝
			Role o = roles.get(related(me.id, 10000));
			if (o != null && f[0].equals("0")) {
				relate(me.id, o.id, 1); // 仍是好友
				r.ev(-1, sns(me));
				r.ev(0, "您与" + o.name + "已经离婚");
			}
			return true;
		}
		case 6152: { // 退出结拜（月老的选项）：其余的兄弟也与我解除结拜（每人一条提示 55，由 H4 回答 6150）
			Sworn w = swornOf(me.id);
			if (w == null) {
				r.ev(0, "您还没有结拜");
				return true;
			}
			w.members.remove(Integer.valueOf(me.id));
			for (int id : w.members) {
				relate(me.id, id, 1); // 仍是好友
				notice(r, 55, id, 0, player(roles.get(id)).call("addDesc", "mateId", String.valueOf(w.id)));
			}
			r.ev(-1, sns(me));
			r.ev(0, "您已退出" + w.name);
			return true;
		}
		case 6120: { // 发起结拜 名号：我是发起人，五个席位
			Sworn w = new Sworn();
			w.id = nextId++;
			w.name = content;
			w.members.add(me.id);
			sworns.add(w);
			r.ev(-1, new Arr("java.lang.Object", "FunctionStage.mateCreater", me.id));
			r.ev(6120, seats(w));
			return true;
		}
		case 6125: { // 可邀请结拜的好友
			Sworn w = swornOf(me.id);
			List<Role> l = new ArrayList<>();
			for (Role o : relatives(me, 1)) {
				if (w == null || !w.members.contains(o.id)) {
					l.add(o);
				}
			}
			r.ev(6125, playerRows(pageOf(l, f)));
			return true;
		}
		case 6126: { // 邀请结拜 playerId：桩服务器的好友当场入席
			Sworn w = swornOf(me.id);
			if (w != null && w.members.size() < 5) {
				w.members.add(Integer.parseInt(f[0]));
				relate(me.id, Integer.parseInt(f[0]), 1000);
				r.ev(-1, sns(me));
			}
			return true;
		}
		case 6127: { // 邀请我结拜的：发起人，desc mateid 是结拜 id
			Vector<Object> v = new Vector<>();
			for (Sworn w : sworns) {
				if (!w.members.contains(me.id) && (w.invited.contains(me.id) || w.invited.contains(0) && me.id > seededMax)) {
					v.add(player(roles.get(w.members.get(0))).call("addDesc", "mateid", String.valueOf(w.id))
							.call("setBackStr", " [c=ffff00]" + w.name + "[/c]"));
				}
			}
			r.ev(6127, v.isEmpty() ? null : v);
			return true;
		}
		case 6128: // 结拜的席位 mateid
		case 6151: { // 我的结拜席位
			Sworn w = null;
			for (Sworn x : sworns) {
				w = order == 6128 ? (String.valueOf(x.id).equals(f[0]) ? x : w) : (x.members.contains(me.id) ? x : w);
			}
			if (w != null && order == 6151) {
				r.ev(-1, new Arr("java.lang.Object", "FunctionStage.mateCreater", w.members.get(0)));
			}
			r.ev(order, w == null ? null : seats(w));
			return true;
		}
		}
		return false;
	}

	/** 军团活动列表（6051 等）里的军团 */
	private Obj sect() {
		return sectObj(guilds.values().iterator().next(), null);
	}
}
