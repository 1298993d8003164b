/*
 * Talks to a device's built-in web server over HTTP at the address given to setIp, sending HTTP
 * Basic credentials that logIN builds. setIp must be called before any request, and logIN before
 * any authenticated call, because every later request reuses the stored authToken. portMap and
 * portCMD3 write a raw POST over a plain socket to port 80 and only log the reply. portCMD posts
 * the same kind of form body through HttpURLConnection. getHTML fetches a page, gunzips it when
 * needed and flattens it to one string with readStream.
 */
package com.torretix.matrix;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class ConnIPTV {
	/**
	 * Host or address put into every URL and Host header; null until setIp runs.
	 */
	private String ipaddr;
	/**
	 * "Basic " plus Base64 of "user:pass", set by logIN and sent unchanged by every later request.
	 */
	private String authToken;
	
	public void setIp(String ip){
		ipaddr=ip;
	}
	
	/**
	 * Returns the HTTP status of an authenticated GET on "/", so a caller can tell 200 from 401;
	 * any IOException, such as a refused connection or a 5000 ms connect timeout, is reported as
	 * 502 so the result is always a single int.
	 */
	public int logIN(String user, String pass) {
		int rc=0;
		String s=user+":"+pass;
		// NO_WRAP keeps the Base64 text on one line, since a line break inside a header value
		// would end the header early; for example "admin:x" becomes one unbroken token.
		authToken="Basic "+new String(Base64.encode(s.getBytes(), Base64.NO_WRAP));
		
		try{
   			URL devURL;
   			devURL=new URL("http://"+ipaddr+"/");

     			HttpURLConnection devURLConnection = (HttpURLConnection) devURL.openConnection();
        devURLConnection.setConnectTimeout(5000);

        devURLConnection.setRequestProperty("Host", ipaddr);
    			devURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:47.0) Gecko/20100101 Firefox/47.0");
    			devURLConnection.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    			devURLConnection.setRequestProperty("Accept-Language","en-US,en;q=0.5");
    			devURLConnection.setRequestProperty("Accept-Encoding","gzip, deflate");
    			devURLConnection.setRequestProperty("Authorization", authToken); // 增加http认证用的用户名和密码

    			devURLConnection.setUseCaches(false);
    			devURLConnection.setDoInput(true);
    			devURLConnection.setDoOutput(false);

                // getResponseCode sends the request and blocks until the status line arrives; the
                // body is never read.
                rc=devURLConnection.getResponseCode();
    			devURLConnection.disconnect();
		}
		catch(IOException e){
		    rc=502;
		}

        		return rc;
	}
	
	/**
	 * Posts cmd as a form body to /cgi/cam_vlan.cgi. It returns -2 for an empty cmd and otherwise
	 * 0 whether or not the exchange worked, because failures are only logged.
	 */
	public int portMap(String cmd){
		if (cmd.isEmpty()) return -2;

		try{
			Socket socket=new Socket(ipaddr,80);
			String path="/cgi/cam_vlan.cgi";
			BufferedWriter wr=new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF8"));
			wr.write("POST "+path+" HTTP/1.1\r\n");
			wr.write("Host: "+ipaddr+"\r\n");
			wr.write("User-Agent: MMozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko\r\n");
			wr.write("Accept: text/html, application/xhtml+xml, */*\r\n");
			wr.write("Accept-Language: en-US\r\n");
			wr.write("Accept-Encoding: gzip, deflate\r\n");
			wr.write("Content-Type: application/x-www-form-urlencoded\r\n");
			// Length counts UTF-8 bytes, not chars, to match what the writer emits; for "m0=1"
			// that is 4.
			wr.write("Content-Length: "+String.valueOf(cmd.getBytes("UTF8").length)+"\r\n");
			wr.write("DNT: 1\r\n");
			// Asking the server to close lets the readLine loop below end on null instead of
			// waiting on an open socket.
			wr.write("Connection: close\r\n");
			wr.write("Authorization: "+authToken+"\r\n");
			wr.write("\r\n");
			wr.write(cmd);
			// Flush before reading, or the request may still sit in the BufferedWriter while the
			// loop waits for a reply.
			wr.flush();
			BufferedReader rd=new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			Log.i("wst1", "newline");
			while ((line=rd.readLine())!=null){
				Log.i("wst1",line);
			}
			wr.close();
			rd.close();
		}
		catch(IOException e){
			Log.i("wst1","socket Io error");
		}
		return 0;
	}
	
	/**
	 * Same exchange as portMap but aimed at /cgi/camPort.cgi; returns -2 for an empty cmd, else 0.
	 */
	public int portCMD3(String cmd){
		if (cmd.isEmpty()) return -2;

		try{
			Socket socket=new Socket(ipaddr,80);
			String path="/cgi/camPort.cgi";
			BufferedWriter wr=new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF8"));
			wr.write("POST "+path+" HTTP/1.1\r\n");
			wr.write("Host: "+ipaddr+"\r\n");
			wr.write("User-Agent: MMozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko\r\n");
			wr.write("Accept: text/html, application/xhtml+xml, */*\r\n");
			wr.write("Accept-Language: en-US\r\n");
			wr.write("Accept-Encoding: gzip, deflate\r\n");
			wr.write("Content-Type: application/x-www-form-urlencoded\r\n");
			wr.write("Content-Length: "+String.valueOf(cmd.getBytes("UTF8").length)+"\r\n");
			wr.write("DNT: 1\r\n");
			wr.write("Connection: close\r\n");
			wr.write("Authorization: "+authToken+"\r\n");
			wr.write("\r\n");
			wr.write(cmd);
			wr.flush();
			BufferedReader rd=new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			Log.i("wst1", "newline");
			while ((line=rd.readLine())!=null){
				Log.i("wst1",line);
			}
			wr.close();
			rd.close();
		}
		catch(IOException e){
			Log.i("wst1","socket Io error");
		}
		return 0;
	}
	
	/**
	 * Returns -2 for an empty cmd or any status other than 200, -1 on an I/O error and 0 on 200;
	 * the reply body is opened and closed without being read.
	 */
	public int portCMD(String cmd){
		if (cmd.isEmpty()) return -2;
		try{
			URL devURL;
			devURL=new URL("http://"+ipaddr+"/cgi/camPort.cgi");
			HttpURLConnection devURLConnection = (HttpURLConnection) devURL.openConnection();

			devURLConnection.setRequestProperty("Host", ipaddr);
			devURLConnection.setRequestProperty("User-Agent", "MMozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko");
			devURLConnection.setRequestProperty("Accept","text/html, application/xhtml+xml, */*");
			devURLConnection.setRequestProperty("Accept-Language","en-US");
			devURLConnection.setRequestProperty("Accept-Encoding","gzip, deflate");
			devURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			devURLConnection.setRequestProperty("Content-Lenth",String.valueOf(cmd.length()));
			devURLConnection.setRequestProperty("Authorization", authToken);
			devURLConnection.setUseCaches(false);
			devURLConnection.setDoInput(true);
			// Output must be enabled, with POST set before getOutputStream, for the body write to
			// be allowed.
			devURLConnection.setDoOutput(true);
			devURLConnection.setRequestMethod("POST");
			devURLConnection.getOutputStream().write(cmd.getBytes("UTF-8"));
			Log.i("wst",String.valueOf(devURLConnection.getContentLength()));
			if (devURLConnection.getResponseCode()!=200){
				devURLConnection.disconnect();
				return -2;
			}
			InputStream is=new BufferedInputStream(devURLConnection.getInputStream());
			is.close();
			devURLConnection.disconnect();
		}
		catch(EOFException e){
		    Log.e("wstconn",   "eof exception");
		    return -1;
		}
		catch(IOException e){
		    Log.e("wstconn",   "io exception");
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns the body of /vlan_setting.html, or the literal strings "Http failed" for a non-200
	 * status and "http error" on an I/O error, so callers must tell those apart from page text.
	 */
	public String getHTML(){
		String resultstr="";

		try{
			URL devURL;
			devURL=new URL("http://"+ipaddr+"/vlan_setting.html");
			HttpURLConnection devURLConnection = (HttpURLConnection) devURL.openConnection();
			devURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:47.0) Gecko/20100101 Firefox/47.0");
			devURLConnection.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			devURLConnection.setRequestProperty("Accept-Language","en-US");
			devURLConnection.setRequestProperty("Accept-Encoding","gzip, deflate");
			devURLConnection.setRequestProperty("Connection","Keep-Alive");
			devURLConnection.setRequestProperty("Authorization", authToken);

			devURLConnection.setUseCaches(true);
			devURLConnection.setDoInput(true);
			devURLConnection.setDoOutput(false);
			if (devURLConnection.getResponseCode()!=200){
				devURLConnection.disconnect();
				return "Http failed";
			}
			else{
				InputStream is=new BufferedInputStream(devURLConnection.getInputStream());
				// Only gzip is unwrapped; a deflate body would be passed to readStream as is.
				if ("gzip".equals(devURLConnection.getContentEncoding())) is=new GZIPInputStream(is);
				resultstr=readStream(is);
	  			devURLConnection.disconnect();
			}
		}
		catch(IOException e){
			return "http error";
		}
		
		return resultstr;
	}
	
	public String getToken(){
		return authToken;
	}


  /**
   * Joins lines with no separator, so "a\nb" yields "ab"; a null stream yields "". On a read error
   * it prints the trace and returns the text read so far; closing br also closes in.
   */
  private String readStream(InputStream in)
  {
    String resultstring = "";

    if(in != null) {
      BufferedReader br = null;
      StringBuilder sb = new StringBuilder();
      String line;
      try {
        br = new BufferedReader(new InputStreamReader(in));
        while ((line = br.readLine()) != null) {
          sb.append(line);
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      finally {
        if (br != null) {
          try {
            br.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      resultstring = sb.toString();
    }
    return resultstring;
  }

}
