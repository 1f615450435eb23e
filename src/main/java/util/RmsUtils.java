/*
 * Reads and writes the app's persistent record stores, each named APP_NAME plus a suffix, through
 * static save, find and contains helpers for config, chat, contacts, heads, sale tables, fight
 * scenes and downloaded sprite and map resources. Most helpers go through open(), which keeps each
 * opened RmsDb in cacheRmsDb and refreshes its access time, so repeated calls reuse one connection
 * until closeOverdueRmsDb closes stores idle over 15 seconds. The map and sprite resource methods
 * instead open an RmsDb directly and close it before returning. Those resource stores keep one
 * hashtable per record key through getV and saveV, plus a companion "_name" store of name lists
 * mirrored in Resources' NameListInRms arrays, which mapImageWrite and rmsReadAndWrite update
 * together. Failures are swallowed, so finders return null or false and savers return -1.
 */
package util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class RmsUtils {
	/**定义本应用存储空间前缀*/
	public static final String APP_NAME = "lwsg_";
	
	/**
	 * Store suffix for the bao list, which holds a single record under the private baoKey.
	 */
	public static final String BAO_LIST = "baoList";
	
	/**
	 * Idle limit in milliseconds for cached stores, 15 * 1000 = 15000; closeOverdueRmsDb closes a
	 * store only when the idle time is strictly greater, so one idle for exactly 15000 ms stays
	 * open.
	 */
	private static final long CLOSE_TIME = 15 * 1000;
	
	/**
	 * Used both as the store suffix and as the single record key inside that store.
	 */
	public static final String CONFIG = "config";
	
	/**
	 * Store of fight scene data keyed by scene key, filled by saveFightScene and checked by
	 * isContainsFightSceneBin.
	 */
	public static final String FIGHT_SCENE = "fight_scene";
	
	/**
	 * Store of fight scene ids, filled by saveFightSceneID and queried by isContainsFightSceneID.
	 */
	public static final String FIGHT_SCENE_ID = "fight_scene_id";
	
	/**存储NPC出售物品列表的表名*/
	public static final String FUN_NPC_SELL_THING_LIST_NAME = "npcSellList";
			
	/**存储地图bin文件*/
	public static final String MAP_BIN_STORE = "mapBin_new";
	/**存储地图图片文件*/
	public static final String MAP_IMAGE_STORE = "mapImg_new";

	/**存储开启奇珍阁数据的表名*/
	public static final String OPEN_CORTEGE_LIST_NAME = "openCortegeList";

	/**
	 * Store suffix for real character heads, read and written by findRealHeadByKey,
	 * isContainsRealHead and saveRealHead.
	 */
	public static final String REAL_HEAD_NAME = "realHead";
	
	/**角色bin文件
	便与写入rms*/
	public static final String ROLE_BIN_STORE = "roleBin";
	/**角色图片文件
	便与写入rms*/
	public static final String ROLE_IMAGE_STORE = "roleImg";
	
	/**存储出售装备数据的表名*/
	public static final String SELL_ARMING_TABLE_NAME = "sellArming";

	/**存储出售随从数据的表名*/
	public static final String SELL_CORTEGE_TABLE_NAME = "sellCortege";
	
	/**存储出售物品数据的表名*/
	public static final String SELL_THING_TABLE_NAME = "sellThing";
	
	public static final String VERSION = "version";
	
	public static final String armingVersionKey = "armingVersionKey";
	public static final String baoVersionKey = "baoVersionKey";
	public static final String cortegeVersionKey = "cortegeVersionKey";
	/**
	 * Used in this class as a store suffix, not a record key: saveLastContact and findLastContact
	 * open APP_NAME plus this value.
	 */
	public static final String lastContactKey = "lastContactKey";
	public static final String listVersionKey = "listVersionKey";
	public static final String npcVersionKey = "npcVersionKey";
	
	public static final String openCortegeVersionKey = "openCortegeVersionKey";
	
	/**
	 * Like lastContactKey, this is the suffix of the private chat store opened by savePersonalChat
	 * and findPersonalChat.
	 */
	public static final String personalChatKey = "pChatKey";
	
	public static final String thingVersionKey = "thingVersionKey";

	/** 头像icon存储空间名 */  
	public static String ICON_NAME = "icon";

	/**用于存储所打开文件的副本，这个<String, RmsDb>
	 * 将用于全部存储使用
	 * 完成一笔操作后，调用一次检查，
	 * 检查本表中是否有RmsDb没使用过，
	 * 如果有则关闭*/
	private static Hashtable cacheRmsDb = new Hashtable(1);

	/** bao列表存储使用的key */
	private static String baoKey = "bao";

	/**
	 * 将sprite的bin 存储到rms当中
	 * @param key 标识
	 * @param content bin内容
	 * @return 存入到rms的记录id，失败返回-1
	 */
	public static int addSpriteBin(String key, byte[] content) {
		// Stays -1 when the store cannot be opened or add throws.
		int idx = -1;

		try {
			// Goes through the cache, so the store stays open after this returns until
			// closeOverdueRmsDb or closeRmsDb closes it; this is the only method here that writes
			// with add instead of save.
			RmsDb rmsDb = open(APP_NAME + RmsUtils.ROLE_BIN_STORE);
			if (rmsDb != null) {
				idx = rmsDb.add(key, content);
			}
		}
		catch (Exception ex) {}

		return idx;
	}
	

	/**
	 * 清空旧版本使用的存储空间
	 */
	public static void clearOldData() {
		// Empties store names from an earlier layout, each paired with an "idx" store; the current
		// map stores use the "_new" suffixes, so these calls do not touch them. RmsDb.empty is
		// called directly, bypassing cacheRmsDb.
		RmsDb.empty(APP_NAME + "mapBin");
		RmsDb.empty(APP_NAME + "mapBinidx");
		RmsDb.empty(APP_NAME + "mapImg");
		RmsDb.empty(APP_NAME + "mapImgidx");
		RmsDb.empty(APP_NAME + "fight_frame");
		RmsDb.empty(APP_NAME + "fight_frameidx");
	}
	
	/**
	 * 关闭15s时间无访问的rms链接
	 */
	public static void closeOverdueRmsDb() {
		// Walks every cached store name and closes those idle past CLOSE_TIME; callers are
		// expected to run this after a batch of open() based calls.
		Enumeration enu = cacheRmsDb.keys();
		while (enu.hasMoreElements()) {
			String next = (String)enu.nextElement();
			RmsDb rmsDb = (RmsDb)cacheRmsDb.get(next);
			// An entry can be null here, so it is skipped rather than dereferenced.
			if (rmsDb == null) {
				continue;
			}
			// Example: a store last accessed at 1000 ms, checked at 16001 ms, is idle 15001 ms,
			// which exceeds 15000, so it is closed and dropped from the cache.
			if ((System.currentTimeMillis() - rmsDb.getLastAcccessTime()) > CLOSE_TIME) {
				rmsDb.close();
				cacheRmsDb.remove(next);
			}
		}
	}

	/**
	 * 关闭名为name的rms链接
	 * @param name
	 */
	public static void closeRmsDb(String name) {
		// Only stores opened through open() are in the cache; stores opened directly with
		// RmsDb.open are not affected.
		if (cacheRmsDb.containsKey(name)) {
			((RmsDb)cacheRmsDb.get(name)).close();
			cacheRmsDb.remove(name);
		}
	}

	/**
	 * 清空 mapBin 中的所有内容
	 * 
	 */
	public static void emptyMapBin() {
		// Empties the data store and its "idx" companion; findMapBinByKey and saveMapBin open this
		// store directly, so no cached connection needs closing.
		RmsDb.empty(APP_NAME + RmsUtils.MAP_BIN_STORE);
		RmsDb.empty(APP_NAME + RmsUtils.MAP_BIN_STORE + "idx");
	}

	/**
	 * 清空 mapImage 中的所有内容
	 * 即清空了所有地图图片
	 */
	public static void emptyMapImg() {
		// Empties the image data, its idx store, the "_name" list store and that list's idx store.
		RmsDb.empty(APP_NAME + RmsUtils.MAP_IMAGE_STORE);
		RmsDb.empty(APP_NAME + RmsUtils.MAP_IMAGE_STORE + "idx");
		RmsDb.empty(APP_NAME + RmsUtils.MAP_IMAGE_STORE + "_name");
		RmsDb.empty(APP_NAME + RmsUtils.MAP_IMAGE_STORE + "_nameidx");
		
		// Resets the in-memory name list to one null row per map record key so it matches the now
		// empty "_name" store.
		Resources.mapImgNameListInRms = new String[Resources.mapImgRecordKey.length][];
	}

	/**
	 * 清空 spriteBin 中的所有内容
	 * 
	 */
	public static void emptySpriteBin() {
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_BIN_STORE);
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_BIN_STORE + "idx");
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_BIN_STORE+"_name");
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_BIN_STORE + "_nameidx");
		
		// Sprite bin lists are sized by spriteRecordKey, the same key list rmsReadAndWrite and
		// saveNameList use for any store other than map images.
		Resources.spriteBinNameListInRms = new String[Resources.spriteRecordKey.length][];
	}
	
	/**
	 * 清空 spriteImage 中的所有内容
	 * 
	 */
	public static void emptySpriteImg() {
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_IMAGE_STORE);
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_IMAGE_STORE + "idx");
		
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_IMAGE_STORE+"_name");
		RmsDb.empty(APP_NAME + RmsUtils.ROLE_IMAGE_STORE + "_nameidx");
		
		// Sprite image lists share the sprite key list with sprite bins, so both arrays have the
		// same number of rows.
		Resources.spriteImgNameListInRms = new String[Resources.spriteRecordKey.length][];
	}

	/**
	 * 查找存储的bao列表
	 * @return 
	 *      	找到返回bao列表字符串
	 * 			找不到，返值为null
	 */
	public static String findBaoList() {
		// Stays null when the store fails to open or nothing can be decoded.
		String ret = null;

		try {
			RmsDb rmsDb = open(APP_NAME + BAO_LIST);
			// If getByKey yields null, the String constructor throws and the catch leaves ret
			// null, so a missing list reads as null.
			ret = (rmsDb != null) ? new String(rmsDb.getByKey(baoKey), "UTF-8")
					: null;
		}
		catch (Exception ex) {}

		return ret;
	}

	/**
	 * 查找Config
	 * @return Config 对象
	 */
	public static Config findConfig() {
		// Remains null if the store cannot be opened or the read throws.
		byte[] content = null;
		try {
			// CONFIG names both the store and the key read inside it, mirroring saveConfig.
			RmsDb rmsDb = open(APP_NAME + CONFIG);
			if (rmsDb != null) {
				content = rmsDb.getByKey(CONFIG);
			}
		}
		catch (Exception e) {}

		// 反序列化
		return Config.deserialize(content);
	}

	/**
	 * 按key查询战斗场景的bin文件
	 * @param key
	 * @return
	 */
	public static byte[] findFightSceneByKey(String key) {
		byte[] content = null;
		try {
			// Reads through the cached connection; null comes back when the store cannot be opened
			// or the read throws.
			RmsDb rmsDb = open(APP_NAME + FIGHT_SCENE);
			if (rmsDb != null) {
				content = rmsDb.getByKey(key);
			}
		}
		catch (Exception e) {}
		return content;
	}

	/**
	 * 查找头像
	 * @param key key
	 * @return 头像字节码
	 */
	public static byte[] findIconHeadByKey(String key) {
		byte[] content = null;
		try {
			// Uses the ICON_NAME suffix, the same store isContainsIconHead checks and saveIconImg
			// writes.
			RmsDb rmsDb = open(APP_NAME + ICON_NAME);
			if (rmsDb != null) {
				content = rmsDb.getByKey(key);
			}
		}
		catch (Exception e) {}
		return content;
	}


	/**
	 * 按键值查找最近联系人
	 * @param key 
	 * 			key
	 * @return 
	 * 			最近联系人
	 * 			没找到 返null
	 */
	public static byte[] findLastContact(String key) {
		byte[] content = null;
		try {
			// The store is named from lastContactKey, the suffix saveLastContact also uses.
			RmsDb rmsDb = open(APP_NAME + RmsUtils.lastContactKey);
			if (rmsDb != null) {
				content = rmsDb.getByKey(key);
			}
		}
		catch (Exception e) {}
		return content;
	}
	/**
	 * 按key查询地图的bin文件
	 * @param key
	 * @return
	 */
	public static byte[] findMapBinByKey(String key) { 
		// Kept outside the try so the catch block can close a store that was opened before a
		// failure.
		RmsDb rmsDb = null; 
		byte[] contentByKey = null; 
		try { 
			// Opened directly, not through the cache, and closed right after the single read, so
			// no map connection stays open between calls.
			rmsDb = RmsDb.open(APP_NAME + MAP_BIN_STORE, false); 
			if (rmsDb != null) { 
				contentByKey = rmsDb.getByKey(key); 
				rmsDb.close(); 
				rmsDb = null; 
			} 
		} catch (Exception ex) {
			// On any exception the store is closed if it was opened; a failure while closing is
			// ignored.
			if (rmsDb != null) { 
				try { 
					rmsDb.close(); 
					rmsDb = null; 
				} catch (Exception ignore) {} 
			} 
			// A failure clears the result even if the read had already succeeded before close
			// threw.
			contentByKey = null;
		} 
		return contentByKey;
	}

	/**
	 * 按key查询开启奇珍阁列表
	 * @param key key
	 * @return 开启奇珍阁列表
	 */
	public static String findOpenCortegeListByKey(String key) {
		String ret = null;
		byte[] openCortegeListByte = null;
		try {
			RmsDb rmsDb = open(APP_NAME + OPEN_CORTEGE_LIST_NAME);
			if (rmsDb != null) {
				openCortegeListByte = rmsDb.getByKey(key);
			}
		} catch (Exception e) {}
		// The null check keeps a missing record from reaching the String constructor, so a missing
		// key returns null without relying on the catch.
		if (openCortegeListByte != null) {
			// This list is decoded as UTF-8, the same charset saveOpenCortegeList stores it with.
			try {
				ret = new String(openCortegeListByte, "UTF-8");
			} catch (Exception e) {}
		}
		return ret;
	}

	/**
	 * 查询私聊存储中对应key值的byte[]
	 * @param key
	 * @return
	 */
	public static byte[] findPersonalChat(String key) {
		byte[]content = null;
		try {
			// Private chat records live in the store named from personalChatKey, the same one
			// savePersonalChat writes.
			RmsDb rmsDb = open(APP_NAME + personalChatKey);
			if (rmsDb != null) {
				content = rmsDb.getByKey(key);
			}
		} catch (Exception e) {
		}
		return content;
	}

	/**
	 * 查找真实人物头像
	 * @param key
	 * @return 图像的byte[]
	 */
	public static byte[] findRealHeadByKey(String key) {
		byte[] content = null;
		try {
			// Same pattern as the other byte finders, against the real head store.
			RmsDb rmsDb = open(APP_NAME + REAL_HEAD_NAME);
			if (rmsDb != null) {
				content = rmsDb.getByKey(key);
			}
		}
		catch (Exception e) {}
		return content;
	}

	/**
	 * 查找出售随从数据
	 * @param key 
	 * 			key名
	 * @return 
	 * 			数据字符串
	 * 			未找到，返回null
	 */
	public static String findSellCortegeByKey(String key) {
		String ret = null;
		try {
			RmsDb rmsDb = open(APP_NAME + SELL_CORTEGE_TABLE_NAME);
			// Same shape as findBaoList: a missing record makes the constructor throw, and the
			// catch leaves ret null.
			ret = (rmsDb != null) ? new String(rmsDb.getByKey(key), "UTF-8")
					: null;
		}
		catch (Exception ex) {}

		return ret;
	}

	/**
	 * 按key查询出售列表
	 * @param key key
	 * @return 出售列表字符串
	 */
	public static String findSellListByKey(String key) {
		String ret = null;
		byte[] sellListByte = null;
		try {
			// Reads the NPC sell list store filled by saveSellList.
			RmsDb rmsDb = open(APP_NAME + FUN_NPC_SELL_THING_LIST_NAME);
			if (rmsDb != null) {
				sellListByte = rmsDb.getByKey(key);
			}
		} catch (Exception e) {}
		if (sellListByte != null) {
			// Decoded as UTF-8, matching the charset saveSellList encodes with.
			try {
				ret = new String(sellListByte, "UTF-8");
			} catch (Exception e) {}
		}
		return ret;
	}
	

	/**
	 * 查找一个物品
	 * @param key
	 * @return 物品字符串
	 */
	public static String findSellThingByKey(String key) {
		String ret = null;

		try {
			RmsDb rmsDb = open(APP_NAME + SELL_THING_TABLE_NAME);
			// Decodes with UTF-8, the charset saveSellThingTable encodes with.
			ret = (rmsDb != null) ? new String(rmsDb.getByKey(key), "UTF-8")
					: null;
		}
		catch (Exception ex) {}

		return ret;
	}

	/** 
	 * 看rms是否包含战斗场景
	 * @return true-已存储 false-未存储
	 */
	public static boolean isContainsFightSceneBin(String key) {
		boolean re = false;
		// A null key returns false without opening the store.
		if (key!=null) {
			try {
				RmsDb rmsDb = open(APP_NAME + RmsUtils.FIGHT_SCENE);
				if(rmsDb != null){
					re = rmsDb.isContains(key);
				}
			} catch (Exception ex) {
			}
		}
		return re;
	}

	/** 
	 * 看rms是否包含战斗场景ID
	 * @return true-已存储 false-未存储
	 */
	public static boolean isContainsFightSceneID(String fid) {
		boolean re = false;
		if (fid!=null) {
			if (fid.equals("0")||fid.equals("9")) {
				//这两个ID始终视为已存储
				re = true;
			}else {
				try {
					// Every other id is looked up in the store saveFightSceneID fills.
					RmsDb rmsDb = open(APP_NAME + RmsUtils.FIGHT_SCENE_ID);
					if(rmsDb != null){
						re = rmsDb.isContains(fid);
					}
				} catch (Exception ex) {
				}
			}
		}
		return re;
	}

	/** 
	 * 看rms是否包含头像
	 */
	public static boolean isContainsIconHead(String key) {
		boolean re = false;

		if (key!=null) {
			try {
				// A null key returns false without opening or caching the store.
				RmsDb rmsDb = open(APP_NAME + ICON_NAME);
				if(rmsDb != null){
					re = rmsDb.isContains(key);
				}
			} catch (Exception ex) {
			}
		}
		return re;
	}

	/** 
	 * 看rms是否包含奇珍阁类型
	 */
	public static boolean isContainsOpenCortegeType(String objectId) {
		boolean re = false;

		if (objectId!=null) {
			try {
				// Checks whether an entry exists for this id in the store saveOpenCortegeList
				// writes.
				RmsDb rmsDb = open(APP_NAME + RmsUtils.OPEN_CORTEGE_LIST_NAME);
				if(rmsDb != null){
					re = rmsDb.isContains(objectId);
				}
			} catch (Exception ex) {
			}
		}
		return re;
	}

	/** 
	 * 看rms是否包含真实人物头像
	 * @return true-已存储 false-未存储
	 */
	public static boolean isContainsRealHead(String key) {
		boolean re = false;
		// This if has no braces and governs the whole try, so a null key skips the store and
		// returns false.
		if (key!=null)
			try {
				RmsDb rmsDb = open(APP_NAME + RmsUtils.REAL_HEAD_NAME);
				if(rmsDb != null){
					re = rmsDb.isContains(key);
				}
			} catch (Exception ex) {
			}
		return re;
	}
	/**
	 *  加载用户存储的名字列表
	 * @param name 存储空间名
	 */
	public static String[][] loadNameList(String name){
		// Returns one row per record key; a row stays null when its record is missing or empty.
		String[][] nameList = null;
		String[] recordKeyList = null;
		// The map image store uses the map key list; any other name uses the sprite key list,
		// matching saveNameList.
		if(name.equals(RmsUtils.MAP_IMAGE_STORE)){
			recordKeyList = Resources.mapImgRecordKey;
		}else{
			recordKeyList = Resources.spriteRecordKey;
		}
		nameList = new String[recordKeyList.length][];
		try {//加载所有的名字列表进入内存
			// The list lives in a separate store named with a "_name" suffix, opened directly and
			// closed below.
			RmsDb rmsDb = RmsDb.open(APP_NAME +name+"_name", false);
			if(rmsDb != null){
				byte[] content = null;
				for (int i = 0; i < recordKeyList.length; i++) {
					content = rmsDb.getByKey(recordKeyList[i]);
					if (content!=null&&content.length>0) {
						// Splits on StringUtils.strret, the separator saveNameList appends after
						// each name, and decodes with the default charset that saveNameList's
						// getBytes() also uses.
						nameList[i] = StringUtils.split(new String(content), String.valueOf(StringUtils.strret));
					}
					
				}
			}
			rmsDb.close();
		} catch (Exception e) {}
		return nameList;
	}

	/**
	 * 保存地图需要的图片通过hashtable，
	 * 判定图片情况是否有变化
	 * 有变化的才保存rms并更新列表
	 * @param name
	 * @param imgPathNameVectorTable
	 * @param imgNameBytesTable
	 */
	public static void mapImageWrite(String name,Hashtable imgPathNameVectorTable,Hashtable imgNameBytesTable){
		// For each map record key, takes the "getnet_" path list, merges the downloaded bytes for
		// those paths into that record's stored hashtable, saves it back and appends the names to
		// the map name list. It always uses the map key list and Resources.mapImgNameListInRms,
		// whatever name is passed.
		String[] recordKeyList = null;
		String[][] nameList = null;
		boolean isChange=false;
		// With no path lists there is nothing to merge, so nothing is opened.
		if(imgPathNameVectorTable==null||imgPathNameVectorTable.size()==0){
			return;//如果没有新增图片 不需要判断
		}
		if (imgNameBytesTable == null || imgNameBytesTable.size() <= 0) {
		}
		recordKeyList = Resources.mapImgRecordKey;
		nameList = Resources.mapImgNameListInRms;
		try {
			Hashtable spriteVer = new Hashtable();
			RmsDb rmsDb = RmsDb.open(APP_NAME + name, false);
			if (rmsDb != null) {
				for (int i = 0; i < recordKeyList.length; i++) {
					
					
					//获取当前是要加载的图片
					String[] content = StringUtils.vectorToString((Vector)imgPathNameVectorTable.get("getnet_"+recordKeyList[i]));
					// The consumed path list is removed so later callers do not process it again.
					imgPathNameVectorTable.remove("getnet_"+recordKeyList[i]);
					
					
					//开始读取rms table
					Hashtable new_tab = new Hashtable();
					if(content != null && content.length>0){
						// Loads the record's existing entries into new_tab first, so saveV writes
						// old and new entries together.
						rmsDb.getV(recordKeyList[i], new_tab);
						if (content != null && content.length > 0) {
							isChange=true;
							for (int k = 0; k < content.length; k++) {
								byte[] getByKey = (byte[])imgNameBytesTable.get(content[k]);
								// Each consumed byte array is removed from the shared table once
								// it has been moved into new_tab.
								imgNameBytesTable.remove(content[k]);
								// Keeps only the part after the first "/": "map/tree.png" becomes
								// "tree.png"; a path with no "/" has indexOf -1, so substring(0)
								// keeps it whole.
								content[k] = content[k].substring(content[k].indexOf("/")+1);
								if(getByKey != null)
								{//表中加入
									new_tab.put(content[k], getByKey);
								}else{//没有取得图片内容
									// A path with no downloaded bytes is blanked, and saveNameList
									// skips empty names, so it is not recorded as stored.
									content[k] = "";
								}
							}
							// 保存map  saveV 方法在rms中
							rmsDb.saveV(recordKeyList[i], new_tab);
							// 更新名字列表
							nameList = Resources.addNameList(nameList, i, content);
							isChange=true;
						}
					}
					new_tab = null;
				}
			}
			rmsDb.close();
		} catch (Exception e) {}
		// The name list is written back only when at least one record was saved.
		if(isChange){
			Resources.mapImgNameListInRms = nameList;
			saveNameList(name, nameList);
		}
	}

	/**
	 * 打开或创建一个RMS<br>
	 * 如果cacheRmsDb中已经存在，则直接从cacheRmsDb中获取
	 * 并更新访问时间<br>
	 * 使用完毕，调用closeOverdueRmsDb检查是否有访问超时，
	 * 并关闭
	 * @param name 用于存储的文件名
	 * @return 打开的RmsDb，失败返回null
	 */
	public static RmsDb open(String name) {
		RmsDb rmsDb;
		if(cacheRmsDb.containsKey(name)){
			((RmsDb)cacheRmsDb.get(name)).setLastAccess();
			rmsDb= (RmsDb)cacheRmsDb.get(name);
		}else{
			rmsDb = RmsDb.open(name, false);
			if (rmsDb != null) {
				cacheRmsDb.put(name, rmsDb);
			}
		}
		return rmsDb;
	}

	/**
	 * 传入存储空间的名，按照存储的rms空间，
	 * 读取已存储的资源并写入新获取的资源
	 * @param storeTableName 
	 * 			区分写入的表名
	 * @param pathVectorTable 
	 * 			各类路径列表，键为"rms_"、"delay_rms_"、"getnet_"加记录key
	 * @param imgNameBytesTable 
	 * 			用于存储的内容，以hashtable存在；
	 * 			其key对应pathVectorTable中vector中的值，v为byte[]
	 * @param needCheckDelay 
	 * 			是否处理delay列表
	 */
	public static void rmsReadAndWrite(
			String storeTableName,Hashtable pathVectorTable,Hashtable imgNameBytesTable,
			boolean needCheckDelay) {
		// Path lists are keyed "rms_", "delay_rms_" and "getnet_" plus a record key; with no lists
		// at all there is nothing to do.
		if (pathVectorTable == null || pathVectorTable.size() == 0) {
			//如果缓存表没东西，一定不用处理
			return;
		}
		boolean hasImageBytes = false;
		if (imgNameBytesTable != null && imgNameBytesTable.size() > 0) {
			hasImageBytes = true;
		}
        String[] recordKeyList = null;
        // The map image store uses the map key list; any other store name uses the sprite key
        // list.
        if(storeTableName.equals(RmsUtils.MAP_IMAGE_STORE)){
			recordKeyList = Resources.mapImgRecordKey;
		}else{
			recordKeyList = Resources.spriteRecordKey;
		}
		
	  //判断是否有待判断项，确认是否退出。
	    boolean noRmsImgList = true;
		boolean noDelayImgList = true;
		boolean noNetImgList = true;
		// Each flag stays true only while no record key has a list of that kind; once one is found
		// the flag turns false and is not rechecked.
		for (int i = 0; i < recordKeyList.length; i++) {
			if (noRmsImgList) {
				noRmsImgList = (Vector)pathVectorTable.get("rms_"+recordKeyList[i])==null;
			}
			
			if (noDelayImgList) {
				 noDelayImgList = (Vector)pathVectorTable.get("delay_rms_"+recordKeyList[i])==null;
			}
			
			if (noNetImgList) {
				noNetImgList = (Vector)pathVectorTable.get("getnet_"+recordKeyList[i])==null;
			}
		}
		
		//判断需要进入的逻辑
        boolean notNeedImg = false;
        // Which lists count depends on the mode: with downloaded bytes any of the three kinds
        // needs work; without them, delay lists count only when needCheckDelay is set. Example: no
        // bytes, needCheckDelay false and only "getnet_" lists present, so notNeedImg becomes true
        // and the method returns without touching them.
        if (hasImageBytes) {//如果有图片内容需要存储
			if (noRmsImgList&&noDelayImgList&&noNetImgList){
				notNeedImg = true;
			}
		}else {
			if(needCheckDelay){//存在 delay情况
				if (noRmsImgList&&noDelayImgList){
					notNeedImg = true;
				}
			}else{//只需要加载本地rms数据的情况
				if (noRmsImgList){
					notNeedImg = true;
				}
			}
		}
		
		
		if (notNeedImg) {
			//没有需要处理的列表
			return ;
		}
		
		String[][] nameList = null;
		// The in-memory name list matches the store; for any other store name it stays null.
		if (storeTableName.equals(RmsUtils.ROLE_BIN_STORE)) {
			nameList = Resources.spriteBinNameListInRms;
		}else if(storeTableName.equals(RmsUtils.ROLE_IMAGE_STORE)){
			nameList = Resources.spriteImgNameListInRms;
		}else if(storeTableName.equals(RmsUtils.MAP_IMAGE_STORE)){
			nameList = Resources.mapImgNameListInRms;
		}

		try {
			Hashtable spriteVer = new Hashtable();
			boolean isChange = false;
			RmsDb rmsDb = RmsDb.open(APP_NAME + storeTableName, false);
			if (rmsDb != null) {
				for (int i = 0; i < recordKeyList.length; i++) {
					
					String[] rmsContent = null;
					String[] rmsDelayContent = null;
					String[] getNetContent = null;
					//获取当前是要加载的图片
					rmsContent = StringUtils.vectorToString((Vector)pathVectorTable.get("rms_"+recordKeyList[i]));
					pathVectorTable.remove("rms_"+recordKeyList[i]);
					
					if (hasImageBytes) {
						rmsDelayContent = StringUtils.vectorToString((Vector)pathVectorTable.get("delay_rms_"+recordKeyList[i]));
						pathVectorTable.remove("delay_rms_"+recordKeyList[i]);
						getNetContent = StringUtils.vectorToString((Vector)pathVectorTable.get("getnet_"+recordKeyList[i]));
						pathVectorTable.remove("getnet_"+recordKeyList[i]);
					}else if (needCheckDelay) {
						rmsDelayContent = StringUtils.vectorToString((Vector)pathVectorTable.get("delay_rms_"+recordKeyList[i]));
						pathVectorTable.remove("delay_rms_"+recordKeyList[i]);
					}
					
					
					
					//开始读取rms table
					Hashtable new_tab = new Hashtable();
					// The record's stored hashtable is loaded only when this key has at least one
					// path to serve or store.
					if((rmsContent != null && rmsContent.length>0) || (getNetContent != null && getNetContent.length>0) || (rmsDelayContent != null && rmsDelayContent.length>0)){
						rmsDb.getV(recordKeyList[i], new_tab);
						//加入rms的内容
						if (rmsContent != null && rmsContent.length > 0) {
							for (int k = 0; k < rmsContent.length; k++) {
								try {
									// Sprite bin and sprite image entries are looked up by the
									// path after its first "/", while map image entries are looked
									// up by the full path.
									if (storeTableName.equals(RmsUtils.ROLE_BIN_STORE)) {//只有bin文件需要调用
										byte[] getByKey = (byte[])new_tab.get(rmsContent[k].substring(rmsContent[k].indexOf("/")+1));
										Resources.getSpriteBin(rmsContent[k], getByKey);
									}else if(storeTableName.equals(RmsUtils.ROLE_IMAGE_STORE)){
										byte[] getByKey = (byte[])new_tab.get(rmsContent[k].substring(rmsContent[k].indexOf("/")+1));
										// The per-item catch means a missing or undecodable entry
										// skips only that path; the rest of the list still loads.
										Image img = Resources.zoomImage(Image.createImage(getByKey, 0, getByKey.length));
										Resources.addSpriteImageCache(rmsContent[k], img);
									}else if(storeTableName.equals(RmsUtils.MAP_IMAGE_STORE)){
										byte[] getByKey = (byte[])new_tab.get(rmsContent[k]);
										Image img = Resources.zoomImage(Image.createImage(getByKey, 0, getByKey.length));
										Resources.addMapElementImageCache(rmsContent[k], img);
									}
								} catch (Exception e) {}
							}
						}
						//有网络取得的图片内容时
						if (hasImageBytes) {
							//处理delay列表
							if (rmsDelayContent != null && rmsDelayContent.length > 0) {
								// In download mode, delay paths are served from the stored record
								// in the same way as the "rms_" paths.
								for (int k = 0; k < rmsDelayContent.length; k++) {
									try {
										if (storeTableName.equals(RmsUtils.ROLE_BIN_STORE)) {//只有bin文件需要调用
											byte[] getByKey = (byte[])new_tab.get(rmsDelayContent[k].substring(rmsDelayContent[k].indexOf("/")+1));
											Resources.getSpriteBin(rmsDelayContent[k], getByKey);
										}else if(storeTableName.equals(RmsUtils.ROLE_IMAGE_STORE)){
											byte[] getByKey = (byte[])new_tab.get(rmsDelayContent[k].substring(rmsDelayContent[k].indexOf("/")+1));
											Image img = Resources.zoomImage(Image.createImage(getByKey, 0, getByKey.length));
											Resources.addSpriteImageCache(rmsDelayContent[k], img);
										}else if(storeTableName.equals(RmsUtils.MAP_IMAGE_STORE)){
											byte[] getByKey = (byte[])new_tab.get(rmsDelayContent[k]);
											Image img = Resources.zoomImage(Image.createImage(getByKey, 0, getByKey.length));
											Resources.addMapElementImageCache(rmsDelayContent[k], img);
										}
									} catch (Exception e) {}
								}
							}
							
							if (getNetContent != null && getNetContent.length > 0) {
								for (int k = 0; k < getNetContent.length; k++) {
									// remove both fetches the downloaded bytes and drops them from
									// the shared table.
									byte[] getByKey = (byte[])imgNameBytesTable.remove(getNetContent[k]);
									getNetContent[k] = getNetContent[k].substring(getNetContent[k].indexOf("/")+1);
									if(getByKey != null)
									{//表中加入
										new_tab.put(getNetContent[k], getByKey);
									}else{//没有取得内容
										// A path with no downloaded bytes is blanked so
										// saveNameList leaves it out.
										getNetContent[k] = "";
									}
								}
								// 保存map  saveV 方法在rms中
								rmsDb.saveV(recordKeyList[i], new_tab);
								// 更新名字列表
								nameList = Resources.addNameList(nameList, i, getNetContent);
								isChange=true;
							}
						}else if (needCheckDelay && rmsDelayContent != null && rmsDelayContent.length > 0) {
							for (int k = 0; k < rmsDelayContent.length; k++) {
								try {
									if (storeTableName.equals(RmsUtils.ROLE_BIN_STORE)) {//只有bin文件需要调用
										byte[] getByKey = (byte[])new_tab.get(rmsDelayContent[k].substring(rmsDelayContent[k].indexOf("/")+1));
										Resources.getSpriteBin(rmsDelayContent[k], getByKey);
									}else if(storeTableName.equals(RmsUtils.ROLE_IMAGE_STORE)){
										byte[] getByKey = (byte[])new_tab.get(rmsDelayContent[k].substring(rmsDelayContent[k].indexOf("/")+1));
										Image img = Resources.zoomImage(Image.createImage(getByKey, 0, getByKey.length));
										Resources.addSpriteImageCache(rmsDelayContent[k], img);
									}else if(storeTableName.equals(RmsUtils.MAP_IMAGE_STORE)){
										byte[] getByKey = (byte[])new_tab.get(rmsDelayContent[k]);
										Image img = Resources.zoomImage(Image.createImage(getByKey, 0, getByKey.length));
										Resources.addMapElementImageCache(rmsDelayContent[k], img);
									}
								} catch (Exception e) {}
							}
						}
					}
					new_tab = null;
				}
				
			}
			// The store is closed after all record keys are processed, before the name list is
			// written.
			rmsDb.close();
			// The updated list is assigned back to the Resources field for this store and
			// persisted, so memory and the "_name" store stay in step.
			if (isChange) {
				if (storeTableName.equals(RmsUtils.ROLE_BIN_STORE)) {
					Resources.spriteBinNameListInRms = nameList;
				}else if(storeTableName.equals(RmsUtils.ROLE_IMAGE_STORE)){
					Resources.spriteImgNameListInRms = nameList;
				}else if(storeTableName.equals(RmsUtils.MAP_IMAGE_STORE)){
					Resources.mapImgNameListInRms = nameList;
				}
				//刷新rms字符串列表
				saveNameList(storeTableName, nameList);
			}
		} catch (Exception e) {}


	}

	/**
	 * 保存bao列表
	 * @param baoList bao列表字符串
	 * @return 记录id，失败返回-1
	 */
	public static int saveBaoList(String baoList) {
		int idx = -1;
		try {
			RmsDb rmsDb = open(APP_NAME + BAO_LIST);
			if (rmsDb != null) {
				// Overwrites the single baoKey record with UTF-8 bytes, which findBaoList decodes
				// with the same charset; a null list throws and -1 is returned.
				idx = rmsDb.save(baoKey, baoList.getBytes("UTF-8"));
			}
		} catch (Exception ex) {}
		return idx;
	}

	/**
	 * 保存Config对象
	 * @param config Config 对象
	 */
	public static int saveConfig(Config config) {
		int idx = -1;
		try {
			RmsDb rmsDb = open(APP_NAME + CONFIG);
			if (rmsDb != null) {
				// The bytes come from config.serialize and are read back through
				// Config.deserialize in findConfig.
				idx = rmsDb.save(CONFIG, config.serialize());
			}
		}
		catch (Exception e) {}
		return idx;
	}
	
	/**
	 * Saves scene data under its key in the store isContainsFightSceneBin and findFightSceneByKey
	 * read; returns -1 on failure.
	 */
	public static int saveFightScene (String key,byte[] bytes) {
		int idx = -1;
		try {
			RmsDb rmsDb = open(APP_NAME + FIGHT_SCENE);
			if (rmsDb != null) {
				idx = rmsDb.save(key, bytes);
			}
		} catch (Exception e) {}
		return idx;
	}

	/**
	 * 保存战斗图ID至rms;
	 * @param key 本次的FID
	 * @param bytes 存储内容
	 * @return
	 */
	public static int saveFightSceneID (String key,byte[] bytes) {
		int idx = -1;
		try {
			// Recording an id here makes isContainsFightSceneID report it as stored.
			RmsDb rmsDb = open(APP_NAME + FIGHT_SCENE_ID);
			if (rmsDb != null) {
				idx = rmsDb.save(key, bytes);
			}
		} catch (Exception e) {}
		return idx;
	}

	/**
	 * Stores head icon bytes under the ICON_NAME suffix, the store findIconHeadByKey reads;
	 * returns -1 on failure.
	 */
	public static int saveIconImg(String key, byte[] bytes) {
		int idx = -1;
		try {
			RmsDb rmsDb = open(APP_NAME + ICON_NAME);
			if (rmsDb != null) {
				idx = rmsDb.save(key, bytes);
			}
		} catch (Exception e) {}
		return idx;
	}

	/**
	 * 保存最近联系人
	 * @param key key
	 * @param contact 联系人列表(以byte[]存储)
	 * @return
	 */
	public static int saveLastContact(String key, byte[] contact) {
		int ret = -1;
		try {
			// Same store suffix as findLastContact, so a saved key can be read back there.
			RmsDb rmsDb = open(APP_NAME + RmsUtils.lastContactKey);
			if (rmsDb != null) {
				ret = rmsDb.save(key, contact);
			}
		} catch (Exception e) {
		}


		return ret;
	}

	/**
	 * 保存地图的bin文件
	 * @param key
	 * @param content
	 */
	public static int saveMapBin(String key, byte[] content) { 
		int idx = -1; 
		RmsDb rmsDb = null; 
		try { 
			// Like findMapBinByKey, this opens and closes the store within the call instead of
			// using the cache.
			rmsDb = RmsDb.open(APP_NAME + MAP_BIN_STORE, false); 
			if (rmsDb != null) { 
				idx = rmsDb.save(key, content); 
				rmsDb.close(); 
				rmsDb = null; 
			} 
		} catch (Exception ex) {
			if (rmsDb != null) { 
				try { 
					rmsDb.close(); 
					rmsDb = null; 
				} catch (Exception ignore) {}
			}
		} 
		return idx;
	}

	/**
	 * 保存名字列表
	 * @param name 存储空间名
	 * @param nameList 名字列表
	 */
	public static void saveNameList(String name,String[][] nameList) {
		// Joins each row of nameList into one string per record key and saves it under that key in
		// the "_name" store.
		String[] recordKeyList = null;
		if(name.equals(RmsUtils.MAP_IMAGE_STORE)){
			recordKeyList = Resources.mapImgRecordKey;
		}else{
			recordKeyList = Resources.spriteRecordKey;
		}
		StringBuffer[] sbStrings = new StringBuffer[recordKeyList.length];
		for (int i = 0; i < recordKeyList.length; i++) {
			sbStrings[i] = new StringBuffer();
		}
		for (int i = 0; i < recordKeyList.length; i++) {
			// nameList needs at least one row per record key; this loop runs outside the try, so
			// errors here reach the caller.
			if (nameList[i]!=null&&nameList[i].length!=0) {
				for (int k = 0; k < nameList[i].length; k++) {
					// Null and empty names are skipped. Example: a row {"a", "", "b"} becomes "a"
					// + strret + "b" + strret.
					if(nameList[i][k] != null && !nameList[i][k].equals("")){ //内容不为空，进行保存,空的地址不用储存
						sbStrings[i].append(nameList[i][k]).append(StringUtils.strret);
					}
				}
			}
		}
		try{
			RmsDb rmsDb = RmsDb.open(APP_NAME + name+"_name", false);
			if (rmsDb != null) {
				for (int i = 0; i < recordKeyList.length; i++) {
					// Every record key is saved, even with an empty string, so a row that is now
					// null or empty replaces its older stored list.
					rmsDb.save(recordKeyList[i], sbStrings[i].toString().getBytes());
				}
			}
			rmsDb.close();
		} catch (Exception e) {
		}
	}


	/**
	 * 保存开启奇珍阁列表
	 * @param openCortegeList 每项为 {key, 内容}
	 */
	public static void saveOpenCortegeList(String[][] openCortegeList) {
		// Each row is {key, content}; content is stored as UTF-8 bytes under key, matching
		// findOpenCortegeListByKey.
		if (openCortegeList == null) {
			return;
		}
		try {
			RmsDb rmsDb = open(APP_NAME + OPEN_CORTEGE_LIST_NAME);
			if (rmsDb != null) {
				for (int i = 0; i < openCortegeList.length; i++) {
					// The try wraps the whole loop, so an exception on one row stops the rows
					// after it.
					rmsDb.save(openCortegeList[i][0], openCortegeList[i][1].getBytes("UTF-8"));
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * 保存PersonalChat
	 * @param key
	 * @param value
	 */
	public static int savePersonalChat(String key,byte[] value) {
		int idx = -1;
		try {
			RmsDb rmsDb = open(APP_NAME + personalChatKey);
			if (rmsDb != null) {
				// Overwrites the value for this key in the private chat store; returns -1 on
				// failure.
				idx = rmsDb.save(key, value);
			}
		} catch (Exception e) {
		}
		return idx;
	}

	/**
	 * 保存真实人物头像
	 * @param key key
	 * @param bytes 人物头像文件
	 */
	public static int saveRealHead(String key, byte[] bytes) {
		int idx = -1;
		try {
			RmsDb rmsDb = open(APP_NAME + REAL_HEAD_NAME);
			if (rmsDb != null) {
				// Writes to the same store that findRealHeadByKey and isContainsRealHead read.
				idx = rmsDb.save(key, bytes);
			}
		} catch (Exception e) {}
		return idx;
	}

	/**
	 * 保存出售装备数据
	 * @param sellArmingTableData 每项为 {key, 内容}
	 */
	public static void saveSellArmingTable(String[][] sellArmingTableData) {
		if (sellArmingTableData == null) {
			return;
		}
		try {
			RmsDb rmsDb = open(APP_NAME + SELL_ARMING_TABLE_NAME);
			if (rmsDb != null) {
				for (int i = 0; i < sellArmingTableData.length; i++) {
					// Rows are {key, content}; as in the other table savers, one failing row ends
					// the loop.
					rmsDb.save(sellArmingTableData[i][0], sellArmingTableData[i][1].getBytes("UTF-8"));
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * 保存出售随从数据
	 * @param cortegeTableData 每项为 {key, 内容}
	 */
	public static void saveSellCortegeTable(String[][] cortegeTableData) {
		if (cortegeTableData == null) {
			return;
		}
		try {
			RmsDb rmsDb = open(APP_NAME + SELL_CORTEGE_TABLE_NAME);
			if (rmsDb != null) {
				for (int i = 0; i < cortegeTableData.length; i++) {
					// Content is stored as UTF-8, the charset findSellCortegeByKey decodes with.
					rmsDb.save(cortegeTableData[i][0], cortegeTableData[i][1].getBytes("UTF-8"));
				}
			}
		} catch (Exception ex) {}
	}


	/**
	* 保存NPC出售列表
	* @param sellListData 每项为 {key, 内容}
	*/
	public static void saveSellList(String[][] sellListData) {
		if (sellListData == null) {
			return;
		}
		try {
			RmsDb rmsDb = open(APP_NAME + FUN_NPC_SELL_THING_LIST_NAME);
			if (rmsDb != null) {
				for (int i = 0; i < sellListData.length; i++) {
					// Written as UTF-8 so findSellListByKey can decode each entry by key.
					rmsDb.save(sellListData[i][0], sellListData[i][1].getBytes("UTF-8"));
				}
			}
		} catch (Exception e) {}

	}

	/**
	 * 保存出售物品数据
	 * @param sellThingTableDate 每项为 {key, 内容}
	 */
	public static void saveSellThingTable(String[][] sellThingTableDate) {
		if (sellThingTableDate == null) {
			return;
		}
		try {
			RmsDb rmsDb = open(APP_NAME + SELL_THING_TABLE_NAME);
			if (rmsDb != null) {
				for (int i = 0; i < sellThingTableDate.length; i++) {
					// Each row's content is stored under its key in UTF-8, the charset
					// findSellThingByKey decodes with.
					rmsDb.save(sellThingTableDate[i][0], sellThingTableDate[i][1].getBytes("UTF-8"));
				}
			}
		}
		catch (Exception ex) {}
	}
}
