/*
 * Turns a reply body into a list of (event number, value) pairs and hands each pair to
 * GameLogic.parserEvent. readValue is the recursive core: one type byte picks how the next bytes
 * are read, and containers, arrays, argument lists and built objects call it again for each
 * element, so nesting can go to any depth. Objects are built by reflection: readArgs decodes the
 * arguments, a public constructor with that many parameters is tried, then call applies each
 * listed method. Nothing is kept between calls except the GameLogic reference.
 */
package jallano;

import game.AlertSoftKeyListener;
import game.MyLayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import util.HashList;

/**
 * 把服务器回复解码成 (事件号, 对象) 并依次交给 GameLogic.parserEvent。Parser 只解码，不改全局状态。
 *
 * 线路格式（二进制，DataInput/OutputStream 的大端序；桩服务器 stubs/standin 与此一致）：
 *
 * 请求体（CommunicationManager 写）：UTF sid（无则 ""），然后每个订单一条：int orderId，UTF body（null 写作 ""）。
 * body 保持客户端原样，字段分隔符仍是 `B1! / `B2@ / `B3#。
 *
 * 回复体：重复到结尾的事件记录：int eventId，值 value。值 = byte 类型 + 数据：
 *   0 null
 *   1 String     int 字节数 + UTF-8 字节（下文 "str" 都指这种写法）
 *   2 int        int
 *   3 long       long
 *   4 boolean    byte 0/1
 *   5 float      float
 *   6 byte[]     int 长度 + 字节
 *   7 数组       str 元素类型（"int"、"[I"、"java.lang.String"、"jallano.sprite.RoleSprite" 等，即 Class.forName 的名字，
 *                基本类型写其名字），int n，n 个值
 *   8 Vector     int n，n 个值
 *   9 HashList   int n，n × (str 键, 值)
 *  10 Hashtable  同 HashList
 *  11 对象       str 类名（全名），int 构造参数个数，构造参数值…，int 调用个数，每个调用：str 公有方法名，int 参数个数，参数值…
 *                即按类的现有构造函数和 set/add 方法逐个建起对象（如 Player: setId、setName、addDesc(key,value)；
 *                行对象的显示文字来自它们自己的 toString，例如 Player.setToStringResult、ListUnit.setListContent）。
 *                参数按 Method.invoke 的规则拆箱并放宽（int 值可传给 long/float 参数）。
 *  12 未放大的坐标  int，解码为 int × MyLayer.getZoom()（服务器只知道未放大的地图坐标）
 *  13 动作名      int 下标，解码为 GameLogic.actionName[下标]
 *
 * 特殊事件号：
 *    0  提示文字（String）：只有一条提示的回复，GameLogic 显示为 new Alert(文字, 11, …)。
 *   -1  全局状态：Object[]{名字1, 值1, 名字2, 值2, …}，由 GameLogic.parserEvent 按顺序写入，再处理后面的事件：
 *       "GameLogic.字段"     赋给 GameLogic 的同名静态字段（myObjectSG、myArmingObject、myCortegeSpriteTable、
 *                            teamMemberList 为 HashList；bodyArming 为 int[]；mySect 为 Sect 或 null；
 *                            fightOrderId 为 Integer；isTeamLead 为 Boolean；funSpriteConfig 为 Hashtable）
 *       "WorldStage.mySprite" WorldStage.setMySprite(值)（RoleSprite，已 setHasDetail(true)）
 *       "WorldStage.allSpriteV" 换成这个 Vector：地图上的 NPCSprite / FunctionSprite，坐标已放大、已 initDefault。
 *                            GameLogic 再把主角 WorldStage.getMySprite() 和他出战的副将加进去。
 *                            它在事件 100 之前到，WaitStage 随后把 100 里的出口加进去
 *       "config.属性"        GameLogic.config.set属性(值)（username、password、alreadyReg），随后保存配置
 *       "mySprite.属性"      WorldStage.getMySprite().set属性(值)（silver、gold：买卖、存取后的余额）
 *       "表[键].属性"        GameLogic.表.get(键).set属性(值)：就地改 myCortegeSpriteTable / myHorseSpriteTable / myObjectSG
 *                            等表里的对象，界面手里的同一对象随之更新
 *                            以上三种的值若是 Object[]（元素类型 java.lang.Object），点后就是方法名、值是参数，
 *                            如 "mySprite.initDefault" {"s", true}（换坐骑、转职后换装）
 *       "sid"                CommunicationManager.setSid(值)，config.setSid(值)，保存配置
 * 交给 GameLogic 处理内容的事件（stage 本身不读这些对象）：
 *   1102 / 1103  Hashtable 名字 → byte[]：精灵动画数据（prefix → prefix.bin 后接 prefix_i.bin）/ 精灵图片（路径 → PNG）
 *   1141 / 1147  Hashtable 图片名 → PNG byte[]：放进 Resources.netMapImgTable
 *   1140 / 1146  byte[] 地图数据（WaitStage / FunctionStage 自己读），可存 RMS
 *   70           ListUnit 一句频道聊天（sign2 频道，id、name 说话人，sign 说话人区号，key 说话人键）：加入 GameLogic.worldChat[频道]
 *   384 / 385    int[] 出战副将的 id（按序）：GameLogic 从 myCortegeSpriteTable 取出放进主角的副将位（也换上地图，
 *                跟着主角走），再交给界面
 * 其余事件号就是各个 stage 的 doEvent 读的号，对象类型见 protocol.md。
 */
public class Parser {
	private GameLogic gameLogic;

	/** alertListener 不用：提示由 GameLogic 显示 */
	public Parser(GameLogic gameLogic, AlertSoftKeyListener alertListener) {
		this.gameLogic = gameLogic;
	}

	/** 在通讯线程上调用：先解码整个回复，再按顺序分发 */
	public void parse(byte[] data) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		Vector events = new Vector();
		// For a ByteArrayInputStream, available() is the count of unread bytes, so records are
		// read until the body is used up; a record cut off in the middle ends in an EOFException,
		// not a partial event.
		while (in.available() > 0) {
			events.addElement(new Object[] { Integer.valueOf(in.readInt()), readValue(in) });
		}
		// Dispatch starts only after the loop above, so a decoding error there means no event of
		// this reply reaches GameLogic, not even the records before the bad one.
		for (int i = 0; i < events.size(); i++) {
			Object[] e = (Object[]) events.elementAt(i);
			gameLogic.parserEvent(((Integer) e[0]).intValue(), e[1]);
		}
	}

	/**
	 * The length is a 4-byte int, not the 2-byte prefix that readUTF uses, so the writer must use
	 * the same layout; a length of 0 gives an empty string.
	 */
	private static String readStr(DataInputStream in) throws Exception {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, "UTF-8");
	}

	private static Object readValue(DataInputStream in) throws Exception {
		int n;
		// This type byte decides how many bytes follow; a byte outside 0..13 falls through to the
		// exception after the switch.
		switch (in.readByte()) {
		case 0:
			return null;
		case 1:
			return readStr(in);
		case 2:
			return Integer.valueOf(in.readInt());
		case 3:
			return Long.valueOf(in.readLong());
		case 4:
			return Boolean.valueOf(in.readByte() != 0);
		case 5:
			return Float.valueOf(in.readFloat());
		case 6:
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return b;
		case 7:
			String type = readStr(in);
			n = in.readInt();
			// Only the name "int" is mapped to a primitive class by hand, because Class.forName
			// does not load primitive names; every other name goes to Class.forName, so "[I" gives
			// an int[][] of n rows. Example: "java.lang.String" with n 2 makes a String[2]. In an
			// int array each element must decode to an Integer, which Array.set unboxes.
			Object array = Array.newInstance(type.equals("int") ? int.class : Class.forName(type), n);
			for (int i = 0; i < n; i++) {
				Array.set(array, i, readValue(in));
			}
			return array;
		case 8:
			n = in.readInt();
			Vector v = new Vector(n);
			for (int i = 0; i < n; i++) {
				v.addElement(readValue(in));
			}
			return v;
		case 9:
			n = in.readInt();
			// The capacity is at least 1, so an n of 0 still builds an empty HashList.
			HashList list = new HashList(Math.max(n, 1));
			for (int i = 0; i < n; i++) {
				list.add(readStr(in), readValue(in));
			}
			return list;
		case 10:
			n = in.readInt();
			Hashtable table = new Hashtable();
			for (int i = 0; i < n; i++) {
				table.put(readStr(in), readValue(in));
			}
			return table;
		case 11:
			String cname = readStr(in);
			// Class names outside these three package prefixes are refused before any class is
			// loaded.
			if (!(cname.startsWith("jallano.") || cname.startsWith("game.") || cname.startsWith("util."))) {
				throw new IllegalArgumentException("bad class " + cname);
			}
			Class c = Class.forName(cname);
			Object obj = null;
			Object[] args = readArgs(in);
			Constructor[] ctors = c.getConstructors();
			// Constructors are tried in getConstructors order. One with the right parameter count
			// that rejects the argument types throws IllegalArgumentException, and the next one is
			// tried; an exception thrown inside a constructor is passed on.
			for (int i = 0; obj == null && i < ctors.length; i++) {
				if (ctors[i].getParameterTypes().length == args.length) {
					try {
						obj = ctors[i].newInstance(args);
					} catch (IllegalArgumentException e) {
					}
				}
			}
			if (obj == null) {
				throw new IllegalArgumentException("no constructor " + c.getName() + args.length);
			}
			// The method calls follow the constructor arguments in the stream and run in that
			// order on the new object, so later calls see what earlier ones set.
			for (int k = in.readInt(); k > 0; k--) {
				call(obj, readStr(in), readArgs(in));
			}
			return obj;
		case 12:
			// Example: 50 with a zoom of 2 decodes to 100.
			return Integer.valueOf(in.readInt() * MyLayer.getZoom());
		case 13:
			// An index outside actionName ends decoding with an ArrayIndexOutOfBoundsException.
			return GameLogic.actionName[in.readInt()];
		}
		throw new IllegalArgumentException("bad value kind");
	}

	/**
	 * The count comes first, then that many values, each read by readValue; a count of 0 gives an
	 * empty array, which matches a no-argument constructor or method.
	 */
	private static Object[] readArgs(DataInputStream in) throws Exception {
		Object[] args = new Object[in.readInt()];
		for (int i = 0; i < args.length; i++) {
			args[i] = readValue(in);
		}
		return args;
	}

	/** 调用同名、参数个数相同且参数能接受的第一个公有方法 */
	private static void call(Object obj, String name, Object[] args) throws Exception {
		Method[] methods = obj.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			// Overloads that share a name and parameter count are told apart only by trying them:
			// invoke throws IllegalArgumentException when the arguments don't fit, and the loop
			// moves on. Example: setId(int) called with an Integer is unboxed and succeeds.
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
				try {
					methods[i].invoke(obj, args);
					return;
				} catch (IllegalArgumentException e) {
				}
			}
		}
		throw new IllegalArgumentException("no method " + obj.getClass().getName() + "." + name);
	}
}
