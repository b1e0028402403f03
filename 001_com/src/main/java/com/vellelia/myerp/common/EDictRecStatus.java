/*
 * Represents a dictionary record's state as four shared instances with codes -1 to 2. getE turns
 * an int into an instance, while toInteger and toString give back the code or a short name.
 */
package com.vellelia.myerp.common;

/**
 * 字典表记录状态
 */
public class EDictRecStatus extends AbstractEnum
{

	private static final long serialVersionUID = 1L;
	
    private EDictRecStatus()
    {
    }

    private EDictRecStatus(int iState)
    {
        set(iState);
    }

    /**
     * Does not throw for an unknown code: getE(3), for example, logs through DebugUtil.error and
     * returns null, so callers must check for null.
     */
    public static final EDictRecStatus getE(int iDictState)
    {
        switch (iDictState)
        {
            case -1:
                return EDictRecStatus.edrsINIT;
            case 0:
                return EDictRecStatus.edrsFORUSE;
            case 1:
                return EDictRecStatus.edrsINUSE;
            case 2:
                return EDictRecStatus.edrsDELETED;
            default:
                DebugUtil.error("字典状态转换时发生错误，转换值为[" + iDictState + "]");
                return null;

        }
    }

    /**
     * Returns the code getE accepts, so getE(s.toInteger()) gives back s for each of the four
     * instances.
     */
    public int toInteger()
    {
        return get();
    }

    @Override
    public String toString()
    {
        // The name is chosen by code; 2 gives "Delete", not "Deleted".
        String sResult = "";
        int iState = get();
        switch (iState)
        {
            case -1:
                sResult = "Init";
                break;
            case 0:
                sResult = "ForUse";
                break;
            case 1:
                sResult = "InUse";
                break;
            case 2:
                sResult = "Delete";
                break;
            // Any other code is logged, and the method returns null instead of throwing.
            default:
                DebugUtil.error("字典状态转换时发生错误，转换值为[" + iState + "]");
                return null;
        }
        return sResult;
    }

    public static final EDictRecStatus edrsINIT = new EDictRecStatus(-1);

    public static final EDictRecStatus edrsFORUSE = new EDictRecStatus(0);

    public static final EDictRecStatus edrsINUSE = new EDictRecStatus(1);

    public static final EDictRecStatus edrsDELETED = new EDictRecStatus(2);

}
