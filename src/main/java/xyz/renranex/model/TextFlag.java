/*
 * Serializable text with enabled and active flags. Text defaults to empty, and the two-argument
 * constructor leaves enabled false.
 */
package xyz.renranex.model;

import java.io.Serializable;

public class TextFlag implements Serializable {
  public boolean enabled;
  public String text = "";
  public boolean active;

  public TextFlag() {
  }

  public TextFlag(String text, boolean active) {
    this.text = text;
    this.active = active;
  }

}
