/*
 * Checked exception for help-generation errors such as unsupported language suffixes.
 */
package pn.help;

/**
 * Class for exceptions
 */
public class HelpException extends Exception{

    public HelpException() {
        super();
    }

    public HelpException(String message) {
        super(message);
    }
}
