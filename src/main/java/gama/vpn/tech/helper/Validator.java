package gama.vpn.tech.helper;

public class Validator {
    /**
     * True for a non-null text that is not blank.
     */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
