/*
 * MIDlet entry point running on Android that builds the game screen and logic once and forwards
 * key presses to the shared canvas.
 */
package main;

import android.os.Build;
import android.view.KeyEvent;

import com.hytc.newlwsg.sprite.R;

import game.MyCanvas;
import game.Stage;

import javax.microedition.midlet.MIDlet;

import jallano.GameLogic;

import util.StringUtils;

public class MainMidlet extends MIDlet {
	public static MyCanvas canvas;
	// 定义本Midlet实例
	public static MainMidlet instance;
	public static String key;
	/**
	 * Device description built from Android Build fields when the class loads.
	 */
	public static String platform = "--ANDROID--"+Build.MODEL+";SDK="+Build.VERSION.SDK+";OS="+Build.VERSION.RELEASE;
	public static String version = "2.0.1";
	private boolean gamestart = false;
	public void destroyApp(String arg0) {
		notifyDestroyed();
	}
	@Override
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// canvas is set in startApp, so key events rely on startApp having run first.
		return canvas.onKeyDownCanvas(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return canvas.onKeyUpCanvas(keyCode, event);
	}
	@Override
	public void pauseApp() {
	}
	@Override
	public void startApp() {
		// gamestart lets the setup run only on the first startApp call; later calls leave the
		// existing canvas and logic in place.
		if (!gamestart) {
			instance = this;
			super.initScreen();
			StringUtils.initFont();
			this.setContentView(R.layout.main);
			canvas = (MyCanvas) this.findViewById(R.id.lwsg);		
			GameLogic gameLogic = new GameLogic(canvas);
			Stage.initGameLogic(gameLogic);
			gamestart = true;		
		} 
	}
}
