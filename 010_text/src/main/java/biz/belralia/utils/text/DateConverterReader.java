/*
 * A Reader that copies its source line by line. Each line that begins with a GMT timestamp has
 * that timestamp rewritten by the DateConverter, and the rest of the line is kept. Scanner strips
 * line endings and each line gets back "\n", so the output always uses "\n" line endings.
 */
package biz.belralia.utils.text;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateConverterReader extends Reader{

	protected DateConverter dateConverter;
	protected SimpleDateFormat sdf=new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss' GMT'");
	private Scanner scanner;

	/**
	 * Group 1 is the timestamp through " GMT", and group 2 is the rest of the line.
	 */
	private Pattern pattern = Pattern.compile("^([0-9]{4}-[0-9]{1,2}-[0-9]{1,2}T[0-9]{1,2}:[0-9]{2}:[0-9]{2}(?:\\+[0-9]{2}:[0-9]{2})? GMT)(.*$)");

	Reader lineBuffered;

	public DateConverterReader(Reader source, DateConverter dateConverter){
		scanner = new Scanner(source);
		this.dateConverter=dateConverter;
	}

	public int readOneChar()throws IOException{
		// When the buffered line runs out, the next line is loaded. After the end of the source
		// that line is "", so -1 comes back.
		if (lineBuffered==null) lineBuffered = new StringReader(getTranslatedLine());

		int nextchar = lineBuffered.read();
		if (nextchar==-1){
			lineBuffered.close();
			lineBuffered=new StringReader(getTranslatedLine());
			nextchar=lineBuffered.read();
		}
		return nextchar;
	}

	protected String getTranslatedLine(){

		try {
			String line = scanner.nextLine();
			Matcher match = pattern.matcher(line);
			if (match.matches()){
				try{
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					// If parsing fails, the line passes through unchanged.
					Date date = sdf.parse(match.group(1));
					line = dateConverter.convertDate(date)+match.group(2);
				}catch (ParseException e){}
			}
			return line+"\n";

		} catch (NoSuchElementException e) {
			// Once the source is exhausted, this empty line makes readOneChar report end of
			// stream.
			return "";
		} 
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		int i = 0,nextChar;
		int charsRead = 0;
		while(i<len) {

			nextChar = readOneChar();
			if (nextChar!=-1){
				charsRead=i+1;
				cbuf[off+i] = (char)nextChar;
				i++;
			} else {
				// Returns -1 only when the stream ended before any character was copied, and
				// otherwise the count copied. A len of 0 returns 0.
				if (charsRead==0) charsRead=-1;
				break;
			}
		}

		return charsRead;

	}

	@Override
	public void close() throws IOException {
		if (lineBuffered!=null) lineBuffered.close();
	}
}
