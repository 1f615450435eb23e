/*
 * A mail-composing screen that builds a form with a recipient, an optional silver amount, a
 * message and a list of attached rows, then sends them as one request of type 800. Attachments
 * come in through appendPart from the picker stage opened by appendApart and are kept both as
 * display rows and in tempShowItemV. The left key checks the form and raises a confirmation alert
 * with flag 19. Only the confirm button of that alert, handled in alertSoftKeyAction, serializes
 * and sends the mail. The reply arrives in doEvent, which shows the server text and rebuilds an
 * empty form.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.InputItem;
import jallano.item.Paragraph;
import jallano.item.SellParagraphItem;
import jallano.item.SeparatorItem;
import jallano.item.StringItem;
import jallano.obj.Arming;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;

import util.StringUtils;
import util.Tools;

public class NewMailStage extends BaseStage implements AlertSoftKeyListener, MailInsertListener {
    /**
     * Attachment rows in the order they were added; alertSoftKeyAction serializes this list, not
     * the displayed items, so every add or delete must update both.
     */
    private Vector tempShowItemV = new Vector(4, 4);
    /**
     * Optional preset recipient; when set it wins over userid in initItem.
     */
    private String nickname;
    private int userid;

    public NewMailStage(Stage father) {
        super(father, "新邮包");
        super.setLayout(4);
        this.initItem();
        this.changeKey();
    }

    public NewMailStage(Stage father, int urid, String nkn) {
        super(father, "新邮包");
        super.setLayout(4);
        this.nickname = nkn;
        this.userid = urid;
        this.initItem();
        this.changeKey();
    }

    /**
     * Menu choice 1, 2 or 3 opens the picker in mode 0, 1 or 2. If the picker reports nothing to
     * show, an alert naming the empty category appears and the stage stays put.
     */
    private void appendApart(int type) {
        if(type == 1) {
            MailApartStage msp = new MailApartStage(this, 0, this, 0, null);
            if(msp.hasShow()) {
                this.canvasControlListener.setCurrentStage(msp);
            } else {
                this.canvasControlListener.showAlert(new Alert("无可邮寄的物品", 11, this));
            }
        } else if(type == 2) {
            MailApartStage msp = new MailApartStage(this, 1, this, 0, null);
            if(msp.hasShow()) {
                this.canvasControlListener.setCurrentStage(msp);
            } else {
                this.canvasControlListener.showAlert(new Alert("无可邮寄的装备", 11, this));
            }
        } else if(type == 3) {
            MailApartStage msp = new MailApartStage(this, 2, this, 0, null);
            if(msp.hasShow()) {
                this.canvasControlListener.setCurrentStage(msp);
            } else {
                this.canvasControlListener.showAlert(new Alert("无可邮寄的副将", 11, this));
            }
        }
    }

    /**
     * Refreshes the soft-key labels for the focused item. The middle key reads 操作 on an attachment
     * paragraph and is cleared on non-input items, while an input item keeps its current label.
     */
    private void changeKey() {
        if(this.getCurrentItem() instanceof Paragraph) {
            super.setMiddleKeyName("操作");
        } else if(!(this.getCurrentItem() instanceof InputItem)) {
            super.setMiddleKeyName((String)null);
        }

        String tempmoney = ((InputItem)super.getItem(1)).getInputText();
        if((tempmoney == null || tempmoney.equals("")) && this.tempShowItemV.size() == 0) {
            super.setLeftKeyName("发送");
        }

        super.setLeftSecondKeyName("添加附件");
        super.setRightKeyName("返回");
    }

    /**
     * The form relies on fixed positions: item 0 is the recipient, 1 the silver, 2 the message,
     * then a separator and the 附件 heading, with attachments after them. getItem(0..2) elsewhere
     * depends on this order. Any attachments are dropped because the list is replaced.
     */
    private void initItem() {
        super.clearItem();
        this.tempShowItemV = new Vector(4, 4);
        // Prefill example: nickname null and userid 1234 gives "1234". Both unset, with userid 0,
        // gives an empty field.
        this.append(new InputItem("收件人ID或名字:", this.nickname == null?(this.userid == 0?null:String.valueOf(this.userid)):this.nickname, 20, 0, true, this.getSolidWidth() - 10));
        this.append(new InputItem("赠送银两:", null, 6, 1, false, this.getSolidWidth() - 10));
        this.append(new InputItem("附加信息:", null, 20, 0, false, this.getSolidWidth() - 10));
        this.append(new SeparatorItem(1, 6, this.getSolidWidth() - 6));
        StringBuffer si = new StringBuffer();
        this.append(new StringItem(0xffff00, "附件:"));
    }

    /**
     * Types come from SellParagraphItem.getType(); 1 and 5 show goods detail, 2 arming, 3 cortege.
     * Case 3 falls into the empty case 4, so only one alert is shown. A null object shows nothing.
     */
    private void showDetail(int type, Object obj) {
        if(obj != null) {
            switch(type) {
                case 1:
                    this.canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI((ObjectSG)obj, false), 11, this));
                    break;
                case 2:
                    this.canvasControlListener.showAlert(new Alert(GameInfo.getCurrentArmingDetail((Arming)obj), 11, this));
                    break;
                case 3:
                    this.canvasControlListener.showAlert(new Alert(GameInfo.getCurrentCortegeDetail((CortegeSprite)obj), 11, this));
                case 4:
                default:
                    break;
                case 5:
                    this.canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI((ObjectSG)obj, false), 11, this));
            }
        }

    }

    public void alertSelect(int flag, int button, Object data) {
    }

    /**
     * Flag 19 is the confirmation alert raised by keyPressed. Confirm swaps it for a "sending"
     * alert and sends; cancel just hides it.
     */
    public void alertSoftKeyAction(int flag, int rightkey, int keyicon) {
        if(flag == 19) {
            if(rightkey == getLeftKey() || keyicon == 9) {
                String m = ((InputItem)super.getItem(1)).getInputText();
                String jz = ((InputItem)super.getItem(2)).getInputText();
                String aa = ((InputItem)super.getItem(0)).getInputText();
                this.canvasControlListener.showAlert(new Alert("发送邮件中", 0, this));
                // Fields are joined by `B1! and records end with `B2@, with fields inside a record
                // split by `B3#. Example: recipient abc, message hi, silver 100 and no attachments
                // gives abc`B1!hi`B1!0`B3#0`B3#100`B3#0`B3#银两`B3#`B2@`B1!.
                StringBuffer sb = (new StringBuffer()).append(aa).append("`B1!");
                sb.append(jz).append("`B1!");
                // Silver goes out as a pseudo-attachment record with type 0 and id 0, placed ahead
                // of the real attachments.
                if(m != null && !m.equals("")) {
                    sb.append(0).append("`B3#");
                    sb.append("0").append("`B3#");
                    sb.append(m).append("`B3#").append("0").append("`B3#").append("银两").append("`B3#").append("`B2@");
                }

                for(int i = 0; i < this.tempShowItemV.size(); ++i) {
                    SellParagraphItem spi = (SellParagraphItem)this.tempShowItemV.elementAt(i);
                    sb.append(spi.getType()).append("`B3#").append(spi.getId()).append("`B3#").append(spi.getNum()).append("`B3#").append(spi.getPrice()).append("`B3#").append(spi.getName()).append("`B3#").append("`B2@");
                }

                sb.append("`B1!");
                GameLogic.getRequestListener().sendContent(800, sb.toString());
            } else if(rightkey == this.getRightKey() || keyicon == 12) {
                this.canvasControlListener.hideAlert();
            }
        }

    }

    /**
     * An attachment with the same type and id as one already listed replaces it. Example: an item
     * of type 1, id 7, quantity 3 is removed when type 1, id 7, quantity 5 arrives. The loop runs
     * backwards so removals don't shift indexes still to be visited.
     */
    public void appendPart(SellParagraphItem item) {
        for(int i = this.tempShowItemV.size() - 1; i >= 0; --i) {
            SellParagraphItem temp = (SellParagraphItem)this.tempShowItemV.elementAt(i);
            if(temp.getType() == item.getType() && temp.getId() == item.getId()) {
                this.deleteItem(temp);
                this.tempShowItemV.removeElement(temp);
            }
        }

        this.tempShowItemV.addElement(item);
        super.append(item);
    }

    /**
     * Request 800 is the send; its reply text is shown and the form is reset for a new mail.
     */
    public void doEvent(int type, Object data) {
        if(type == 800) {
            this.canvasControlListener.showAlert(new Alert((String)data, 11, this));
            this.initItem();
        }

    }

    public void keyPressed(int rightKey, int keyIcon) {
        // A centre press (8 or 11) on an attachment adds the detail and delete menu. On an input
        // item the press is passed to that item. On any other item the method returns here, before
        // the base stage sees the key.
        if(!this.isShowMenu() && (keyIcon == 8 || keyIcon == 11)) {
            if(this.getCurrentItem() instanceof Paragraph) {
                super.appendMidMenu(new String[]{"附件详情", "删除附件"});
            } else {
                if(!(this.getCurrentItem() instanceof InputItem)) {
                    return;
                }

                ((InputItem)this.getCurrentItem()).itemKeyPressed(0, 8);
                this.changeKey();
            }
        } else if(keyIcon == 10) {
            // Key 10 opens the attachment-category menu, whose choices are routed by
            // menuButtonAction.
            super.appendMidMenu(new String[]{"物品", "装备", "副将"});
            super.activeMenu();
        }

        super.keyPressed(rightKey, keyIcon);
        // Send checks run in order: level 15 or above, a non-empty recipient, silver or at least
        // one attachment, and a silver value that is not negative. Any failure shows its alert and
        // stops.
        if(!super.isShowMenu()) {
            if(rightKey == this.getLeftKey() || keyIcon == 9) {
                if(WorldStage.getMySprite().getLvl() < 15) {
                    this.canvasControlListener.showAlert(new Alert("您未满15级，无法使用邮包功能！", 11, this));
                    return;
                }

                String name = ((InputItem)super.getItem(0)).getInputText();
                if(name == null || name.equals("")) {
                    this.canvasControlListener.showAlert(new Alert("收件人不能为空", 11, this));
                    return;
                }

                String m = ((InputItem)super.getItem(1)).getInputText();
                if((m == null || m.equals("")) && this.tempShowItemV.size() == 0) {
                    this.canvasControlListener.showAlert(new Alert("请添加银两或要发送的附件后再发送", 11, this));
                    return;
                }

                if(Tools.getInt(m) < 0) {
                    this.canvasControlListener.showAlert(new Alert("发送的银两数不能为负", 11, this));
                    return;
                }

                this.canvasControlListener.showAlert(new Alert("[c=ffff00]再次确认您所寄送的附件价格！[/c]" + StringUtils.strret + "立即发送?", 19, this));
            } else if(keyIcon == 1) {
                this.changeKey();
            } else if(keyIcon == 6) {
                this.changeKey();
            }
        }

    }

    public void menuButtonAction(String menu) {
        if(menu.equals("删除附件")) {
            // The attachment is removed from the list that is serialized at send time, then from the
            // display; after deleteItem the current item is another row.
            this.tempShowItemV.removeElement(this.getCurrentItem());
            this.deleteItem(this.getCurrentItem());
        } else if(menu.equals("附件详情")) {
            SellParagraphItem currentspi = (SellParagraphItem)this.getCurrentItem();
            this.showDetail(currentspi.getType(), currentspi.getObject());
        } else if(menu.equals("物品")) {
            this.appendApart(1);
        } else if(menu.equals("装备")) {
            this.appendApart(2);
        } else if(menu.equals("副将")) {
            this.appendApart(3);
        }

    }

    /**
     * Pointer result 4 is handled as a centre-key press and 3 as a relabel. The method always
     * returns -1, whatever the base stage returned.
     */
    public int pointerPressed(int x, int y) {
        if(this.isShowMenu()) {
            super.pointerPressed(x, y);
        } else {
            int type = super.pointerPressed(x, y);
            if(type == 4) {
                this.keyPressed(0, 8);
            } else if(type == 3) {
                this.changeKey();
            }
        }

        return -1;
    }
}
