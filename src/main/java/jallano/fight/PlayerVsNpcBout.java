/*
 * Runs one turn-based fight between a player, the player's corteges and a list of NPCs, collecting
 * orders for each round and resolving the round once all orders are in. Participants are
 * registered with addNpc and addCortege, then init() resets the per-round flags and builds a
 * speed-ordered queue (fightqueue plus the sorted positions in fightqueueindex). Each
 * setPlayerAttack or setCortegeAttack call records one order and calls startFighting, which
 * returns false until the player has acted or fled and every living, non-fled cortege has an
 * order. Once all orders are in, startFighting picks the NPC actions, ticks status counters, hands
 * the round to FightLogic, refreshes sprites and the status string, and calls init() again. The
 * turn queries isMyTurn, isPlayerLock and getTurnCortege all call checkTimeOut, so polling them
 * fills in default orders after the 30-second window and can force the fight to end.
 */
package jallano.fight;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jallano.fight.bean.AttackLogs;
import jallano.fight.bean.Counter;
import jallano.fight.bean.FightQueue;
import jallano.fight.bean.HtmdSkillBean;
import jallano.obj.Skill;

import util.Tools;

/**
 * Every participant gets an object index from getIndex: the player takes the first value in the
 * constructor, and NPCs and corteges take later values as they are added. These indexes, not
 * object ids, identify queue entries, and the lowest one decides which cortege may act next.
 */
public class PlayerVsNpcBout {
    
    //拦路普通匪寇
    public static final int COMMON_NPC_FIGHT = 0;
    //任务匪寇
    public static final int MISSION_NPC_FIGHT = 1;
    
    //每回合操作时间
    protected static long intervalTime = 30L * 1000;

    //方式 拦路普通匪寇,任务匪寇
    protected int fightMode = COMMON_NPC_FIGHT;

    //npc队列
    private Vector npcs = null;

    //门客队列
    private Vector cortegeid = null;

    //出战门客队列
    private Vector fightcortegeid = null;

    //门客表
    private Hashtable corteges = null;

    //出战门客攻击
    private Hashtable cortegeAttack = null;

    //是否在战斗中
    private boolean fighting;

    //自增索引计数
    private int indexCounter;

    //出手顺序队列
    private Vector fightqueue;
    /**
     * Positions into fightqueue ordered by ascending speed after sort(). The last slot acts first,
     * since getQueuePos counts position 1 from the end. init() sets it to null and addSortQueue
     * rebuilds it, so changeQueueSp, getQueuePos and the other queue readers need addSortQueue to
     * have run.
     */
    private int[] fightqueueindex;

    //回合次数
    private int bout;
    /**
     * Set once timeouts run more than five seconds past the deadline or once more than 50 rounds
     * have been played; isFigthboutOver then reports the fight over. Within this class only
     * setForceOver can clear it.
     */
    private boolean forceOver;
    /**
     * Guards indexCounter so that concurrent getIndex calls never hand out the same index.
     */
    private Object indexLock = new Object();
    //玩家
    private FightAtt player;
    //最后战斗时间
    private long lastfighttime;
    //战斗记录
    private Vector boutAttLogs;
    //物品使用
    private Hashtable goodsCounter = null;
    public String waringinfo = "";
    /**
     * Rebuilt at the end of each resolved round by startFighting; the format is described where
     * the string is built.
     */
    public String newSkillStatus = "";

    public PlayerVsNpcBout(FightAtt player, int fightMode) {
        this.player = player;
        // This is the first getIndex call, so the player always gets index 0, which is lower than
        // any NPC or cortege added later.
        this.player.setObjectIndex(getIndex());
        
        corteges = new Hashtable();
        cortegeAttack = new Hashtable();
        goodsCounter = new Hashtable();
        
        cortegeid = new Vector(3);
        fightcortegeid = new Vector(3);
        npcs = new Vector(3);
        boutAttLogs = new Vector(3);
        this.fightMode = fightMode;
        // Starts the first order window at construction time; init() restarts it after every
        // round.
        setLastFightTime();
    }

    /**
     * 添加回合战斗记录
     * @param attackType int
     * @param attackTypeId int
     * @param attacker int[]
     * @param attackObject Vector
     * @param descr String 攻击方战报
     */
    public void addAttackLogs(int attackType, int attackTypeId, int[] attacker, Vector attackObject, String descr) {
        // Delegates to the full overload with no ljRec array.
        addAttackLogs(attackType, attackTypeId, attacker, attackObject, null, descr);
    }

    /**
     * 添加回合战斗记录
     * @param attackType int
     * @param attackTypeId int
     * @param attacker int[]
     * @param attackObject Vector
     * @param ljRec int[]
     * @param descr String 攻击方战报
     */
    public void addAttackLogs(int attackType, int attackTypeId, int[] attacker, Vector attackObject, int[] ljRec, String descr) {
        AttackLogs attackLogs = new AttackLogs();
        attackLogs.setAttacker(attacker);
        attackLogs.setAttackObject(attackObject);
        attackLogs.setAttackType(attackType);
        attackLogs.setAttackTypeId(attackTypeId);
        attackLogs.setLjRec(ljRec);
        attackLogs.setDescr(descr);
        // Entries pile up until startFighting empties the list at the start of the next resolved
        // round.
        boutAttLogs.addElement(attackLogs);
    }

    /**
     * 添加回合战斗记录
     * @param attacklogs AttackLogs
     */
    public void addAttackLogs(AttackLogs attacklogs) {
        // A null entry is ignored, so the log never holds nulls from this overload.
        if (attacklogs != null)
            boutAttLogs.addElement(attacklogs);
    }

    /**
     * 向队列中添加门客
     * @param cortege FightAtt
     */
    public void addCortege(FightAtt cortege) {
        if (cortege != null) {
            // The cortege gets a fresh index and joins the player's side, whatever values it had
            // before.
            cortege.setObjectIndex(this.getIndex());
            cortege.setObjectSide(player.getObjectSide());
            // The id is recorded in three places: fightcortegeid (for isFightCortege), the
            // corteges table, and cortegeid (which fixes iteration order). The false flag means no
            // order has been given yet this round. Adding the same id twice leaves it twice in
            // cortegeid, while the table keeps only the newer object.
            this.addFightCortegeID(cortege.getObjectID());
            corteges.put(Tools.toInteger(cortege.getObjectID()), cortege);
            cortegeid.addElement(Tools.toInteger(cortege.getObjectID()));
            cortegeAttack.put(Tools.toInteger(cortege.getObjectID()), Tools.toBoolean(false));
        }
    }

    public void addFightCortegeID(int key) {
        // fightcortegeid only grows in this class; replaced corteges keep their old ids here.
        fightcortegeid.addElement(new Integer(key));
    }

    /**
     * 向队列中添加npc
     */
    public void addNpc(FightAtt npc) {
        // Queue entries and object-type-0 targets refer to an NPC by its position in npcs, so
        // removing or reordering NPCs would shift what those positions point at.
        npc.setObjectIndex(getIndex());
        npcs.addElement(npc);
    }

    /**
     * 排序出手顺序
     */
    public void addSortQueue() {
        FightQueue queue = null;
        FightAtt fa = null;
        // Rebuilt from scratch on each call, with entries only for participants able to act this
        // round.
        fightqueue = new Vector();
        for (int i = 0; i < npcs.size(); i++) {
            fa = null;
            queue = null;
            fa = (FightAtt)npcs.elementAt(i);
            if (fa != null && fa.isAlive() && fa.isFight()) {
                queue = new FightQueue();
                queue.setType(fa.getObjectType());
                // NPC entries are keyed by their position in npcs, while the player and corteges
                // below are keyed by object id. getHtmdHurtStatus depends on this split by type.
                queue.setKey(i);
                // Base speed plus a random bonus from Tools.getRandomInt(10), so equal base speeds
                // end up ordered by chance. The player and corteges get the same kind of bonus.
                queue.setSp(fa.getSp() + Tools.getRandomInt(10));
                queue.setObjectIndex(fa.getObjectIndex());
                fightqueue.addElement(queue);
            }
        }

        // A locked player gets no queue entry for this round.
        if (player != null && player.isFight() && !player.isFlee() && !player.isLock()) {
            queue = new FightQueue();
            queue.setType(player.getObjectType());
            queue.setKey(player.getObjectID());
            queue.setSp(player.getSp() + Tools.getRandomInt(10));
            queue.setObjectIndex(player.getObjectIndex());
            fightqueue.addElement(queue);
        }

        for (int i = 0; i < cortegeid.size(); i++) {
            int fId = ((Integer)cortegeid.elementAt(i)).intValue();
            fa = null;
            fa = (FightAtt)corteges.get(Tools.toInteger(fId));
            if (fa != null && fa.isFight() && fa.isAlive() && !fa.isFlee()) {
                queue = null;
                queue = new FightQueue();
                queue.setType(fa.getObjectType());
                queue.setKey(fId);
                queue.setSp(fa.getSp() + Tools.getRandomInt(10));
                queue.setObjectIndex(fa.getObjectIndex());
                fightqueue.addElement(queue);
            }
        }
        // sort() fills fightqueueindex; the spindex loops below read positions from it.
        sort(fightqueue);

        for (int i = 0; i < npcs.size(); i++) {
            fa = (FightAtt)npcs.elementAt(i);
            if (fa != null && fa.isAlive() && fa.isFight()) {
                // The fastest entry gets spindex 1; see getQueuePos.
                fa.getSprite().setSpindex(this.getQueuePos(fa.getObjectIndex()));
            }
        }

        // Lock is not tested here, so a locked player (absent from the queue) gets spindex 0 from
        // getQueuePos.
        if (player != null && player.isFight() && !player.isFlee()) {
            player.getSprite().setSpindex(this.getQueuePos(player.getObjectIndex()));
        }

        for (int i = 0; i < cortegeid.size(); i++) {
            int fId = ((Integer)cortegeid.elementAt(i)).intValue();
            fa = null;
            fa = (FightAtt)corteges.get(Tools.toInteger(fId));
            // Flee is not tested here, so a fled cortege, which has no queue entry, gets spindex
            // 0.
            if (fa != null && fa.isFight() && fa.isAlive()) {
                fa.getSprite().setSpindex(this.getQueuePos(fa.getObjectIndex()));
            }
        }

    }

    /**
     * 是否允许捕获
     * @return boolean
     */
    public boolean allowCatch() {
        boolean result = false;
        FightAtt lastFight = null;
        int iindex = 0;
        // Catching is allowed only when at most one NPC is alive. The loop returns false as soon
        // as a second living NPC is counted; with none alive the result is true, and with exactly
        // one it follows that NPC's isCanCatch.
        for (int i = 0; i < npcs.size(); i++) {
            FightAtt fa = (FightAtt)npcs.elementAt(i);
            if (fa.isAlive()) {
                iindex++;
                lastFight = fa;
            }
            if (iindex > 1) {
            	//当前活着的匪寇超过1个
                return result;
            }
        }
        if (lastFight == null) {
            result = true;
        } else if (lastFight.isCanCatch()) {
            result = true;
        }
        return result;
    }

    /**
     * 改变出手序列角色的速度
     * @param oindex int
     * @param sp int
     */
    public void changeQueueSp(int oindex, int sp) {
        FightQueue queue = null;
        // Only re-rolls the speed of entries matching oindex, keeping the random bonus; the order
        // changes only when queueReSort runs afterwards.
        for (int i = 0; i < fightqueueindex.length; i++) {
            queue = null;
            queue = (FightQueue)fightqueue.elementAt(fightqueueindex[i]);
            if (queue != null) {
                if (queue.getObjectIndex() == oindex) {
                    queue.setSp(sp + Tools.getRandomInt(10));
                }
            }
        }
    }

    /**
     * 检测交互时间是否超时
     */
    public boolean checkTimeOut() {
        boolean result = false;
        // Acts only once the window has run out. getMarginTime truncates toward zero, so it is
        // below 0 only after at least 31 s: 30.9 s elapsed gives -900/1000 = 0, and 31 s gives -1.
        if (getMarginTime() < 0 && !fighting && !isFightend()) {
            if (player.isFight() && !player.isFlee() && !player.isAttacked()) {
                // Default player order: a random NPC position as target, object type 0, attack
                // type 1, attack id 0. The call returns true only if this completed the set of
                // orders and startFighting resolved the round.
                result = this.setPlayerAttack(Tools.getRandomInt(this.
                    npcs.size()), 0, 1, 0);
            } else {
                result = false;
            }
            if (result) {

                if (getMarginTime() < -5) {
                    //长期没有动作,直接战斗结束
                    this.setForceOver(true);
                }
                return result;
            }
            // If the player's order did not start the round, waiting corteges get defaults one
            // call at a time. setCortegeAttack orders whichever cortege getMyTurnCortege picks
            // (the lowest index still waiting), which is not necessarily fa.
            for (int i = 0; i < cortegeid.size(); i++) {
                int fId = ((Integer)cortegeid.elementAt(i)).intValue();
                FightAtt fa = null;
                fa = (FightAtt)corteges.get(Tools.toInteger(fId)); //门客
                if (fa != null && fa.isAlive() &&
                    !this.isCortegeAttack(fa.getObjectID())) {
                    result = this.setCortegeAttack(Tools.getRandomInt(this.
                        npcs.size()), 0, 1, 0);
                    if (result) {
                        if (getMarginTime() < -5) {
                            //长期没有动作,直接战斗结束
                            this.setForceOver(true);
                        }
                        return result;
                    }
                }
            }

        }
        // More than five seconds past the deadline ends the fight: getMarginTime must be -6 or
        // lower, which needs at least 36 s elapsed (36.5 s gives -6500/1000 = -6).
        if (getMarginTime() < -5) {
            //长期没有动作,直接战斗结束
            this.setForceOver(true);
        }
        return result;
    }

    /**
     * 获取战斗记录
     * @return Vector
     */
    public Vector getAttackLogs() {
        // Returns the live vector. startFighting empties it when a round starts, so its contents
        // belong to the latest round.
        return boutAttLogs;
    }

    /**
     * 获取战斗回合数
     * @return int
     */
    public int getBout() {
        return bout;
    }

    /**
     * 门客队列
     * @return Vector
     */
    public Vector getCortegeID() {
        // Returns the live vector, so caller changes affect this bout's iteration order.
        return cortegeid;
    }

    /**
     * 获取门客表
     * @return Hashtable
     */
    public Hashtable getCorteges() {
        // Returns the live table keyed by Integer object id.
        return corteges;
    }

    public int getFightMode() {
        return fightMode;
    }

    /**
     * 获取出手队列
     * @return Vector
     */
    public Vector getFightqueue() {
        return fightqueue;
    }

    /**
     * 获取队列索引
     * @return int[]
     */
    public int[] getFightqueueindex() {
        return fightqueueindex;
    }

    /**
     * 获取物品使用数量
     * @param goodsid int
     * @return int
     */
    public int getGoodsUseCount(int goodsid) {
        // Counts are keyed by the goods id as a String, matching increateGoodsUseCount; unused
        // goods report 0.
        if (goodsCounter.containsKey(String.valueOf(goodsid))) {
            Counter counter = (Counter) goodsCounter.get(String.valueOf(goodsid));
            return counter.getCount();
        }
        return 0;
    }

    public Enumeration getGoodsUseCount() {
        // Enumerates the Counter objects themselves, one per goods id used.
        return goodsCounter.elements();
    }

    /**
     * 获取htmd技能对指定对象的最大回合数
     * @param mainObjectIndex int
     * @return int
     */
    public int getHtmdHurtStatus(int mainObjectIndex) {
        FightQueue queue = null;
        FightAtt att = null;
        // Stays -1 when no matching, not-yet-started bean is found; setHtmdBoutCount receives that
        // value as is.
        int index = -1;

        for (int i = fightqueueindex.length - 1; i >= 0; i--) {
            queue = null;
            queue = (FightQueue) fightqueue.elementAt(fightqueueindex[i]);
            if (queue == null)
                continue;
            // Entry types map as in addSortQueue: 1 is the player, 0 an NPC keyed by its position
            // in npcs, and 2 a cortege keyed by object id.
            if (queue.getType() == 1) {
                att = this.getPlayer();
            } else if (queue.getType() == 0) {
                att = (FightAtt) npcs.elementAt(queue.getKey());
            } else if (queue.getType() == 2) {
                att = (FightAtt) corteges.get(Tools.toInteger(queue.getKey()));
            }
            if (att == null || !att.isAlive() || att.htmdSkill == null)
                continue;

            HtmdSkillBean bean = null;
            for (int m = 0; m < att.htmdSkill.size(); m++) {
                bean = (HtmdSkillBean) att.htmdSkill.elementAt(m);
                if (bean == null)
                    continue;
                // Beans already started are skipped, so only pending ones count.
                if (bean.isStart())
                    continue;

                if (bean.getMain_subject_index() == mainObjectIndex) {
                    // Keeps the largest bout count among beans aimed at mainObjectIndex: with
                    // counts 2 and 3 on two attackers, the result is 3.
                    if (bean.getBout_count() > index) {
                        index = bean.getBout_count();
                    }
                }
            }
        }

        return index;
    }
    
    /**
     * 获取自增长ID
     * @return int
     */
    public int getIndex() {
        // Post-increment under the lock returns the current value and advances the counter, so
        // indexes start at 0 and are never repeated within a bout.
        synchronized (indexLock) {
            return indexCounter++;
        }
    }

    /**
     * 读条时间
     * @return long
     */
    public long getMarginTime() {
        // Whole seconds left in the 30-second window, truncated toward zero: 12.4 s elapsed gives
        // (30000 - 12400) / 1000 = 17, and 40 s elapsed gives -10.
        long times = (this.intervalTime - (System.currentTimeMillis() - this.lastfighttime)) / 1000;
        return times;
    }

    /**
     * 我方门客数
     * @param userid int
     * @return int
     */
    public int getMyFightCortegeCount(int userid) {
        FightAtt att = null;
        int index = 0;
        for (int i = 0; i < cortegeid.size(); i++) {
            int fId = ((Integer)cortegeid.elementAt(i)).intValue();
            att = null;
            att = (FightAtt)corteges.get(Tools.toInteger(fId)); //门客
            // Counts only corteges owned by userid that can still act: fighting, alive and not
            // fled.
            if (att != null && att.getMasterId() == userid) {
                if (att.isFight() && att.isAlive() && !att.isFlee()) {
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * 获取我方的门客
     * @return FightAtt
     */
    public FightAtt getMyTurnCortege() {
        FightAtt fa = null;
        FightAtt fa1 = null;
        // Returns null while the fight is over or a round is being resolved.
        if (!isFightend()) {
            if (!fighting) {
                for (int i = 0; i < cortegeid.size(); i++) {
                    int fId = ((Integer)cortegeid.elementAt(i)).intValue();
                    fa = null;

                    fa = (FightAtt)corteges.get(Tools.toInteger(fId)); //门客

                    if (fa == null)
                        continue; //门客不存在
                    if (!fa.isFight())
                        continue; //门客不处于出战状态
                    if (!fa.isAlive())
                        continue; //门客已经死亡
                    if (fa.isFlee())
                        continue; //已逃跑
                    if (isCortegeAttack(fId))
                        continue; //已指令攻击
                    // Among eligible corteges the smallest object index wins. A later candidate
                    // replaces fa1 only if its index is lower, so ties keep the earlier one in
                    // cortegeid.
                    if (fa1 != null) { //存在其他可选门客
                        if (fa1.getObjectIndex() <= fa.getObjectIndex())
                            continue;
                    }
                    fa1 = fa;

                }
            }
        }
        return fa1;
    }

    /**
     * 按索引获取npc
     * @param index int
     * @return FightAtt
     */
    public FightAtt getNpcByIndex(int index) {
        // index is a position in npcs, not an object index.
        return (FightAtt)npcs.elementAt(index);
    }

    public Vector getNpcs() {
        return npcs;
    }

    /**
     * 获取用户
     * @return FightAtt
     */
    public FightAtt getPlayer() {
        return player;
    }

    /**
     * 获取出手顺序
     * @param objectindex int
     * @return int
     */
    public int getQueuePos(int objectindex) {
        FightQueue queue = null;
        // Scans from the fastest end. With speeds [12, 30, 20], sort gives fightqueueindex [0, 2,
        // 1]; entry 1 (speed 30) sits at i = 2, so its position is 3 - 2 = 1.
        for (int i = fightqueueindex.length - 1; i >= 0; i--) {
            queue = null;
            queue = (FightQueue) fightqueue.elementAt(fightqueueindex[i]);
            if (queue != null) {
                if (queue.getObjectIndex() == objectindex) {
                    return fightqueueindex.length - i;
                }
            }
        }
        // 0 means the object has no queue entry this round.
        return 0;
    }

    /**
     * 随机获取存活npc
     * @return int
     */
    public int getRandAliveNpcIndex() {
        FightAtt fa = null;
        int index = 0;
        // At most five random draws. If none lands on a living NPC, the last drawn position is
        // returned anyway.
        for (int i = 0; i < 5; i++) {
            index = Tools.getRandomInt(npcs.size());
            fa = null;
            fa = (FightAtt)npcs.elementAt(index);
            if (fa != null) {
                if (fa.isAlive()) {
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 获取第一个存活门客
     * @return int
     */
    public int getRandCortegeAttObject() {
        FightAtt fa = null;
        int fId = -1;
        // Returns the id of the first living cortege in cortegeid order, or -1 when none is alive
        // or the list is empty.
        for (int i = 0; i < cortegeid.size(); i++) {
            fa = null;
            fId = ((Integer)cortegeid.elementAt(i)).intValue();
            fa = (FightAtt)corteges.get(Tools.toInteger(fId));
            if (fa.isAlive()) {
                return fId;
            }
        }
        return -1;
    }

    /**
     * 获取当前出手对象
     * @return FightAtt
     */
    public FightAtt getTurn() {
        FightAtt fa = null;
        FightAtt fatt = null;

        // isMyTurn may run checkTimeOut, which can resolve a whole round before the answer is
        // computed.
        boolean isuserturn = isMyTurn();

        if (isuserturn) {
            fa = player;
        }

        fatt = getMyTurnCortege();

        if (fa == null) {
            fa = fatt;
        } else if (fatt == null) {
            fa = fa;
        } else {
            // The lower object index wins. With indexes handed out by this class, the player
            // (index 0) goes before any cortege when both may act.
            if (fa.getObjectIndex() > fatt.getObjectIndex()) {
                fa = fatt;
            }
        }
        return fa;

    }

    /**
     * 获取当前出手门客
     * @return FightAtt
     */
    public FightAtt getTurnCortege() {
        FightAtt fa = null;

        if (!isFightend()) {
            if (!fighting) {
                // Timeouts are applied first, so the cortege returned reflects any default orders
                // that were just issued.
                this.checkTimeOut();
                fa = getMyTurnCortege();
            }
        }

        return fa;
    }

    /**
     * 增加物品使用记录
     */
    public void increateGoodsUseCount(int goodsid) {
        if (goodsCounter.containsKey(String.valueOf(goodsid))) {
            Counter counter = (Counter) goodsCounter.get(String.valueOf(goodsid));
            counter.increateCount(1);
        } else {
            // A new counter is created for the first use and incremented once, the same as an
            // existing counter.
            Counter counter = new Counter(goodsid);
            counter.increateCount(1);
            goodsCounter.put(String.valueOf(goodsid), counter);
        }
    }

    /**
     * 战斗初始化
     */
    public void init() {

        FightAtt fa = null;

        int favtid = 0; //门客
        // When the player has fled, every cortege and its order flag are removed from the tables.
        // Their ids stay in cortegeid until the next loop drops ids that have no table entry.
        if (player != null && player.isFlee()) {
            //用户逃跑了
            for (int i = 0; i < cortegeid.size(); i++) {
                fa = null;
                favtid = ((Integer)cortegeid.elementAt(i)).intValue();
                fa = (FightAtt)this.getCorteges().get(Tools.toInteger(favtid));
                if (fa != null) {
                    this.cortegeAttack.remove(Tools.toInteger(fa.getObjectID()));
                    corteges.remove(Tools.toInteger(fa.getObjectID()));
                }
            }
        }

        //刷新所有门客及用户状态
        for (int i = 0; i < cortegeid.size(); i++) {
            fa = null;
            favtid = ((Integer)cortegeid.elementAt(i)).intValue();
            fa = (FightAtt)this.getCorteges().get(Tools.toInteger(favtid));
            if (fa != null) {
                // Dead or deleted corteges get desreateMqd(20) on every init() call while they
                // remain in the table.
                if (!fa.isAlive()) {
                    fa.desreateMqd(20);
                    this.cortegeAttack.remove(Tools.toInteger(favtid));
                } else if (fa.isDelete()) {
                    fa.desreateMqd(20);
                    this.cortegeAttack.remove(Tools.toInteger(favtid));
                }
            } else {
                // An id whose cortege is no longer in the table is removed from cortegeid.
                cortegeid.removeElementAt(i);
            }
        }

        // Per-round state reset: the player's order flag, all cortege order flags, the queue and
        // the fighting flag, and then a fresh 30-second window.
        player.setAttacked(false);
        cortegeAttack.clear();
        fightqueue = null;
        fightqueueindex = null;
        fighting = false;
        this.setLastFightTime();
        // With bout counted in startFighting before this call, the 51st resolved round sets
        // forceOver.
        if (bout > 50) {
            //战斗超过50回合
            forceOver = true;
        }
        // Runs last, so the new queue reflects the flags just reset and the current alive, flee
        // and lock states.
        this.addSortQueue();
    }

    /**
     * 判断是否有门客存活
     * @return boolean
     */
    public boolean isCortegeAlive() {
        boolean result = false;
        for (int i = 0; i < cortegeid.size(); i++) {
            int fId = ((Integer)cortegeid.elementAt(i)).intValue();
            FightAtt fa = null;
            fa = (FightAtt)corteges.get(Tools.toInteger(fId));
            if (fa != null) {
                if (fa.isAlive()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 判断对应门客是否选择是否攻击
     * @param cortegeid int
     * @return boolean
     */
    public boolean isCortegeAttack(int cortegeid) {
        // An id with no flag counts as not ordered.
        return cortegeAttack.get(Tools.toInteger(cortegeid)) == null ? false :
            ((Boolean) cortegeAttack.get(Tools.toInteger(cortegeid))).booleanValue();
    }

    /**
     * 判断是否为出战门客
     * @param fightcortegeid int
     * @return boolean
     */
    public boolean isFightCortege(int fightcortegeid) {
        boolean result = false;
        // Linear search over every id ever added or swapped in.
        for (int i = 0; i < this.fightcortegeid.size(); i++) {
            int iId = ((Integer)this.fightcortegeid.elementAt(i)).intValue();
            if (iId == fightcortegeid) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 判断战斗是否结束
     * @return boolean
     */
    public boolean isFightend() {
        // NPCs are not considered here: the fight ends only when the player is dead and no cortege
        // is alive. isFigthboutOver covers the NPC side.
        if (player.isAlive()) {
            return false;
        }
        if (!this.isCortegeAlive()) {
            return true;
        }
        return false;
    }

    /**
     * 判断战斗回合是否结束
     * @return boolean
     */
    public boolean isFigthboutOver() {
        // The round loop stops on a forced end, all NPCs dead, the player fleeing, or nobody alive
        // on the player's side.
        if (isForceOver()) {
            return true;
        }
        if (player.isAlive() || this.isCortegeAlive()) { //有角色存活
            if (this.isNpcFail()) { //所有npc死亡
                return true;
            }
            if (player.isFlee()) { //用户逃跑
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    //强制结束战斗
    public boolean isForceOver() {
        return forceOver;
    }

    /**
     * 是否为自己的回合
     * @return boolean
     */
    public boolean isMyTurn() {
        boolean result = false;
        // The player may order only while the fight is on and no round is running, and only if the
        // player is fighting, has not fled and has not yet ordered. checkTimeOut runs first as a
        // side effect.
        if (!isFightend()) {
            if (!fighting) {
                this.checkTimeOut();
                if (player != null) {
                    if (player.isFight()) {
                        if (!player.isFlee()) {
                            if (!player.isAttacked()) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断所有npc是否全死
     * @return boolean
     */
    public boolean isNpcFail() {
        FightAtt fa = null;
        boolean result = true;
        for (int i = 0; i < npcs.size(); i++) {
            fa = null;
            fa = (FightAtt)npcs.elementAt(i);
            if (fa.isAlive()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 是否已指令攻击
     * @return boolean
     */
    public boolean isPlayerAttack() {
        if (player != null) {
            return player.isAttacked();
        } else {
            return false;
        }
    }

    /**
     * 是否逃跑
     * @return boolean
     */
    public boolean isPlayerFlee() {
        return player.isFlee();
    }

    /**
     * 玩家是否被锁定(不可操作时也视为锁定)
     * @return boolean
     */
    public boolean isPlayerLock() {
        if (!isFightend()) {
            if (!fighting) {
                this.checkTimeOut();
                if (player != null) {
                    if (player.isFight()) {
                        if (!player.isFlee()) {
                            // Any state that prevents control (fight over, round running, player
                            // absent, not fighting or fled) reads as locked, returning true.
                            return player.isLock();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 下一回合
     */
    public void nextBout() {
        // Called once per resolved round from startFighting.
        bout++;
    }

    /**
     * 重新排列出手顺序
     */
    public void queueReSort() {
        // Re-sorts after changeQueueSp, using the same ascending bubble sort as sort() over the
        // current fightqueueindex order.
        int n = fightqueueindex.length;
        
        int[] sp = new int[n];
        FightQueue queue = null;
        for (int i = 0; i < n; i++) {
            queue = null;
            queue = (FightQueue) fightqueue.elementAt(fightqueueindex[i]);
            sp[i] = queue.getSp();
        }

        int iTemp = 0;
        int sTemp = 0;

        for (int i = 0; i < n; i++) {
            for (int d = 0; d < n - i - 1; d++) {
                FightQueue fq = (FightQueue) fightqueue.elementAt(fightqueueindex[d]);
                FightQueue fq1 = (FightQueue) fightqueue.elementAt(fightqueueindex[d + 1]);
                // Each pass stops at the first pair involving an entry marked done. Positions
                // before the first done entry are sorted among themselves, and the rest keep their
                // places.
                if (fq.isDone() || fq1.isDone()) {
                    break;
                    } else {
                    if (sp[d] > sp[d + 1]) {
                        iTemp = fightqueueindex[d];
                        fightqueueindex[d] = fightqueueindex[d + 1];
                        fightqueueindex[d + 1] = iTemp;
                        sTemp = sp[d];
                        sp[d] = sp[d + 1];
                        sp[d + 1] = sTemp;
                    }
                }
            }
        }
    }

    /**
     * 设置门客的攻击对象
     * @param attobject int
     * @param atttype int
     */
    public boolean setCortegeAttack(int attobject, int attobjecttype,
        int atttype, int attid) {
        FightAtt fa = null;
        // No order is taken while a round is running or after the fight has ended.
        if (fighting || isFightend()) {
            return false;
        }
        // The order goes to whichever cortege currently has the turn, not to a chosen one.
        fa = this.getMyTurnCortege();

        if (fa != null) {
            if (!this.isCortegeAttack(fa.getObjectID())) {
                fa.setAttObjectType(attobjecttype);
                fa.setAttObject(attobject);
                // Attack types 4 and 7 become a plain attack (1) for corteges ordered through this
                // overload.
                if (atttype == 4 || atttype == 7) {
                    atttype = 1;
                }
                fa.setAttType(atttype);
                fa.setAttId(attid);
                // A cortege that already has an order keeps its first one. startFighting still
                // runs either way.
                cortegeAttack.put(Tools.toInteger(fa.getObjectID()),
                                  Tools.toBoolean(true));
            }
        }

        return this.startFighting();
    }

    /**
     * 设置门客的攻击对象
     * @param cortegeid int
     * @param attobject int
     * @param atttype int
     */
    public boolean setCortegeAttack(int cortegeid, int attobject,
        int attobjecttype, int atttype, int attid) {
        FightAtt fa = null;
        // This overload targets a given cortege id, and has neither the fighting or fight-end
        // guard nor the 4/7 type mapping.
        fa = (FightAtt)corteges.get(Tools.toInteger(cortegeid));
        if (fa != null) {
            if (!this.isCortegeAttack(cortegeid)) {
                fa.setAttObjectType(attobjecttype);
                fa.setAttObject(attobject);
                fa.setAttType(atttype);
                fa.setAttId(attid);
                cortegeAttack.put(Tools.toInteger(fa.getObjectID()),
                                  Tools.toBoolean(true));
            }
        }
        return this.startFighting();
    }

    public void setForceOver(boolean forceOver) {
        this.forceOver = forceOver;
    }

    /**
     * 设置最后战斗时间为系统当前时间
     */
    public void setLastFightTime() {
        lastfighttime = System.currentTimeMillis();
    }

    /**
     * 设置玩家本人的攻击对象
     * @param attobject int
     * @param atttype int
     */
    public boolean setPlayerAttack(int attobject, int attobjecttype,
        int atttype, int attid) {
        if (fighting || isFightend()) {
            return false;
        }
        // Type 2 (the skill type, as startFighting uses it for NPCs) with no skill id falls back
        // to a plain attack.
        if (atttype == 2) {
            if (attid == 0) {
                atttype = 1;
            }
        }
        if (player != null) {
            player.setAttObjectType(attobjecttype);
            player.setAttObject(attobject);
            player.setAttType(atttype);
            player.setAttId(attid);
            // The order is recorded even when corteges still have to order; startFighting then
            // returns false until they do.
            player.setAttacked(true);
        }

        return this.startFighting();
    }

    /**
     * 对攻击队列按速度进行排序
     * @param queues Vector
     */
    public void sort(Vector queues) {
        // Ascending bubble sort of entry positions by speed: speeds [12, 30, 20] give
        // fightqueueindex [0, 2, 1], so the fastest entry ends up last.
        fightqueueindex = new int[queues.size()]; //角色出战排序队列
        int[] sp = new int[queues.size()]; //角色速度队列
        for (int i = 0; i < queues.size(); i++) {
            fightqueueindex[i] = i;
            sp[i] = ( (FightQueue) queues.elementAt(i)).getSp();
        }
        int iTemp = 0;
        int sTemp = 0;
        for (int i = 0; i < queues.size(); i++) {
            for (int d = 0; d < queues.size() - i - 1; d++) {
                // The strict comparison never swaps equal speeds, so ties keep queue order: NPCs,
                // then the player, then corteges.
                if (sp[d] > sp[d + 1]) { //速度快的先出,相同速度则随机
                    iTemp = fightqueueindex[d];
                    fightqueueindex[d] = fightqueueindex[d + 1];
                    fightqueueindex[d + 1] = iTemp;
                    sTemp = sp[d];
                    sp[d] = sp[d + 1];
                    sp[d + 1] = sTemp;
                }
            }
        }

    }

    /**
     * Resolves a round once every order is in and returns true, or returns false while orders are
     * still missing. It ticks status counters for all sides, chooses the NPC actions, calls
     * FightLogic, then updates sprites and newSkillStatus before resetting via init().
     */
    public boolean startFighting() {
        boolean fightResult = false;
        // A fled player counts as having acted, so the round can run without a player order.
        if (!player.isFlee() && !player.isAttacked()) {
            return fightResult;
        }
        FightAtt fight = null;
        for (int i = 0; i < cortegeid.size(); i++) {
            int fId = ((Integer)cortegeid.elementAt(i)).intValue();
            fight = null;
            fight = (FightAtt) corteges.get(Tools.toInteger(fId));
            if (fight == null) {
                continue;
            }
            if (fight.isFlee()) {
                continue; //该门客逃跑-则不要再选该门客攻击目标了
            }
            if (!fight.isAlive()) {
                continue; //该门客已死-则不要再选该门客攻击目标了
            }
            // One living, non-fled cortege without an order is enough to hold the round back.
            if (!this.isCortegeAttack(fId)) {
                return fightResult;
            }
        }

        boutAttLogs.removeAllElements();

        // Blocks new orders and turn queries until init() clears it at the end of this method.
        fighting = true;
        for (int i = 0; i < npcs.size(); i++) {
            fight = null;
            fight = (FightAtt) npcs.elementAt(i);
            // A dead NPC still marked as fighting is taken out of the fight and skips everything
            // else this round.
            if (!fight.isAlive() && fight.isFight()) {
                fight.setFight(false);
                continue;
            }
            // Status counters tick for every NPC that gets this far, including locked and
            // non-fighting ones, before those are skipped below.
            if (fight.isLock()) {
                fight.increateLockedBoutCount();
            }
            if (fight.isAdccskill()) {
                fight.increateAdccBoutCount();
            }
            if (fight.isLuan()) {
                fight.increateLuanedBoutCount();
            }
            if (fight.isSmcgLock()) {
                fight.increateSmcgLockedBoutCount();
            }
            if (fight.isGrjtskill()) {
                fight.increateGrjtBoutCount();
            }
            if (fight.isHtmd_attacker()) {
                fight.increateHtmdSkillBoutCount();
            }
            fight.increateWgjdCount();
            fight.descreateSkillApMulLastBout();
            fight.clearLastdesHp();

            if (!fight.isFight()) {
                continue; //没有出战
            }
            // A locked NPC keeps its ticked counters but chooses no action.
            if (fight.isLock()) {
                continue; //锁定
            }

            int temp = 0;
            int temp1 = 0; //1攻击玩家 2攻击门客
            if (player.isAlive()) {
                if (this.isCortegeAlive()) {
                    temp = Tools.getRandomInt(100);
                    // With both sides alive, a cortege is targeted when temp + 1 < 50, that is
                    // temp at most 48. If the roll runs from 0 to 99, that is 49 rolls out of 100.
                    if (temp + 1 < 50) {
                        temp1 = 2;
                    } else {
                        temp1 = 1;
                    }
                } else {
                    temp1 = 1;
                }
            } else {
                // With the player dead the NPC targets corteges if any are alive, and otherwise
                // falls back to the player.
                if (this.isCortegeAlive()) {
                    temp1 = 2;
                } else {
                    temp1 = 1;
                }
            }

            if (temp1 == 1) {
                fight.setAttObjectType(1);
                fight.setAttObject(player.getObjectID());
            } else {
                fight.setAttObjectType(2);
                // A random id is drawn. If it has no table entry or is dead, the first living
                // cortege in cortegeid is used instead; when none is alive the scan ends on the
                // last id.
                Integer tint = (Integer) cortegeid.elementAt(Tools.
                    getRandomInt(cortegeid.size())); //随机取一个门客ID
                if (corteges.get(tint) == null) {
                    //该门客不存在时改取第一个存活门客
                    for (int i_temp = 0; i_temp < cortegeid.size(); i_temp++) {
                        tint = (Integer) cortegeid.elementAt(i_temp);
                        if (((FightAtt) corteges.get(tint)).isAlive()) {
                            break;
                        }
                    }
                } else if (!((FightAtt) corteges.get(tint)).isAlive()) {
                    for (int i_temp = 0; i_temp < cortegeid.size(); i_temp++) {
                        tint = (Integer) cortegeid.elementAt(i_temp);
                        if (((FightAtt) corteges.get(tint)).isAlive()) {
                            break;
                        }
                    }
                }
                fight.setAttObject(tint.intValue());
            }

            if (fight.getNpcSkillList() != null) {
                if (fight.getNpcSkillList().length > 0) {
                    // Rolls of 33 or more choose a skill (type 2). Lower rolls, or an NPC with no
                    // skills, give a plain attack, and such NPCs skip skill selection.
                    temp = Tools.getRandomInt(100); //约三分之二概率使用技能
                    if (temp >= 33) {
                        fight.setAttType(2);
                    } else {
                        fight.setAttType(1);
                        continue;
                    }
                } else {
                    fight.setAttType(1);
                    continue;
                }
            } else {
                fight.setAttType(1);
                continue;
            }
            // A second roll picks the skill whose range (bran, eran] contains it. With ranges
            // (0,40] and (40,100], a roll of 55 picks the second skill; a roll matching no range
            // leaves attId as it was.
            temp = Tools.getRandomInt(100);
            for (int d = 0; d < fight.getNpcSkillList().length; d++) {
                Skill skill = fight.getNpcSkillList()[d];
                if (temp > skill.getNpcSkillBran() &&
                    temp <= skill.getNpcSkillEran()) {
                    fight.setAttId(skill.getId());
                    break;
                }
            }
        }

        // The player's counters tick every round, whether or not the player acted.
        if (player.isLock()) {
            player.increateLockedBoutCount();
        }
        if (player.isAdccskill()) {
            player.increateAdccBoutCount();
        }
        if (player.isLuan()) {
            player.increateLuanedBoutCount();
        }
        if (player.isSmcgLock()) {
            player.increateSmcgLockedBoutCount();
        }
        if (player.isGrjtskill()) {
            player.increateGrjtBoutCount();
        }
        if (player.isHtmd_attacker()) {
            player.increateHtmdSkillBoutCount();
        }
        player.increateWgjdCount();
        player.descreateSkillApMulLastBout();
        player.clearLastdesHp();
        // The defence multiplier is cleared before FightLogic runs, for the player here and for
        // each cortege below.
        player.setMulDf(0);

        for (int i = 0; i < cortegeid.size(); i++) {
            fight = null;
            int fId = ((Integer) cortegeid.elementAt(i)).intValue();
            fight = (FightAtt)corteges.get(Tools.toInteger(fId));
            // Unlike the later loops, there is no null test here: every id in cortegeid is
            // expected to have a table entry at this point.
            if (fight.isLock()) {
                fight.increateLockedBoutCount();
            }
            if (fight.isAdccskill()) {
                fight.increateAdccBoutCount();
            }
            if (fight.isLuan()) {
                fight.increateLuanedBoutCount();
            }
            if (fight.isSmcgLock()) {
                fight.increateSmcgLockedBoutCount();
            }
            if (fight.isGrjtskill()) {
                fight.increateGrjtBoutCount();
            }
            if (fight.isHtmd_attacker()) {
                fight.increateHtmdSkillBoutCount();
            }
            fight.increateWgjdCount();
            fight.descreateSkillApMulLastBout();
            fight.clearLastdesHp();

            fight.setMulDf(0);
        }

        // The round number is advanced before FightLogic runs, so the logic sees the new count.
        this.nextBout();

        // FightLogic resolves the round from the targets, types and ids set above.
        FightLogic.playerVsNpcBoutFightLogic(this);

        // Skill-status expiry is checked for everyone after the round is resolved.
        player.checkSkillStatusEnd();
        for (int i = 0; i < cortegeid.size(); i++) {
            fight = null;
            int fId = ((Integer)cortegeid.elementAt(i)).intValue();
            fight = (FightAtt)corteges.get(Tools.toInteger(fId));
            if (fight != null)
                fight.checkSkillStatusEnd();
        }
        for (int i = 0; i < npcs.size(); i++) {
            fight = null;
            fight = (FightAtt)npcs.elementAt(i);
            if (fight != null)
                fight.checkSkillStatusEnd();
        }

        // autoUnLock of 1 clears the wei flag, and a still-active lock sets it again just below.
        // The other sprite flags are only ever set to true in this method.
        if (player.getAutoUnLock() == 1) {
            player.getSprite().setWei(false);
        }
        if (player.isLock()) {
            player.getSprite().setWei(player.isLock());
        }
        if (player.isLuan()) {
            player.getSprite().setLuan(player.isLuan());
        }
        if (player.isSmcgLock()) {
            player.getSprite().setFeng(player.isSmcgLock());
        }
        if (player.isGrjtskill()) {
            player.getSprite().setGu(player.isGrjtskill());
        }
        if (player.isHtmd_attacker()) {
            player.getSprite().setHui(player.isHtmd_attacker());
        }
        if (player.isWgjd()) {
            player.getSprite().setDu(player.isWgjd());
        }
        if (player.isAdccskill()) {
            player.getSprite().setAn(player.isAdccskill());
        }
        if(player.isUseSkill7()){
        	player.getSprite().setSu(player.isUseSkill7());
        }
        // Receives -1 when no pending htmd skill targets the player.
        player.getSprite().setHtmdBoutCount(this.getHtmdHurtStatus(player.
            getObjectIndex()));

        for (int j = 0; j < cortegeid.size(); j++) {
            FightAtt faf = null;
            faf = (FightAtt)corteges.get(Tools.toInteger(((Integer)cortegeid.elementAt(j)).intValue()));
            if (faf != null) {
                if (faf.getAutoUnLock() == 1) {
                    faf.getSprite().setWei(false);
                }
                if (faf.isLock()) {
                    faf.getSprite().setWei(faf.isLock());
                }
                if (faf.isLuan()) {
                    faf.getSprite().setLuan(faf.isLuan());
                }
                if (faf.isSmcgLock()) {
                    faf.getSprite().setFeng(faf.isSmcgLock());
                }
                if (faf.isGrjtskill()) {
                    faf.getSprite().setGu(faf.isGrjtskill());
                }
                if (faf.isHtmd_attacker()) {
                    faf.getSprite().setHui(faf.isHtmd_attacker());
                }
                if (faf.isWgjd()) {
                    faf.getSprite().setDu(faf.isWgjd());
                }
                if (faf.isAdccskill()) {
                    faf.getSprite().setAn(faf.isAdccskill());
                }
                if(faf.isUseSkill7()){
                	faf.getSprite().setSu(faf.isUseSkill7());
                }
                faf.getSprite().setHtmdBoutCount(this.getHtmdHurtStatus(faf.
                    getObjectIndex()));
            }
        }
        for (int j = 0; j < npcs.size(); j++) {
            FightAtt faf = null;
            faf = (FightAtt)npcs.elementAt(j);
            if (faf != null) {
                if (faf.getAutoUnLock() == 1) {
                    faf.getSprite().setWei(false);
                }
                if (faf.isLock()) {
                    faf.getSprite().setWei(faf.isLock());
                }
                if (faf.isLuan()) {
                    faf.getSprite().setLuan(faf.isLuan());
                }
                if (faf.isSmcgLock()) {
                    faf.getSprite().setFeng(faf.isSmcgLock());
                }
                if (faf.isGrjtskill()) {
                    faf.getSprite().setGu(faf.isGrjtskill());
                }
                if (faf.isHtmd_attacker()) {
                    faf.getSprite().setHui(faf.isHtmd_attacker());
                }
                if (faf.isWgjd()) {
                    faf.getSprite().setDu(faf.isWgjd());
                }
                if (faf.isAdccskill()) {
                    faf.getSprite().setAn(faf.isAdccskill());
                }
                if(faf.isUseSkill7()){
                	faf.getSprite().setSu(faf.isUseSkill7());
                }
                faf.getSprite().setHtmdBoutCount(this.getHtmdHurtStatus(faf.
                    getObjectIndex()));
            }
        }

        /**
         * 设置各角色状况
         */
        StringBuffer statusbuf = new StringBuffer();
        // Each participant contributes its index, seven 0/1 flags (smcg lock, luan, lock, grjt,
        // wgjd, skill 7, adcc) and autoUnLock, each followed by "`B2@", then "`B1!". Index 0 with
        // only lock set and autoUnLock 0 gives
        // "0`B2@0`B2@0`B2@1`B2@0`B2@0`B2@0`B2@0`B2@0`B2@`B1!".
        statusbuf.append(player.getObjectIndex()).append("`B2@");
        statusbuf.append(player.isSmcgLock() ? 1 : 0).append("`B2@");
        statusbuf.append(player.isLuan() ? 1 : 0).append("`B2@");
        statusbuf.append(player.isLock() ? 1 : 0).append("`B2@");
        statusbuf.append(player.isGrjtskill() ? 1 : 0).append("`B2@");
        statusbuf.append(player.isWgjd() ? 1 : 0).append("`B2@");
        statusbuf.append(player.isUseSkill7() ? 1 : 0).append("`B2@");
        statusbuf.append(player.isAdccskill() ? 1 : 0).append("`B2@");
        statusbuf.append(player.getAutoUnLock()).append("`B2@");
        statusbuf.append("`B1!");
        for (int j = 0; j < cortegeid.size(); j++) {
            FightAtt mqd = (FightAtt)corteges.get(Tools.toInteger(((Integer)cortegeid.elementAt(j)).intValue()));
            if (mqd != null) {
                statusbuf.append(mqd.getObjectIndex()).append("`B2@");
                statusbuf.append(mqd.isSmcgLock() ? 1 : 0).append("`B2@");
                statusbuf.append(mqd.isLuan() ? 1 : 0).append("`B2@");
                statusbuf.append(mqd.isLock() ? 1 : 0).append("`B2@");
                statusbuf.append(mqd.isGrjtskill() ? 1 : 0).append("`B2@");
                statusbuf.append(mqd.isWgjd() ? 1 : 0).append("`B2@");
                statusbuf.append(mqd.isUseSkill7() ? 1 : 0).append("`B2@");
                statusbuf.append(mqd.isAdccskill() ? 1 : 0).append("`B2@");
                statusbuf.append(mqd.getAutoUnLock()).append("`B2@");
                statusbuf.append("`B1!");
            }
        }
        for (int j = 0; j < npcs.size(); j++) {
            FightAtt npc = (FightAtt)npcs.elementAt(j);
            if (npc != null) {
                statusbuf.append(npc.getObjectIndex()).append("`B2@");
                statusbuf.append(npc.isSmcgLock() ? 1 : 0).append("`B2@");
                statusbuf.append(npc.isLuan() ? 1 : 0).append("`B2@");
                statusbuf.append(npc.isLock() ? 1 : 0).append("`B2@");
                statusbuf.append(npc.isGrjtskill() ? 1 : 0).append("`B2@");
                statusbuf.append(npc.isWgjd() ? 1 : 0).append("`B2@");
                statusbuf.append(npc.isUseSkill7() ? 1 : 0).append("`B2@");
                statusbuf.append(npc.isAdccskill() ? 1 : 0).append("`B2@");
                statusbuf.append(npc.getAutoUnLock()).append("`B2@");
                statusbuf.append("`B1!");
            }
        }
        newSkillStatus = statusbuf.toString();
        // Resets the per-round state and rebuilds the queue for the next round before reporting
        // that the round ran.
        this.init();
        return true;
    }

    /**
     * 用新门客替换指定的旧门客
     * @param fa FightAtt
     * @param oldcortegeid int
     */
    public void updateCortege(FightAtt fa, int oldcortegeid) {
        if (fa != null) {
            fa.setObjectSide(player.getObjectSide());
            // The newcomer gets a fresh index and the player's side. If oldcortegeid is not found,
            // it is not added anywhere.
            fa.setObjectIndex(getIndex());
            int temp = 0;
            for (int i = 0; i < cortegeid.size(); i++) {
                temp = ( (Integer) cortegeid.elementAt(i)).intValue();
                if (temp == oldcortegeid) {
                    corteges.remove(Tools.toInteger(temp));
                    cortegeAttack.remove(Tools.toInteger(temp));
                    // The new id takes the old one's position, so cortegeid order is kept.
                    cortegeid.setElementAt(Tools.toInteger(fa.getObjectID()), i);
                    corteges.put(Tools.toInteger(fa.getObjectID()), fa);
                    // The newcomer counts as already ordered, so it cannot hold back the current
                    // round; init() clears the flag afterwards.
                    cortegeAttack.put(Tools.toInteger(fa.getObjectID()), Tools.toBoolean(true));
                    // The old id stays in fightcortegeid, so isFightCortege keeps answering true
                    // for it.
                    this.addFightCortegeID(fa.getObjectID());
                    break;
                }
            }
        }
    }

}
