/*
 * Models a 22-port routing matrix in which each port is either an input or an output, and an
 * output may point at one input port as its source. Ports start named PORT1 to PORT22, all outputs
 * with no source. The mutators change port directions and routes, and getCMD and getioCMD turn the
 * state into form bodies: routing masks, then names and directions.
 */
package com.torretix.matrix;

import android.net.Uri;
import android.util.Log;

import java.io.Serializable;

public class DataIPTV implements Serializable {
	/**
	 * Valid port ids are 0 to 21; this also sizes the array and bounds every loop.
	 */
	final int maxPortindex=22;
	private DevPort devLST[]=new DevPort[maxPortindex];
	private int count=maxPortindex;
	public DataIPTV(){
		for(int i=0;i<maxPortindex;i++){
			devLST[i]=new DevPort();
			devLST[i].id=i;
			devLST[i].name="PORT"+String.valueOf(i+1);
			devLST[i].input=null;
			}
	}
	/**
	 * Has no bounds check and leaves routes alone, so an output fed from this port keeps that
	 * link.
	 */
	public boolean setType(int id,boolean intype){
		devLST[id].intype=intype;
	
	      return true;	
	}
	/**
	 * Routes input to output and forces both directions; setOut(3,0) makes PORT4 an output fed by
	 * PORT1. No bounds check.
	 */
	public boolean setOut(int output,int input){
		devLST[output].input=devLST[input];
		devLST[output].intype=false;
		devLST[input].intype=true;
		devLST[input].input=null;
		
		return true;
	}
	public int getCount(){
	    return  count ;
	   
	}
    
	public boolean getinputType(int id){
		return devLST[id].intype;
	}
	
	public String getName(int id){
		return devLST[id].name;
	}
	
	public int getItsinputID(int id){
		
		// -1 means the port has no source.
		return	devLST[id].input !=null?devLST[id].input.id:-1;
	}
	
	public String getItsinputName(int id){
		    return	devLST[id].input !=null?devLST[id].input.name:null;
	}
	
	/**
	 * Applies a full 22-entry direction array, true meaning input, and returns false if the length
	 * differs. An output turning into an input first loses its source; an input turning into an
	 * output first unhooks every output it fed. Unchanged ports are left alone.
	 */
	public boolean resetType(boolean[] types){
	     if (types.length !=maxPortindex)return false;	 
	     
         for(int i=0;i<maxPortindex;i++){
             
             if(devLST[i].intype !=types[i])
               if(!devLST[i].intype)  {
            	   detachInput(i);
            	   devLST[i].intype=types[i];
               }
               else
            	   setIn2Out(i);
         }
         

         return true;          
	}
	

 
	public boolean setPortname(int id,String name){
		if(id<maxPortindex && id >=0){
			devLST[id].name=name;
		}	else return false;
		return true;
	}
	
	public boolean setOut2In(int output){
		if(output <maxPortindex && output>=0){
			devLST[output].intype =true;
			devLST[output].input=null;
			return true;
		}
		else return false;
			
	}
	
	/**
	 * Needs output to be an output and input to be an input; clears output's source and turns
	 * input into an output, without touching other outputs that input fed.
	 */
	public boolean setIn2Out(int output,int input){
		if( output <maxPortindex && output>=0 &&
			input <maxPortindex  && input >=0  &&
			!devLST[output].intype   &&
			devLST[input].intype){
				devLST[output].input=null;
				devLST[input].intype =false;
			return true;
		}
		else return false;
	}

	
	/**
	 * Clears the source of every output fed by this input, then marks it an output; returns false
	 * if the id is out of range or the port is already an output.
	 */
	public boolean setIn2Out(int input){
	    if(input <maxPortindex && input>=0 && devLST[input].intype){
		    for(int i=0;i<maxPortindex;i++){
		        if(devLST[i].input !=null)
				if(devLST[i].input.id==input)
					devLST[i].input =null;
			    }
		}
		else return false;
	    
	    devLST[input].intype =false;
	    return true;
	    
	}
	
	/**
	 * Only routes an output to a different port that is currently an input.
	 */
	public boolean switchInput(int output,int input){
		if( output <maxPortindex && output>=0 &&
			input <maxPortindex  && input >=0  &&  input !=output&&
			!devLST[output].intype      &&
			devLST[input].intype){
				devLST[output].input=devLST[input];
			return true;
		}
		else return false;
	}

	public boolean detachInput(int output){

		if( output <maxPortindex && output >=0 && !devLST[output].intype){
				devLST[output].input=null;
			return true;
		}
		else return false;
	}
	
	
	
	/**
	 * Builds one mask per port id: bit i is set for an input port i itself and for each output i
	 * fed by it. If port 0 is an input feeding ports 2 and 5, m0 = 1+4+32 = 37; an output with no
	 * source adds no bit anywhere.
	 */
	public String getCMD(){
    // one bit mask per input port: the input itself plus every output fed by it
    long[]  masks=new long[maxPortindex];
    for(int i=0;i< maxPortindex;i++){
		if(!devLST[i].intype){
		 if(devLST[i].input !=null) {
			// 2^i is exact in a double for i below 22, so the cast yields the same value as 1L<<i.
			masks[devLST[i].input.id]+=(long)Math.pow(2.0,i);
			Log.i("getCMD", "output"+String.valueOf(i)+"from input"+String.valueOf(devLST[i].input.id));
		 }
		 Log.i("getCMD", "output"+String.valueOf(i));
		  }
		else{ 
		 Log.i("getCMD", "input"+String.valueOf(i));
		     masks[i]+=(long)Math.pow(2.0,i);
		     }
		}
		
	StringBuilder sb=new StringBuilder();
     for(int i=0;i<maxPortindex;i++){	
		sb.append("m").append(String.valueOf(i)).append("=").
		   append(String.valueOf(masks[i])).append("&");
     }
		// Fields m22 to m26 are always appended with these fixed values.
		sb.append("m22=0&m23=0&m24=0&m25=0&m26= ");
		Log.i("getCMD", sb.toString());
				
	return  sb.toString();
	}
	
	/**
	 * Emits m0 to m21 as the encoded port names, m22 and m23 fixed, m24 to m45 as directions (1
	 * input, 0 output), then m46 and m47 as 0; port 3 as an input gives "m27=1".
	 */
	public String getioCMD(){	
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<maxPortindex;i++){
			// Encoding keeps "&" or "=" inside a name from splitting the form fields.
			sb.append("m").append(String.valueOf(i)).append("=").append(Uri.encode(devLST[i].name)).append("&");
		}
		
		sb.append("m22=Mng0&m23=Mng1&");
    	for(int i=0;i<maxPortindex;i++){	
		sb.append("m").append(String.valueOf(i+24)).append("=");
		if (!devLST[i].intype)
			sb.append("0");
		else
			sb.append("1");
		sb.append("&");
		}
		sb.append("m46=0&m47=0");
		return sb.toString();
	}
}
