/*
 * Holds the saved account, session, server, role and display settings, and turns them into bytes
 * and back. serialize and deserialize walk the fields in the same fixed order, strings with a
 * presence flag and numbers as 4-byte ints, so a new field must be written and read at the same
 * position in both. addFreshAlertType is the only method that saves by itself; the setters change
 * only memory until RmsUtils.saveConfig is called.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 游戏配置: the saved account, session, server, role and settings, kept in RMS by
 * RmsUtils.saveConfig / findConfig.
 */
public class Config {
	private String username;
	private String password;
	private String sid;
	private String serverIp;
	private String serverPath;
	private int roleId;
	private int myAreaId;
	private int strangeChatSetType;
	private int strangeMailSetType;
	private int showPersonSetType;
	private int cortegeShowType;
	private int showName;
	private int quickEat;
	private int mapShowCortege;
	private boolean hasDefaultPersonNumber;
	private boolean alreadyReg;
	// 新手提示已显示的标记位 (1, 2, 4)
	private int freshAlertType;

	/**
	 * Nothing stored gives a fresh Config; data cut short keeps the defaults of the fields not
	 * read.
	 */
	public static Config deserialize(byte[] data) {
		Config c = new Config();
		if (data == null) {
			return c;
		}
		// Fields are read in exactly the order serialize writes them. A field appended at the end
		// of both is read as its default from data saved before that field existed, because the
		// stream ends there and the catch stops reading.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			c.username = readString(in);
			c.password = readString(in);
			c.sid = readString(in);
			c.serverIp = readString(in);
			c.serverPath = readString(in);
			c.roleId = in.readInt();
			c.myAreaId = in.readInt();
			c.strangeChatSetType = in.readInt();
			c.strangeMailSetType = in.readInt();
			c.showPersonSetType = in.readInt();
			c.cortegeShowType = in.readInt();
			c.showName = in.readInt();
			c.quickEat = in.readInt();
			c.mapShowCortege = in.readInt();
			c.hasDefaultPersonNumber = in.readBoolean();
			c.alreadyReg = in.readBoolean();
			c.freshAlertType = in.readInt();
		} catch (IOException e) {
		}
		return c;
	}

	// null is kept as null: a flag, then the text
	private static String readString(DataInputStream in) throws IOException {
		// The flag byte comes first: false means null and no text follows, while true is followed
		// by readUTF's 2-byte length and modified UTF-8.
		return in.readBoolean() ? in.readUTF() : null;
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		// Mirror of readString: null writes only the false flag, so a null survives a save and
		// load and does not turn into an empty string.
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}

	public byte[] serialize() {
		// Output goes to an in-memory buffer; an IOException stops the writing, and the bytes
		// written so far are returned.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			writeString(out, username);
			writeString(out, password);
			writeString(out, sid);
			writeString(out, serverIp);
			writeString(out, serverPath);
			out.writeInt(roleId);
			out.writeInt(myAreaId);
			out.writeInt(strangeChatSetType);
			out.writeInt(strangeMailSetType);
			out.writeInt(showPersonSetType);
			out.writeInt(cortegeShowType);
			out.writeInt(showName);
			out.writeInt(quickEat);
			out.writeInt(mapShowCortege);
			out.writeBoolean(hasDefaultPersonNumber);
			out.writeBoolean(alreadyReg);
			out.writeInt(freshAlertType);
		} catch (IOException e) {
		}
		return bos.toByteArray();
	}

	/**
	 * 清空登陆历史: the session, server and role; the account stays.
	 */
	public void clearLoginHistroy() {
		// The account name and password, the area id, the settings and the hint flags are left as
		// they are; the change is not saved here.
		sid = null;
		serverIp = null;
		serverPath = null;
		roleId = 0;
	}

	public boolean hasFreshAlertType(int type) {
		// Bit test: with freshAlertType 5 (1 | 4), type 4 gives true and type 2 gives false.
		return (freshAlertType & type) != 0;
	}

	/**
	 * The flag is saved at once, so each hint shows only once.
	 */
	public void addFreshAlertType(int type) {
		// OR-ing makes a repeated call harmless, so adding 1 twice keeps 1. Saving right after
		// means the flag holds even if the game stops before the next save.
		freshAlertType |= type;
		RmsUtils.saveConfig(this);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getMyAreaId() {
		return myAreaId;
	}

	public void setMyAreaId(int myAreaId) {
		this.myAreaId = myAreaId;
	}

	public int getStrangeChatSetType() {
		return strangeChatSetType;
	}

	public void setStrangeChatSetType(int strangeChatSetType) {
		this.strangeChatSetType = strangeChatSetType;
	}

	public int getStrangeMailSetType() {
		return strangeMailSetType;
	}

	public void setStrangeMailSetType(int strangeMailSetType) {
		this.strangeMailSetType = strangeMailSetType;
	}

	public int getShowPersonSetType() {
		return showPersonSetType;
	}

	public void setShowPersonSetType(int showPersonSetType) {
		this.showPersonSetType = showPersonSetType;
	}

	public int getCortegeShowType() {
		return cortegeShowType;
	}

	public void setCortegeShowType(int cortegeShowType) {
		this.cortegeShowType = cortegeShowType;
	}

	public int getShowName() {
		return showName;
	}

	public void setShowName(int showName) {
		this.showName = showName;
	}

	public int getQuickEat() {
		return quickEat;
	}

	public void setQuickEat(int quickEat) {
		this.quickEat = quickEat;
	}

	public int getMapShowCortege() {
		return mapShowCortege;
	}

	public void setMapShowCortege(int mapShowCortege) {
		this.mapShowCortege = mapShowCortege;
	}

	public boolean isHasDefaultPersonNumber() {
		return hasDefaultPersonNumber;
	}

	public void setHasDefaultPersonNumber(boolean hasDefaultPersonNumber) {
		this.hasDefaultPersonNumber = hasDefaultPersonNumber;
	}

	public boolean isAlreadyReg() {
		return alreadyReg;
	}

	public void setAlreadyReg(boolean alreadyReg) {
		this.alreadyReg = alreadyReg;
	}
}
