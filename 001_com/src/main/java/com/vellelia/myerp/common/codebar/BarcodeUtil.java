/*
 * Picks a barcode encoder for a type name and generates runs of barcode strings stepped from a
 * starting value. getIBarcode maps EAN13, EAN8, INT2/5, Code39 and Codabar, compared
 * case-insensitively, to their encoder classes, and getBarcodeByStep uses the same names,
 * recomputing EAN check digits through the encoders' getCheckBit.
 */
package com.vellelia.myerp.common.codebar;

import com.vellelia.myerp.exception.BKError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarcodeUtil {

	/**
	 * 根据编码类型及码值创建相应的编码对象。
	 * @param barcode 输入的数字
	 * @param codeType 编码类型
	 * @return 编码对象
	 */
	public IBarcode getIBarcode(String barcode, String codeType)
	{
		IBarcode Barcode=null;
		// Only builds the encoder; the value is not validated here, and an unknown name throws
		// BKError.
		if(codeType.equalsIgnoreCase("EAN13")){
			Barcode=new EAN13(barcode);
		}
		else if(codeType.equalsIgnoreCase("EAN8")){
			Barcode=new EAN8(barcode);
		}
		else if(codeType.equalsIgnoreCase("INT2/5")){
			Barcode=new INT25(barcode);
		}
		else if(codeType.equalsIgnoreCase("Code39")){
			Barcode=new Code39(barcode);
		}
		else if(codeType.equalsIgnoreCase("Codabar")){
			Barcode=new Codabar(barcode);
		}
		else throw new BKError(12345,"","未找到匹配的编码类型。");
		return Barcode;
	}
	
	/**
	 * 批量采生条码方法.
	 * @param barcode 起始条码.
	 * @param codeType 编码方式.
	 * @param number 采码数量.
	 * @param step 跳步
	 * @return 返回条码信息.
	 */
	public static String[] getBarcodeByStep(String barcode,String codeType,int number,int step)
	{
			// Produces number codes; zero gives an empty array.
			String[] nativeCodes= new String[number];
			for(int i=0;i<number;i++)
			{
				if(codeType.equalsIgnoreCase("EAN13")){
					// The old check digit is dropped, the step added, and a zero appended so
					// getCheckBit, which reads only the first 12 digits, sees the new payload.
					// Example: 1234567890128 with step 1 gives 1234567890128 at i=0 and
					// 1234567890135 at i=1.
					long numberEAN13 = Long.parseLong(barcode);
					numberEAN13=numberEAN13/10;
					numberEAN13+=i*step;
					numberEAN13=numberEAN13*10;
					IEAN EAN13=new EAN13(String.format("%1$013d", numberEAN13));
					numberEAN13+=EAN13.getCheckBit();
					nativeCodes[i] = String.format("%1$013d", numberEAN13);
				}
				else if(codeType.equalsIgnoreCase("EAN8")){
					// Same scheme for seven payload digits, in int arithmetic and zero-padded to 8
					// digits.
					int numberEAN8 = Integer.parseInt(barcode);
					numberEAN8=numberEAN8/10;
					numberEAN8+=i*step;
					numberEAN8=numberEAN8*10;
					IEAN EAN8=new EAN8(String.format("%1$08d",numberEAN8));        
					numberEAN8+=EAN8.getCheckBit();
					nativeCodes[i] = String.format("%1$08d",numberEAN8);
				}
				else if(codeType.equalsIgnoreCase("INT2/5")){
					long numberINT25 = Long.parseLong(barcode);
					numberINT25 += i*step;
					// Zero-padded to the input's length; no check digit is involved.
					nativeCodes[i] = String.format("%1$0"+barcode.length()+"d", numberINT25);
				}
				else if(codeType.equalsIgnoreCase("Code39")){
					              String regex=new String("^\\d*$");
					              Pattern pattern=Pattern.compile(regex);
					              Matcher matcher=pattern.matcher(barcode);
					              // Only all-digit input is stepped; anything else is repeated
					              // unchanged in every slot.
					              if(matcher.matches()== true){
					              long numberCode39 = Long.parseLong(barcode);
					              numberCode39 += i*step;
					              nativeCodes[i] = String.format("%1$0"+barcode.length()+"d", numberCode39);
					              }else nativeCodes[i] = barcode;
				}
				else if(codeType.equalsIgnoreCase("Codabar")){
					// Codabar values are never stepped.
					nativeCodes[i] = barcode;
				}
				else throw new RuntimeException("未找到匹配的编码类型。");
				
			}
			return nativeCodes;
	}
}
