package biz.belralia.utils.text;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Classe pour limiter un texte à une certaine longueur
 *
 */
public class StringLimiter {

	private String limitedString;
	private String fullString;
	private boolean isLimited;
	private final boolean isHtmlText;

	/**
	 * Throws IllegalArgumentException when maxLength is below 1 or shorter than either format.
	 */
	public static String computeLimitedList(Collection<? extends Object> texts, int maxLength, String moreMessageFormat,
			String allMessageFormat){
		StringLimiter sl =new StringLimiter(texts, maxLength, moreMessageFormat, allMessageFormat);
		return sl.getLimitedString();
	}

	public static String computeLimitedList(Collection<? extends Object> texts, int maxLength, String moreMessageFormat,
			String allMessageFormat, boolean isHtml){
		StringLimiter sl =new StringLimiter(texts, maxLength, moreMessageFormat, allMessageFormat, isHtml);
		return sl.getLimitedString();
	}
	
	public StringLimiter(Collection<? extends Object> texts, int maxLength, String moreMessageFormat,
			String allMessageFormat){
		this(texts, maxLength, moreMessageFormat, allMessageFormat, false);
	}
	
	/**
	 * Créé un limiteur de chaine à une longueur donnée.<br />
	 * 
	 * 
	 * Prends en paramètre une collection d'objets et construit le String contenant chacun des objets séparés par une virgule.<br />
	 * Le calul sera tel que le résulat ne dépassera pas maxLength.<br />
	 * Le résultat sera du type <code>example.com, example.net{1}</code> si la taille max est de 22, la chaine à afficher 
	 * étant <code>"{0} more..."</code> pour 3 chaines, dont les longueurs sont 11, 11, 5.<br />
	 * Vous pouvez vous servir de {@link #getFullString()} pour récuperer la chaine non limitée.
	 * 
	 * @param moreMessageFormat chaine de format où {0} sera remplacé par le nombre de chaine non affichées
	 * @param allMessageFormat chaine de format pour quand aucun élément de la liste n'est affichable
	 */
	public StringLimiter(Collection<? extends Object> texts, int maxLength, String moreMessageFormat, 
			String allMessageFormat, boolean htmlText){

		this.isHtmlText = htmlText;
		
		// Formats are escaped before the checks below, so those checks and every later length
		// measure the escaped text.
		if (isHtmlText){
			moreMessageFormat=StringEscapeUtils.escapeHtml4(moreMessageFormat);
			allMessageFormat=StringEscapeUtils.escapeHtml4(allMessageFormat);
		}
		
		// Pré tests
		if(maxLength<=0){
			throw new IllegalArgumentException("maxLength must be at least 1");
		}
		// The format patterns are measured as written, "{0}" included.
		if(maxLength<displayLength(moreMessageFormat, htmlText)){
			throw new IllegalArgumentException("maxLength must be at least the length of moreFormatMessage");
		}
		if(maxLength<displayLength(allMessageFormat, htmlText)){
			throw new IllegalArgumentException("maxLength must be at least the length of allFormatMessage");
		}

		isLimited = false;
		StringBuffer result = new StringBuffer();
		StringBuffer fullResult = new StringBuffer();
		String separator = ", ";
		List<Object> remainingElts = new ArrayList<Object>(texts);
		
		String largestMoreMessage ="";
		
		while(!remainingElts.isEmpty()){
			String more = MessageFormat.format(moreMessageFormat, remainingElts.size());

			// La condition suivante assure que in fine result ne contiendra
			// pas "... more" à la fin d'un tableau
			if (displayLength(result.toString() , htmlText) + displayLength(more, htmlText) < maxLength &&
					remainingElts.size() < texts.size()){
				// Remembers the longest shown prefix that still fits with its "more" suffix,
				// counting the elements not yet added. Strict < and the size check mean it is set
				// only once at least one element is shown.
				largestMoreMessage=result.toString()+more;
			}

			/*
			 * - Si l'élément ne rentre pas, on s'arrête là
			 * - Si l'élément est le premier élément, on l'affiche
			 */
			String text = remainingElts.get(0).toString();
			String nextTextToAdd = (result.length()==0)? text : separator + text;
			// On overflow the shown text falls back to that prefix. For example, with maxLength
			// 22, "{0} more..." and three 11-char items, the first item fits but the second needs
			// 11+13=24, so the result is the first item plus "2 more..." (20 chars).
			if(displayLength(result.toString(), htmlText) + displayLength(nextTextToAdd, htmlText)>maxLength) {
				result = new StringBuffer(largestMoreMessage);
				isLimited = true;
				break;
			}else{
				result.append(nextTextToAdd);
				fullResult.append(nextTextToAdd);
				remainingElts.remove(0);
			}
		}

		// Vidage du fullString
		if(result.length()==0 && !remainingElts.isEmpty()){
			isLimited = true;
			result = new StringBuffer(MessageFormat.format(allMessageFormat, texts.size()));
		}
		// fullString always lists every element, whatever the limited text dropped.
		while (!remainingElts.isEmpty()){
			String text = remainingElts.get(0).toString();
			String nextTextToAdd = (fullResult.length()==0)? text : separator + text;
			fullResult.append(nextTextToAdd);

			remainingElts.remove(0);
		} 
		
		fullString = fullResult.toString();
		limitedString = result.toString();
	}

	/**
	 * In HTML mode the length is that of Html2Text.parse's output, not of the raw markup.
	 */
	int displayLength(String string, boolean isHtml){
		if (string==null) return 0;
		if (!isHtml) return string.length();
		else return Html2Text.parse(string).length();
	}
	
	public String getFullString(){
		return fullString;
	}

	/** Renvoie la version complete sans formattage html
	 */
	public String getFullPlainString() {
		if (isHtmlText){
			return Html2Text.parse(getFullString());
		} else return getFullString();
	}
	/**
	 * Indique si une longueur max à été atteinte
	 */
	public boolean isLimited(){
		return isLimited;
	}
	
	
	public String getLimitedString(){
		return limitedString;
	}
}
