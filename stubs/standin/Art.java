package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * A plain stand-in for the game's server: the placeholder art and data the client downloads (PNG
 * images, sprite animation data, packed maps). Files under src/main/assets are served as they are
 * when they exist.
 */
public class Art {
	/** name of the one tile image of a map */
	public static String tileImage(int mapId) {
		return "st_tile" + mapId;
	}

	/** a w×h PNG in one colour; a map's tile image is two 16×16 tiles: floor, then a darker wall */
	public static byte[] png(String name, int w, int h, int rgb) {
		byte[] file = asset(name);
		if (file != null) {
			return file;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(rgb).darker().darker());
		if (name.startsWith("st_tile")) {
			g.fillRect(16, 0, 16, 16);
		} else {
			g.drawRect(0, 0, w - 1, h - 1);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Sprite animation data of a prefix as util.Resources reads it: prefix.bin then prefix_i.bin,
	 * big-endian shorts. The placeholder is one frame with one 24×40 piece standing on the point.
	 */
	public static byte[] spriteBin(String prefix) throws IOException {
		byte[] cell = asset(prefix + ".bin");
		byte[] index = asset(prefix + "_i.bin");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (cell != null && index != null) {
			bytes.write(cell);
			bytes.write(index);
			return bytes.toByteArray();
		}
		DataOutputStream out = new DataOutputStream(bytes);
		for (int v : new int[] { 1, 1, 0, 0, -20, 1, 0, 0, 0, 24, 40, 0 }) {
			out.writeShort(v);
		}
		return bytes.toByteArray();
	}

	/**
	 * A packed map in the layout WaitStage.loadMapData reads: w, h (cells); then blocks each led by
	 * a two-byte length: image names ("a,b," — the client's split needs the last comma), cells (w*h bytes: 2 = floor, -3 = wall on the edge
	 * and a 3×3 rock left above the middle, for paths to go round),
	 * tile records (6 bytes each: image, x, y, w, h, transform), and four empty blocks for object
	 * shapes, object positions, NPC shapes and NPC positions.
	 */
	public static byte[] packedMap(int mapId, int w, int h) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(w);
		out.writeByte(h);
		byte[] names = (tileImage(mapId) + ",").getBytes("UTF-8");
		out.writeShort(names.length);
		out.write(names);
		out.writeShort(w * h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean rock = x > w / 2 - 8 && x < w / 2 - 4 && y > h / 2 - 7 && y < h / 2 - 3;
				out.writeByte(x == 0 || y == 0 || x == w - 1 || y == h - 1 || rock ? -3 : 2);
			}
		}
		byte[] tiles = { 0, 0, 0, 16, 16, 0, 0, 16, 0, 16, 16, 0 };
		out.writeShort(tiles.length);
		out.write(tiles);
		for (int i = 0; i < 4; i++) {
			out.writeShort(1);
			out.writeByte(0);
		}
		return bytes.toByteArray();
	}

	private static byte[] asset(String name) {
		File f = new File(StandInServer.ROOT, "src/main/assets/" + name);
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
