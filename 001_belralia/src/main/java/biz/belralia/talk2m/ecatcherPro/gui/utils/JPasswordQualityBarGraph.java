/*
 * Rates a password into bar levels 0 to 6 from the entropy Password computes, and lists advice as
 * tooltip lines.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.security.Password;

public class JPasswordQualityBarGraph extends JBarGraph {

	public void update(String password) {
		
		// Empty input shows level 0 and no tooltip, skipping the checks.
		if(password.isEmpty()) {
			update(0, "");
			return;
		}
		
		boolean containDictWord = Password.containsDictWord(password);			
		boolean hasUpperCaseAndnonAlphanumeric = Password.hasUpperCaseAndnonAlphanumeric(password);
		double entropy = Password.computePasswordEntropy(password, containDictWord, hasUpperCaseAndnonAlphanumeric);

		int level = 0;
		// Each band includes its lower bound, so entropy 20 gives level 3, and 42 or more gives
		// level 6.
		if (entropy < 15) level = 1;
		else if (entropy < 20) level = 2;
		else if (entropy < 25) level = 3;
		else if (entropy < 30) level = 4;
		else if (entropy < 42) level = 5;
		else level = 6;
		
		StringBuilder message = new StringBuilder();
		// The trailing \r ends each advice line; JBarGraph turns it into a line break.
		if (containDictWord) message.append(Messages.getString("JPasswordQualityBarGraph.ContainsCommonWord") + " \r");
		if (!hasUpperCaseAndnonAlphanumeric) message.append(Messages.getString("JPasswordQualityBarGraph.ShouldContainChars") + " \r");
			
		update(level, message.toString());
	}
}
