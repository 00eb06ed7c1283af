/*
 * Collects each line passed to agregarlog into one string, ending each with CRLF, until ClearData
 * empties it.
 */
package ixveto.com.socksip.utils;

import lorvevel.Socksiplog;

public class CSLog implements Socksiplog {

    private String Data="";

    @Override
    public void agregarlog(String value) {

        Data=Data+value+"\r\n";

    }

    public String getData(){
        return Data;
    }

    public void ClearData(){
        Data="";
    }
}
