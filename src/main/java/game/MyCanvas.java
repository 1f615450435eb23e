/*
 * Game screen that runs a fixed-rate logic thread and routes input to whichever layer is active.
 * The loop thread started in the constructor calls StageRun on the current stage and on any modal
 * alert about every 80 ms, then requests a redraw; paint draws the same layers in order. Key and
 * touch events go to the modal alert when one is set and otherwise to the current stage. Held
 * direction keys are kept as bits in keyState, which the input handlers write and the loop thread
 * reads. Call setCurrentStage before anything else, since most paths do nothing while no stage is
 * set.
 */
package game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.TextBoxListener;
import jallano.obj.Point;
import jallano.stage.FightStage;

import util.Resources;

public class MyCanvas extends Canvas implements Runnable,CanvasControlListener{
	private Stage currentStage;
	private long temptime;
	private Thread thread;
	/**
	 * Last drag sample; 0 in both means no sample yet, so the first drag event only records a
	 * position.
	 */
	private int perX,perY;
	private boolean isPointerPressed, isPointerDragged;
	private long freshTime;
	/**
	 * Frame period in milliseconds, so at most about 12 logic steps per second.
	 */
	private final long waittime = 80;
	private AirAlert topAirAlert, bottomAirAlert;
	private Alert alert;
	/**
	 * Bitmask of held game actions, where each bit is 1 shifted left by the action number (1→2,
	 * 2→4, 5→0x20, 6→0x40); set on press, cleared on release, passed to StageRun each frame.
	 */
	private int keyState;
	public MyCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The loop starts at once but skips all stage work until setCurrentStage gives it a stage.
		setScreen();
		thread = new Thread(this);
		thread.start();
	}
	private void paintPoint(Graphics g, Point point){
		if(point != null){
			// Box is the paragraph size plus padding: 8 px on each side horizontally and 4 px
			// vertically. It is centred on the screen width, with its vertical centre at
			// height*place/4; for example, place 2 on an 800 px screen centres it at y=400.
			int width = point.getShowParagraph().getUseWidth() + 16;
			int height = point.getShowParagraph().getItemHeight() + 8;
			g.setColor(5023);
			g.fillRect(getWidth() / 2 - width / 2, getHeight() * point.getPlace() / 4 - height / 2, width, height);
			g.setColor(0xC5BD00);
			// Border sits 1 px inside the filled box, so width-3 keeps its right and bottom edges
			// inside the fill too.
			g.drawRect(getWidth() / 2 - width / 2 + 1, getHeight() * point.getPlace() / 4 - height / 2 + 1, width - 3, height - 3);
			point.getShowParagraph().itemPaint(g, getWidth() / 2 - width / 2 + 8, getHeight() * point.getPlace() / 4 - height / 2 + 4, false);
		}
	}
	public boolean canDoMove(){
		return alert == null;
	}
	@Override
	public Alert getCurrentAlert() {
		return alert;
	}
	@Override
	public Stage getCurrentStage() {
		return currentStage;
	}
	@Override
	public int getCurrentStageId() {
		return currentStage.getStageId();
	}
	@Override
	public int getShowAlertType() {
		return alert == null ? -1 : alert.getAlertType();
	}
	@Override
	public void hideAlert() {
		alert = null;
	}
	@Override
	public void keyPressed(int keyCode) {
		if(currentStage != null){
			// A pending "keyEvent" hint point advances on its own key code, or on any key when its
			// code is 0; this check is skipped in stages 400 and 300.
			if(currentStage.getStageId() != 400 && currentStage.getStageId() != 300){
				Point p = Resources.getResources().getCurrentPoint();
				if(p != null && p.getPointName().equals("keyEvent") && (p.getKeyCode() == keyCode || p.getKeyCode() == 0)){
					Resources.getResources().toPointNext();
				}
			}
			int gameAction = 0;
			// Soft keys and these letter keys are forced to action 0, so they never set keyState
			// bits or trigger action-based branches.
			if (keyCode == Stage.getLeftKey() 
					|| keyCode == Stage.getRightKey()
					|| keyCode == 'r' || keyCode == 't' || keyCode == 'y'
					|| keyCode == 'f' || keyCode == 'g' || keyCode == 'h'
					|| keyCode == 'v' || keyCode == 'b' || keyCode == 'n'
					|| keyCode == 'u' || keyCode == 'j' || keyCode == 'm')
					{
				gameAction = 0;
			}else{
				gameAction = getGameAction(keyCode);
			}
			if(gameAction == 1){
				keyState |= 2;
			}
			if(gameAction == 6){
				keyState |= 0x40;
			}
			if(gameAction == 2){
				keyState |= 4;
			}
			if(gameAction == 5){
				keyState |= 0x20;
			}
			// An alert is modal: the stage gets no keys while one is set. Alert types 80 and 81
			// break out of the switch to the check below, where the left key or action 9 jumps for
			// update and ends the midlet.
			if(alert != null){
				switch(alert.getAlertType()){
				case 0:
					return;
				case 1:
				case 12:
					if(keyCode == Stage.getRightKey() || gameAction == 12){
						GameLogic.getRequestListener().cancelRequest();
						hideAlert();
					}
					return;
				case 2:
					if(keyCode == Stage.getRightKey() || gameAction == 12){
						hideAlert();
						return;
					}
					if(keyCode == Stage.getLeftKey() || gameAction == 9){
						GameLogic.getRequestListener().reRequest();
					}
					return;
				case 11:
				case 23:
				case 25:
					hideAlert();
					return;
				case 19:
				case 71:
				case 72:
				case 73:
					if(keyCode == Stage.getRightKey() || gameAction == 12){
						hideAlert();
						return;
					}
					alert.keyPressed(keyCode, gameAction);
					return;
				case 80:
					if(keyCode == Stage.getRightKey() || gameAction == 12){
						hideAlert();
					}
					break;
				case 81:
					break;
				default:
					alert.keyPressed(keyCode, gameAction);
					return;
				}
				if(keyCode == Stage.getLeftKey() || gameAction == 9){
					GameLogic.jumpForUpdate();
					MainMidlet.instance.notifyDestroyed();
				}
			}else{
				currentStage.keyPressed(keyCode, gameAction);
			}
		}
	}
	@Override
	public void keyReleased(int keyCode) {
		// Uses the same key-to-action mapping as keyPressed, so a press and its release clear the
		// same bit; releases are not forwarded to the stage or the alert.
		int gameAction = 0;
		if (keyCode == Stage.getLeftKey() 
				|| keyCode == Stage.getRightKey()
				|| keyCode == 'r' || keyCode == 't' || keyCode == 'y'
				|| keyCode == 'f' || keyCode == 'g' || keyCode == 'h'
				|| keyCode == 'v' || keyCode == 'b' || keyCode == 'n'
				|| keyCode == 'u' || keyCode == 'j' || keyCode == 'm')
				{
			gameAction = 0;
		}else{
			gameAction = getGameAction(keyCode);
		}
		
		if(gameAction == 1){
			keyState &= ~2;
		}
		if(gameAction == 6){
			keyState &= ~64;
		}
		if(gameAction == 2){
			keyState &= ~4;
		}
		if(gameAction == 5){
			keyState &= ~32;
		}
		
	}
	@Override
	public void keyRepeated(int keyCode) {
		// A repeat counts as a fresh press, so hint advances and alert actions fire again while
		// the key is held.
		keyPressed(keyCode);
	}
	@Override
	public boolean noAlertToShow() {
		return alert == null;
	}
	@Override
	public void paint(Graphics g) {
		// Layers are painted bottom to top: stage, hint point (the war point in stage 300), bottom
		// and top float alerts, modal alert, and the touch sprite last. run uses the same
		// visibility test for the alert, so an alert hidden here is not run but still blocks
		// input.
		Stage tempStage = currentStage;
		try{
			if(tempStage != null){
				currentStage.StagePaint(g);
				if(currentStage.getStageId() != 400 && currentStage.getStageId() != 300){
					paintPoint(g, Resources.getResources().getCurrentPoint());
				}else if(currentStage.getStageId() == 300){
					paintPoint(g, Resources.getResources().getCurrentWarPoint());
				}
				if(bottomAirAlert != null){
					bottomAirAlert.StagePaint(g);
				}
				if(topAirAlert != null){
					topAirAlert.StagePaint(g);
				}
				if(alert != null && (alert.getAlertType() == 10
						|| currentStage.getStageId() != 400)
						&& (currentStage.getStageId() != 300 
								|| (alert.getAlertType() != 0
										&& alert.getAlertType() != 1
										&& alert.getAlertType() != 12))){
					alert.StagePaint(g);
				}
				if(GameLogic.dianjiSprite != null && GameLogic.dianjiSprite.isVisible()){
					GameLogic.dianjiSprite.paint(g, GameLogic.dianjiSprite.getX(), GameLogic.dianjiSprite.getY());
					GameLogic.dianjiSprite.nextFrame();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void pointerDragged(int x, int y) {
		if(currentStage != null && alert == null){
			// Because && binds tighter than ||, a drag is recognised once either axis moves more
			// than 10 px from a nonzero previous sample. For example, perX 100 and x 115 sends
			// deltas (15, y-perY) and cancels the press so the release is not taken as a tap.
			if(Math.abs(x - perX) > 10 && perX != 0  || Math.abs(y - perY) > 10 && perY != 0){
				isPointerPressed = false;
				isPointerDragged = true;
				if(perX != 0 ||perY != 0){
					currentStage.pointerDragged(x, y, x - perX, y - perY);
				}
			}
			perX = x;
			perY = y;
		}
	}
	@Override
	public void pointerPressed(int x, int y) {
		// Sets the flag even while an alert is shown, so the release can still reach the alert.
		isPointerPressed = true;
		if(currentStage != null && GameLogic.dianjiSprite != null){
			GameLogic.dianjiSprite.setVisible(true);
			GameLogic.dianjiSprite.setPosition(x, y);
			GameLogic.dianjiSprite.setDefaultMotion();
		}
	}
	@Override
	public void pointerReleased(int x, int y) {
		if(currentStage != null){
			// Only a press that was not turned into a drag acts as a tap.
			if(isPointerPressed){
				isPointerPressed = false;
				isPointerDragged = false;
				int[] point;
				if(alert != null){
					switch(alert.getAlertType()){
					case 0:
						return;
					case 11:
					case 23:
					case 25:
						hideAlert();
						return;
					default:
						// The alert maps the tap into its own coordinates; null means the tap
						// missed it, and the tap is dropped.
						point = alert.getPointerPosition(x, y);
						if(point != null){
							x = point[0];
							y = point[1];
						}else{
							return;
						}
					}
				}
				// A tap in the bottom strip of softKeyH pixels acts as a soft key bar, except that
				// FightStage receives such taps as plain pointer presses.
				if(y < getHeight() && y >= getHeight() - Stage.softKeyH){
					if(currentStage instanceof FightStage){
						if(alert != null){
							alert.pointerPressed(x, y);
						}else{
							currentStage.pointerPressed(x, y);
						}
					}else{
						// soft key bar split into four zones: 9, 10, 11, 12
						int key;
						// Comparisons are strict, so on a 480 px screen x=100 gives 9, x=200 gives
						// 10 and x=300 gives 11, while exact borders such as x=0 or x=120 fall
						// through to 12.
						if(x > 0 && x < getWidth() / 4){
							key = 9;
						}else if(x > getWidth() / 4 && x < getWidth() / 2){
							key = 10;
						}else if(x > getWidth() / 2 && x < getWidth() * 3 / 4){
							key = 11;
						}else{
							key = 12;
						}
						if(alert != null){
							// Mirrors the keyPressed alert switch, with the zone number passed as
							// the game action and key code 0.
							switch(alert.getAlertType()){
							case 0:
								return;
							case 1:
							case 12:
								if(key == 12){
									GameLogic.getRequestListener().cancelRequest();
									hideAlert();
								}
								return;
							case 2:
								if(key == 12){
									hideAlert();
									return;
								}
								if(key == 9){
									GameLogic.getRequestListener().reRequest();
								}
								return;
							case 11:
							case 23:
							case 25:
								hideAlert();
								return;
							case 19:
							case 71:
							case 72:
							case 73:
								if(key == 12){
									hideAlert();
									return;
								}else{
									alert.keyPressed(0, key);
									return;
								}
							case 80:
								if(key == 12){
									hideAlert();
								}
								break;
							case 81:
								break;
							default:
								alert.keyPressed(0, key);
								return;
							}
							if(key == 9){
								GameLogic.jumpForUpdate();
								MainMidlet.instance.notifyDestroyed();
							}
						}else{
							currentStage.keyPressed(0, key);
						}
					}
				}else{
					if(alert != null){
						alert.pointerPressed(x, y);
					}else{
						currentStage.pointerPressed(x, y);
					}
				}
			}
			//还原像素点，为下一次轨迹计算做准备
			isPointerPressed = false;
			isPointerDragged = false;
			perX = 0;
			perY = 0;
		}
	}
	@Override
	public void run() {
		while(true){
			// Each frame runs stage logic, then the float alerts, then the visible modal alert,
			// and then posts an invalidate so paint runs on the UI thread.
			temptime = System.currentTimeMillis();
			if (currentStage != null) {// 根据当前界面，选择操作
				try{
					currentStage.StageRun(keyState);// 指令处理
					if(bottomAirAlert != null){
						bottomAirAlert.setCurrentStageType(currentStage.getStageId());
						bottomAirAlert.showNextFloatMessage();
					}
					if(topAirAlert != null){
						topAirAlert.showNextFloatMessage();
					}
					if(alert != null && (alert.getAlertType() == 10
							|| currentStage.getStageId() != 400)
							&& (currentStage.getStageId() != 300 
									|| (alert.getAlertType() != 0
											&& alert.getAlertType() != 1
											&& alert.getAlertType() != 12))){
						alert.StageRun(keyState);
						// Re-reads alert, because the UI thread may have cleared it through
						// hideAlert while StageRun was running. Types 25, 27 and 28 close
						// themselves once doDisappearMessage returns nonzero.
						if(alert != null && (alert.getAlertType() == 25
									|| alert.getAlertType() == 27
										|| alert.getAlertType() == 28)){
							if(alert.doDisappearMessage() != 0){
								hideAlert();
							}
						}
					}
				}catch (Exception e) {
						
				}
			}
			postInvalidate();
			freshTime = System.currentTimeMillis() - temptime;
			// Sleeps only for the rest of the period: 30 ms of work leaves about a 50 ms sleep,
			// and work of 80 ms or more does not sleep.
			if(freshTime < waittime){
				try{
					Thread.sleep(waittime - (System.currentTimeMillis() - temptime));
				}catch(Exception error){
				}
			}
		}
	}
	@Override
	public void setCurrentStage(Stage stage) {
		// The old stage is released only after the field is swapped; a null stage throws at
		// reload.
		Stage oldStage = currentStage;
		currentStage = stage;
		if(oldStage != null){
			oldStage.release();
		}
		currentStage.reload(0);
	}
	@Override
	public void setScreen() {
		Stage.initScreen(MainMidlet.instance.getWidth(),
				MainMidlet.instance.getHeight());
	}
	@Override
	public void showAlert(Alert alt) {
		alert = alt;
	}
	@Override
	public void showBottomAirAlert(Vector floatMessage) {
		if(bottomAirAlert == null){
			// Created on first use, with 0 for the bottom bar and 1 for the top bar; later calls
			// append to the same instance.
			bottomAirAlert = new AirAlert(0);
		}
		bottomAirAlert.addFloatMessage(floatMessage);
	}
	/**
	 * Android dialog whose text field is capped at maxLen characters by a LengthFilter. The
	 * confirm button hands the text to tbl.setText, and cancel just closes the dialog. Like any
	 * Android dialog, it must be shown from a thread with a Looper, normally the UI thread.
	 */
	public void showLocalInput(String title, final String text, final int type, final int maxLen, final TextBoxListener tbl, final boolean strict) {
		AlertDialog.Builder ownBuilder = new AlertDialog.Builder(getContext());
		 final EditText inputServer = new EditText(getContext());
		 ownBuilder.setIcon(android.R.drawable.ic_dialog_info);
		 ownBuilder.setTitle(title);
		 inputServer.setTextSize(14);
		 inputServer.setMinLines(1);
		 inputServer.setMaxLines(3);
		 inputServer.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLen)});
		 ownBuilder.setView(inputServer);
		 ownBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		 {
		      @Override
		      public void onClick(DialogInterface dialog, int which)
		      {
		    	  tbl.setText(inputServer.getText().toString());
		      }
		 });
		 ownBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		 {
			 @Override
		      public void onClick(DialogInterface dialog, int which)
		      {
		 
		      }
		 });
		 ownBuilder.create().show();
	}
	@Override
	public void showTopAirAlert(Vector floatMessage) {
		if(topAirAlert == null){
			topAirAlert = new AirAlert(1);
		}
		topAirAlert.addFloatMessage(floatMessage);
	}
}
