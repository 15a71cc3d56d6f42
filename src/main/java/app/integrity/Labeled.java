/*
 * Exposes a text label for an object through one getter.
 */
package app.integrity;

public interface Labeled {
  String getLabel();
}
