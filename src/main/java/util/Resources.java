/*
 * Finds and caches everything the game draws or reads: packaged assets, record-store data and
 * server replies, all kept in static tables keyed by path or name. Each lookup tries its cache
 * first, then the record store through RmsUtils (re-reading the cache afterwards), then the
 * assets, and returns null when all three miss. The check methods list the image paths and
 * animation prefixes a sprite needs, try each through those lookups, and send whatever is still
 * absent to the server. initRes and initStrRes must run on the singleton before the point and text
 * getters return anything.
 */
package util;

import android.graphics.Bitmap;

import game.MyLayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.obj.Point;
import jallano.sprite.CortegeSprite;
import jallano.sprite.HorseSprite;
import jallano.sprite.RoleSprite;
import jallano.stage.WaitStage;

/**
 * 资源管理：打包文件(assets)中的图片、动画数据、文字表和指引点，以及各级图片/数据缓存。
 *
 * 动画数据格式(大端序 short)：
 *   prefix.bin   帧数, 每帧: 块数 n, n × (块号, dx, dy)
 *   prefix_i.bin 块数 m, m × (图序号, x, y, w, h, 翻转)
 * rms 与网络中一个 prefix 的数据是一整块: prefix.bin 的内容紧接 prefix_i.bin 的内容。
 * 坐标与尺寸在注册时乘以 MyLayer.getZoom()。
 */
public class Resources {
	/** rms 中地图图片的分组记录名；名字按 bucket() 分组 */
	public static String[] mapImgRecordKey = { "map0", "map1", "map2", "map3" };
	/** rms 中精灵图片与精灵数据的分组记录名 */
	public static String[] spriteRecordKey = { "spr0", "spr1", "spr2", "spr3" };
	/**
	 * Row i holds the names stored under record key i, as bucket() assigns them. The rows start
	 * null, which inRms treats as empty, until initRes replaces the whole arrays.
	 */
	public static String[][] mapImgNameListInRms = new String[mapImgRecordKey.length][];
	public static String[][] spriteBinNameListInRms = new String[spriteRecordKey.length][];
	public static String[][] spriteImgNameListInRms = new String[spriteRecordKey.length][];
	/** "rms_"/"net_"/"getnet_" + 记录名 → 图片名 Vector */
	public static Hashtable needMapImgTable = new Hashtable();
	/** 从服务器取得的地图图片：图片名 → byte[] */
	public static Hashtable netMapImgTable = new Hashtable();

	/**
	 * Created lazily by getResources; the caches are static, so only the text and the guide points
	 * live on this instance.
	 */
	private static Resources resources;

	/** 当前 Stage 用的图片，Stage.release 时清空；键 "u:"/"z:" + 路径(未放大/放大) */
	private static Hashtable stageTempImage = new Hashtable();
	/** 常驻的界面图片，键同上 */
	private static Hashtable mapStageImage = new Hashtable();
	/**
	 * Permanent sprite images; names matching isTemp go to spriteImageTemp instead, which
	 * cleanSpriteImageTempCache empties.
	 */
	private static Hashtable spriteImage = new Hashtable();
	private static Hashtable spriteImageTemp = new Hashtable();
	/**
	 * Keyed by the bare element name; filled through addMapElementImageCache and read again after
	 * loadFromRms.
	 */
	private static Hashtable mapElementImage = new Hashtable();
	private static Hashtable rHeadImage = new Hashtable();
	/** 动画数据: "x.bin" → short[][], "x_i.bin" → int[] */
	private static Hashtable matrix = new Hashtable();
	/**
	 * Animation data for isTemp prefixes, cleared as a whole by cleanMatrixTempCache.
	 */
	private static Hashtable matrixTemp = new Hashtable();
	/** 打包文件中没有的路径，免得每帧重试 */
	private static Hashtable missingFile = new Hashtable();

	/**
	 * Key to a Vector of values kept in file order.
	 */
	private Hashtable text = new Hashtable();
	private Vector points = new Vector();
	private Vector warPoints = new Vector();
	/**
	 * Cursors into points and warPoints; the getters return null once a cursor passes the end.
	 */
	private int pointIndex;
	private int warPointIndex;
	/** 渠道号，取系统属性 cid */
	private String cid = System.getProperty("cid", "1");

	private Resources() {
	}

	public static Resources getResources() {
		if (resources == null) {
			resources = new Resources();
		}
		return resources;
	}

	public void initRes() {
		// Reassigns the shared name arrays, so any lookup made before this call finds no
		// record-store names and falls through to the assets.
		mapImgNameListInRms = RmsUtils.loadNameList(RmsUtils.MAP_IMAGE_STORE);
		spriteImgNameListInRms = RmsUtils.loadNameList(RmsUtils.ROLE_IMAGE_STORE);
		spriteBinNameListInRms = RmsUtils.loadNameList(RmsUtils.ROLE_BIN_STORE);
		// 指引点：每行 名字|键值或菜单名|说明|位置
		points = readPoints("guide.txt");
		warPoints = readPoints("warguide.txt");
		// Resetting both cursors restarts both guides from their first point.
		pointIndex = 0;
		warPointIndex = 0;
	}

	/** 文字表：每行 键=值，同一个键出现多行即为数组 */
	public void initStrRes() {
		String[] lines = readLines("text.txt");
		for (int i = 0; i < lines.length; i++) {
			int k = lines[i].indexOf('=');
			// k > 0 skips lines without '=' and lines with an empty key. Only the first '='
			// splits, so "a=b=c" stores "b=c" under "a".
			if (k > 0) {
				String key = lines[i].substring(0, k);
				Vector v = (Vector) text.get(key);
				if (v == null) {
					v = new Vector();
					text.put(key, v);
				}
				v.addElement(lines[i].substring(k + 1));
			}
		}
	}

	public String getCid() {
		return cid;
	}

	/** 退出时不打开网页 */
	public String getExitUrl() {
		return null;
	}

	public byte[] readByteData(String path) {
		return readFile(path);
	}

	public Point getCurrentPoint() {
		// Also null when guide.txt is missing or has no usable lines, because readLines then
		// returns an empty array.
		return pointIndex < points.size() ? (Point) points.elementAt(pointIndex) : null;
	}

	public void toPointNext() {
		// Not bounded; past the end the getter simply keeps returning null.
		pointIndex++;
	}

	public Point getCurrentWarPoint() {
		return warPointIndex < warPoints.size() ? (Point) warPoints.elementAt(warPointIndex) : null;
	}

	public void toWarPointNext() {
		warPointIndex++;
	}

	public static String getText(String key) {
		Vector v = (Vector) getResources().text.get(key);
		// Only the first value of a repeated key is returned.
		return v == null ? null : (String) v.elementAt(0);
	}

	public static String[] getArrayText(String key) {
		Vector v = (Vector) getResources().text.get(key);
		if (v == null) {
			return null;
		}
		// A fresh array each call, so a caller's edits never reach the table.
		String[] s = new String[v.size()];
		v.copyInto(s);
		return s;
	}

	/** 真人头像 head/<id>.hf：缓存、打包文件、rms(键为 id)，都没有时返回 null */
	public Image getRHeadImage(String id) {
		// The "head/<id>.hf" form is only the cache and asset key; the record store is searched by
		// the bare id.
		String key = "head/" + id + ".hf";
		Image img = (Image) rHeadImage.get(key);
		if (img == null) {
			// zoomImage passes null through, so a missing asset falls on to the record store.
			img = zoomImage(loadImageCode(key));
			if (img == null) {
				byte[] b = RmsUtils.findRealHeadByKey(id);
				if (b != null) {
					img = zoomImage(Image.createImage(b, 0, b.length));
				}
			}
			// Misses are not cached, so a head that is absent everywhere is looked up again on
			// every call.
			if (img != null) {
				rHeadImage.put(key, img);
			}
		}
		return img;
	}

	public static void addRHeadImageCache(String key, Image img) {
		if (img != null) {
			rHeadImage.put(key, img);
		}
	}

	// ---------------- 文件与图片 ----------------

	private static byte[] readFile(String path) {
		// A path that failed once is remembered in missingFile and never opened again while the
		// process runs.
		if (path == null || missingFile.containsKey(path)) {
			return null;
		}
		try {
			InputStream in = MainMidlet.instance.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1 at end of stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// Any IOException, at open or during the read, marks the path missing.
			missingFile.put(path, path);
			return null;
		}
	}

	private static String[] readLines(String path) {
		byte[] b = readFile(path);
		if (b == null) {
			return new String[0];
		}
		Vector v = new Vector();
		// A newline is appended so the last line, even unterminated, is split like the others.
		String[] lines = StringUtils.split(StringUtils.BYTEtoUTF(b) + "\n", "\n");
		for (int i = 0; i < lines.length; i++) {
			// trim also drops the carriage return of CRLF lines; only lines that start with '#'
			// after trimming count as comments.
			String s = lines[i].trim();
			if (s.length() > 0 && !s.startsWith("#")) {
				v.addElement(s);
			}
		}
		return StringUtils.vectorToString(v);
	}

	private static Vector readPoints(String path) {
		String[] lines = readLines(path);
		Vector v = new Vector();
		for (int i = 0; i < lines.length; i++) {
			// Each line is split on '|' into the fields Point is built from.
			v.addElement(new Point(StringUtils.split(lines[i] + "|", "|")));
		}
		return v;
	}

	/** 打包文件 path 的图片，未放大；没有时返回 null */
	public static Image loadImageCode(String path) {
		byte[] b = readFile(path);
		if (b == null) {
			return null;
		}
		try {
			// Bytes that do not decode give null, but unlike a missing file the path is not
			// remembered, so it is decoded again next time.
			return Image.createImage(b, 0, b.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static Image zoomImage(Image img) {
		return zoomImage(img, MyLayer.getZoom());
	}

	public static Image zoomImage(Image img, float scale) {
		// A scale of 1 returns the same instance, not a copy.
		if (img == null || scale == 1) {
			return img;
		}
		// Each side is rounded and kept at least 1 pixel: at scale 2 a 30x17 image becomes 60x34,
		// and a 1-pixel side at scale 0.4 rounds to 0 and is raised to 1.
		int w = Math.max(1, Math.round(img.getWidth() * scale));
		int h = Math.max(1, Math.round(img.getHeight() * scale));
		// filter false gives nearest-neighbour scaling, so pixel art keeps hard edges.
		return Image.createImage(Bitmap.createScaledBitmap(img.getBitmap(), w, h, false));
	}

	private static Image cachedImage(Hashtable cache, String path, boolean zoom) {
		// The prefix lets the zoomed and unzoomed copies of one path live side by side: "r/a.hf"
		// zoomed is cached as "z:r/a.hf".
		String key = (zoom ? "z:" : "u:") + path;
		Image img = (Image) cache.get(key);
		if (img == null) {
			img = loadImageCode(path);
			if (zoom) {
				img = zoomImage(img);
			}
			if (img != null) {
				cache.put(key, img);
			}
		}
		return img;
	}

	public static Image getStageTempImage(String path) {
		return cachedImage(stageTempImage, path, false);
	}

	public static Image getStageTempImage(String path, boolean zoom) {
		return cachedImage(stageTempImage, path, zoom);
	}

	public static void clearStageTempImage() {
		stageTempImage.clear();
	}

	/**
	 * Removes both the zoomed and the unzoomed copy of the path.
	 */
	public static void cleanStageTempImageCache(String path) {
		stageTempImage.remove("u:" + path);
		stageTempImage.remove("z:" + path);
	}

	public static Image getMapStageImage(String path) {
		return cachedImage(mapStageImage, path, false);
	}

	public static Image getMapStageImage(String path, boolean zoom) {
		return cachedImage(mapStageImage, path, zoom);
	}

	public static Image getIconImage(String pic) {
		// Icons are always zoomed and kept in the permanent interface cache.
		return cachedImage(mapStageImage, "icon/" + pic + ".hf", true);
	}

	/** 段落中 [i=N]path[/i] 的图片；role/ 下的按精灵图片取 */
	public static Image getParagraphShowImage(String path) {
		// role/ paths go through the sprite caches and the record store instead of mapStageImage.
		if (path.startsWith("role/")) {
			return getSpriteImage(path);
		}
		return getMapStageImage(path, true);
	}

	public static void drawBlock(Graphics g, int x, int y, int w, int h, String name) {
		drawBlock(g, x, y, w, h, name, false);
	}

	/** 用纹理 r/<name>.hf 平铺填满矩形 */
	public static void drawBlock(Graphics g, int x, int y, int w, int h, String name, boolean zoom) {
		Image img = getMapStageImage("r/" + name + ".hf", zoom);
		if (img == null) {
			return;
		}
		int iw = img.getWidth();
		int ih = img.getHeight();
		// Tiles from the top left and clips the last column and row: w 50 with a 20-pixel texture
		// draws widths 20, 20 and 10 at offsets 0, 20 and 40. A w or h of zero or less draws
		// nothing.
		for (int j = 0; j < h; j += ih) {
			for (int i = 0; i < w; i += iw) {
				g.drawRegion(img, 0, 0, Math.min(iw, w - i), Math.min(ih, h - j), 0, x + i, y + j, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	// ---------------- 精灵图片与动画数据 ----------------

	/** 战斗特效(fs/ ff/ fightscene/ c/)放进临时缓存，战斗结束时清掉 */
	private static boolean isTemp(String name) {
		return name.startsWith("fs/") || name.startsWith("ff/") || name.startsWith("fightscene/") || name.startsWith("c/");
	}

	private static int bucket(String[] keys, String name) {
		// Masking the sign bit keeps every hash, even Integer.MIN_VALUE, non-negative, so a name
		// always lands in the same bucket from 0 to keys.length - 1.
		return (name.hashCode() & 0x7fffffff) % keys.length;
	}

	/** rms 名字表里存的是第一个 "/" 之后的部分 */
	private static boolean inRms(String[][] nameList, String[] keys, String name) {
		// The bucket comes from the full name while the comparison uses the part after the first
		// '/': "role/a_1.hf" is compared as "a_1.hf". A name without '/' is compared whole, since
		// indexOf gives -1.
		String[] names = nameList == null ? null : nameList[bucket(keys, name)];
		String s = name.substring(name.indexOf("/") + 1);
		for (int i = 0; names != null && i < names.length; i++) {
			if (s.equals(names[i])) {
				return true;
			}
		}
		return false;
	}

	/** 经 RmsUtils 把 rms 中的 name 读进对应缓存 */
	private static void loadFromRms(String store, String[] keys, String name) {
		// A one-name request in the same "rms_" plus record-key form that fillNeedMapImg builds in
		// needMapImgTable.
		Vector v = new Vector(1);
		v.addElement(name);
		Hashtable t = new Hashtable();
		t.put("rms_" + keys[bucket(keys, name)], v);
		RmsUtils.rmsReadAndWrite(store, t, null, false);
	}

	/** 放大后的精灵图片：缓存、rms、打包文件；还没有时返回 null */
	public static Image getSpriteImage(String path) {
		if (path == null || path.equals("role/.hf")) {
			return null;
		}
		Image img = getSpriteImageInCache(path);
		// The record store is read only when its name list claims the path; the cache is then
		// checked again because the load fills it.
		if (img == null && inRms(spriteImgNameListInRms, spriteRecordKey, path)) {
			loadFromRms(RmsUtils.ROLE_IMAGE_STORE, spriteRecordKey, path);
			img = getSpriteImageInCache(path);
		}
		if (img == null) {
			// Last resort is the packaged asset, zoomed like the other sources before it is
			// cached.
			img = zoomImage(loadImageCode(path));
			if (img != null) {
				addSpriteImageCache(path, img);
			}
		}
		return img;
	}

	public static Image getSpriteImageInCache(String path) {
		if (path == null) {
			return null;
		}
		Image img = (Image) spriteImage.get(path);
		return img != null ? img : (Image) spriteImageTemp.get(path);
	}

	public static void addSpriteImageCache(String path, Image img) {
		(isTemp(path) ? spriteImageTemp : spriteImage).put(path, img);
	}

	public static void cleanSpriteImageCache(String path) {
		spriteImage.remove(path);
		spriteImageTemp.remove(path);
	}

	public static void cleanSpriteImageTempCache() {
		spriteImageTemp.clear();
	}

	/** 载入 prefix 的动画数据，登记为 prefix.bin 与 prefix_i.bin；没有时什么也不做 */
	public static void getSpriteBin(String prefix) {
		// Both halves must already be registered for the early return.
		if (getSpriteCellMatrix(prefix + ".bin") != null && getSpriteIndexMatrix(prefix + "_i.bin") != null) {
			return;
		}
		if (inRms(spriteBinNameListInRms, spriteRecordKey, prefix)) {
			loadFromRms(RmsUtils.ROLE_BIN_STORE, spriteRecordKey, prefix);
			// After a record-store load only the frame table is checked before giving up on the
			// assets.
			if (getSpriteCellMatrix(prefix + ".bin") != null) {
				return;
			}
		}
		byte[] cell = readFile(prefix + ".bin");
		byte[] index = readFile(prefix + "_i.bin");
		if (cell != null && index != null) {
			// The two asset files are joined into the single-block layout, so one parser serves
			// record store, server and assets: 100 frame bytes and 40 block bytes give 140 bytes,
			// with the block part starting at offset 100.
			byte[] data = new byte[cell.length + index.length];
			System.arraycopy(cell, 0, data, 0, cell.length);
			System.arraycopy(index, 0, data, cell.length, index.length);
			getSpriteBin(prefix, data);
		}
	}

	/** 解析一整块数据(prefix.bin 后接 prefix_i.bin)并登记 */
	public static void getSpriteBin(String prefix, byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The zoom is an integer factor and each scaled value is cast back to short, so it has
			// to fit in a short after scaling.
			int zoom = MyLayer.getZoom();
			short[][] cell = new short[in.readShort()][];
			for (int i = 0; i < cell.length; i++) {
				// Three shorts per block: the block number stays as read and dx, dy are scaled; a
				// frame of 2 blocks takes 6 shorts.
				cell[i] = new short[in.readShort() * 3];
				for (int k = 0; k < cell[i].length; k += 3) {
					cell[i][k] = in.readShort();
					cell[i][k + 1] = (short) (in.readShort() * zoom);
					cell[i][k + 2] = (short) (in.readShort() * zoom);
				}
			}
			// Six values per block; positions 1 to 4 (x, y, w, h) are scaled while the image
			// number and the flip are kept. At zoom 2, (3, 10, 4, 8, 8, 1) becomes (3, 20, 8, 16,
			// 16, 1).
			int[] index = new int[in.readShort() * 6];
			for (int k = 0; k < index.length; k++) {
				index[k] = in.readShort();
				if (k % 6 > 0 && k % 6 < 5) {
					index[k] *= zoom;
				}
			}
			// Both tables are stored only after the whole block has been read, so truncated data
			// throws before any put and neither half is registered.
			Hashtable t = isTemp(prefix) ? matrixTemp : matrix;
			t.put(prefix + ".bin", cell);
			t.put(prefix + "_i.bin", index);
		} catch (Exception e) {
		}
	}

	public static short[][] getSpriteCellMatrix(String name) {
		return (short[][]) getMatrix(name);
	}

	public static int[] getSpriteIndexMatrix(String name) {
		return (int[]) getMatrix(name);
	}

	/**
	 * The permanent table wins when a name is in both.
	 */
	private static Object getMatrix(String name) {
		if (name == null) {
			return null;
		}
		Object o = matrix.get(name);
		return o != null ? o : matrixTemp.get(name);
	}

	public static void cleanMatrixCache(String name) {
		matrix.remove(name);
		matrixTemp.remove(name);
	}

	public static void cleanMatrixTempCache() {
		matrixTemp.clear();
	}

	// ---------------- 精灵资源检查 ----------------

	public static void checkRoleSpriteRes(RoleSprite s, boolean flag, int type) {
		Vector images = new Vector();
		Vector bins = new Vector();
		String header = StringUtils.getPngName(s.getSex(), s.getRoletype(), s.getLvl());
		// A horse counts only when the role has one and it is to be shown.
		boolean horse = s.getHorse() != 0 && !s.isNotShowHorse();
		images.addElement(s.getSmallHeader());
		images.addElement(header + "_b.hf");
		images.addElement("role/" + s.getBaseRoletype() + "_" + s.getArmingLevel() + "_arm.hf");
		images.addElement(header + "_att.hf");
		if (horse) {
			images.addElement("role/h_" + s.getShowHorse() + ".hf");
		}
		String[] actions = s.spriteHasAction();
		for (int i = 0; i < actions.length; i++) {
			String bin = StringUtils.getDataName(s.getSex(), s.getBaseRoletype(), actions[i]);
			if (horse && (actions[i].equals(GameLogic.actionName[0]) || actions[i].equals(GameLogic.actionName[1]))) {
				// 坐骑 1、10、11 用 _h，2~5 用 _h1，其余用 _h2
				int h = s.getHorse();
				// Only actions 0 and 1 get a suffix: horse 1, 10 or 11 gives "_h", 2 to 5 gives
				// "_h1", any other gives "_h2", so horse 4 gives "_h1" and horse 8 gives "_h2".
				bin += (h == 1 || h == 10 || h == 11) ? "_h" : (h < 6 ? "_h1" : "_h2");
			}
			bins.addElement(bin);
		}
		requestMissing(images, bins, flag);
	}

	public static void checkCortegeSpriteLikeRoleSpriteRes(CortegeSprite s, boolean flag, int type) {
		Vector images = new Vector();
		Vector bins = new Vector();
		String png = StringUtils.getPngName(s.getSex(), s.getRoletype(), s.getLvl());
		images.addElement(s.getSmallHeader());
		images.addElement(png + "_b.hf");
		images.addElement("role/" + s.getBaseRoletype() + "_" + s.getArmLevel() + "_arm.hf");
		images.addElement(png + "_att.hf");
		String[] actions = s.spriteHasAction();
		for (int i = 0; i < actions.length; i++) {
			bins.addElement(StringUtils.getDataName(s.getSex(), s.getBaseRoletype(), actions[i]));
		}
		requestMissing(images, bins, flag);
	}

	/** 按服务器给的资源表：图片 resArray[0,1,3,4,5,7,9]，行走数据 [2]，攻击数据 [6]，动作 6 的数据 [8] */
	public static void checkRoleConfig(String[] resArray, String[] actions, boolean flag, int type) {
		Vector images = new Vector();
		Vector bins = new Vector();
		int[] imageIndex = { 0, 1, 3, 4, 5, 7, 9 };
		for (int i = 0; i < imageIndex.length; i++) {
			// Indexes past the array end and null or empty entries are skipped.
			if (imageIndex[i] < resArray.length && resArray[imageIndex[i]] != null && resArray[imageIndex[i]].length() > 0) {
				images.addElement("role/" + resArray[imageIndex[i]] + ".hf");
			}
		}
		for (int i = 0; i < actions.length; i++) {
			// Any action other than 0, 1 and 6 reads its data prefix from index 6.
			int k = 6;
			if (actions[i].equals(GameLogic.actionName[0]) || actions[i].equals(GameLogic.actionName[1])) {
				k = 2;
			} else if (actions[i].equals(GameLogic.actionName[6])) {
				k = 8;
			}
			if (k < resArray.length && resArray[k] != null) {
				bins.addElement("role/" + resArray[k] + "_" + actions[i]);
			}
		}
		requestMissing(images, bins, flag);
	}

	public static void checkHorseSpriteRes(HorseSprite s, int type) {
		Vector images = new Vector();
		Vector bins = new Vector();
		images.addElement("role/h_" + s.getShowType() + ".hf");
		int t = s.getType();
		// Type 2 to 5 uses role/h_2_s, 6 to 9 uses role/h_3_s, any other role/h_1_s; type 7 gives
		// role/h_3_s.
		bins.addElement(t > 1 && t < 6 ? "role/h_2_s" : (t > 5 && t < 10 ? "role/h_3_s" : "role/h_1_s"));
		requestMissing(images, bins, true);
	}

	/**
	 * 把还没有的图片与数据向服务器要：1102 要数据(逗号分隔的 prefix)，1103 要图片(逗号分隔的路径)。
	 * flag 为 true 时立即发送，否则随下一个请求发出。
	 */
	private static void requestMissing(Vector images, Vector bins, boolean flag) {
		StringBuffer img = new StringBuffer();
		StringBuffer bin = new StringBuffer();
		for (int i = 0; i < images.size(); i++) {
			String name = (String) images.elementAt(i);
			// Asks only after all local sources fail; checking for name plus comma keeps each name
			// once in the list.
			if (getSpriteImage(name) == null && img.indexOf(name + ",") < 0) {
				img.append(name).append(',');
			}
		}
		for (int i = 0; i < bins.size(); i++) {
			String name = (String) bins.elementAt(i);
			// Tries to load the data locally first; only the frame table decides whether the
			// prefix is still missing.
			getSpriteBin(name);
			if (getSpriteCellMatrix(name + ".bin") == null && bin.indexOf(name + ",") < 0) {
				bin.append(name).append(',');
			}
		}
		// Data is requested before images, and each request first raises its WaitStage flag. The
		// lists end with a comma, such as "role/a_walk,role/b_walk,".
		if (bin.length() > 0) {
			WaitStage.waitGetBin = true;
			send(1102, bin.toString(), flag);
		}
		if (img.length() > 0) {
			WaitStage.waitGetImage = true;
			send(1103, img.toString(), flag);
		}
	}

	private static void send(int orderId, String content, boolean now) {
		if (now) {
			// sendContent sends now, insertContent queues the order for the next request.
			GameLogic.getRequestListener().sendContent(orderId, content);
		} else {
			GameLogic.getRequestListener().insertContent(orderId, content);
		}
	}

	// ---------------- 地图图片与数据 ----------------

	public static Image getMapElementImageInCache(String name) {
		return name == null ? null : (Image) mapElementImage.get(name);
	}

	public static void addMapElementImageCache(String name, Image img) {
		mapElementImage.put(name, img);
	}

	public static void clearMapElementImage() {
		mapElementImage.clear();
	}

	/** 地图建筑/城墙图片：缓存，没有时从 rms 读 */
	public static Image getMapSpriteElementImage(String name) {
		Image img = getMapElementImageInCache(name);
		// Map elements have no asset fallback: cache or record store only.
		if (img == null && inRms(mapImgNameListInRms, mapImgRecordKey, name)) {
			loadFromRms(RmsUtils.MAP_IMAGE_STORE, mapImgRecordKey, name);
			img = getMapElementImageInCache(name);
		}
		return img;
	}

	/**
	 * 重建 needMapImgTable：rms 中有的放 "rms_"+记录名，没有的放 "net_"+记录名。
	 * @return 是否要向服务器取图
	 */
	public static boolean checkMapImage(String[] names) {
		return fillNeedMapImg(names, true);
	}

	/** 解析地图数据中的图片名(w, h, 两字节长度, 逗号分隔的名字)，把 rms 中没有的放进 "net_"+记录名 */
	public static boolean checkMapImageComplete(int mapId, byte[] mapBin) {
		try {
			// Bytes 2 and 3 hold a big-endian length: 0x01 0x2C gives 300 bytes of names from
			// offset 4. A short array or a length past its end throws and gives false; true means
			// only that the names were read, not that nothing needs fetching.
			int n = ((mapBin[2] & 0xff) << 8) + (mapBin[3] & 0xff);
			byte[] b = new byte[n];
			System.arraycopy(mapBin, 4, b, 0, n);
			fillNeedMapImg(StringUtils.split(StringUtils.BYTEtoUTF(b), ","), false);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean fillNeedMapImg(String[] names, boolean loadRms) {
		// A new table replaces the old one, so anyone holding the old reference keeps its
		// contents.
		needMapImgTable = new Hashtable();
		boolean net = false;
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			// Empty names and names already in the element cache need nothing.
			if (name == null || name.length() == 0 || getMapElementImageInCache(name) != null) {
				continue;
			}
			String key = mapImgRecordKey[bucket(mapImgRecordKey, name)];
			if (inRms(mapImgNameListInRms, mapImgRecordKey, name)) {
				// Without loadRms, names the record store already has are left out entirely, so
				// the table lists only what must come from the server.
				if (!loadRms) {
					continue;
				}
				key = "rms_" + key;
			} else {
				key = "net_" + key;
				net = true;
			}
			Vector v = (Vector) needMapImgTable.get(key);
			if (v == null) {
				v = new Vector();
				needMapImgTable.put(key, v);
			}
			// A name repeated in the input is listed once.
			if (!v.contains(name)) {
				v.addElement(name);
			}
		}
		return net;
	}

	/** 存在 rms 中的场景地图数据，没有时返回 null */
	public static byte[] getMapBin(String mapId) {
		byte[] b = RmsUtils.findMapBinByKey(mapId);
		// An empty record counts as absent.
		return b == null || b.length == 0 ? null : b;
	}

	/** 把 names 加进 list[idx]，跳过空名字与重复的 */
	public static String[][] addNameList(String[][] list, int idx, String[] names) {
		if (list == null) {
			// A new list is sized for the longer of the two record-key arrays, four rows; idx has
			// to fall inside it.
			list = new String[Math.max(mapImgRecordKey.length, spriteRecordKey.length)][];
		}
		Vector v = new Vector();
		// The existing names go first, so their order is kept and new names follow.
		for (int i = 0; list[idx] != null && i < list[idx].length; i++) {
			v.addElement(list[idx][i]);
		}
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i] != null && names[i].length() > 0 && !v.contains(names[i])) {
				v.addElement(names[i]);
			}
		}
		// The row is replaced by a new array; the list is returned because it may have been
		// created here.
		list[idx] = StringUtils.vectorToString(v);
		return list;
	}
}
