/*
 * Holds one parsed server reply; status stays -1 when nothing could be parsed.
 */
package com.ixtaro.newtennis.dataresult;

import java.io.Serializable;

public class BaseData<T> implements Serializable{
    public int status=-1;
    public String msg="";
    public String info="";
    public T t=null;
}
