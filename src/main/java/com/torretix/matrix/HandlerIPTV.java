/*
 * Static slots shared app-wide for the page text, data model, selected ports, connection and
 * parser.
 */
package com.torretix.matrix;

public class HandlerIPTV {
	 static  public	String  myHtml;
	 static  public DataIPTV myData;
	 static  public int		whichinput;
	 static  public int whichoutput;
	 static  public ConnIPTV myConn;
	 static  public ParserIPTV myParser;
	 static  public boolean inputchanged=false;
	
}
