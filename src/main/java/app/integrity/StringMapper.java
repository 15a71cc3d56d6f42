/*
 * Maps one string to another through a single method.
 */
package app.integrity;

public interface StringMapper {
  String map(String value);
}
