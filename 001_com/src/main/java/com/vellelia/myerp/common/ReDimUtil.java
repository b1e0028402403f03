/*
 * Builds resized copies of arrays. Each reDim overload copies refValue into an ArrayList and fills
 * empty or added slots from a source the overload picks: the instance's initObj, an explicit
 * initV, or a new instance of clz. It then turns the list back into a new array of refValue's
 * component type. The preserve flag decides between keeping old values and filling every slot. The
 * shared static instances carry common fill values; OBJECT_REDIM and BKBOOKMARK_REDIM fill with
 * null. Any failure goes through BKException.dealEx.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.exception.BKException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class ReDimUtil<T> {

    public static ReDimUtil<Boolean> BOOLEAN_REDIM = new ReDimUtil<Boolean>(true);
    public static ReDimUtil<BigDecimal> BIGDECIMAL_REDIM = new ReDimUtil<BigDecimal>(BigDecimal.valueOf(0));
    public static ReDimUtil<Integer> INTEGER_REDIM = new ReDimUtil<Integer>(0);
    public static ReDimUtil<String> STRING_REDIM = new ReDimUtil<String>("");
    public static ReDimUtil<Object> OBJECT_REDIM = new ReDimUtil<Object>();
    public static ReDimUtil<BKBookmark> BKBOOKMARK_REDIM = new ReDimUtil<BKBookmark>();
    
    /**
     * Fill value for empty or added slots. It is null unless set by the private constructor. The
     * same reference goes into every filled slot, so a mutable fill object would be shared by all
     * of them.
     */
    private T initObj = null;
    
    private ReDimUtil(T obj) {
        initObj = obj;
    }

    
    public ReDimUtil() {
        // 如果用这个，initObj默认为null
    }
    
    
    /**
     * 扩展数组空间，并保留之前的数据
     * 返回新的数组
     * @param refValue 需要扩展的数组，空位用初始值填充
     * @param start 前start个元素原样保留
     * @param end   新数组的最大下标（包括）
     */
    public T[] reDim(T[] refValue, int start, int end) {
        // Delegates with preserve set to true.
        return this.reDim(refValue, start, end, true);
    }
    
    public T[] reDim(T[] refValue, int start, int end, boolean preserve) {
        try {
            ArrayList<T> newArr = new ArrayList<T>();
            
            // min is how many leading elements are copied as they are, nulls included: start,
            // capped at the source length. max is the exclusive end of the kept source range,
            // capped at end + 1. Example: length 3, start 0, end 4 gives min 0 and max 3.
            int min = refValue.length < start ? refValue.length : start;
            int max = (refValue.length <= end+1) ? refValue.length : end+1;
            
            // 先保存之前的数据
            if (preserve) {
                for(int i=0; i<min; i++) {
                    newArr.add(i, refValue[i]);
                }
                // 原有范围内为null的元素用初始值代替
                for(int i=min; i<max; i++) {
                    // Within [min, max) a null is replaced by initObj, so with start 0 every null
                    // in the kept range becomes the fill value.
                    if((refValue[i])!=null){
                      newArr.add(i, refValue[i]);  
                    }else {
                       newArr.add(i, this.initObj); 
                    }
                }
                // 不足的部分用初始值补齐到end
                end++;
                // end is now exclusive, so this pads from max up to index end. Traced for {1,2,3}
                // with INTEGER_REDIM: end 4 gives [1,2,3,0,0]. End 2 keeps [1,2,3], because max is
                // 3 and the loop runs zero times. End 1 gives max 2 and [1,2].
                for(int i=max; i<end; i++) {
                   newArr.add(i, this.initObj); 
                }
            } else {
                // Without preserve no old value is read; the result has max slots, each set to
                // initObj.
                for(int i=0; i<max; i++) {
                    newArr.add(i, this.initObj);
                }
                
            } 
            
           // toArray fills a new array of refValue's runtime type and never writes into refValue.
           // copyOf then trims to exactly newArr.size(), so the
           // returned array is new and keeps refValue's component type.
           return Arrays.copyOf(newArr.toArray(Arrays.copyOf(refValue, 0)), newArr.size());
           
        } catch (Throwable ex) {
            // Any exception, including a NullPointerException from a null refValue, is passed to
            // BKException.dealEx and its result is thrown.
            throw BKException.dealEx(ex);
        }
    }
    
    /**
     * Same as the four-argument overload with preserve true, but fills with initV instead of
     * initObj.
     */
    public T[] reDim(T[] refValue, int start, int end, T initV) {
        return this.reDim(refValue, start, end, true, initV);
    }
    
    /**
     * 扩展数组空间，如果空间的值需要初始化，也可用自定义的值；
     * 返回新的数组
     * @param refValue 需要扩展的数组，空位用初始值填充
     * @param start 前start个元素原样保留
     * @param end   新数组的最大下标（包括）
     * @param preserve 是否保留原有数据
     * @param initV 初始化的值
     */
    public T[] reDim(T[] refValue, int start, int end, boolean preserve, T initV) {
        // Same steps as the initObj overload with initV as the fill value; the min/max trace there
        // applies unchanged.
        try {
            
            ArrayList<T> newArr = new ArrayList<T>();
            
            int min = refValue.length < start ? refValue.length : start;
            int max = (refValue.length <= end+1) ? refValue.length : end+1;
            
            // 先保存之前的数据
            if (preserve) {
                for(int i=0; i<min; i++) {
                    newArr.add(i, refValue[i]);
                }
                // 原有范围内为null的元素用初始值代替
                for(int i=min; i<max; i++) {
                    if((refValue[i])!=null){
                      newArr.add(i, refValue[i]);  
                    }else {
                       newArr.add(i, initV); 
                    }
                }
                // 不足的部分用初始值补齐到end
                end++;
                for(int i=max; i<end;i++) {
                   newArr.add(i, initV); 
                }
            } else {
                for(int i=0; i<max; i++) {
                    newArr.add(i, initV);
                }
                
            } 
            
           return Arrays.copyOf(newArr.toArray(Arrays.copyOf(refValue, 0)), newArr.size());
           
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
    
    /**
     * 扩展数组空间，并自动以new去初始化可以扩展的值
     * 返回新的数组
     * @param refValue 需要扩展的数组，空位用新建的对象填充
     * @param start 前start个元素原样保留
     * @param end   新数组的最大下标（包括）
     */
    public T[] reDim(T[] refValue, int start, int end, Class clz) throws Throwable {
        // Passes preserve true. If clz produces an object that is not a T, the copy into the typed
        // array fails, and that failure surfaces through dealEx.
        return this.reDim(refValue, start, end, true, clz);
    }
    public T[] reDim(T[] refValue, int start, int end, boolean preserve, Class<?> clz) {
        try {
            
            ArrayList<T> newArr = new ArrayList<T>();
            
            int min = refValue.length < start ? refValue.length : start;
            int max = (refValue.length <= end+1) ? refValue.length : end+1;
            
            // 先保存之前的数据
            if (preserve) {
                for(int i=0; i<min; i++) {
                    newArr.add(i, refValue[i]);
                }
                // 原有范围内为null的元素用新建的对象代替
                for(int i=min; i<max; i++) {
                    if((refValue[i])!=null){
                      newArr.add(i, refValue[i]);  
                    }else {
                       // Each null or added slot gets its own new instance, unlike the other
                       // overloads, which share one fill reference. A class without an accessible
                       // no-argument constructor makes newInstance throw, which dealEx handles.
                       newArr.add(i, (T)clz.newInstance()); 
                    }
                }
                // 不足的部分用新建的对象补齐到end
                end++;
                for(int i=max; i<end;i++) {
                   newArr.add(i, (T)clz.newInstance()); 
                }
            } else {
                for(int i=0; i<max; i++) {
                    newArr.add(i, (T)clz.newInstance());
                }
                
            } 
            
           return Arrays.copyOf(newArr.toArray(Arrays.copyOf(refValue, 0)), newArr.size());
           
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
    
    /**
     * Joins the elements with commas, drops the trailing comma and passes the text to
     * DebugUtil.debug; an empty array logs an empty string.
     */
    private static void debugArray(Object[] newArr) {
        String t = "";
        for(int i=0; i<newArr.length; i++) {
            t = t + newArr[i] + ",";
        }
        DebugUtil.debug(t.length()>0? t.substring(0,t.length()-1) : "");
    }
    
    public static void main(String[] args) {
        try {
            Integer[] arrB = new Integer[]{1,2,3};
            Integer[] newB = null;
            
            // Following the min/max trace in reDim, these log 1,2,3,0,0 then 1,2,3,0 then 1,2,3.
            newB = INTEGER_REDIM.reDim(arrB, 0, 4, true);
            debugArray(newB);
            newB = INTEGER_REDIM.reDim(arrB, 0, 3, true);
            debugArray(newB);
            newB = INTEGER_REDIM.reDim(arrB, 0, 2, true);
            debugArray(newB);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    
}
