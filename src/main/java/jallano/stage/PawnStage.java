/*
 * Drives the consignment screen in two modes. The one-argument constructor shows the player's own
 * listing: it requests code 6511 and shows instructions for adding an item. The id constructor
 * shows someone else's listing: it requests code 6502 and offers a purchase. Server replies arrive
 * in doEvent, which splits them into fields and renders them. getObjectInfo turns the item fields
 * into detail text for equipment, a gem or a cortege. Soft keys and the type menu lead to
 * MailApartStage for picking an item, which returns through appendPart (request 6500). They also
 * lead to cancelling (6503 after a confirm alert) or buying through OpStage (6505).
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.item.SellParagraphItem;
import jallano.obj.Arming;
import jallano.obj.Skill;
import jallano.obj.Stone;
import jallano.sprite.CortegeSprite;
import jallano.sprite.Player;

import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * 我的寄售品、寄售品详情
 */
public class PawnStage extends BaseStage implements AlertSoftKeyListener, MailInsertListener {

    /**
     * Set only from a 6502 reply. keyPressed passes it to OpStage as both the minimum and the
     * maximum, so the buyer must pay exactly the listed price.
     */
    private int price;
    private SellParagraphItem sellParagraphItem;//指定添加的
    /**
     * Stays null until a 6502 reply arrives, and the buy branch of keyPressed checks for null.
     * Pressing buy before the details load therefore does nothing.
     */
    private Player sellPlayer;//出售人
    /**
     * Assigned only when a reply carries a non-zero buyer id. Otherwise it keeps whatever an
     * earlier reply set.
     */
    private Player buyPlayer;//购买人
    private String time;//出售时间

    /**
     * List mode. It shows a waiting alert of type 1 and asks for the player's listing with payload
     * "0". init fills the page with instructions, so the page has content even if no listing comes
     * back.
     */
    public PawnStage(Stage parent) {
        super(parent, "我的寄售品");
        //请求我的出售品信息
        canvasControlListener.showAlert(new Alert("获取我的寄售品信息中", 1, this));
        GameLogic.getRequestListener().sendContent(6511, "0");
        init();
        super.setRightKeyName("返回");
    }

    /**
     * Detail mode. The listing id is the whole 6502 payload. Layout 8 is set here because init is
     * not called on this path. The left key starts as the purchase key.
     */
    public PawnStage(Stage parent, int id) {
        super(parent, "寄售品详情");
        super.setLayout(8);
        //请求信息
        canvasControlListener.showAlert(new Alert("获取寄售品信息中", 1, this));
        GameLogic.getRequestListener().sendContent(6502, String.valueOf(id));
        super.setLeftKeyName("购买");
        super.setRightKeyName("返回");
    }

    /**
     * Maps the menu choice to a MailApartStage kind: 1 gives kind 3 (equipment), 2 gives kind 4
     * (gem), 3 gives kind 2 (cortege). This stage is passed as the listener, so a picked item
     * comes back through appendPart. When hasShow is false, nothing is pushed and an alert of type
     * 11 explains there is nothing to consign. Any other type value does nothing.
     */
    private void appendApart(int type) {
        if (type == 1) {
            MailApartStage msas = new MailApartStage(this, 3, this, 2, null);
            if (msas.hasShow()) {
                canvasControlListener.setCurrentStage(msas);
            } else {
                canvasControlListener.showAlert(new Alert("无可寄售的装备", 11, this));
            }

        } else if (type == 2) {
            MailApartStage msas = new MailApartStage(this, 4, this, 2, null);
            if (msas.hasShow()) {
                canvasControlListener.setCurrentStage(msas);
            } else {
                canvasControlListener.showAlert(new Alert("无可寄售的宝石", 11, this));
            }
        } else if (type == 3) {
            MailApartStage msas = new MailApartStage(this, 2, this, 2, null);
            if (msas.hasShow()) {
                canvasControlListener.setCurrentStage(msas);
            } else {
                canvasControlListener.showAlert(new Alert("无可寄售的副将", 11, this));
            }
        }
    }

    /**
     * sellType uses the server's item codes: 1 is Arming, 2 is CortegeSprite, 3 is Stone; any
     * other value returns an empty string. vs is the whole split reply, and index is where the
     * item block starts (8 for 6511, 7 for 6502). Every field is read at a fixed offset, so a
     * shorter reply throws ArrayIndexOutOfBoundsException.
     */
    private String getObjectInfo(int sellType, String vs[], int index) {
        StringBuffer sbuff = new StringBuffer();
        switch (sellType) {
            case 1:
                Arming a = new Arming();
                a.setId(Tools.getInt(vs[index + 1]));
                a.setName(vs[index + 2]);//名称
                a.setClass_id(Tools.getInt(vs[index + 3]));//类型
                a.setTypeId(Tools.getInt(vs[index + 4]));//类型
                a.setBase_id(Tools.getInt(vs[index + 5]));//类型
                a.setPic(vs[index + 6]);
                a.setDesc(vs[index + 7]);
                a.setLevel(Tools.getInt(vs[index + 8]));
                a.setWeight(Tools.getInt(vs[index + 9]));
                //n_
                a.setN_qx(Tools.getInt(vs[index + 10]));
                a.setN_jl(Tools.getInt(vs[index + 11]));
                a.setN_ll(Tools.getInt(vs[index + 12]));
                a.setN_mj(Tools.getInt(vs[index + 13]));
                a.setN_level(Tools.getInt(vs[index + 14]));

                //attrvalue
                a.setK_wl(Tools.getInt(vs[index + 15]));
                a.setK_xj(Tools.getInt(vs[index + 16]));
                a.setK_suo(Tools.getInt(vs[index + 17]));
                a.setK_luan(Tools.getInt(vs[index + 18]));
                a.setK_wei(Tools.getInt(vs[index + 19]));
                a.setK_sha(Tools.getInt(vs[index + 20]));
                a.setK_yao(Tools.getInt(vs[index + 21]));
                a.setK_du(Tools.getInt(vs[index + 22]));
                a.setK_ll(Tools.getInt(vs[index + 23]));
                //a_
                a.setAp(Tools.getInt(vs[index + 24]));
                a.setDf(Tools.getInt(vs[index + 25]));
                a.setHp(Tools.getInt(vs[index + 26]));
                a.setMp(Tools.getInt(vs[index + 27]));
                a.setSp(Tools.getInt(vs[index + 28]));

                a.setA_qx(Tools.getInt(vs[index + 29]));
                a.setA_jl(Tools.getInt(vs[index + 30]));
                a.setA_ll(Tools.getInt(vs[index + 31]));
                a.setA_mj(Tools.getInt(vs[index + 32]));
                //R_
                a.setR_mz(Tools.getInt(vs[index + 33]));
                a.setR_bj(Tools.getInt(vs[index + 34]));
                a.setR_fj(Tools.getInt(vs[index + 35]));
                a.setR_zm(Tools.getInt(vs[index + 36]));
                a.setR_mf(Tools.getInt(vs[index + 37]));
                a.setR_fz(Tools.getInt(vs[index + 38]));
                a.setR_hb(Tools.getInt(vs[index + 39]));
                a.setR_lj(Tools.getInt(vs[index + 40]));
                a.setLj_count(Tools.getInt(vs[index + 41]));

                a.setIs_lock(Tools.getInt(vs[index + 42]));
                //镶嵌宝石
                String xianqian = vs[index + 44];
                String gem[] = StringUtils.split(xianqian, "`B2@");

                // If the split yields nothing, no stone array or inlay count is set on the Arming.
                if (gem != null && gem.length > 0) {
                    Stone[] stoness = new Stone[3];
                    Stone stone;
                    int insertPart;//镶嵌部位
                    // Expects a multiple of six entries; a trailing partial group would read past
                    // the end of the array.
                    for (int i = 0; i < gem.length; i = i + 6) {
                        insertPart = Tools.getInt(gem[i + 5]);
                        stone = new Stone();
                        stone.setId(Tools.getInt(gem[i]));//id
                        stone.setName(gem[i + 1]);//名字
                        stone.setDesc(gem[i + 2]);//描述
                        stone.setPic(gem[i + 3]);//Pic
                        stone.setLevel(Tools.getInt(gem[i + 4]));//等级
                        // The slot is 1-based and indexes a three-slot array, so only slots 1 to 3
                        // fit. For example, slot 2 goes into stoness[1], and unused slots stay
                        // null.
                        stoness[insertPart - 1] = stone;

                    }
                    a.setXqStone(stoness);
                    // Counts the stones read; for example, 12 entries give two stones, so xqk = 2.
                    a.setXqk(gem.length / 6);
                }
                a.setRoleType(Tools.getInt(vs[index + 45]));//适用角色
                a.setBuildObjectId(Tools.getInt(vs[index + 46]));//铸造
                a.setHasDetail(true);
                sbuff.append(GameInfo.getCurrentArmingDetail(a));

                break;
            case 2:
                // Used only to build detail text, so it is created at 0,0.
                CortegeSprite cs = new CortegeSprite(0, 0);

                cs.setFightState(Tools.getInt(vs[index + 1]));//出战状态
                cs.setId(Tools.getInt(vs[index + 2]));
                cs.setRoletype(Tools.getInt(vs[index + 3])); //角色类型
                cs.setName(vs[index + 4]);

                cs.setExp(Tools.getInt(vs[index + 6]));//经验
                cs.setLvl(Tools.getInt(vs[index + 7])); //等级

                cs.setHp(Tools.getInt(vs[index + 8]));//血
                cs.setHp_max(Tools.getInt(vs[index + 9]));

                cs.setMp(Tools.getInt(vs[index + 10]));
                cs.setMp_max(Tools.getInt(vs[index + 11]));

                cs.setAp(Tools.getInt(vs[index + 12])); //攻击
                cs.setSp(Tools.getInt(vs[index + 13]));
                cs.setDf(Tools.getInt(vs[index + 14])); //防御

                cs.setHp_p(Tools.getInt(vs[index + 15])); //加点  
                cs.setMp_p(Tools.getInt(vs[index + 16]));
                cs.setAp_p(Tools.getInt(vs[index + 17]));
                cs.setSp_p(Tools.getInt(vs[index + 18]));

                cs.setAttpoint(Tools.getInt(vs[index + 19])); //未加点数

                cs.setIntr(vs[index + 20]); //备注

                cs.setR_mz(Tools.getInt(vs[index + 21]));
                cs.setR_bj(Tools.getInt(vs[index + 22]));
                cs.setR_fj(Tools.getInt(vs[index + 23]));
                cs.setR_zm(Tools.getInt(vs[index + 24]));
                cs.setR_mf(Tools.getInt(vs[index + 25]));
                cs.setR_fz(Tools.getInt(vs[index + 26]));
                cs.setR_hb(Tools.getInt(vs[index + 27]));
                cs.setR_lj(Tools.getInt(vs[index + 28]));
                cs.setLj_count(Tools.getInt(vs[index + 29]));

                //attr_
                cs.setK_wl(Tools.getInt(vs[index + 30]));
                cs.setK_xj(Tools.getInt(vs[index + 31]));
                cs.setK_suo(Tools.getInt(vs[index + 32]));
                cs.setK_luan(Tools.getInt(vs[index + 33]));
                cs.setK_wei(Tools.getInt(vs[index + 34]));
                cs.setK_sha(Tools.getInt(vs[index + 35]));
                cs.setK_yao(Tools.getInt(vs[index + 36]));
                cs.setK_du(Tools.getInt(vs[index + 37]));
                cs.setK_ll(Tools.getInt(vs[index + 38]));

                cs.setSort(Tools.getInt(vs[index + 39]));
                cs.setMqd(Tools.getInt(vs[index + 40]));
                cs.setZcd(Tools.getInt(vs[index + 41]));

                // The field at index + 5 is a "|"-separated action resource list. When it is null
                // or empty, resources are checked with the default routine; otherwise the pieces
                // are stored on the sprite and passed to checkRoleConfig.
                if (vs[index + 5] == null || vs[index + 5].equals("")) {
                    Resources.checkCortegeSpriteLikeRoleSpriteRes(cs, false, 2);
                } else {
                    String[] actionInfo = StringUtils.split(vs[index + 5], "|");
                    cs.setResArray(actionInfo);
                    Resources.checkRoleConfig(actionInfo, cs.spriteHasAction(), false, 2);//载入图形信息
                }

                String skillsInfo = vs[index + 42];
                // Skills come in flat groups of seven: id, name, effect type, level, sld, effect
                // and used.
                String[] ps = StringUtils.split(skillsInfo, "`B2@");
                if (ps != null && ps.length > 0) {
                    // The array has ps.length / 7 slots; for example, 14 entries give two skills.
                    // A count that is not a multiple of seven would overrun the array inside the
                    // loop.
                    Skill skill[] = new Skill[ps.length / 7];
                    for (int i = 0; i < ps.length; i += 7) {
                        skill[i / 7] = new Skill();
                        skill[i / 7].setId(Tools.getInt(ps[i]));
                        skill[i / 7].setName(ps[i + 1]);
                        skill[i / 7].setEffectType(Tools.getInt(ps[i + 2]));
                        skill[i / 7].setLevel(Tools.getInt(ps[i + 3]));
                        skill[i / 7].setSld(Tools.getInt(ps[i + 4]));
                        skill[i / 7].setEffect(ps[i + 5]);
                        skill[i / 7].setUsed(Tools.getInt(ps[i + 6]));
                    }
                    cs.setSkill(skill);
                }
                // The field at index + 43 is skipped here as well.
                cs.setZhuan(Tools.getInt(vs[index + 44]));
                cs.setRealHeadId(vs[index + 45]);
                // Unlike the other fields, this one goes through Float.parseFloat, which throws
                // NumberFormatException on non-numeric text and NullPointerException on null.
                cs.setCzl(Float.parseFloat(vs[index + 46]));
                cs.setHp_ini(Tools.getInt(vs[index + 47]));
                cs.setMp_ini(Tools.getInt(vs[index + 48]));
                cs.setAp_ini(Tools.getInt(vs[index + 49]));
                cs.setSp_ini(Tools.getInt(vs[index + 50]));
                cs.setSex(Tools.getInt(vs[index + 51]));
                cs.setParentId(Tools.getInt(vs[index + 52]));
                cs.setSingleSmallHeader(vs[index + 53]);
                cs.setIsTop(Tools.getInt(vs[index + 54]));
                //可选字段，数据中可能没有
                if (vs.length > index + 55) {
                    cs.setArmingNum(Tools.getInt(vs[index + 55]));
                }
                cs.setHasDetail(true);

                // Puts the sprite into its default state with the first entry of
                // GameLogic.actionName before its detail text is built.
                cs.initDefault(GameLogic.actionName[0], true);
                sbuff.append(" " + GameInfo.getCurrentCortegeDetail(cs));
                break;
            case 3:
                // Only some offsets are read; index + 2, index + 5 and index + 8 to index + 11 are
                // skipped.
                Stone stone = new Stone();
                stone.setId(Tools.getInt(vs[index + 1]));
                stone.setName(vs[index + 3]);
                stone.setLevel(Tools.getInt(vs[index + 4]));
                stone.setUsedType(Tools.getInt(vs[index + 6]));//使用类型
                stone.setPresent(Tools.getInt(vs[index + 7]));//赠送
                stone.setWeight(Tools.getInt(vs[index + 12]));
                stone.setDesc(vs[index + 13]);
                stone.setPic(vs[index + 14]);
                stone.setHs_price(Tools.getInt(vs[index + 15]));
                stone.setInsertPart(Tools.getInt(vs[index + 16]));//镶嵌部位
                stone.setHasDetail(true);
                sbuff.append(GameInfo.getCurrentGoodsDetailSI(stone, false));
                break;
        }
        return sbuff.toString();
    }

    /**
     * Resets layout and items, then shows the instruction text. The constructor uses it, and so
     * does the cancel path in alertSoftKeyAction, which returns the page to its add-a-listing
     * state. The middle key set here opens the type menu.
     */
    private void init() {
        super.setLayout(8);
        super.clearItem();
        StringBuffer sbuff = new StringBuffer();
        sbuff.append("添加寄售品:").append(StringUtils.strret)
                .append(" [c=00ff00]寄售提示：[/c]").append(StringUtils.strret)
                .append(" [c=00ff00]1.寄售使用交易货币为金砖[/c]").append(StringUtils.strret)
                .append(" [c=00ff00]2.每次寄售需缴纳手续费[/c][i=3]r/y.hf[/i][n=9]2000[/n]").append(StringUtils.strret)
                .append(" [c=00ff00]3.可以指定购买人，如不指定则所有玩家都可以购买[/c]").append(StringUtils.strret)
                .append(" [c=00ff00]4.只可以寄售装备、宝石、副将，其他物品不可寄售[/c]").append(StringUtils.strret)
                .append(" [c=00ff00]5.寄售商品在24小时后仍无人购买，将自动撤单，手续费不退还[/c]");
        // The paragraph width is the base width minus 16. The same width is used for the listing
        // paragraphs in doEvent.
        Paragraph p = new Paragraph(super.getBaseWidth() - 16, sbuff.toString(), 1, false);
        super.append(p);
        super.setMiddleKeyName("添加寄售");
    }

    /**
     * e is the request code the reply belongs to. A null result only hides the waiting alert and
     * leaves the page unchanged. Fields are split on the first-level separator, and the item's
     * nested lists use a second separator.
     */
    @Override
    public void doEvent(int e, Object result) {

        // Own-listing reply: [0] time, [1] price, [2] item type, [3] buyer id, [4..7] buyer name,
        // role type, sex and level; the item block starts at 8. The local price shadows the field,
        // so the field is not updated here.
        if (e == 6511) {
            if (result == null) {
                canvasControlListener.hideAlert();
            } else {
                String infos[] = StringUtils.split((String) result, "`B1!");
                String time = infos[0];//sellTime
                int price = Tools.getInt(infos[1]);
                int buy_obj = Tools.getInt(infos[2]);//寄售品类型
                int buyer_id = Tools.getInt(infos[3]);//购买人ID
                // A buyer id of 0 means no buyer was named. A cached Player from
                // GameLogic.playerCache is preferred; otherwise one is built from fields 4 to 7.
                if (buyer_id != 0) {
                    buyPlayer = (Player) GameLogic.playerCache.get(String.valueOf(buyer_id));
                    //取缓存信息
                    if (buyPlayer == null) {
                        buyPlayer = new Player();
                        buyPlayer.setId(buyer_id);
                        buyPlayer.setName(infos[4]);
                        buyPlayer.setRoleType(Tools.getInt(infos[5]));
                        buyPlayer.setSex(Tools.getInt(infos[6]));
                        buyPlayer.setLevel(Tools.getInt(infos[7]));
                    }
                }
                StringBuffer sbuff = new StringBuffer();
                sbuff.append(" [c=00ff00]寄售时间：[/c]" + time);
                sbuff.append(StringUtils.strret);
                sbuff.append(" [c=00ff00]寄售价格：[/c][i=3]r/z.hf[/i][n=9]" + price + "[/n]");
                sbuff.append(StringUtils.strret);
                if (buyPlayer != null) {
                    sbuff.append(" [c=00ff00]指定购买人：[/c]" + buyPlayer.getName());
                    sbuff.append(StringUtils.strret);
                }
                sbuff.append(" [c=00ff00]出售品详情：[/c]").append(StringUtils.strret)
                        .append(getObjectInfo(buy_obj, infos, 8));
                // The listing replaces the instructions. Clearing the middle key removes the add
                // label, and the left key changes to the cancel label that keyPressed checks.
                super.clearItem();
                Paragraph p = new Paragraph(super.getBaseWidth() - 16, sbuff.toString(), 1, false);
                super.append(p);
                super.setMiddleKeyName(null);
                super.setLeftKeyName("撤销");
                canvasControlListener.hideAlert();
            }
        } else if (e == 6502) {

            // Listing-detail reply: [0] item type, [1] price (kept in the field for buying), [2]
            // time, [3] seller id, [4] seller name, [5] buyer id, [6] buyer name; the item block
            // starts at 7.
            if (result == null) {
                canvasControlListener.hideAlert();
            } else {
                String infos[] = StringUtils.split((String) result, "`B1!");
                int dzId = Tools.getInt(infos[0]);//寄售品类型
                price = Tools.getInt(infos[1]);//price
                String time = infos[2];//sellTime
                int seller_id = Tools.getInt(infos[3]);//出售人ID
                // The cache is tried first; only the id and name are filled when the seller is not
                // cached.
                sellPlayer = (Player) GameLogic.playerCache.get(String.valueOf(seller_id));
                if (sellPlayer == null) {
                    sellPlayer = new Player();
                    sellPlayer.setId(seller_id);
                    sellPlayer.setName(infos[4]);
                }
                int buyer_id = Tools.getInt(infos[5]);//购买人ID
                if (buyer_id != 0) {
                    buyPlayer = (Player) GameLogic.playerCache.get(String.valueOf(buyer_id));
                    //取缓存信息
                    if (buyPlayer == null) {
                        buyPlayer = new Player();
                        buyPlayer.setId(buyer_id);
                        buyPlayer.setName(infos[6]);
                    }
                }
                StringBuffer sbuff = new StringBuffer();
                sbuff.append(" [c=00ff00]寄售人：[/c]" + sellPlayer.getName());
                sbuff.append(StringUtils.strret);
                sbuff.append(" [c=00ff00]寄售时间：[/c]" + time);
                sbuff.append(StringUtils.strret);
                sbuff.append(" [c=00ff00]寄售价格：[/c][i=3]r/z.hf[/i][n=9]" + price + "[/n]");
                sbuff.append(StringUtils.strret);
                if (buyPlayer != null) {
                    sbuff.append(" [c=00ff00]指定购买人：[/c]" + buyPlayer.getName());
                    sbuff.append(StringUtils.strret);
                }
                sbuff.append(" [c=00ff00]出售品详情：[/c]").append(StringUtils.strret)
                        .append(getObjectInfo(dzId, infos, 7));
                super.clearItem();
                Paragraph p1 = new Paragraph(super.getBaseWidth() - 16, sbuff.toString(), 1, false);
                super.append(p1);
                canvasControlListener.hideAlert();
            }
        }
    }

    /**
     * Touches reach the base stage only while a menu is open. The return value is always -1.
     */
    @Override
    public int pointerPressed(int x, int y) {
        if (super.isShowMenu()) {
            super.pointerPressed(x, y);
        }
        return -1;
    }

    @Override
    public void alertSelect(int type, int index, Object monitor) {
    }

    /**
     * Type 19 is the cancel-confirmation alert raised in keyPressed. The left key or rKey 9
     * confirms. The page is reset to its add state before 6503 is sent, so it changes before the
     * server answers.
     */
    @Override
    public void alertSoftKeyAction(int type, int key, int rKey) {
        if (type == 19) {
            if (key == BaseStage.getLeftKey() || rKey == 9) {
                super.setLeftKeyName(null);
                super.initBase();
                init();
                //撤单
                canvasControlListener.showAlert(new Alert("删除寄售品中，请稍候", 1, this));
                GameLogic.getRequestListener().sendContent(6503, "0");
            }
        }
    }

    /**
     * The base stage handles the key first. Because && binds tighter than ||, the first branch
     * covers every non-left key, and also any key when no left key name is set. In that branch,
     * rKey 8 or 11 opens the type menu. Otherwise the left key's label decides between the cancel
     * confirmation and the purchase.
     */
    @Override
    public void keyPressed(int key, int rKey) {
        super.keyPressed(key, rKey);
        if (key != BaseStage.getLeftKey() && rKey != 9 || super.getLeftKeyName() == null) {
            if (rKey == 8 || rKey == 11) {
                super.appendMidMenu(new String[]{"装备", "宝石", "副将"});
                super.activeMenu();
            }
        } else if (super.getLeftKeyName().equals("撤销")) {
            //删除确认Alert
            canvasControlListener.showAlert(new Alert("确定要删除您寄售的商品么？", 19, this));
        } else if (super.getLeftKeyName().equals("购买") && sellPlayer != null) {
            // OpStage sends request 6505 with the seller id as its extra value. The spent amount
            // is fixed to the listed price through identical minimum and maximum values.
            OpStage os = new OpStage(this, "请输入您购买需要花费的金砖数[i=3]r/z.hf[/i][n=9]" + price + "[/n]", 6505, null, 0, price, price, 10, 1, String.valueOf(sellPlayer.getId()));
            canvasControlListener.setCurrentStage(os);
        }
    }

    /**
     * Maps the three menu labels set in keyPressed to the appendApart choices 1, 2 and 3.
     */
    @Override
    public void menuButtonAction(String name) {
        if (name.equals("装备")) {
            appendApart(1);
        } else if (name.equals("宝石")) {
            appendApart(2);
        } else if (name.equals("副将")) {
            appendApart(3);
        }
    }

    /**
     * Called by MailApartStage with the chosen item. Part types 2, 3 and 5 become the item codes
     * 1, 2 and 3 that getObjectInfo also uses; any other type is sent as 0.
     */
    @Override
    public void appendPart(SellParagraphItem part) {
        this.sellParagraphItem = part;
        canvasControlListener.showAlert(new Alert("提交我的寄售品信息中", 1, this));
        int sellType;
        if (part.getType() == 2) {
            sellType = 1;
        } else if (part.getType() == 3) {
            sellType = 2;
        } else if (part.getType() == 5) {
            sellType = 3;
        } else {
            sellType = 0;
        }
        // The payload joins the item code, id, price and extra info with the first-level
        // separator, in that order.
        GameLogic.getRequestListener().sendContent(6500, String.valueOf(sellType) + "`B1!" + part.getId() + "`B1!" + part.getPrice() + "`B1!" + part.getOtherInfo());
    }
}
