/*
 * Keeps a registry of MidClassName values in which each public constant, and each string passed to
 * get, maps to one shared instance held in a static HashMap keyed by content. Constants are built
 * through the no-arg constructor. It passes the running counter to the UniqueString constructor
 * and then registers the instance under the content that constructor leaves. get checks the
 * registry first and builds and registers a new instance only on a miss, so later calls with the
 * same string return that object. Java initializes static fields in textual order, so map and
 * count must stay above the constants or they would not exist when the constants are created.
 */
package com.vellelia.myerp.common;

import java.lang.reflect.Field;
import java.util.HashMap;

public class MidClassName extends UniqueString {

    private static final long serialVersionUID = 1L;

    /**
     * Maps content to instance. If a later instance has the same content, HashMap.put overwrites
     * the entry and the earlier instance is no longer found by get.
     */
    private static HashMap<String, MidClassName> map = new HashMap<String, MidClassName>();
    /**
     * Holds the next number for the no-arg constructor. Only that constructor advances it, so
     * instances made through get leave it unchanged.
     */
    private static int count = 0;


    /**
     * Used only by get. UniqueString's no-arg constructor runs implicitly before content is
     * assigned here, and then the instance registers itself under that content.
     */
    private MidClassName(String content) {
        this.content = content;
        map.put(this.content, this);
    }

    /**
     * Reads count before incrementing it, so each constant receives the number of constants
     * declared before it.
     */
    private MidClassName() {
        super(count);
        count += 1;
        map.put(this.content, this);
    }

    public static MidClassName get(String content) {
        if (!map.containsKey(content)) {
            return new MidClassName(content);
        }
        return map.get(content);
    }

    /**
     * Receives counter 0. The numbers follow declaration order, so inserting a constant here
     * shifts the number passed for every constant below it.
     */
    public static final MidClassName BKMSYSBASE_SYSDSN = new MidClassName();
    public static final MidClassName BKMSYSBASE_SYSLOGINV8 = new MidClassName();
    public static final MidClassName BKMSYSBASE_UTILPROPERTIES = new MidClassName();
    public static final MidClassName BKMSYSBASE_UTILPEROID = new MidClassName();
    public static final MidClassName BKMSYSBASE_SYSDBQUERY = new MidClassName();
    public static final MidClassName BKMSYSBASE_SYSUSERRIGHT = new MidClassName();
    public static final MidClassName BKMSYSBASE_SYSFILEBANK = new MidClassName();
    public static final MidClassName BKMSYSBASE_SYSAUTONUMBER = new MidClassName();
    public static final MidClassName BKMSYSBASE_SYSBI = new MidClassName();
    /**
     * This is the tenth constant, so the counter passed is 9.
     */
    public static final MidClassName BillMidLib_MBillContext = new MidClassName();
    public static final MidClassName BillMidLib_MBillGetMapTree = new MidClassName();
    public static final MidClassName BillMidLib_MBillOperator = new MidClassName();
    public static final MidClassName BillMidLib_MBillDate2Period = new MidClassName();
    public static final MidClassName BillMidLib_MBillSequence = new MidClassName();
    public static final MidClassName BillMidLib_MBillMigrate = new MidClassName();
    public static final MidClassName BillMidLib_MBillBalanceMigrate = new MidClassName();
    public static final MidClassName BillMidLib_License = new MidClassName();
    public static final MidClassName BKMItemDBProcess_CForItemService = new MidClassName();
    public static final MidClassName BKMItemDBProcess_OperationOpenByID = new MidClassName();
    public static final MidClassName BKMItemDBProcess_OperationInitialize = new MidClassName();
    public static final MidClassName BKMItemDBProcess_OperationSaveByID = new MidClassName();
    public static final MidClassName BKMItemDBProcess_OperationDeleteByID = new MidClassName();
    public static final MidClassName BKMItemDBProcess_OperationStartUse = new MidClassName();
    public static final MidClassName BKMItemDBProcess_OperationRecover = new MidClassName();
    public static final MidClassName BKMItemDBProcess_CDBRights = new MidClassName();
    public static final MidClassName BKMRIGHT_DBRIGHT = new MidClassName();
    public static final MidClassName BKMRIGHT_METARIGHT = new MidClassName();
    public static final MidClassName BKMRIGHT_ROLERIGHTS = new MidClassName();
    public static final MidClassName BillMidBiz_MMessage = new MidClassName();
    public static final MidClassName BillMidBiz_MRailwayoptimize = new MidClassName();
    public static final MidClassName BillMidBiz_MLogMng = new MidClassName();
    public static final MidClassName ERAMidBiz2Vch_MBillData = new MidClassName();
    public static final MidClassName ERAMidBiz2Vch_MVchCost = new MidClassName();
    public static final MidClassName ERAMidBiz2Vch_MVchExclusive = new MidClassName();
    public static final MidClassName ERAMidBiz2Vch_MVchMonopolize = new MidClassName();
    /**
     * This is the thirty-sixth constant and receives counter 35.
     */
    public static final MidClassName VelleliaERADBSource_OdbcActivity = new MidClassName();
    public static final MidClassName BKPPMidExt_CMidFormula = new MidClassName();
    public static final MidClassName BKGNTPPPlanModel_CPlanInfo = new MidClassName();
    public static final MidClassName BKMWorkflow_CmdEntry = new MidClassName();
    public static final MidClassName BKMGeneral_CmdEntry = new MidClassName();
    public static final MidClassName BusinessLog_MBusinessLog = new MidClassName();
    public static final MidClassName BillMidEx_MBillSetPeriodEx = new MidClassName();
    public static final MidClassName License_MapDogUtil = new MidClassName();
    
    /**
     * Receives counter 43. Blank lines between declarations do not affect the numbering.
     */
    public static final MidClassName MDimensionData = new MidClassName();
    public static final MidClassName MLayerCarver = new MidClassName();
    public static final MidClassName MMapData = new MidClassName();
    
    /**
     * The last constant, it receives counter 46, so 47 constants use the counter in all.
     */
    public static final MidClassName MBillCommon = new MidClassName();
    
    /**
     * Prints each declared field of this class as its value's toString, a colon and the field
     * name, then prints done. The list includes serialVersionUID, map and count as well as the
     * constants, and the reflection API does not guarantee any field order.
     */
    public static void main(String[] args) {
        for (Field field : MidClassName.class.getDeclaredFields()) {
            try {
                // For static fields Field.get ignores its object argument, so passing the Class
                // object works. Private fields are readable here because the reflective call is
                // made from this same class.
                System.out.println(field.get(MidClassName.class) + ":" + field.getName());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        System.out.println("done");
    }


}
