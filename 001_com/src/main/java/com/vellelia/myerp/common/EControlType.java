/*
 * Defines control kinds as fixed shared instances, each holding an int code, and converts between
 * three forms: the int code (getObject), an upper-case name (toString and parse(String)), and a
 * grid column kind (parse(EGridColType)). toString compares by reference, and every conversion
 * hands back one of the static instances rather than a new object. Each conversion throws a
 * RuntimeException for input it does not recognise. The one exception is that parse(String) treats
 * an empty name as etUNKNOWN. The three conversions cover different subsets of the kinds, so a
 * round trip works only for kinds handled in both directions.
 */
package com.vellelia.myerp.common;

public class EControlType extends AbstractEnum
{

	private static final long serialVersionUID = 1L;

	private EControlType()
    {
    }

    /**
     * Private, so the static fields below are the only instances, and == against them identifies a
     * kind.
     */
    private EControlType(int v)
    {
        set(v);
    }

    @Override
	public String toString()
    {
        // The code is read only to build the error message; the returned name is picked by
        // reference comparison below.
        int OID = get();
        // etCHECKLISTBOX yields the mixed-case "CheckListBox", which parse(String) still accepts
        // because it ignores case. etCURSORBMPBTN, etMULTITEXTBOX, etPANEL and etTABPANEL have no
        // branch here and fall through to the exception.
        if (this == etTEXTBOX)
            return "TEXTBOX";
        else if (this == etFRAME)
            return "FRAME";
        else if (this == etBUTTON)
            return "BUTTON";
        else if (this == etCHECKBOX)
            return "CHECKBOX";
        else if (this == etRADIO)
            return "RADIO";
        else if (this == etCOMBOBOX)
            return "COMBOBOX";
        else if (this == etLISTBOX)
            return "LISTBOX";
        else if (this == etLABEL)
            return "LABEL";
        else if (this == etDICTIONARY)
            return "DICTIONARY";
        else if (this == etSEPARATOR)
            return "SEPARATOR";
        else if (this == etGRID)
            return "GRID";
        else if (this == etDATETIME)
            return "DATETIME";
        else if (this == etFIXCELL)
            return "FIXCELL";
        else if (this == etNUMTEXTBOX)
            return "NUMTEXTBOX";
        else if (this == etTEXTBTN)
            return "TEXTBTN";
        else if (this == etCHECKLISTBOX)
            return "CheckListBox";
        else if (this == etPASSWORD)
            return "PASSWORD";
        else if (this == etPICTUREBUTTON)
            return "PICTUREBUTTON";
        else if (this == etPICTURE)
            return "PICTURE";
        else if (this == etPROGRESS)
            return "PROGRESS";
        else if (this == etRIGHTMODULES)
            return "RIGHTMODULES";
        else if (this == etHTMLPAGE)
            return "HTMLPAGE";
        else if (this == etCHART)
            return "CHART";
        else if (this == etHYPERLINK)
            return "HYPERLINK";
        else if (this == etTEMPLATE)
            return "TEMPLATE";
        else if (this == etSEARCHCOMBO)
            return "SEARCHCOMBO";
        else if (this == etBILLCONTAINER)
            return "BILLCONTAINER";
        else if (this == etBILLCONTAINER)
            return "BILLCONTAINER";
        else if (this == etMULTIDICTIONARY)
            return "MULTIDICTIONARY";
        else if (this == etMASKEDIT)
            return "MASKEDIT";
        else if (this == etRICHTEXT)
            return "RICHTEXT";
        else if (this == etJAVASOURCEEDITOR)
            return "JAVASOURCEEDITOR";
        else if (this == etXMLEDITOR)
            return "XMLEDITOR";
        else if (this == etMULTICOLUMNLABEL)
            return "MULTICOLUMNLABEL";
        else if (this == etMAP)
            return "MAP";
        else if (this == etMODELDESIGN)
            return "MODELDESIGN";
        else if (this == etDATARELATION)
            return "DATARELATION";
        else if (this == etUNKNOWN)
            return "UNKNOWN";
        // Reached only for the kinds without a branch above; the message carries the int code,
        // such as 31 for etMULTITEXTBOX.
        throw new RuntimeException("未知控件类型:" + OID);
    }

    /**
     * Maps a grid column kind to the control type for that cell. The mapping is many-to-one: both
     * eGCT_COMBOEDIT and eGCT_COMBOLIST give etCOMBOBOX, so the grid kind cannot be recovered from
     * the result.
     */
    public static EControlType parse(EGridColType colType)
    {
        // Matches by reference against the EGridColType constants; any grid kind not listed here
        // throws a RuntimeException naming it.
        if (colType == EGridColType.eGCT_LABEL)
            return EControlType.etLABEL;
        else if (colType == EGridColType.eGCT_BUTTON)
            return EControlType.etBUTTON;
        else if (colType == EGridColType.eGCT_CHECKBOX)
            return EControlType.etCHECKBOX;
        else if (colType == EGridColType.eGCT_CHECKLISTBOX)
            return EControlType.etCHECKLISTBOX;
        else if (colType == EGridColType.eGCT_EDIT)
            return EControlType.etTEXTBOX;
        else if (colType == EGridColType.eGCT_EDITBUTTON)
            return EControlType.etTEXTBTN;
        else if (colType == EGridColType.eGCT_EDITNUMERIC)
            return EControlType.etNUMTEXTBOX;
        else if (colType == EGridColType.eGCT_COMBOEDIT)
            return EControlType.etCOMBOBOX;
        else if (colType == EGridColType.eGCT_COMBOLIST)
            return EControlType.etCOMBOBOX;
        else if (colType == EGridColType.eGCT_DATETIME)
            return EControlType.etDATETIME;
        else if (colType == EGridColType.eGCT_DICTIONARY)
            return EControlType.etDICTIONARY;
        else if (colType == EGridColType.eGCT_PICTUREBUTTON)
            return EControlType.etPICTUREBUTTON;
        else if (colType == EGridColType.eGCT_PASSWORD)
            return EControlType.etPASSWORD;
        else if (colType == EGridColType.eGCT_MULTICOLUMNLABEL)
            return EControlType.etMULTICOLUMNLABEL;
        else if (colType == EGridColType.eGCT_RIGHTMODULES)
            return EControlType.etRIGHTMODULES;
        else if (colType == EGridColType.eGCT_HYPERLINK)
            return EControlType.etHYPERLINK;
        else if (colType == EGridColType.eGCT_TEMPLATE)
            return EControlType.etTEMPLATE;
        else if (colType == EGridColType.eGCT_MULTIDICTIONARY)
            return EControlType.etMULTIDICTIONARY;
        else
            throw new RuntimeException("未知Cell控件类型:" + colType);
    }

    /**
     * Inverse of toString for the kinds it names, matching without regard to case, so
     * "checklistbox" and "CheckListBox" both give etCHECKLISTBOX. A null name throws
     * NullPointerException at the first equalsIgnoreCase call.
     */
    public static EControlType parse(String name)
    {
        // An empty name counts as etUNKNOWN rather than being rejected, and toString then reports
        // that instance as "UNKNOWN". No branch accepts CURSORBMPBTN, MULTITEXTBOX, PANEL or
        // TABPANEL, so those names throw like any other unknown text.
        if (name.equalsIgnoreCase("UNKNOWN") || name.equalsIgnoreCase(""))
            return EControlType.etUNKNOWN;
        else if (name.equalsIgnoreCase("TEXTBOX"))
            return EControlType.etTEXTBOX;
        else if (name.equalsIgnoreCase("FRAME"))
            return EControlType.etFRAME;
        else if (name.equalsIgnoreCase("BUTTON"))
            return EControlType.etBUTTON;
        else if (name.equalsIgnoreCase("CHECKBOX"))
            return EControlType.etCHECKBOX;
        else if (name.equalsIgnoreCase("RADIO"))
            return EControlType.etRADIO;
        else if (name.equalsIgnoreCase("COMBOBOX"))
            return EControlType.etCOMBOBOX;
        else if (name.equalsIgnoreCase("LISTBOX"))
            return EControlType.etLISTBOX;
        else if (name.equalsIgnoreCase("LABEL"))
            return EControlType.etLABEL;
        else if (name.equalsIgnoreCase("DICTIONARY"))
            return EControlType.etDICTIONARY;
        else if (name.equalsIgnoreCase("SEPARATOR"))
            return EControlType.etSEPARATOR;
        else if (name.equalsIgnoreCase("GRID"))
            return EControlType.etGRID;
        else if (name.equalsIgnoreCase("DATETIME"))
            return EControlType.etDATETIME;
        else if (name.equalsIgnoreCase("FIXCELL"))
            return EControlType.etFIXCELL;
        else if (name.equalsIgnoreCase("NUMTEXTBOX"))
            return EControlType.etNUMTEXTBOX;
        else if (name.equalsIgnoreCase("TEXTBTN"))
            return EControlType.etTEXTBTN;
        else if (name.equalsIgnoreCase("CHECKLISTBOX"))
            return EControlType.etCHECKLISTBOX;
        else if (name.equalsIgnoreCase("PICTUREBUTTON"))
            return EControlType.etPICTUREBUTTON;
        else if (name.equalsIgnoreCase("PASSWORD"))
            return EControlType.etPASSWORD;
        else if (name.equalsIgnoreCase("PICTURE"))
            return EControlType.etPICTURE;
        else if (name.equalsIgnoreCase("PROGRESS"))
            return EControlType.etPROGRESS;
        else if (name.equalsIgnoreCase("RIGHTMODULES"))
            return EControlType.etRIGHTMODULES;
        else if (name.equalsIgnoreCase("HTMLPAGE"))
            return EControlType.etHTMLPAGE;
        else if (name.equalsIgnoreCase("CHART"))
            return EControlType.etCHART;
        else if (name.equalsIgnoreCase("HYPERLINK"))
            return EControlType.etHYPERLINK;
        else if (name.equalsIgnoreCase("TEMPLATE"))
            return EControlType.etTEMPLATE;
        else if (name.equalsIgnoreCase("SEARCHCOMBO"))
            return EControlType.etSEARCHCOMBO;
        else if (name.equalsIgnoreCase("BILLCONTAINER"))
            return EControlType.etBILLCONTAINER;
        else if (name.equalsIgnoreCase("MULTIDICTIONARY"))
            return EControlType.etMULTIDICTIONARY;
        else if (name.equalsIgnoreCase("MASKEDIT"))
            return EControlType.etMASKEDIT;
        else if (name.equalsIgnoreCase("RICHTEXT"))
            return EControlType.etRICHTEXT;
        else if (name.equalsIgnoreCase("JAVASOURCEEDITOR"))
            return EControlType.etJAVASOURCEEDITOR;
        else if (name.equalsIgnoreCase("XMLEDITOR"))
            return EControlType.etXMLEDITOR;
        else if (name.equalsIgnoreCase("MULTICOLUMNLABEL"))
            return EControlType.etMULTICOLUMNLABEL;
        else if (name.equalsIgnoreCase("MAP"))
            return EControlType.etMAP;
        else if (name.equalsIgnoreCase("MODELDESIGN"))
            return EControlType.etMODELDESIGN;
        else if (name.equalsIgnoreCase("DATARELATION"))
            return EControlType.etDATARELATION;
        else
            throw new RuntimeException("未知控件类型" + name);

    }

    /**
     * Turns a stored int code back into its shared instance; for example, 33 gives
     * etMULTIDICTIONARY and -1 gives etUNKNOWN. Codes with no constant, such as 13 to 16 or
     * anything above 41 other than 100, throw a RuntimeException.
     */
    public static EControlType getObject(int value)
    {
        // Switch labels must be distinct constants, so code 34 gets a single case. That case
        // returns etPANEL, and etTABPANEL, which also holds 34, is never produced here; adding a
        // separate etConstTABPANEL case would not compile.
        switch (value)
        {
            case EControlType.etConstTEXTBOX:
                return EControlType.etTEXTBOX;
            case EControlType.etConstFRAME:
                return EControlType.etFRAME;
            case EControlType.etConstBUTTON:
                return EControlType.etBUTTON;
            case EControlType.etConstCHECKBOX:
                return EControlType.etCHECKBOX;
            case EControlType.etConstRADIO:
                return EControlType.etRADIO;
            case EControlType.etConstCOMBOBOX:
                return EControlType.etCOMBOBOX;
            case EControlType.etConstLISTBOX:
                return EControlType.etLISTBOX;
            case EControlType.etConstLABEL:
                return EControlType.etLABEL;
            case EControlType.etConstDICTIONARY:
                return EControlType.etDICTIONARY;
            case EControlType.etConstSEPARATOR:
                return EControlType.etSEPARATOR;
            case EControlType.etConstGRID:
                return EControlType.etGRID;
            case EControlType.etConstDATETIME:
                return EControlType.etDATETIME;
            // etCURSORBMPBTN can be produced from its code, but toString and parse(String) have no
            // entry for it, so the result cannot be turned into a name.
            case EControlType.etConstCURSORBMPBTN:
                return EControlType.etCURSORBMPBTN;
            case EControlType.etConstPICTUREBUTTON:
                return EControlType.etPICTUREBUTTON;
            case EControlType.etConstNUMTEXTBOX:
                return EControlType.etNUMTEXTBOX;
            case EControlType.etConstTEXTBTN:
                return EControlType.etTEXTBTN;
            case EControlType.etConstCHECKLISTBOX:
                return EControlType.etCHECKLISTBOX;
            case EControlType.etConstPASSWORD:
                return EControlType.etPASSWORD;
            case EControlType.etConstPICTURE:
                return EControlType.etPICTURE;
            case EControlType.etConstPROGRESS:
                return EControlType.etPROGRESS;
            case EControlType.etConstMULTICOLUMNLABEL:
                return EControlType.etMULTICOLUMNLABEL;
            case EControlType.etConstRIGHTMODULES:
                return EControlType.etRIGHTMODULES;
            case EControlType.etConstHTMLPAGE:
                return EControlType.etHTMLPAGE;
            case EControlType.etConstCHART:
                return EControlType.etCHART;
            case EControlType.etConstHYPERLINK:
                return EControlType.etHYPERLINK;
            case EControlType.etConstTEMPLATE:
                return EControlType.etTEMPLATE;
            case EControlType.etConstSEARCHCOMBO:
                return EControlType.etSEARCHCOMBO;
            // etMULTITEXTBOX likewise comes back from code 31, but toString throws for it.
            case EControlType.etConstMULTITEXTBOX:
                return EControlType.etMULTITEXTBOX;
            // This label also stands for etConstTABPANEL, since both constants equal 34.
            case EControlType.etConstPANEL:
                return EControlType.etPANEL;
            case EControlType.etConstBILLCONTAINER:
                return EControlType.etBILLCONTAINER;
            case EControlType.etConstMULTIDICTIONARY:
                return EControlType.etMULTIDICTIONARY;
            case EControlType.etConstMASKEDIT:
                return EControlType.etMASKEDIT;
            case EControlType.etConstRICHTEXT:
                return EControlType.etRICHTEXT;
            case EControlType.etConstJAVASOURCEEDITOR:
                return EControlType.etJAVASOURCEEDITOR;
            // The int constant is spelled etConstXMLEEDITOR while the instance is etXMLEDITOR;
            // this case pairs the two.
            case EControlType.etConstXMLEEDITOR:
                return EControlType.etXMLEDITOR;
            case EControlType.etConstMAP:
                return EControlType.etMAP;
            case EControlType.etConstMODELDESIGN:
                return EControlType.etMODELDESIGN;
            case EControlType.etConstDATARELATION:
                return EControlType.etDATARELATION;
            // Code 100 lies outside the 0 to 41 block, but the switch needs no ordering, so it can
            // sit anywhere among the cases.
            case EControlType.etConstFIXCELL:
                return EControlType.etFIXCELL;
            // -1 is the only negative code; it matches the etUNKNOWN instance that parse(String)
            // returns for an empty or "UNKNOWN" name.
            case EControlType.etConstUNKNOWN:
                return EControlType.etUNKNOWN;
            default:
                throw new RuntimeException("未知控件类型" + value);
        }
    }

    /**
     * 控件类型枚举
     */
    public static final int etConstFIXCELL = 100;

    /**
     * Every instance below comes from the private constructor, and these static finals are the
     * only objects the conversion methods return.
     */
    public static final EControlType etFIXCELL = new EControlType(etConstFIXCELL);

    /**
     * 控件类型枚举
     */
    public static final int etConstUNKNOWN = -1;

    /**
     * -1 keeps the unknown kind apart from every real control code defined here, which are 0 to 41
     * or 100.
     */
    public static final EControlType etUNKNOWN = new EControlType(etConstUNKNOWN);

    /**
     * Codes 0 to 12 run without gaps, and the next constant after 12 jumps to 17.
     */
    public static final int etConstTEXTBOX = 0;

    public static final EControlType etTEXTBOX = new EControlType(etConstTEXTBOX);

    public static final int etConstFRAME = 1;

    public static final EControlType etFRAME = new EControlType(etConstFRAME);

    public static final int etConstBUTTON = 2;

    public static final EControlType etBUTTON = new EControlType(etConstBUTTON);

    public static final int etConstCHECKBOX = 3;

    public static final EControlType etCHECKBOX = new EControlType(etConstCHECKBOX);

    public static final int etConstRADIO = 4;

    public static final EControlType etRADIO = new EControlType(etConstRADIO);

    public static final int etConstCOMBOBOX = 5;

    public static final EControlType etCOMBOBOX = new EControlType(etConstCOMBOBOX);

    public static final int etConstLISTBOX = 6;

    public static final EControlType etLISTBOX = new EControlType(etConstLISTBOX);

    public static final int etConstLABEL = 7;

    public static final EControlType etLABEL = new EControlType(etConstLABEL);

    public static final int etConstDICTIONARY = 8;

    public static final EControlType etDICTIONARY = new EControlType(etConstDICTIONARY);

    public static final int etConstSEPARATOR = 9;

    public static final EControlType etSEPARATOR = new EControlType(etConstSEPARATOR);

    public static final int etConstGRID = 10;

    public static final EControlType etGRID = new EControlType(etConstGRID);

    public static final int etConstDATETIME = 11;

    public static final EControlType etDATETIME = new EControlType(etConstDATETIME);

    /**
     * Last code in the 0 to 12 run; it has no name in toString or parse(String), so only getObject
     * yields it.
     */
    public static final int etConstCURSORBMPBTN = 12;

    public static final EControlType etCURSORBMPBTN = new EControlType(etConstCURSORBMPBTN);

    /**
     * No constant uses 13 to 16, so getObject throws for those values.
     */
    public static final int etConstPICTUREBUTTON = 17;

    public static final EControlType etPICTUREBUTTON = new EControlType(etConstPICTUREBUTTON);

    public static final int etConstNUMTEXTBOX = 18;

    public static final EControlType etNUMTEXTBOX = new EControlType(etConstNUMTEXTBOX);

    public static final int etConstTEXTBTN = 19;

    public static final EControlType etTEXTBTN = new EControlType(etConstTEXTBTN);

    public static final int etConstCHECKLISTBOX = 20;

    public static final EControlType etCHECKLISTBOX = new EControlType(etConstCHECKLISTBOX);

    public static final int etConstPASSWORD = 21;

    public static final EControlType etPASSWORD = new EControlType(etConstPASSWORD);

    public static final int etConstPICTURE = 22;

    public static final EControlType etPICTURE = new EControlType(etConstPICTURE);

    public static final int etConstPROGRESS = 23;

    public static final EControlType etPROGRESS = new EControlType(etConstPROGRESS);

    public static final int etConstMULTICOLUMNLABEL = 24;

    public static final EControlType etMULTICOLUMNLABEL = new EControlType(etConstMULTICOLUMNLABEL);

    public static final int etConstRIGHTMODULES = 25;

    public static final EControlType etRIGHTMODULES = new EControlType(etConstRIGHTMODULES);

    public static final int etConstHTMLPAGE = 26;

    public static final EControlType etHTMLPAGE = new EControlType(etConstHTMLPAGE);

    public static final int etConstCHART = 27;

    public static final EControlType etCHART = new EControlType(etConstCHART);

    public static final int etConstHYPERLINK = 28;

    public static final EControlType etHYPERLINK = new EControlType(etConstHYPERLINK);

    public static final int etConstTEMPLATE = 29;

    public static final EControlType etTEMPLATE = new EControlType(etConstTEMPLATE);

    public static final int etConstSEARCHCOMBO = 30;

    public static final EControlType etSEARCHCOMBO = new EControlType(etConstSEARCHCOMBO);

    /**
     * Has no branch in toString or parse(String), so getObject(31) is the only way to obtain it.
     */
    public static final int etConstMULTITEXTBOX = 31;

    public static final EControlType etMULTITEXTBOX = new EControlType(etConstMULTITEXTBOX);

    public static final int etConstBILLCONTAINER = 32;

    public static final EControlType etBILLCONTAINER = new EControlType(etConstBILLCONTAINER);

    public static final int etConstMULTIDICTIONARY = 33;

    public static final EControlType etMULTIDICTIONARY = new EControlType(etConstMULTIDICTIONARY);

    /**
     * etConstPANEL and etConstTABPANEL below are both 34, which gives two distinct instances
     * sharing one code. == tells them apart, but their int codes do not.
     */
    public static final int etConstPANEL = 34;

    public final static EControlType etPANEL = new EControlType(etConstPANEL);

    public static final int etConstTABPANEL = 34;

    /**
     * No method here returns this instance: getObject(34) gives etPANEL, neither parse method
     * names it, and toString on it throws.
     */
    public final static EControlType etTABPANEL = new EControlType(etConstTABPANEL);

    public static final int etConstMASKEDIT = 35;

    public static final EControlType etMASKEDIT = new EControlType(etConstMASKEDIT);

    public static final int etConstRICHTEXT = 36;

    public static final EControlType etRICHTEXT = new EControlType(etConstRICHTEXT);

    public static final int etConstJAVASOURCEEDITOR = 37;

    public static final EControlType etJAVASOURCEEDITOR = new EControlType(etConstJAVASOURCEEDITOR);

    public static final int etConstXMLEEDITOR = 38;

    public static final EControlType etXMLEDITOR = new EControlType(etConstXMLEEDITOR);

    public static final int etConstMAP = 39;

    public static final EControlType etMAP = new EControlType(etConstMAP);

    public static final int etConstMODELDESIGN = 40;

    public static final EControlType etMODELDESIGN = new EControlType(etConstMODELDESIGN);

    public static final int etConstDATARELATION = 41;

    /**
     * 41 is the highest code in the contiguous block. A further kind needs its own constant, a
     * case in getObject, and branches in both toString and parse(String) before every conversion
     * works for it.
     */
    public static final EControlType etDATARELATION = new EControlType(etConstDATARELATION);

}
