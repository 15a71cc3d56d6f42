/*
 * Callback that receives a single integer result through onResult.
 */
package app.integrity;

public interface ResultCallback {
  void onResult(int value);
}
