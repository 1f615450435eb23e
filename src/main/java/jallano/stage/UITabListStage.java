/*
 * A tabbed list stage whose tabs are fixed at construction. Every key, pointer, menu, event and
 * reload call is forwarded unchanged to the listeners supplied by its creator.
 */
package jallano.stage;

import game.CanvasEvent;
import game.KeyListener;
import game.Stage;
import game.menu.MenuButtonListener;

import jallano.ReloadStageListener;

public class UITabListStage extends BaseStage {
	
	private KeyListener keyListener;
	private CanvasEvent canvasEvent;
	private MenuButtonListener menuButtonListener;
	private ReloadStageListener reloadStageListener;
	
	public UITabListStage(Stage perStage, String title, String tab[], KeyListener keyListener, CanvasEvent canvasEvent, MenuButtonListener menuButtonListener, ReloadStageListener reloadStageListener) {
		super(perStage, title);
		this.keyListener = keyListener;
		this.canvasEvent = canvasEvent;
		this.menuButtonListener = menuButtonListener;
		this.reloadStageListener = reloadStageListener;
		super.appendTab(tab);
	}
	
	public void doEvent(int eventType, Object res) {
		canvasEvent.doEvent(eventType, res);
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
	 * The action code is ignored, so the listener cannot tell reload actions apart.
	 */
	public void reload(int action) {
		reloadStageListener.reload();
	}
}
