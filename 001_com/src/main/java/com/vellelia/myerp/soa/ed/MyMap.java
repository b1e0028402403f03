/*
 * Sample mapper that sums the inclusive integer range carried in the task's int[] parameter.
 */
package com.vellelia.myerp.soa.ed;

public class MyMap implements IMapper{
    /**
     * 对参数给出的区间内的整数求和.
     * @throws Throwable 
     */
    public Object map(Task task) throws Throwable {
        Object o = task.getParameter();
        System.out.println("任务执行中,Object:"+o);
        // The parameter must be an int[] with at least two entries, start then end; anything else
        // throws.
        int [] splits= (int[])o;
        int start = splits[0];
        int end = splits[1];
        
        return plus(start, end);
    }
    private int plus(int start,int end) throws Throwable{
        int total=0;
        // Inclusive loop: 1..20 gives 210 after twenty 50 ms sleeps; a start above end gives 0,
        // and the int sum wraps on overflow.
        for (int i = start; i <= end; i++) {
            total+=i;
            Thread.sleep(50);
        }
        return total;
    }
    public void setup(Task task) throws Throwable {
        
        
    }
    public void cleanup(Task task) throws Throwable {
        
        
    }
    
}
