/*
 * Represents three grid column kinds as shared instances with codes 0, 1 and 2 and Chinese display
 * names. getObject turns a code into its instance, parse turns a display name into its instance,
 * and toString gives the display name back. Each of these throws a RuntimeException for input it
 * does not know.
 */
package com.vellelia.myerp.common;

public class EColumnType extends AbstractEnum
{
	private static final long serialVersionUID = 1L;

	private EColumnType()
    {
    }

    /**
     * Private, so the three static constants below are the only instances, and toString can tell
     * them apart with ==.
     */
    private EColumnType(int v)
    {
        set(v);
    }

    @Override
	public String toString()
    {
        // The code is read only for the error message; the name is chosen by reference comparison.
        int OID = get();
        if (this == etFIXCOLUMN)
            return "固定列";
        else if (this == etDATACOLUMN)
            return "数据列";
        else if (this == etSUBTOTALCOLUMN)
            return "汇总列";
        throw new RuntimeException("未知列类型:" + OID);
    }

    public static EColumnType parse(String name)
    {
        // Case folding only affects Latin letters, so these names must match exactly. Any other
        // text, including an empty string, throws; a null name throws NullPointerException.
        if (name.equalsIgnoreCase("固定列"))
            return EColumnType.etFIXCOLUMN;
        else if (name.equalsIgnoreCase("数据列"))
            return EColumnType.etDATACOLUMN;
        else if (name.equalsIgnoreCase("汇总列"))
            return EColumnType.etSUBTOTALCOLUMN;
        else
            throw new RuntimeException("未知列类型:" + name);
    }

    /**
     * Turns a stored code back into its shared instance; 1, for example, gives etDATACOLUMN.
     */
    public static EColumnType getObject(int value)
    {
        switch (value)
        {
            case EColumnType.etConstFixColumn:
                return EColumnType.etFIXCOLUMN;
            case EColumnType.etConstDataColumn:
                return EColumnType.etDATACOLUMN;
            case EColumnType.etConstSubTotalColumn:
                return EColumnType.etSUBTOTALCOLUMN;
            default:
                throw new RuntimeException("未知列类型:" + value);
        }
    }

    public static final int etConstFixColumn = 0;

    public static final EColumnType etFIXCOLUMN = new EColumnType(etConstFixColumn);

    public static final int etConstDataColumn = 1;

    public static final EColumnType etDATACOLUMN = new EColumnType(etConstDataColumn);

    public static final int etConstSubTotalColumn = 2;

    public static final EColumnType etSUBTOTALCOLUMN = new EColumnType(etConstSubTotalColumn);

    /**
     * Lists the instances in code order, so each one's index equals its code (etSUBTOTALCOLUMN
     * sits at index 2).
     */
    public static final EColumnType[] ColumnTypes =
    {
            EColumnType.etFIXCOLUMN, EColumnType.etDATACOLUMN, EColumnType.etSUBTOTALCOLUMN
    };
}
