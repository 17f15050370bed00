/*
 * Parses one text line of a command reply into a type, category, numeric code, message and
 * optional timestamp. The constructor tries three shapes in order: a short "<number>:" or "OK"
 * prefix, then four fields split by " | ", and otherwise takes the whole line as a plain message.
 * The two enums map the text tokens of the four-field form back to constants, and the getters
 * expose the parsed parts afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandResponse {

    public enum ResponseType {
        Success("SUCCESS"),
        Error("ERROR"),
        Message("")
        ;

        private String textual;

        ResponseType(String textual) {
            this.textual = textual;
        }

        public String getTextual() {
            return textual;
        }

        /**
         * Matches the exact token, so "" gives Message; any other unknown token gives null, and
         * that null becomes the response type.
         */
        public static ResponseType byTextual(String textual) {
            return Arrays.stream(values())
                    .filter(t -> t.textual.equals(textual))
                    .findFirst().orElse(null);
        }
    }

    public enum ResponseCategory {
        Generic(""),
        Route("RT"),
        ;

        private String textual;

        ResponseCategory(String textual) {
            this.textual = textual;
        }

        /**
         * An empty prefix maps to Generic, "RT" to Route, and anything else to null.
         */
        public static ResponseCategory byTextual(String textual) {
            return Arrays.stream(values())
                    .filter(t -> t.textual.equals(textual))
                    .findFirst().orElse(null);
        }
    }

    /**
     * Parses as code -1, type Error, message "Waiting for reply response".
     */
    public static final CommandResponse NO_RESPONSE = new CommandResponse("-1:Waiting for reply response");
    /**
     * Group 1 keeps the colon, e.g. "-3:" for "-3:busy"; any line starting with "OK" also matches,
     * so such a line never reaches the four-field form.
     */
    private Pattern simpleResponsePattern = Pattern.compile("((?:\\-?[0-9]+):|(?:OK))(.*)");
    private Pattern complexResponsePattern = Pattern.compile("(.*?) \\| (.*?) \\| (.*?) \\| (.*)");
    /**
     * Splits a code into a lazy prefix and trailing digits, e.g. "RT12" gives "RT" and 12, and
     * "12" gives "" and 12.
     */
    private Pattern complexCodePattern = Pattern.compile("^(.*?)([0-9]+)$");



    private ResponseType type;
    private ResponseCategory category;
    private int value;
    private String fullCode;
    private String message;
    private String timestamp;
    String fullLine;

    /**
     * Fields the chosen branch does not set stay null or 0; a plain message has no code and no
     * timestamp.
     */
    public CommandResponse(String line) {
        this.fullLine = line;
        Matcher simpleMatcher = simpleResponsePattern.matcher(line);
        if(simpleMatcher.matches()) {
            initBasicResponse(line, simpleMatcher);
        }else {
            Matcher complexMatcher = complexResponsePattern.matcher(line);
            if(complexMatcher.matches()) {
                initComplexResponse(line, complexMatcher);
            }else {
                initGenericMessage(line);
            }
        }
    }

    private void initGenericMessage(String line) {
        this.category = ResponseCategory.Generic;
        this.type = ResponseType.Message;
        this.message = line;

    }

    private void initComplexResponse(String line, Matcher complexMatcher) {
        this.fullCode = complexMatcher.group(2);
        // Field order is type, code, timestamp, message, e.g. "ERROR | RT8 | t | msg" gives Error,
        // code "RT8", timestamp "t" and message "msg".
        this.type = ResponseType.byTextual(complexMatcher.group(1));
        this.timestamp = complexMatcher.group(3);
        this.message = complexMatcher.group(4);
        String complexCode = complexMatcher.group(2);
        Matcher subMatcher = complexCodePattern.matcher(complexCode);
        // If the code does not end in digits, category stays null and value stays 0.
        if(subMatcher.matches()) {
            this.category = ResponseCategory.byTextual(subMatcher.group(1));
            try {
                this.value = Integer.parseInt(subMatcher.group(2));
            }
            catch(NumberFormatException e) {
                // Reached when the digit run exceeds int range.
                this.value = 0;
            }
        }
    }

    private void initBasicResponse(String line, Matcher matcher) {
        // For "OK", the rest of the line is the message, e.g. "OKAY" gives message "AY".
        this.fullCode = matcher.group(1);
        this.message = matcher.group(2);
        this.category = ResponseCategory.Generic;
        if("OK".equals(fullCode)) {
            this.value = 0;
            type = ResponseType.Success;
        }
        else {
            try {
                // Drops the trailing colon before parsing, e.g. "-3:" gives -3 and Error; only 0
                // counts as Success.
                this.value = Integer.parseInt(fullCode.substring(0, fullCode.length() - 1));
                type = (this.value == 0 ? ResponseType.Success : ResponseType.Error);
            }
            catch(NumberFormatException e) {
                // Reached when the number does not fit in an int.
                this.value = -1;
                type = ResponseType.Error;
            }
        }
    }

    public ResponseType getType() {
        return type;
    }

    public boolean isSuccess() {
        return type == ResponseType.Success;
    }

    public ResponseCategory getCategory() {
        return category;
    }

    public int getCode() {
        return value;
    }

    public String getFullCode() {
        return fullCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFullLine() {
        return fullLine;
    }

    @Override
    public String toString() {
        return fullLine;
    }
}
