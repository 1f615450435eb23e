/*
 * Static formulas for a fight and levelling system: stat maxima for roles, horses and NPCs,
 * per-level stat gains, experience and money curves, damage, attack rolls and capture odds. Each
 * method is a calculation on its own arguments, except getPlayerWinExp, getPkFailExp and
 * getAttValue, which also draw on the shared Random rd. Float results pass through
 * Tools.floatToint before they are returned. The level curves depend on one another:
 * getLvlNeedExpCount and getLvlByCurExp both sum getUpdateNeedExp over earlier levels, so changing
 * that curve shifts both.
 */
package util;

import java.util.Random;

public class FightMath
{
    public static final int CREATE_ROLE_NUM = 3;
    public static final int TEAM_MAX_COUNT = 5;
    public static final int MAX_FIGHT_BOUT = 99;
    public static final int FIGHT_FAIL_TO_SCENE = 493;
    public static final int DF_MUL = 2;
    public static final int WEIGHT_MUL = 2;
    public static final int WEIGHT_INIT = 50;
    public static final int GRADE_1_EXP = 0;
    public static final int GRADE_1_STANDDARD_EXP = 50;
    public static final int GRADE_1_NEED_EXP = 100;
    public static final int GRADE_1_MONEY = 500;
    public static final int GRADE_1_FIGHT_NUM = 0;
    public static final int EACH_LVL_POINT = 8;
    public static final int MAX_PK_FLAG = 5;
    public static final int MIN_PK_FLAG = -5;
    public static final int GRADE_1_NEED_FIGHT_NUM = 2;
    /**
     * Per-role multipliers with three entries each, matching CREATE_ROLE_NUM. The getAddMax*
     * methods read them by index, so any index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float hp_G[]={1.1f,1.1f,1.0f};
    public static float mp_G[]={0.6f,1.0f,1.3f};
    public static float ap_G[]={1.3f,1.1f,0.7f};
    public static float sp_G[]={1.0f,0.8f,1.1f};
    /**
     * Single static generator shared by every random roll in this class, so all callers draw from
     * the same sequence.
     */
    private static Random rd = new Random();
    
    /**
     * The growth term scales with level and fGrow and is divided by 5 before basic is added. For
     * example, level 10, basic 100, add 10 and fGrow 1.0 give (70+10)*10/5+100 = 260.
     */
    public static int calcHorseAp( int level, int basic, int add, float fGrow)
    {   return Tools.floatToint((basic*.7f+add)*level*fGrow/5f+basic);    
    }
    
    /**
     * Same shape as calcHorseAp but without the division by 5, so the same inputs give 800+100 =
     * 900. calcHorseMp uses the identical formula.
     */
    public static int calcHorseHp( int level, int basic, int add, float fGrow)
    {   return Tools.floatToint((basic*.7f+add)*level*fGrow+basic);
    }
    
    public static int calcHorseMp( int level, int basic, int add, float fGrow)
    {   return Tools.floatToint((basic*.7f+add)*level*fGrow+basic);
    }
    
    public static int calcHorseSp( int level, int basic, float fGrow)
    {   return Tools.floatToint((level+basic)*fGrow);
    }
    
    /**
     * (100-power)/5 is integer division, so it truncates before the outer conversion. For example,
     * power 40, lvl 10 and sex_value 1.1 give (12+40)*10*1.1/5 = 114.4 before conversion; lucky
     * and role_attr_point are then added.
     */
    public static int calcMaxAp( int power, int lvl, float sex_value, int lucky, int role_attr_point)
    {   return Tools.floatToint((Tools.floatToint((100-power)/5)+power)*lvl*sex_value/5f+lucky+role_attr_point);    
    }
    
    /**
     * Like calcMaxAp but without the /5 scaling, and with power as the flat bonus. calcMaxMp
     * repeats this with quick in place of physique.
     */
    public static int calcMaxHp( int physique, int lvl, float sex_value, int power, int role_attr_point)
    {   return Tools.floatToint((Tools.floatToint((100-physique)/5)+physique)*lvl*sex_value+power+role_attr_point);    
    }
    
    public static int calcMaxMp( int quick, int lvl, float sex_value, int power, int role_attr_point)
    {   return Tools.floatToint((Tools.floatToint((100-quick)/5)+quick)*lvl*sex_value+power+role_attr_point);    
    }
    
    public static int calcMaxSp( int lvl, float sex_value, int basic)
    {   return Tools.floatToint((lvl+10)*sex_value+basic);
    }
    
    /**
     * Base value by level band: up to 10 gives 15, 11 to 30 gives 20, 31 to 50 gives 25, above 70
     * gives 35, and 51 to 70 keeps the initial 30. Twice val is then added, so level 60 with val 3
     * yields 36. getNpcAddDF uses the same table with its arguments swapped.
     */
    public static int calcNpcDf( int val, int level)
    {   int value=30;
        if (level<=10) value=15 ; else
        if (level<=30) value=20;else  
        if (level<=50) value=25;else
        if (level>70)  value=35;         
          
        return value+val*2;
    }
    
    /**
     * The first term equals getNpcAddAp for the same level, basic and fGrow. gen adds a
     * level-scaled part and a flat part.
     */
    public static int calcNpcMaxAp( int level, int basic, float fGrow, int gen)
    {   return Tools.floatToint(0.2f*fGrow*level*basic + 0.14f*fGrow*level*gen + gen);    
    }
    
    /**
     * The first term equals getNpcAddHp. calcNpcMaxMp uses the same expression.
     */
    public static int calcNpcMaxHp( int level, int basic, float fGrow, int gen)
    {   return Tools.floatToint(level*fGrow*basic + 0.7f*fGrow*level*gen + gen);    
    }
    
    public static int calcNpcMaxMp( int level, int basic, float fGrow, int gen)
    {   return Tools.floatToint(level*fGrow*basic + 0.7f*fGrow*level*gen + gen);    
    }
    
    public static int calcNpcMaxSp( float fGrow, int level, int basic)
    {   return Tools.floatToint((basic+level)*fGrow);
    }
    
    /**
     * (100-level)/5 is integer division. For example, level 20, basic 5 and index 0 give
     * (16+20)*5*1.1 = 198 before conversion. The Ap variant also divides by 5.
     */
    public static int getAddMaxHp( int level, int basic, int index)
    {   return Tools.floatToint(((100-level)/5+level)*basic*hp_G[index]);    
    }
    
    public static int getAddMaxAp( int level, int basic, int index)
    {   return Tools.floatToint(((100-level)/5+level)*basic*ap_G[index]/5f);    
    }
    
    public static int getAddMaxMp( int level, int basic, int index)
    {   return Tools.floatToint(((100-level)/5+level)*basic*mp_G[index]);    
    }
    
    public static int getAddMaxSp(int basic, int index)
    {   return Tools.floatToint(basic*sp_G[index]);
    }
    
    /**
     * Both this method and getAddWeight return lvl*2, which equals DF_MUL and WEIGHT_MUL, although
     * neither constant is read here.
     */
    public static int getAddDf( int lvl)
    {   return lvl*2;
    }
    
    public static int getAddWeight( int lvl)
    {   return lvl*2;
    }
    
    /**
     * Cost grows by band: 100 at level 1, then 150 more per level up to 10 (level 10 gives 1450),
     * then add-and-multiply by 1.1 through level 30, plain 1.1 growth through 40, and 1.06 after
     * that. getLvlNeedExpCount sums this for levels below its target. A lvl below 1 skips the loop
     * and converts 0.
     */
    public static int getUpdateNeedExp( int lvl)
    {
        float value=0;
        for(int i=1;i<=lvl;i++){
            if(i==1) value=100;
            else
            if(i<=10) value+=150;
            else
            if(i<=20) value=(value+500)*1.1f;
            else
            if(i<=30) value=(value+1000)*1.1f;
            else
            if(i<=40) value=(value)*1.1f;
            else
                value=(value)*1.06f;
        }
        return Tools.floatToint(value);
    }
    
    /**
     * Adds a fixed step per level, and the step rises by 50 every ten levels: level 1 gives 500,
     * level 10 gives 950, level 20 gives 1950.
     */
    public static int getUplLvlJlMoney( int lvl)
    {
        float value=0;
        for(int i=1;i<=lvl;i++){
            if(i==1) value=500;
            else
            if(i<=10) value+=50;
            else
            if(i<=20) value+=100;
            else
            if(i<=30) value+=150;
            else
            if(i<=40) value+=200;
            else
            if(i<=50) value+=250;
            else
            if(i<=60) value+=300;
            else
            if(i<=70) value+=350;
            else
            if(i<=80) value+=400;
            else
            if(i<=90) value+=450;
            else
                value+=500;
        }

        return Tools.floatToint(value);
    }
    
    /**
     * Four cases. Level 0 gives 20. An opponent more than 5 levels higher uses (level+5)/level,
     * which is integer division, so level 10 against 20 with npcExp 100 and killtime 1 gives
     * 1*50+10 = 60. Being more than 10 levels above gives a random 1 to 10. Otherwise, level 10
     * against 12 with npcExp 100 and killtime 2 gives 40+10+30 = 80.
     */
    public static int getPlayerWinExp( int level, int otherLevel, int npcExp, int killtime)
    {   int exp=0;
        if( level==0 ) {
            exp=20;
        }        
        else
        if( otherLevel-level>5 ){
            exp=Tools.floatToint((level+5)/level*(npcExp*0.5f)+ npcExp*0.1f*killtime);
        }
        else
        if( level-otherLevel>10 ){
            exp=rd.nextInt(10)+1;
        }
        else {
           exp=Tools.floatToint(npcExp*0.4f+(otherLevel-level)*npcExp*0.05f+npcExp*0.15f*killtime);
        }
       // A zero result from any branch is replaced by a random value from 1 to 10.
       if( exp==0 ) exp=rd.nextInt(10)+1;
       return exp;
    }
    
    public static int getWinMoney( int otherLevel, int myLevel)
    {   int money=40;
        // No money when the opponent is more than 5 levels higher or is level 10 or lower.
        // Otherwise the amount steps by the opponent's level band, so level 25 pays 60.
        if( otherLevel-myLevel>5 || otherLevel<=10 ) return 0;
        if( otherLevel<=20 ) money=40;
        else
        if( otherLevel<=30 ) money=60;
        else
        if( otherLevel<=40 ) money=80;
        else money=100;
        return money;
    }
    
    /**
     * Defence is subtracted first, then jp_val removes a fraction of what is left: attack 100,
     * defence 40 and jp 0.25 give 60*0.75 = 45. Any result of zero or less becomes 1.
     */
    public static int getHurtValue( int at_val, int df_val, float jp_val)
    {   at_val=at_val-df_val;
        at_val=Tools.floatToint(at_val*(1-jp_val));
        return at_val<=0 ? 1:at_val;
    }
    
    public static int getNpcAddSp(int level, float fGrow )
    {   return Tools.floatToint(level*fGrow);
    }
    
    public static int getNpcAddDF(int level, int val)
    {   int value=30;
        if(level<=10) value=15 ; else
        if(level<=30) value=20;else
        if(level<=50) value=25;else
        if(level>70)  value=35;
        return value+val*2;
    }
    
    public static int getNpcAddHp( int level, int basic, float fGrow)
    {   return Tools.floatToint(level*fGrow*basic);
    }
    
    public static int getNpcAddMp( int level, int basic, float fGrow)
    {   return Tools.floatToint(level*fGrow*basic);
    }

    public static int getNpcAddAp( int level, int basic, float fGrow)
    {   return Tools.floatToint(0.2f*fGrow*level*basic);
    }
    
    /**
     * Walks levels 1 to 121, keeping the running total needed to reach level i (0 for level 1, 100
     * for level 2, 350 for level 3). It returns the last level whose total does not exceed nowExp:
     * nowExp 50 stops at i=2 and returns 1, nowExp 300 returns 2, and a negative nowExp returns 0.
     */
    public static int getLvlByCurExp( int nowExp)
    {
        int ret=0;
        float value=0;
        for(int i=1;i<=121;i++){    
            if(i==1) value=0;
            else value+=getUpdateNeedExp(i-1);
            if(value>nowExp){
               ret=i-1;    
               break;
            }
        }
        return ret;
    }
    
    /**
     * Same running total as in getLvlByCurExp: level 1 needs 0, level 2 needs 100, level 3 needs
     * 350.
     */
    public static int getLvlNeedExpCount( int level)
    {   float exp=0;
        for(int i=1;i<=level;i++){
            if(i==1) exp=0;
            else exp+=getUpdateNeedExp(i-1);
        }
        return Tools.floatToint(exp);
    }
    
    /**
     * Starts at GRADE_1_NEED_FIGHT_NUM and adds 3 per level up to 10, so level 10 gives 29. It
     * then compounds by 1.05 with additions through level 30, by 1.05 alone up to 100, and by 1.04
     * beyond.
     */
    public static int getFightNum( int level)
    {   float value=0;
        for(int i=1;i<=level;i++){
            if(i==1) value=GRADE_1_NEED_FIGHT_NUM;
            else
            if(i<=10) value+=3;
            else
            if(i<=20) value=(value+10)*1.05f;
            else
            if(i<=30) value=(value+20)*1.05f;
            else
            if(i<=100) value=value*1.05f;
            else
                value=value*1.04f;
        }        
        return Tools.floatToint(value);
    }
    
    /**
     * lvl_my/lvl_other is integer division, so with both levels positive the level term is 0.2
     * whenever lvl_my is below lvl_other. For example, levels 10 and 20 with hp 50 of maxHp 100
     * give about (0.1+0.2-0.1)*100 = 20 before conversion, and firstArtemis adds 100.
     */
    public static int getCatchMzl(int lvl_my, int lvl_other, int hp, int maxHp, boolean firstArtemis)
    {   int mzl=0;
        mzl=Tools.floatToint((0.1f+(1-lvl_my/lvl_other)*0.2f+(hp-maxHp)*0.2f/100f) *100);
        if(firstArtemis) mzl+=100;
        return mzl;
    }
    
    /**
     * Plain difference of the two inputs, with no clamping.
     */
    public static float getMzl( float mzlgailu, float catchmzl)
    {     return mzlgailu-catchmzl;
    }
    
    /**
     * Two percent of exp, so 1000 gives 20.
     */
    public static int getFightFailExp( int exp)
    {   return Tools.floatToint(exp * 0.02f);
    }
    
    /**
     * rate is uniform over 10 to 30 percent, so exp 1000 gives 100 to 300.
     */
    public static int getPkFailExp( int exp)
    {   int rate=(10+rd.nextInt(21));
        return Tools.floatToint(exp*(rate/100f));
    }
    
    /**
     * Rolls in a window 20 percent of base_av wide that starts 10 percent below it, so base 100
     * gives 90 to 109. A positive gengluang multiplies the roll, and juji multiplies it by 1.5
     * after that.
     */
    public static int getAttValue( int base_av, float gengluang, boolean juji)
    {   int rand = Tools.floatToint(base_av*2*0.1f);
        // nextInt needs a positive bound, so a span that converts to zero or less (a small
        // base_av) falls back to 2.
        if(rand<=0) rand=2;
        int minRand = Tools.floatToint(base_av-base_av*0.1f);
        rand=minRand+rd.nextInt(rand);
        if(gengluang>0)
        rand=Tools.floatToint(rand*gengluang);
        if(juji)
        rand=Tools.floatToint(rand*1.5f);
        return rand;
    }
    
    /**
     * Returns val unchanged.
     */
    public static int getRecValue( int val) 
    {   return val;
    }
    
}
