/*
 * Queues numbered orders and sends everything queued as one binary HTTP POST from a single worker
 * thread, passing each reply to the Parser. insertContent only queues; sendContent and reRequest
 * also call startSend, which sets sendWanted and starts a worker if none is running. The worker
 * takes the whole queue under the lock and swaps in a fresh Vector, so orders added during a
 * request go out in the next round. A failed batch is held in failed until reRequest puts it back
 * at the head of the queue.
 */
package connect;

import game.Alert;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import jallano.GameLogic;
import jallano.Parser;

/**
 * 网络通讯：订单先排队，sendContent 时整队作为一次 HTTP POST 发出（工作线程上，一次只有一个请求），
 * 回复交给 Parser。请求体的格式见 Parser 顶部说明。
 * 系统属性 server.override（如 127.0.0.1:18080）设置时，所有请求都发往该地址，路径不变。
 */
public class CommunicationManager implements Runnable {
	public static long loginTime;
	/**
	 * Session id written first in every request body; written as an empty string while unset.
	 */
	private static String sid;
	private static String host = "login.portal.example";
	private static String path = "/game_portal/service?v=hf";

	private GameLogic gameLogic;
	private Parser parser;
	/** 待发订单，每项为 Object[]{Integer orderId, String body} */
	private Vector queue = new Vector();
	/** 上次失败的一批，供 reRequest 重发 */
	private Vector failed;
	/**
	 * Set by every startSend and cleared when the worker takes a batch; the worker exits only when
	 * a round finds it false, so a send asked for during a request causes one more round.
	 */
	private boolean sendWanted;
	/**
	 * Read by the worker after the POST without holding the lock, hence volatile; the worker
	 * clears it at the start of each round, so cancelRequest affects only the batch in flight.
	 */
	private volatile boolean cancelled;
	/**
	 * Non-null while a worker runs; it is set and cleared only under the lock, so at most one
	 * worker exists.
	 */
	private Thread worker;

	public CommunicationManager(GameLogic gameLogic, Parser parser) {
		this.gameLogic = gameLogic;
		this.parser = parser;
	}

	public static void setSid(String s) {
		sid = s;
	}

	public static void setServer(String h, String p) {
		host = h;
		path = p;
	}

	public synchronized void insertContent(int orderId, String content) {
		queue.addElement(new Object[] { Integer.valueOf(orderId), content });
	}

	public void sendContent(int orderId, String content) {
		insertContent(orderId, content);
		startSend();
	}

	/** 丢弃正在进行的一批的回复，以及还没发出的订单 */
	public synchronized void cancelRequest() {
		cancelled = true;
		sendWanted = false;
		queue.removeAllElements();
	}

	public void reRequest() {
		synchronized (this) {
			if (failed != null) {
				// Walks backwards inserting at index 0, so the failed orders keep their order and
				// go ahead of anything queued since.
				for (int i = failed.size() - 1; i >= 0; i--) {
					queue.insertElementAt(failed.elementAt(i), 0);
				}
				failed = null;
			}
		}
		gameLogic.getCanvasControlListener().showAlert(new Alert("重新连接中", 1, gameLogic));
		startSend();
	}

	private void startSend() {
		Thread t;
		synchronized (this) {
			sendWanted = true;
			// A running worker sees sendWanted on its next check and sends the new orders itself.
			if (worker != null) {
				return;
			}
			t = worker = new Thread(this);
		}
		t.start();
	}

	public void run() {
		while (true) {
			Vector batch;
			synchronized (this) {
				if (!sendWanted) {
					// Cleared in the same locked block that finds no work, so a later startSend
					// starts a new thread instead of counting on one that is ending.
					worker = null;
					return;
				}
				sendWanted = false;
				cancelled = false;
				batch = queue;
				queue = new Vector();
			}
			byte[] reply;
			try {
				reply = post(batch);
			} catch (Exception e) {
				e.printStackTrace();
				synchronized (this) {
					failed = batch;
					// A cancelled batch fails without the retry prompt, but it is still kept for
					// reRequest.
					if (cancelled) {
						continue;
					}
				}
				gameLogic.getCanvasControlListener().showAlert(new Alert("网络连接失败，是否重试？", 2, gameLogic));
				continue;
			}
			// A reply that arrives after cancelRequest is dropped unparsed.
			if (!cancelled) {
				try {
					parser.parse(reply);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private byte[] post(Vector batch) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// Body: the session id as writeUTF (two-byte length, then modified UTF-8), then per order
		// a four-byte big-endian id and its content as writeUTF, with null written as empty;
		// content over 65535 encoded bytes throws, and the batch takes the failure path.
		out.writeUTF(sid == null ? "" : sid);
		for (int i = 0; i < batch.size(); i++) {
			Object[] order = (Object[]) batch.elementAt(i);
			out.writeInt(((Integer) order[0]).intValue());
			out.writeUTF(order[1] == null ? "" : (String) order[1]);
		}
		String override = System.getProperty("server.override");
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + (override != null ? override : host) + path).openConnection();
		// 15 s to connect and 30 s to read; a timeout throws into the same failure path as any
		// other error.
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream os = c.getOutputStream();
		os.write(body.toByteArray());
		os.close();
		// Any status other than 200 is thrown, so the batch is treated like a network error.
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + c.getResponseCode());
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until the stream ends and collects the whole reply before parsing.
		for (int n; (n = in.read(buf)) > 0;) {
			reply.write(buf, 0, n);
		}
		in.close();
		c.disconnect();
		return reply.toByteArray();
	}
}
