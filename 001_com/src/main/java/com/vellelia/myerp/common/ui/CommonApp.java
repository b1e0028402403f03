/*
 * Keeps two queues per IContext, one of JSON commands and one of JavaScript strings, stored as
 * context attributes. The add methods create each list on first use and append to it, and the
 * getters read it back. A getter returns null until its add method has run once in that context.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.common.intf.IContext;

import java.util.ArrayList;

import net.sf.json.JSONObject;

public class CommonApp {
    /*
     * 记录命令, 通过server端向client输送实现效果
     */
    public static void addCommands(IContext ctx, JSONObject command) {
        // Stored under "WEB_CMDLIST"; created and stored on the first add, so later calls append
        // to the same list.
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) ctx.getAttribute("WEB_CMDLIST");
        if (list == null) {
            list = new ArrayList();
            ctx.setAttribute("WEB_CMDLIST", list);
        }
        list.add(command);
    }

    /**
     * Returns null if addCommands was never called for this context.
     */
    public static ArrayList<JSONObject> getCommands(IContext ctx) {
        return (ArrayList<JSONObject>) ctx.getAttribute("WEB_CMDLIST");
    }

    /*
     * 记录javascript命令, 通过server端向client输送实现效果
     */
    public static void addJavascriptList(IContext ctx, String jsCMD) {
        // Uses the same lazy pattern under a separate key, "WEB_JSLIST", so commands and scripts
        // never share a list.
        ArrayList<String> list = (ArrayList<String>) ctx.getAttribute("WEB_JSLIST");
        if (list == null) {
            list = new ArrayList();
            ctx.setAttribute("WEB_JSLIST", list);
        }
        list.add(jsCMD);
    }

    public static ArrayList<String> getJavascriptList(IContext ctx) {
        return (ArrayList<String>) ctx.getAttribute("WEB_JSLIST");
    }
}
