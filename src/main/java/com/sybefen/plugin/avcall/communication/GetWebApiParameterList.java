/*
 * Builds a WebApiParameterList keyed by argument position.
 */
package com.sybefen.plugin.avcall.communication;

import com.sybefen.fshttp.web.http.WebApiParameterList;

public class GetWebApiParameterList {
    public static WebApiParameterList createParameterList(Object... parameterList){
        WebApiParameterList parameterList1 = WebApiParameterList.create();
        for (int i = 0; i<parameterList.length;i++){
            // Keys start at M1, so the arguments (id, 5) become M1=id and M2=5, and no arguments
            // add no keys.
            parameterList1.with("M"+(i+1), parameterList[i]);
        }
        return parameterList1;
    }
}
