package app.integrity;

/**
 * Options of an app scan session; the scan reads none yet.
 */
public final class ScanOptions {
}
