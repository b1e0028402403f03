/*
 * Sample splitter that cuts the inclusive range start..end from the context into int[] pairs
 * covering qualityPerTask numbers each, plus a shorter final pair for any remainder.
 */
package com.vellelia.myerp.soa.ed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class MySplit implements ISplitter {

    /**
     * Checks that 1..100 in pieces of 20 gives five pairs.
     */
    @Test
    public void test() {
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("start", 1);
        map.put("end", 100);
        map.put("qualityPerTask", 20);
        List<Serializable> list = this.split(new JobExecContext(map));
        Assert.assertEquals(list.size(), 5);
    }
    public List<Serializable> split(JobExecContext jec) {
        
        // All three attributes must be present Integers: a missing one fails on unboxing, and a
        // qualityPerTask of zero fails on division.
        int start= (Integer) jec.getAttribute("start");
        int end= (Integer) jec.getAttribute("end");
        int qualityPerTask= (Integer) jec.getAttribute("qualityPerTask");
        List<Serializable> resultList = new ArrayList<Serializable>();
        // For 1..105 with 20: total is 105 and num is 5, giving pairs [1,20] through [81,100],
        // then the remainder of 5 adds [101,105].
        int total = (end-start)+1;
        int num = total/qualityPerTask;
        for (int i = 0; i < num; i++) {
            int[] splits = new int[]{(start+i*qualityPerTask),(start -1 +(i+1)*qualityPerTask)};
            // An int[] counts as Serializable, as every Java array does.
            resultList.add(splits);
        }
        if(total%qualityPerTask!=0){
            int[] splits = new int[]{(start+num*qualityPerTask),end};
            resultList.add(splits);
        }
        System.out.println("一共"+resultList.size()+"个任务");
        return resultList;
    }

    public void setup(JobExecContext jec) throws Throwable {
        
        
    }

    public void cleanup(JobExecContext jec) throws Throwable {
        
        
    }

}
