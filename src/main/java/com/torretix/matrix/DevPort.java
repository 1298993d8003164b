/*
 * One matrix port: its index, name, input flag and the input feeding it.
 */
package com.torretix.matrix;

import java.io.Serializable;

public class DevPort implements Serializable{
    public int    id;
    public String name;
    public boolean intype;
    
    public DevPort input=null;
    
    
    
}
