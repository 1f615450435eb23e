package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import jallano.fight.BoutAniPro;
import jallano.fight.SelectMenu;
import jallano.item.Paragraph;
import jallano.sprite.CommonSprite;
import jallano.sprite.FunctionSprite;
import jallano.sprite.HumanSprite;
import util.StringUtils;

/**
 * 战场界面
 */
public class FightStage extends Stage implements AlertSoftKeyListener {
	/**
	 * 胜利失败信息文本段落对象
	 */
	public static Paragraph ppp = null;

	/**
	 * 战斗结果文本段落对象
	 */
	public static Paragraph prize_goods = null;

	/**
	 * 攻击对列
	 */
	protected Vector attackObject;
	
	
	/**
	 * aniPro1 and aniPro2 are cleared in systemGc without a null check, so both must be assigned
	 * before a fight ends.
	 */
	protected BoutAniPro aniPro1;
	protected BoutAniPro aniPro2;

	// 当前状态
	protected int status, perStatus;

	/**
	 * One row per entry of attackTypeMenuTemp with three ints each; rows are rebuilt by
	 * setAttackTypeMenuTemp whenever the type list changes.
	 */
	protected int[][] menuXE = null;

	protected int[] attackTypeMenuTemp = null;

	/**
	 * Indexed by the menu slot from pointMenuIndex; a value of 1 makes a touch on that slot do
	 * nothing.
	 */
	protected int[] allowSelect = null;

	/**
	 * Height of the top bar in pixels; the info strips slide down until their offset reaches this
	 * value.
	 */
	protected int topH = 32 * MyLayer.getZoom();
	protected int bottomH = 0;

	protected int selectObjectIndex = 0;

	protected int attId = 0;

	private CommonSprite[] scene_sprite = null;

	private Image[] scene_element = null;

	public Image hpmpcao;

	public Image sp_back;

	private Image fight_name_back;

	private Image mo;

	private Image menuItem_1;
	private Image menuItem_2;
	private Image menuItem_3;

	private FunctionSprite boxSprite;

	/** 滚动选择菜单 */
	SelectMenu item;

	protected int scene_x_offset;

	int scene_offset_y = 0;

	int s_x = 0;

	/**
	 * Reset by setSelectObjectName to the same value, and set to topH + 15 or topH + 25 when
	 * leaving an attack-type menu.
	 */
	int endX = topH + MyLayer.getZoom() * 15;

	private String selectObjectName = "";

	int a_x = 0;
	
	public Image top_bar_sword;
	/**
	 * Sword offset from screen centre; topBarPaint moves it between -30 and -3 times the zoom.
	 */
	private int sword_pos = MyLayer.getZoom() * -30;
	public int sword_type = 0;
	/**
	 * Set for one frame when the opening sword animation finishes, so that frame skips drawing the
	 * swords.
	 */
	boolean a = false;
	
	int menu_index = 0;
	/**
	 * True slides the turn info strip out of view; false slides it in.
	 */
	boolean close = true;
    
	int ff = 0;
	int tt = 0;

	/** 当前行动人物等级段落 */
	private Paragraph trunLvlP;
	/** 当前行动人物信息栏宽度 */
	private int turnRoleW;
	
	/** 顶部提示信息*/
	private String topInfo ="";
	/**
	 * Current slide offset of the top info strip, kept between 0 and topH.
	 */
	private int a_f = 0;
	/** 顶部提示信息状态 状态：0 不显示 1 显示中 2 显示完成*/
	private int b_t = 0;
	/**
	 * Counts frames with the strip fully shown; after the fourth such frame the strip starts
	 * sliding back.
	 */
	private int aaaa = 0;
	/**
	 * Draws the top info strip. It slides down 15 times the zoom per frame, stays about four
	 * frames, then slides back, and b_t returns to 0 once it is hidden.
	 */
	public void paintTopBlackForInfo(Graphics g) {
		if(b_t ==0){
			return;
		}
		
		if(b_t ==2){
			if (a_f > 0) {
				a_f -= MyLayer.getZoom() * 15;
				if (a_f < 0) {
					a_f = 0;
					b_t=0;
				}
			}
		}else{
			if (a_f < topH) {
				a_f += MyLayer.getZoom() * 15;
				if (a_f > topH) {
					a_f = topH;
				}
			}
			
			if(a_f == topH){
				if(aaaa++>2){
					b_t =2;
					aaaa = 0;
				}
			}
		}
		
		// Clipped to below the top bar, so the rows of keyBImage only show once the offset pushes
		// them past topH.
		g.setClip(0, topH , Stage.getWidth(), Stage.getHeight());
		// One column per pixel of width, tiling the image across the screen.
		for (int j = 0; j < getWidth(); j++) {
			g.drawRegion(keyBImage, 0, 0, keyBImage.getWidth(), keyBImage
					.getHeight(), Sprite.TRANS_ROT180, j, a_f,
					Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
		drawString(g, topInfo, 0xffff00, 0x791414, (getWidth() - StringUtils
				.getFontWidth(topInfo)) / 2, topH + MyLayer.getZoom()*4,
				Graphics.LEFT | Graphics.TOP);
	}
	/**
	 * @功能 画顶层轮流行动人物信息
	 * @param g
	 */
	public void paintTurnSpriteTopInfo(Graphics g) {
		// Both offsets step toward zero while closing. ff moves 25 times the zoom per frame and tt
		// moves 5 pixels, independent of zoom.
		if (close) {
			if (ff > 0) {
				ff -=MyLayer.getZoom() * 25;
				if (ff < 0) {
					ff = 0;
				}
			}
			if (tt > 0) {
				tt -= 5;
				if (tt < 0) {
					tt = 0;
				}
			}
		} else {
			// Opening takes about six frames whatever the width, because the step is a sixth of
			// turnRoleW.
			if (ff < turnRoleW) {
				ff += turnRoleW / 6;
				if (ff > turnRoleW) {
					ff = turnRoleW;
				}
			}
			if (tt < topH) {
				tt += 5;
				if (tt > topH) {
					tt = topH;
				}
			}
		}
		if (turnSprite != null) {
			g.setClip(0, topH , Stage.getWidth(), Stage.getHeight());
			for (int j = 0; j < getWidth(); j++) {
				g.drawRegion(keyBImage, 0, 0, keyBImage.getWidth(), keyBImage
						.getHeight(), Sprite.TRANS_ROT180, j, tt,
						Graphics.LEFT | Graphics.TOP);
			}
			g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
			
			//绘制名称等
			g.setColor(0x602815);
			// The panel's left edge is getWidth() - ff, so it grows in from the right edge as ff
			// increases.
			g.fillRect(getWidth() - ff, topH,
					ff, StringUtils.FH+6);
			g.setColor(0x511b0d);	
			g.drawRect((getWidth() - ff)+1, topH+1, (ff),
					StringUtils.FH+3);
			g.setColor(0xf7b848);	
			g.drawRect((getWidth() - ff)+2, topH+2, (ff),
					StringUtils.FH+1);
			g.setColor(0x7d472d);	
			g.drawRect((getWidth() - ff)+3, topH+3, (ff),
					StringUtils.FH-1);

			if (turnSprite != null) {
				// Text positions subtract ff in the same way, so the name, level, HP and MP slide
				// with the panel.
				drawString(g, turnSprite.getName(), 0xffff00, 0x791414,
						getWidth()+MyLayer.getZoom() * 17-ff, topH +MyLayer.getZoom() * 3,
						Graphics.LEFT | Graphics.TOP);
			}
			if (trunLvlP != null && turnSprite != null) {
				trunLvlP.itemPaint(g,getWidth()+MyLayer.getZoom() * 17
								+ StringUtils.getFontWidth(turnSprite.getName())-ff, topH + MyLayer.getZoom() * 3
								+ (StringUtils.FH - MyLayer.getZoom() * 14) / 2,false);
			}
			
			

			if (turnSprite != null) {
				paintNum(g, String.valueOf(turnSprite.getHp()), getWidth()
						+MyLayer.getZoom() * 17
						+ StringUtils.getFontWidth(turnSprite.getName())
						+MyLayer.getZoom() * 40 +MyLayer.getZoom() * 6-ff, topH + MyLayer.getZoom() * 8
						+ (StringUtils.FH - MyLayer.getZoom() * 16) / 2,
						Graphics.LEFT, "fh");
				

				paintNum(g, String.valueOf(turnSprite.getMp()), getWidth()
						+MyLayer.getZoom() * 17
						+ StringUtils.getFontWidth(turnSprite.getName())
						+MyLayer.getZoom() * 40 +MyLayer.getZoom() * 6 -ff, topH
						+MyLayer.getZoom() * 16
						+ (StringUtils.FH - MyLayer.getZoom() * 16) / 2,
						Graphics.LEFT, "fm");
			}
		}
	}

	/**
	 * 敌方对象列表
	 */
	public Vector enemySide = new Vector(1);

	/**
	 * 己方对象列表
	 */
	public Vector mySide = new Vector(1);

	/**
	 * 选中精灵
	 */
	private HumanSprite selectSprite;

	/**
	 * 当前行动精灵
	 */
	protected HumanSprite turnSprite;

	 @Override
	 public int pointerDragged(int x, int y, int deltaX, int deltaY) {
		 // Drag events reach the scrolling menu only in the menu states 6 to 11.
		 if (status ==6 ||status ==8
				|| status ==7||status ==9 ||status ==10 ||status ==11) {
			 item.pointerDragged( x, y, deltaX, deltaY);
		 }
	        return 0;
	    }
	@Override
	public int pointerPressed(int x,int y){
	    		// State 102 needs two taps on the end menu: the first selects an entry and a
	    		// second on the same entry confirms it with FIRE.
	    		if(status==102){
	    			int point = pointEndMenuIndex(x,y);
		    		if(point!=-1){
		    			if(menu_index==point){
		    				keyPressed(0,Canvas.FIRE);			    				
		    			}else{
		    				menu_index=point;
		    			}	    			
		    		}	    			
	    		}
	    	else if(!isDrawWindows()
	    			&& y > getHeight() - bottomH - this.getFightScreenImage("ff/auto_str1.hf").getHeight()
            			&& y < getHeight() - bottomH
            			&& x > (getWidth() - this.getFightScreenImage("ff/auto_str1.hf").getWidth()) / 2
            			&& x < (getWidth() + this.getFightScreenImage("ff/auto_str1.hf").getWidth()) / 2) {
	    			// A tap on the auto-fight label above the bottom bar acts as the right soft
	    			// key, unless a window is open.
	    			keyPressed(Stage.getRightKey(), 0);
	    	}
	    	else if(status == 1||status == 3){
	    			int point = pointMenuIndex(x,y);
	    			// A tap on a menu slot sets attTypeIndex and confirms it at once, unlike the
	    			// target lists which need two taps.
	    			if(point!=-1&&allowSelect[point]!=1){
	    				attTypeIndex=point;
	    			
	    				this.keyPressed(0,Canvas.FIRE);  
	    			}
	    	}
	    	else if(status==2||status==5){
	    		int point = pointEmenyIndex(x,y);
	    		if(point!=-1){
	    			if(selectObjectIndex==point){
	    				//已经选择该对象
	    				keyPressed(0,Canvas.FIRE);	    				

	    			}else{
	    				//选择该对象
	    				selectObjectIndex=point;
	    				// enemySide must have an element at point, otherwise elementAt throws.
	    				setSelectSprite((HumanSprite)enemySide.elementAt(selectObjectIndex),true);
	    			}
	    		}
	    	}else if(status==12||status==15){
	    		int point = pointMyIndex(x,y);
	    		if(point!=-1){
	    			if(selectObjectIndex==point){
	    				//已经选择该对象
	    				keyPressed(0,Canvas.FIRE);

	    			}else{
	    				//选择该对象
	    				selectObjectIndex=point;
	    				setSelectSprite((HumanSprite)mySide.elementAt(selectObjectIndex),false);
	    			}
	    		}
	    	}else if(status==16||status==17){
	    		int point = pointMyIndex(x,y);
	    		// Index 0 of mySide is never selectable in states 16 and 17.
	    		if(point!=-1&&point != 0){
	    			if(selectObjectIndex==point){
	    				//已经选择该对象
	    				keyPressed(0,Canvas.FIRE);	    				

	    			}else{
	    				//选择该对象
	    				selectObjectIndex=point;
	    			}
	    		}
	    	}else if((status==6||status==8||status==7||status==9||status==10||status==11)
	    			&& x > scene_x_offset + getWidth() - item.WIN_W && x < scene_x_offset + getWidth()
	    			&& y > MyLayer.getZoom() * 80 + scene_offset_y
	    			&& y < MyLayer.getZoom() * 80 + scene_offset_y + item.WIN_H
	    			&& item.point(x - (scene_x_offset + getWidth() - item.WIN_W),
	    					y - (MyLayer.getZoom() * 80 + scene_offset_y)) == 0){
	    		// 点中滚动菜单的确认项
	    		keyPressed(0,Canvas.FIRE);
	    	}
	    // Returns -1 in every case, including when a tap is handled.
	    return -1;
	  }
	
	//移除换身精灵
	public HumanSprite removeChangeCortege(int index){
	   // Keys are the index written as a string, for example 3 becomes "3"; removing a key that is
	   // absent returns null.
	   return (HumanSprite)change_cortege_temp.remove(index+"");
	}
	
	private Hashtable change_cortege_temp;
	
	/**
	 * Digits 1 to 8, or the keys r t y f g h v b, pick that menu entry, and if setSelectIndex
	 * accepts it the method calls itself again as a left-key FIRE to confirm.
	 */
	public void rollMenuKeyPressed(int keyCode, int gameAction) {
	    
        if (keyCode == Stage.getRightKey() || gameAction == Canvas.GAME_D) {
            setStatus(0);
        } else if (keyCode == 'r' || keyCode == '1' ) {
            if (item.setSelectIndex(1)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }else if (keyCode == 't'  || keyCode == '2' ) {
            if (item.setSelectIndex(2)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }
        else if( keyCode == 'y' || keyCode == '3'){
            if (item.setSelectIndex(3)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }else if( keyCode == 'f' || keyCode == '4' ){
            if (item.setSelectIndex(4)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }
        else if( keyCode == 'g' || keyCode == '5' ){

            if (item.setSelectIndex(5)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }
        else if( keyCode == 'h' || keyCode == '6' ){

                if (item.setSelectIndex(6)) {
                    rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
                }
            }
        else if( keyCode == 'v' || keyCode == '7' ){

                if (item.setSelectIndex(7)) {
                    rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
                }
        }else if( keyCode == 'b' || keyCode == '8' ){

            if (item.setSelectIndex(8)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }        
        
        else {
            if (gameAction == Canvas.FIRE || keyCode == getLeftKey()
                    || gameAction == Canvas.GAME_A || gameAction == Canvas.GAME_C) {
                attId = item.getSelectId();
                // An id of 0 confirms nothing and leaves the state as it is.
                if (attId == 0) {
                    return;
                } else if (status == 6) {
                    initOwnObjectList();
                    setStatus(12);
                    setSelectObjectName(item.getSelectName());
                } else if (status == 7) {
                    // These ids go to an own-side target, so the target list is mySide; every
                    // other id targets enemies.
                    if (attId == 6 || attId == 16 || attId == 7
                            || attId == 15 || attId == 18 || attId == 19) {
                        initOwnObjectList();
                        setStatus(12);
                    } else {
                        initAttackEnemyList();
                        setStatus(2);
                    }
                    setSelectObjectName(item.getSelectName());
                } else if (status == 8) {
                    initOwnObjectList();
                    setStatus(15);
                    setSelectObjectName(item.getSelectName());
                } else if (status == 9) {
                    if (attId == 6 || attId == 16 || attId == 7
                            || attId == 15 || attId == 18 || attId == 19) {
                        initOwnObjectList();
                        setStatus(15);
                    } else {
                        initAttackEnemyList();
                        setStatus(5);
                    }
                    setSelectObjectName(item.getSelectName());
                } else if (status == 10) {
                    setAttack(0, 2,getAttactType(),attId,0);
                } else if (status == 11) {
                    setAttack(this.turnSprite.getId(), 2, getAttactType(), attId, this.turnSprite
                            .getObjectIndex());
                }
            } else if (gameAction == Canvas.UP) {
                item.up();
            } else if (gameAction == Canvas.DOWN) {
                item.down();
            } else if (gameAction == Canvas.LEFT) {
                item.left();
            } else if (gameAction == Canvas.RIGHT) {
                item.right();
            }
        }
    }

	//选择属性攻击对象
	protected void selectAttactTypeKeyPressed(int keyCode, int gameAction){
	    
	}
	
	// 选择敌方战将目标
	protected void selectAttactObjectKeyPressed(int keyCode, int gameAction) {
	}

	// 选择己方
	protected void selectOwnObjectKeyPressed(int keyCode, int gameAction) {
	}

	protected void selectOwnCortegeObjectKeyPressed(int keyCode, int gameAction) {
	}

	
	
	

	protected int attTypeIndex;

	int moX = 0;
	public void setAttTypeIndex(int typeIndex){
		// Wraps around: -1 becomes the last index and an index past the end becomes 0. An empty
		// attackTypeMenuTemp makes the result -1.
		if(typeIndex<0)
			typeIndex =attackTypeMenuTemp.length-1;
		else if(typeIndex>attackTypeMenuTemp.length-1)
			typeIndex =0;
		this.attTypeIndex= typeIndex;	
		moX = 70 * MyLayer.getZoom();
	}


	private int enemySideRoleId;

	private int fightType;

	public void setEnemySideRoleId(int enemySideRoleId) {
		this.enemySideRoleId = enemySideRoleId;
	}
	
	public void setAttack(int attackId,int cmd,int attacktype, int item, int to) {
		
	}

	public void setAttackTypeMenuTemp(int[] attackType) {
		this.attackTypeMenuTemp = attackType;
		int[] dimensions = { attackTypeMenuTemp.length, 3 };
		// Reflection builds an int[length][3] array.
		menuXE = (int[][]) Array.newInstance(int.class, dimensions);
		for (int i2 = 0; i2 < attackTypeMenuTemp.length; i2++) {
			// Entries start at the right screen edge, 20 times the zoom apart.
			menuXE[i2][0] =getWidth() + i2 * 20*MyLayer.getZoom();
			menuXE[i2][1] = getWidth() / 2 - 12 * MyLayer.getZoom();
		}
	}

	public void setFightType(int fightType) {
		this.fightType = fightType;
	}

	public void setSelectObjectName(String selectObjectName) {
		this.selectObjectName = selectObjectName;
		a_x = getWidth() / 2;
		endX = topH + MyLayer.getZoom() * 15;
	}

	/**
	 * Only false flags are applied, so this call can clear statuses but never set them. It stops
	 * at the first sprite whose object index matches, checking mySide before enemySide.
	 */
	public void setSkillStatusAniEnd(int objectId, boolean feng, boolean luan, boolean wei,
			boolean geng,boolean du,boolean su,boolean an) {
		if (mySide != null) {
			for (int i = 0; i < mySide.size(); i++) {
				HumanSprite hs = (HumanSprite) mySide.elementAt(i);
				if (hs != null && hs.getObjectIndex() == objectId) {
					if(!feng)
						hs.setFeng(feng);
					if(!luan)
						hs.setLuan(luan);
					if(!wei)
						hs.setWei(wei);
					if(!geng)
						hs.setGu(geng);
					if(!du)
						hs.setDu(du);
					if(!su)
						hs.setSu(su);
					if(!an)
						hs.setAn(an);
					return;
				}
			}
		}
		if (enemySide != null) {
			for (int i = 0; i < enemySide.size(); i++) {
				HumanSprite hs = (HumanSprite) enemySide.elementAt(i);
				if (hs != null && hs.getObjectIndex() == objectId) {
					if(!feng)
						hs.setFeng(feng);
					if(!luan)
						hs.setLuan(luan);
					if(!wei)
						hs.setWei(wei);
					if(!geng)
						hs.setGu(geng);
					if(!du)
						hs.setDu(du);
					if(!su)
						hs.setSu(su);
					if(!an)
						hs.setAn(an);
					return;
				}
			}
		}
	}

	
	public void setSpriteHorseStatus() {
	}
	public void setStatus(int New) {
		// perStatus keeps the previous state so that leaving states 1 or 3 can close the menu bar
		// below.
		perStatus = status;
		status = New;
		this.turnSprite = getTurn();
		if ( turnSprite != null) {
			// turnSprite and its level panel are rebuilt on every state change.
			trunLvlP = new Paragraph("[l]" + turnSprite.getLvl() + "[/l]", 1, false);
			trunLvlP.setMoreHeight(false);

			// Only the HP digit count is scaled by zoom; MP digits count as 8 pixels each. For
			// example, zoom 2 with 3 HP digits and 4 MP digits gives max(48, 32) = 48.
			turnRoleW = Math.max(8*MyLayer.getZoom() * String.valueOf(turnSprite.getHp()).toCharArray().length, String
					.valueOf(turnSprite.getMp()).toCharArray().length * 8)
					+ (StringUtils.getFontWidth(turnSprite.getName()) + 40*MyLayer.getZoom()) + 11 * MyLayer.getZoom()
					+ 12 * MyLayer.getZoom();
		}
		if (status == 0) {
			setSelectObjectName("");
		}else  if (status == 1||status == 3) {
			
		
			// 选择属性攻击类型
			setAttTypeIndex(attTypeIndex);
			openTopInfo();	
			openMenuBar();
		} else if (status == 2
				||status == 5) {
			// 选择敌方战将啊对象
			setSelectSprite((HumanSprite) enemySide.elementAt(selectObjectIndex),true);
			closeTopInfo();
			
		}  else if (status == 12
				||status == 15||status == 16||status == 17) {
			
			setSelectSprite((HumanSprite) mySide.elementAt(selectObjectIndex),false);
			closeTopInfo();	
		} 
		else if (status == 100 //第一次自动战斗 
				) {			
			sword_type = 1;			
			closeTopInfo();			
		} else if (status == 7||status == 6
				||status == 8||status == 9) {			
			closeTopInfo();		
		}
		
		
		// Uses unscaled pixel offsets, unlike the zoomed endX set in setSelectObjectName.
		if ( (perStatus == 1||perStatus == 3)) {
			s_x = getHeight() / 2;
			endX = topH + 15;
			if (status == 10
					|| status == 11) {
				closeTopInfo();	
				endX = topH + 25;
			}
		}
		if ( (perStatus == 1||perStatus == 3)) {
			closeMenuBar();
		}
		
	}

	
	public void showAlert(String info) {
		Alert prompt = new Alert(info, 11, this);
		this.canvasControlListener.showAlert(prompt);
	}

	
	/**
	 * 刷新自主战斗界面的攻击步骤同步数据
	 * 
	 */
	public void synchrodata() {

	}

	// 战斗 清除数据
	public void systemGc() {
		mo = null;
		menuItem_3 = null;
		menuItem_2 = null;
		menuItem_1 = null;
		top_bar_sword = null;
		
		selectSprite = null;
		turnSprite = null;
		mySide = null;
		hpmpcao = null;

		enemySide = null;
		attackObject = null;
		scene_sprite = null;
		scene_element = null;
		sp_back = null;
		fight_name_back = null;
		// Runs after mySide and enemySide are set to null; any later code that reads those lists
		// without a null check will fail.
		aniPro1.clear();
		aniPro2.clear();
		boxSprite = null;

		ppp = null;
		prize_goods = null;
		clearFightResultStageTempImage();
		System.gc();

	}

	@Override
	public String toString() {
		return "";
	}

	
	public final void topBarPaint(Graphics g){
		paintTop(g);
		if(sword_type==1 ||sword_type == 3){
			// Sword types 1 and 3 slide the swords in; type 3 then turns into type 2, which slides
			// them out and ends at type 100.
			sword_pos += 10*MyLayer.getZoom();
			if(sword_pos > -3*MyLayer.getZoom()){
				sword_pos = -3*MyLayer.getZoom();
				if(sword_type == 3){
					sword_type = 2;
				}else {
					sword_type = 0;
					a = true;
				}
			}
		}
		else if(sword_type==2){
			sword_pos -= 10*MyLayer.getZoom();
			if(sword_pos <= -30*MyLayer.getZoom()){
				sword_pos = -30*MyLayer.getZoom();
				sword_type=100;				
			}
		}
		if (!a) {			
			g.drawImage(top_bar_sword, getWidth()/2 + sword_pos, 17 * MyLayer.getZoom(), Graphics.HCENTER | Graphics.VCENTER);
			g.drawRegion(top_bar_sword, 0, 0, top_bar_sword.getWidth(), top_bar_sword.getHeight(),
					Sprite.TRANS_MIRROR, getWidth()/2 - sword_pos, 17 * MyLayer.getZoom(), Graphics.HCENTER
							| Graphics.VCENTER);
			

		} else {
			a = false;
		}
		
		// The countdown appears only after the swords have slid out, and never in state 105; a
		// negative remaining time shows as 0.
		if (status != 105 && sword_type == 100) {
			
			long time = getMarginTime() < 0L ? 0L : getMarginTime();
			paintNum(g, String.valueOf(time), this.getWidth()/2 + 14 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Graphics.RIGHT, "ft");
		}
		
	}

}
