/*
 * A generic list stage that hands keys, pointer presses, menu choices, events and reloads to
 * listeners supplied by its creator. It keeps its own state only for paging: getNoticeList moves a
 * page counter, clears the list, shows a loading alert and sends a request built from the order
 * id, the content and the page number.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.CanvasEvent;
import game.KeyListener;
import game.Stage;
import game.menu.MenuButtonListener;

import jallano.GameLogic;
import jallano.ReloadStageListener;

public class UIListStage extends BaseStage {

	/**
	 * Starts at -1 so the first forward request asks for page 0.
	 */
	private int currentPage = -1;

	private String loadingStr = "获取信息中，请稍候";

	private KeyListener keyListener;
	private CanvasEvent canvasEvent;
	private MenuButtonListener menuButtonListener;
	private ReloadStageListener reloadStageListener;
	private int orderId;
	private String content;

	public UIListStage(Stage perStage, String title, KeyListener keyListener, CanvasEvent canvasEvent, MenuButtonListener menuButtonListener, ReloadStageListener reloadStageListener) {
		super(perStage, title);
		this.keyListener = keyListener;
		this.canvasEvent = canvasEvent;
		this.menuButtonListener = menuButtonListener;
		this.reloadStageListener = reloadStageListener;
	}
	
	public UIListStage(Stage perStage, String title, int orderId, String content, KeyListener keyListener, CanvasEvent canvasEvent, MenuButtonListener menuButtonListener, ReloadStageListener reloadStageListener) {
		super(perStage, title);
		this.keyListener = keyListener;
		this.canvasEvent = canvasEvent;
		this.menuButtonListener = menuButtonListener;
		this.reloadStageListener = reloadStageListener;
		this.orderId = orderId;
		this.content = content;
	}

	public void doEvent(int eventType, Object res) {
		canvasEvent.doEvent(eventType, res);
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Going back from page 0 returns before any request is sent. Otherwise the page moves one
	 * step. For example, content "abc" on page 2 is sent as "abc`B1!10`B1!2". A null content is
	 * replaced by the empty string, so the body starts with the separator.
	 */
	public void getNoticeList(AlertSoftKeyListener listener, boolean isForward) {
		if (isForward) {
			currentPage++;
		} else {
			if (this.currentPage == 0) {
				return;
			}
			currentPage--;
		}
		if (content == null) {
			content = "";
		}
		this.clearItem();
		canvasControlListener.showAlert(new Alert(this.loadingStr, 1, listener));
		GameLogic.getRequestListener().sendContent(this.orderId, content + "`B1!10`B1!" + currentPage);

	}

	public void keyPressed(int keyCode, int type) {
		keyListener.keyPressed(keyCode, type);
	}

	public void menuButtonAction(String label) {
		menuButtonListener.menuButtonAction(label);
	}

	public int pointerPressed(int x, int y) {
		return keyListener.pointerPressed(x, y);
	}
	
	/**
	 * The action code is ignored; every reload goes to the same listener.
	 */
	public void reload(int action) {
		reloadStageListener.reload();
	}
	
	public void setLoadingStr(String loadingStr) {
		this.loadingStr = loadingStr;
	}
}
