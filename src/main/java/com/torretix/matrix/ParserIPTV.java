package com.torretix.matrix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserIPTV {
	//one row a port, in port order: name, type (1 input, 0 output), VLAN mask
	private static final Pattern portRow=Pattern.compile("<tr><td>(.*?)</td><td>([01])</td><td>(\\d+)</td></tr>");

	//把vlan_setting.html转成端口数据; null when the page is not the settings page
	public DataIPTV parse(String html){
		DataIPTV data=new DataIPTV();
		// One mask per port the data holds; rows past that count are ignored.
		long[] masks=new long[data.getCount()];
		Matcher m=portRow.matcher(html);
		int id=0;
		while (id<masks.length && m.find()){
			data.setPortname(id,m.group(1));
			data.setType(id,m.group(2).equals("1"));
			// \d+ admits only digits, but a value beyond long range throws here.
			masks[id++]=Long.parseLong(m.group(3));
		}
		// Too few rows means this is not the settings page. Mask 49 (binary 110001) has bits 0, 4
		// and 5 set, so that input is offered to outputs 0, 4 and 5.
		if (id<masks.length) return null;

		//each input's mask holds the bit of every output that it feeds
		for (int input=0;input<masks.length;input++)
			for (int output=0;output<masks.length;output++)
				if ((masks[input]>>output&1)==1) data.switchInput(output,input);
		return data;
	}
}
