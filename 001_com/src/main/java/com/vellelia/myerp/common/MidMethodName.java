package com.vellelia.myerp.common;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Keeps a registry of MidMethodName values in which each public constant, and each string looked
 * up through get, resolves to one shared instance held in a static HashMap keyed by content.
 * Constants are created through the no-arg constructor. It passes the current counter to the
 * UniqueString constructor, advances the counter and registers the instance under the content that
 * constructor set. get returns a registered instance when one exists, and otherwise builds one
 * from the string, which registers itself. Java initializes static fields in textual order, so map
 * and count are declared first and already exist when the first constant runs its constructor.
 */
public class MidMethodName extends UniqueString {
    private static final long serialVersionUID = 1L;

    /**
     * Maps content to instance. HashMap.put overwrites on a repeated key, so if two instances
     * share content, get finds only the one registered last.
     */
    private static HashMap<String, MidMethodName> map = new HashMap<String, MidMethodName>();
    /**
     * Holds the counter for the no-arg constructor. It starts at 0 and rises by one per constant,
     * while instances created through get do not touch it.
     */
    private static int count = 0;

    /**
     * Only get calls this constructor. UniqueString's no-arg constructor runs implicitly first,
     * then content is set from the argument and the instance registers itself, so the same string
     * later comes back from the map.
     */
    private MidMethodName(String content) {
        this.content = content;
        map.put(this.content, this);
    }

    /**
     * count is read before it is incremented, so the number passed equals how many constants were
     * declared above this one. Registration must follow the super call, because content is only
     * known once UniqueString has run.
     */
    private MidMethodName() {
        super(count);
        count += 1;
        map.put(this.content, this);
    }

    /**
     * For example, get with the content held by EXECUTESQL returns EXECUTESQL itself. get with a
     * string that no instance holds creates and registers a new instance, and a second call with
     * that string returns the same object from the map.
     */
    public static MidMethodName get(String content) {
        if (!map.containsKey(content)) {
            return new MidMethodName(content);
        }
        return map.get(content);
    }

    /**
     * The first constant receives counter 0. Every later constant receives one more than the one
     * above, so adding, removing or reordering a constant changes the number passed for all
     * constants that follow.
     */
    public static final MidMethodName EXECUTESQL = new MidMethodName();
    public static final MidMethodName RetrieveDSNList = new MidMethodName();
    public static final MidMethodName GetCorpInfoFromDSN = new MidMethodName();
    public static final MidMethodName Login = new MidMethodName();
    public static final MidMethodName Logout = new MidMethodName();
    public static final MidMethodName query = new MidMethodName();
    public static final MidMethodName DBQuery = new MidMethodName();
    public static final MidMethodName UsingFolder = new MidMethodName();
    public static final MidMethodName FileDownload = new MidMethodName();
    public static final MidMethodName FileUpload = new MidMethodName();
    public static final MidMethodName Property = new MidMethodName();
    public static final MidMethodName GetJasperReport = new MidMethodName();
    public static final MidMethodName GetJasperReportByName = new MidMethodName();
    public static final MidMethodName DeleteFile = new MidMethodName();
    public static final MidMethodName DeletePrintTemplate = new MidMethodName();
    public static final MidMethodName SetDefaultPrintTemplate = new MidMethodName();
    public static final MidMethodName RenamePrintTemplate = new MidMethodName();
    public static final MidMethodName GetConfigPath = new MidMethodName();
    public static final MidMethodName GetServerPath = new MidMethodName();
    public static final MidMethodName IsExistFile = new MidMethodName();
    public static final MidMethodName IsExists = new MidMethodName();
    public static final MidMethodName IsExistConfigFile = new MidMethodName();
    public static final MidMethodName DeleteAbsFile = new MidMethodName();
    public static final MidMethodName DownLoadAbsFile = new MidMethodName();
    public static final MidMethodName DownLoadFile = new MidMethodName();
    public static final MidMethodName GetFileList = new MidMethodName();
    public static final MidMethodName GetServerAccessoryType = new MidMethodName();
    public static final MidMethodName UploadAttachMent = new MidMethodName();
    public static final MidMethodName requestID = new MidMethodName();
    /**
     * A is the thirtieth constant and receives counter 29.
     */
    public static final MidMethodName A = new MidMethodName();
    public static final MidMethodName LoadItemData = new MidMethodName();
    public static final MidMethodName GetItemDataCount = new MidMethodName();
    public static final MidMethodName LoadSuperItemData = new MidMethodName();
    public static final MidMethodName maintainDictionary = new MidMethodName();
    public static final MidMethodName MidOperation = new MidMethodName();
    public static final MidMethodName MidOperationEx = new MidMethodName();
    public static final MidMethodName getAllPeriodKjqByCorpID = new MidMethodName();
    public static final MidMethodName getMaxPeriodDateByCorpID = new MidMethodName();
    public static final MidMethodName GetJustStartPeriod = new MidMethodName();
    public static final MidMethodName getCurrentDate = new MidMethodName();
    public static final MidMethodName GetStartPeriod = new MidMethodName();
    public static final MidMethodName GetEnableExPeriod = new MidMethodName();
    public static final MidMethodName GetEnablePeriod = new MidMethodName();
    public static final MidMethodName GetCurPeriod = new MidMethodName();
    public static final MidMethodName GetAutoID = new MidMethodName();
    public static final MidMethodName MidEvalExp = new MidMethodName();
    public static final MidMethodName MidSubOperation = new MidMethodName();
    public static final MidMethodName GetMapTreeByBillType = new MidMethodName();
    public static final MidMethodName AddNewMapTree = new MidMethodName();
    public static final MidMethodName GetBillNoRow = new MidMethodName();
    public static final MidMethodName UpdateAttachMent = new MidMethodName();
    public static final MidMethodName getNextPeriod = new MidMethodName();
    public static final MidMethodName getPreviousPeriod = new MidMethodName();
    public static final MidMethodName DBQueryFieldValue = new MidMethodName();
    public static final MidMethodName getSequence = new MidMethodName();
    public static final MidMethodName DownloadFileIDs = new MidMethodName();
    public static final MidMethodName ReloadFileIDByKey = new MidMethodName();
    public static final MidMethodName CopyAbsFile = new MidMethodName();
    public static final MidMethodName DBQueryTry = new MidMethodName();
    /**
     * RunTime is the sixtieth constant and receives counter 59.
     */
    public static final MidMethodName RunTime = new MidMethodName();
    public static final MidMethodName SendSMS = new MidMethodName();
    public static final MidMethodName GetNo = new MidMethodName();
    public static final MidMethodName SendMessageAppend = new MidMethodName();
    public static final MidMethodName GetSendMessageRela = new MidMethodName();
    public static final MidMethodName GetNewMessageNumber = new MidMethodName();
    public static final MidMethodName GetMessageID = new MidMethodName();
    public static final MidMethodName DeleteMessage = new MidMethodName();
    public static final MidMethodName SendMessage = new MidMethodName();
    public static final MidMethodName OpenMessage = new MidMethodName();
    public static final MidMethodName GetNewMessageList = new MidMethodName();
    public static final MidMethodName GetMessageList = new MidMethodName();
    public static final MidMethodName GetMessageByID = new MidMethodName();
    public static final MidMethodName GetMsgVerion = new MidMethodName();
    public static final MidMethodName DBDate = new MidMethodName();
    /**
     * Guixing receives counter 74, since seventy-four constants precede it.
     */
    public static final MidMethodName Guixing = new MidMethodName();
    public static final MidMethodName InsertRst = new MidMethodName();
    public static final MidMethodName GetMachineCode = new MidMethodName();
    public static final MidMethodName Invoke = new MidMethodName();
    public static final MidMethodName GetJasperPrintByName = new MidMethodName();
    public static final MidMethodName DBBatchQuery = new MidMethodName();
    public static final MidMethodName Execute = new MidMethodName();
    public static final MidMethodName GetVchCountByBillID = new MidMethodName();
    public static final MidMethodName GetCrystalCmdReportByName = new MidMethodName();
    public static final MidMethodName GetCyrstalTableReportByName = new MidMethodName();
    public static final MidMethodName SaveRelation = new MidMethodName();
    public static final MidMethodName GetVchType = new MidMethodName();
    public static final MidMethodName GetModelHead = new MidMethodName();
    public static final MidMethodName GetModelDtl = new MidMethodName();
    public static final MidMethodName GetBillTypeHasModel = new MidMethodName();
    public static final MidMethodName GetFrameVoucher = new MidMethodName();
    public static final MidMethodName GetVchModelByBillTypeID = new MidMethodName();
    public static final MidMethodName GetVchInfoByBillID = new MidMethodName();
    public static final MidMethodName GetAnaSetting = new MidMethodName();
    public static final MidMethodName GetVchModel = new MidMethodName();
    /**
     * Check receives counter 94.
     */
    public static final MidMethodName Check = new MidMethodName();
    public static final MidMethodName GetCheckFailDescription = new MidMethodName();
    public static final MidMethodName MRemoveRelation = new MidMethodName();
    public static final MidMethodName MSaveRelation = new MidMethodName();
    public static final MidMethodName B_CreateStockTakingReserve = new MidMethodName();
    public static final MidMethodName getServerPort = new MidMethodName();
    public static final MidMethodName getServerName = new MidMethodName();
    public static final MidMethodName ReMigrate = new MidMethodName();
    public static final MidMethodName BalanceMigrate = new MidMethodName();
    public static final MidMethodName SelectCheckID = new MidMethodName();
    public static final MidMethodName GetAccountAnaByAccountID = new MidMethodName();
    public static final MidMethodName RetrievePrintTempList = new MidMethodName();
    public static final MidMethodName AppendPrintTempList = new MidMethodName();
    public static final MidMethodName ExecuteRightsUpdate = new MidMethodName();
    public static final MidMethodName CheckSession = new MidMethodName();
    public static final MidMethodName Run = new MidMethodName();
    public static final MidMethodName ConvertConfig = new MidMethodName();
    /**
     * Append receives counter 111 and closes the first unbroken run of declarations.
     */
    public static final MidMethodName Append = new MidMethodName();

    /**
     * DBQueryNoException receives counter 112. The blank line above does not affect numbering,
     * because only constructor calls advance count.
     */
    public static final MidMethodName DBQueryNoException = new MidMethodName();
    public static final MidMethodName DeleteConfigFile = new MidMethodName();
    public static final MidMethodName SaveBusinessLog = new MidMethodName();

    public static final MidMethodName getModuleSynUserCountStr = new MidMethodName();
    public static final MidMethodName GetTrialFlag = new MidMethodName();
    public static final MidMethodName getDogExist = new MidMethodName();
    public static final MidMethodName WorkflowCommand = new MidMethodName();
    public static final MidMethodName ExecuteRightsUpdateEx = new MidMethodName();
    
    /**
     * DBBatchUpdate receives counter 120.
     */
    public static final MidMethodName DBBatchUpdate = new MidMethodName();
    
    
    
    public static final MidMethodName FileDownloadPart = new MidMethodName();
    public static final MidMethodName GeneralCmd = new MidMethodName();
    
    public static final MidMethodName CallMidMethod = new MidMethodName();
    
    public static final MidMethodName ConfigDownLoad = new MidMethodName();
    
    public static final MidMethodName getDynamicThirdClientJarNames = new MidMethodName();
    
    /**
     * loadDimensionDetailData receives counter 126 and loadDimensionBranchData 127.
     */
    public static final MidMethodName loadDimensionDetailData = new MidMethodName();
    public static final MidMethodName loadDimensionBranchData = new MidMethodName();   

    public static final MidMethodName getPrepareResultSet = new MidMethodName();   
    public static final MidMethodName executePrepareUpdate = new MidMethodName();
    
    public static final MidMethodName getAdditionalConfigPath = new MidMethodName();

    public static final MidMethodName getLayerDrawData = new MidMethodName();
    
    /**
     * readDog receives counter 132 and DBQueryPre 133.
     */
    public static final MidMethodName readDog = new MidMethodName();
    public static final MidMethodName DBQueryPre = new MidMethodName();
    
    public static final MidMethodName getMapDataBytes = new MidMethodName();
    
    /**
     * getItemBodyPanel is the last constant and receives counter 135, so 136 constants are built
     * through the no-arg constructor.
     */
    public static final MidMethodName getItemBodyPanel = new MidMethodName();
    
    
    
    /**
     * Lists each declared field of this class as its value's toString, a colon and the field name,
     * then prints done. serialVersionUID, map and count appear alongside the constants, and the
     * reflection API does not fix the order of the fields.
     */
    public static void main(String[] args) {
        for (Field field : MidMethodName.class.getDeclaredFields()) {
            try {
                // Field.get ignores its object argument for static fields, so passing the Class
                // object is enough. Private fields can be read because the reflective call comes
                // from this same class.
                System.out.println(field.get(MidMethodName.class) + ":" + field.getName());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        System.out.println("done");
    }

}
