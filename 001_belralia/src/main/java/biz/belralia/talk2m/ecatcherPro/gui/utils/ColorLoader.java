/*
 * Turns an html hex color string into a java.awt.Color. Each channel helper strips the leading
 * character through cutHex and parses two hex digits, so "#FF8000" gives red 255, green 128 and
 * blue 0. Alpha defaults to 255 unless eight digits remain.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.Color;

public class ColorLoader {

	/**
	 * Convert an html hexadecimal code to a Color object
	 * Supported codes are: #FFFFFF and #FFFFFFFF
	 * @param _htmlCode
	 * @return
	 */
	public static Color getColor(String _htmlCode){
		return (new Color(HexToR(_htmlCode),HexToG(_htmlCode),HexToB(_htmlCode),HexToa(_htmlCode)));
	}

	
	private static int HexToR(String h) { return (Integer.parseInt(cutHex(h).substring(0, 2),16)); }

	private static int HexToG(String h) { return (Integer.parseInt(cutHex(h).substring(2, 4),16)); }

	private static int HexToB(String h) { return (Integer.parseInt(cutHex(h).substring(4, 6),16)); }

	private static int HexToa(String h) { 
		String colStr=cutHex(h);
		if (colStr.length()!=8) return 255;
		return (Integer.parseInt(colStr.substring(6, 8),16)); 
	}
	
	/**
	 * Drops the first character only for 7- or 9-character input; any other length is parsed as
	 * given.
	 */
	private static String cutHex(String h) {
		switch(h.length()){
		case 7:
			return h.substring(1);
		case 9:
			return h.substring(1); 
		default:
			return h; 
		}
	}
}
