/*
 * Simple string checks. isDigitsOnly accepts only ASCII 0-9, and also accepts the empty string.
 */
package xyz.taldelia.framework.util;

import java.util.regex.Pattern;

public class InputValidator {
  public static boolean containsAt(String s) {
    return s.contains("@");
  }

  public static boolean isDigitsOnly(String s) {
    String regex = "^[0-9]*$";
    return Pattern.matches(regex, s);
  }
}
