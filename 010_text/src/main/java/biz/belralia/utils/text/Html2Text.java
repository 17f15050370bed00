package biz.belralia.utils.text;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Plain text of an HTML fragment: tags are dropped, entities are decoded and white space is
 * collapsed as a browser would.
 */
public class Html2Text extends HTMLEditorKit.ParserCallback {

	/**
	 * Text gathered by one parse, so each call of parse needs its own instance.
	 */
	private final StringBuilder text = new StringBuilder();

	private Html2Text() {
	}

	/**
	 * @param html an HTML fragment, for example <code>John &amp;amp; &lt;a href="..."&gt;Smith&lt;/a&gt;</code>
	 * @return its text, for example <code>John &amp; Smith</code>
	 */
	public static String parse(String html) {
		Html2Text callback = new Html2Text();
		try {
			// The third argument, true, makes the parser ignore any charset declared in the
			// markup. Null html throws NullPointerException from StringReader.
			new ParserDelegator().parse(new StringReader(html), callback, true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return callback.text.toString();
	}

	@Override
	public void handleText(char[] data, int pos) {
		// Receives only text runs, with entities already decoded by the parser. Tags never reach
		// this method.
		text.append(data);
	}
}
