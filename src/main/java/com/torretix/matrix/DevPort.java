package com.torretix.matrix;

import java.io.Serializable;

public class DevPort implements Serializable{
    public int    name;
    public String another_name;
    public boolean intype;
    
    public DevPort input=null;
    
    
    
}
