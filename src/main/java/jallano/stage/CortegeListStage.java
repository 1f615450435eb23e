/*
 * Fetches a list of cortege entries for a phase and shows them in five tabs, each sorted by a
 * different attribute range. The constructor shows a loading alert and sends request 685 with the
 * phase. doEvent receives the reply Vector of OpenCortegeSprite, builds five sorted copies in
 * orderList and renders the current tab. Tab changes by key or pointer re-render from these cached
 * lists. The middle-menu actions show the selected entry's ranges or intro text in an alert.
 * orderList is null until the reply arrives, and each render and menu action indexes it by the
 * current tab and selection.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.sprite.CortegeSprite;
import jallano.sprite.OpenCortegeSprite;

import util.Resources;
import util.StringUtils;

/**
 * 开服武将列表界面
 */
public class CortegeListStage extends BaseStage implements AlertSoftKeyListener {
    /**
     * Five vectors indexed by tab. Each holds every sprite from the reply, sorted in descending
     * order by that tab's attribute range.
     */
    private Vector[] orderList;
    /**
     * menuButtonAction matches the chosen item's text against these entries: index 0 shows the
     * attributes and index 1 shows the intro.
     */
    private String[] midMenu = {"副将属性", "副将生平"};

    public CortegeListStage(Stage parent, String title, int phase) {
        super(parent, title);
        // 设置标签
        super.setLayout(5);
        // Tab order must match cases 0–4 in doCompare and initOpenCortegeUnit, since the tab index
        // selects both the sort key and the displayed range.
        super.appendTab(new String[]{"成长", "血", "精", "攻", "速"});
        // 设置左右软键
        super.setLeftKeyName("说明");
        super.setRightKeyName("返回");
        // This loading alert stays up until doEvent hides it once the list arrives.
        canvasControlListener.showAlert(new Alert("读取副将列表中，请稍候", 1,
                this));
        // 发送请求读取列表
        GameLogic.getRequestListener().sendContent(685,
                String.valueOf(phase));
    }

    /**
     * 比较副将排序 other 被比较的对象，we 用于比较的对象。
     *
     * 如果other大于等于we，返回false，否则返回true
     */
    private boolean compareCortege(float otherMin, float otherMax, float weMin,
                                   float weMax) {
        // Returns true only when "we" ranks strictly above "other": a higher max, or an equal max
        // with a higher min. For example, other (3,5) against we (4,5) gives true, but we (3,5)
        // gives false, so ties land after existing entries.
        if (weMax > otherMax) {
            return true;
        }
        if (weMax == otherMax) {
            if (weMin > otherMin) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 不同属性排序 sprite 被比较的对象 type 属性类型 0:成长 1:血 2:精 3:攻 4:速 from 被比较的位置
     */
    private void doCompare(OpenCortegeSprite sprite, int type, int from) {
        // Inserts sprite into orderList[type] so the list stays sorted by (max, min) in descending
        // order.
        float otherMin = 0;
        float otherMax = 0;
        float weMin = 0;
        float weMax = 0;
        OpenCortegeSprite csP;
        // Linear scan that inserts before the first entry the sprite beats. If it beats none, it
        // is appended. Equal entries therefore keep their reply order.
        for (int i = 0; i < orderList[type].size(); i++) {
            csP = (OpenCortegeSprite) orderList[type].elementAt(i);
            // A type outside 0–4 leaves all four values at zero, so the comparison is false and
            // the sprite is appended.
            switch (type) {
                case 0:
                    otherMin = csP.getCzlMin();
                    otherMax = csP.getCzlMax();
                    weMin = sprite.getCzlMin();
                    weMax = sprite.getCzlMax();
                    break;
                case 1:
                    otherMin = csP.getHp_iniMin();
                    otherMax = csP.getHp_iniMax();
                    weMin = sprite.getHp_iniMin();
                    weMax = sprite.getHp_iniMax();
                    break;
                case 2:
                    otherMin = csP.getMp_iniMin();
                    otherMax = csP.getMp_iniMax();
                    weMin = sprite.getMp_iniMin();
                    weMax = sprite.getMp_iniMax();
                    break;
                case 3:
                    otherMin = csP.getAp_iniMin();
                    otherMax = csP.getAp_iniMax();
                    weMin = sprite.getAp_iniMin();
                    weMax = sprite.getAp_iniMax();
                    break;
                case 4:
                    otherMin = csP.getSp_iniMin();
                    otherMax = csP.getSp_iniMax();
                    weMin = sprite.getSp_iniMin();
                    weMax = sprite.getSp_iniMax();
                    break;
            }
            if (compareCortege(otherMin, otherMax, weMin, weMax)) {
                orderList[type].insertElementAt(sprite, i);
                return;
            }
        }
        orderList[type].addElement(sprite);
    }

    /**
     * 初始化并排序列表
     */
    private void initList(Vector init_ocp) {
        // With a null reply, orderList is left as it was and no middle menu is added.
        if (init_ocp != null) {
            // 初始化并清空orderList
            int allNum = init_ocp.size();
            // Rebuilt on every call, so a repeated reply replaces the lists instead of adding
            // duplicates. Initial capacity is the reply size, with growth of 4.
            orderList = new Vector[5];
            for (int i = 0; i < orderList.length; i++) {
                orderList[i] = new Vector(allNum, 4);
            }
            // 排序
            for (int k = 0; k < 5; k++) {
                for (int i = 0; i < allNum; i++) {
                    doCompare((OpenCortegeSprite) (init_ocp.elementAt(i)), k,
                            i + 1);
                }
            }
            // 追加操作
            super.appendMidMenu(midMenu);
            super.setMiddleKeyName("操作");
        }
    }

    /**
     * 显示排序列表 type 0:成长 1:血 2:精 3:攻 4:速
     */
    private void initOpenCortegeUnit(int type) {
        // Before the reply arrives there is nothing to draw.
        if (orderList == null) {
            return;
        }
        // 加载列表
        canvasControlListener.showAlert(new Alert("排序中", 11, this));
        // Clearing first makes a tab switch replace the rows instead of appending to them.
        super.clearItem();
        OpenCortegeSprite csP;
        for (int i = 0; i < orderList[type].size(); i++) {
            csP = (OpenCortegeSprite) orderList[type].elementAt(i);
            StringBuffer sb = new StringBuffer();
            // Rows are numbered from 1, while i stays the 0-based position in orderList[type].
            sb.append(" [c=ccb204]").append(i + 1).append(".").append("[/c]");
            // 头像和名字
            if (csP.getSmallHeadName() == null
                    || csP.getSmallHeadName().equals("")) {
                sb.append(
                        "[i=3]"
                                + StringUtils.getPngName(csP.getSex(),
                                csP.getRoletype(), 0) + "_h.hf[/i]")
                        .append("[c=ffff00]" + csP.getName() + "[/c]");
            } else {
                sb.append(
                        "[i=3]role/" + csP.getSmallHeadName() + ".hf[/i]")
                        .append("[c=ffff00]" + csP.getName() + "[/c]");
            }
            // 属性区间
            switch (type) {
                case 0:
                    sb.append("( " + csP.getCzlMin() + " ~ " + csP.getCzlMax()
                            + " )");
                    break;
                case 1:
                    sb.append("( " + csP.getHp_iniMin() + " ~ "
                            + csP.getHp_iniMax() + " )");
                    break;
                case 2:
                    sb.append("( " + csP.getMp_iniMin() + " ~ "
                            + csP.getMp_iniMax() + " )");
                    break;
                case 3:
                    sb.append("( " + csP.getAp_iniMin() + " ~ "
                            + csP.getAp_iniMax() + " )");
                    break;
                case 4:
                    sb.append("( " + csP.getSp_iniMin() + " ~ "
                            + csP.getSp_iniMax() + " )");
                    break;
            }
            // Rows are added in list order, so the base stage's selection index maps directly onto
            // orderList[type].
            super.append(new Paragraph(sb.toString(), 1, true));
        }
        canvasControlListener.hideAlert();
    }

    public void alertPointerPressed(int type, int alertHeight) {
    }

    public void alertSelect(int key, int width, Object item) {

    }

    /**
     * Any soft key on one of this stage's alerts just closes it.
     */
    public void alertSoftKeyAction(int key, int eventType, int alertHeight) {
        canvasControlListener.hideAlert();
    }

    public void doEvent(int eventID, Object arg) {
        // Builds the lists, renders the current tab, then hides the loading alert.
        if (eventID == 685) {
            initList((Vector) arg);
            initOpenCortegeUnit(super.getTabIndex());
            canvasControlListener.hideAlert();
        }
    }

    public void keyPressed(int type, int keycode) {
        super.keyPressed(type, keycode);
        // Once the base stage has handled the key, and only if no menu is open, this stage shows
        // the intro text or re-renders for the tab index the base stage now holds.
        if (!super.isShowMenu()) {
            if (type == BaseStage.getLeftKey() || keycode == 9) {
                canvasControlListener.showAlert(new Alert(Resources
                        .getText("cortegeIntr"), 11, this));
            } else if (keycode == 2 || keycode == 5) {
                initOpenCortegeUnit(super.getTabIndex());
            }
        }
    }

    public void menuButtonAction(String item) {
        if (item.equals(midMenu[0])) {
            // 副将属性
            OpenCortegeSprite sprite = (OpenCortegeSprite) orderList[super.getTabIndex()]
                    .elementAt(super.getCurrentSelectIndex());
            StringBuffer sb = new StringBuffer();
            // getSort() is treated as 1-based, so sort 1 reads sortStr[0].
            sb.append("头衔：").append(
                    CortegeSprite.sortStr[sprite.getSort() - 1]
                            + "\n");
            sb.append(
                    "成长率：" + sprite.getCzlMin() + " ~ " + sprite.getCzlMax()
                            + "\n").append(
                    "气血初值：" + sprite.getHp_iniMin() + " ~ "
                            + sprite.getHp_iniMax() + "\n");
            sb.append(
                    "智力初值：" + sprite.getMp_iniMin() + " ~ "
                            + sprite.getMp_iniMax() + "\n").append(
                    "攻击初值：" + sprite.getAp_iniMin() + " ~ "
                            + sprite.getAp_iniMax() + "\n");
            sb.append(
                    "速度初值：" + sprite.getSp_iniMin() + " ~ "
                            + sprite.getSp_iniMax() + "\n");
            canvasControlListener.showAlert(new Alert(sb.toString(),
                    11, this));
        } else if (item.equals(midMenu[1])) {
            // 副将生平
            OpenCortegeSprite sprite = (OpenCortegeSprite) orderList[super.getTabIndex()]
                    .elementAt(super.getCurrentSelectIndex());
            // Shows the selected entry's intro text in an alert.
            canvasControlListener.showAlert(new Alert(sprite
                    .getIntr(), 11, this));
        }
    }

    public int pointerPressed(int x, int y) {
        if (super.isShowMenu()) {
            super.pointerPressed(x, y);
        } else {
            // 标签卡
            int temp = super.getTabIndex();
            int type = super.pointerPressed(x, y);
            if (type == 2 && temp != super.getTabIndex()) {
                initOpenCortegeUnit(super.getTabIndex());
            } else if (type == 4) {
                // 操作
                keyPressed(0, 8);
            }
        }
        // Returns -1 whichever branch ran.
        return -1;
    }
}
