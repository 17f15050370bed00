package biz.belralia.utils.text;

/**
 * Text layout helpers.
 */
public class Text {

	private Text() {
	}

	/**
	 * Wraps a text at word boundaries so that no line is longer than maxLineLength, unless a
	 * single word is. Line breaks already in the text are kept and start a new count.
	 *
	 * @return the text with "\n" inserted in place of the spaces where lines are cut
	 */
	public static String addLinebreaks(String input, int maxLineLength) {
		StringBuilder output = new StringBuilder(input.length());
		// A limit of -1 keeps trailing empty parts, so empty lines and a final "\n" survive.
		// Double spaces survive too, as empty words.
		String[] lines = input.split("\n", -1);
		for (int l = 0; l < lines.length; l++) {
			if (l > 0) {
				output.append('\n');
			}
			String[] words = lines[l].split(" ", -1);
			output.append(words[0]);
			int lineLength = words[0].length();
			for (int w = 1; w < words.length; w++) {
				// "one two three" at 8: "one two" takes 7, and adding " three" would make 13, so
				// "three" goes on a new line. A word longer than the limit gets a line of its own
				// and is never split.
				if (lineLength + 1 + words[w].length() > maxLineLength) {
					output.append('\n');
					lineLength = 0;
				} else {
					output.append(' ');
					lineLength++;
				}
				output.append(words[w]);
				lineLength += words[w].length();
			}
		}
		return output.toString();
	}
}
