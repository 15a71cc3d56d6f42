/*
 * Wraps an ArrayProvider and exposes its tertiary, primary, grouped and secondary arrays as lists
 * through ValueSource, returning null wherever the provider returns a null array. The constructor
 * joins the four arrays, in the order tertiary, primary, grouped, secondary, into one string,
 * using a decoded placeholder for any null array. It uses that string as a key in
 * SecureStorageManager: the first time a key is seen it is marked, then secondary and primary
 * storage are flushed in that order. Instances come from of or the factory, which return null when
 * all four arrays are null or empty, so callers must handle a null result.
 */
package app.integrity;

import java.util.ArrayList;
import java.util.List;

import app.config.ArrayProvider;
import kotlin.collections.ArraysKt;

/**
 * Exposes the four arrays of an ArrayProvider as lists. Building one also records the combined
 * array contents as a signature in SecureStorageManager.
 */
public final class CheckReport implements ValueSource {
    // --- 定数 ---
    public static final CheckReport.CheckReportFactory factory = new CheckReport.CheckReportFactory();
    /**
     * Each getter calls the provider again on every call instead of keeping what the constructor
     * read, so the lists follow whatever arrays the provider returns at that moment.
     */
    public final ArrayProvider source;

    // --- コンストラクタ ---
    public CheckReport(ArrayProvider source) {
        this.source = source;

        // 各配列を連結して署名文字列を作る
        StringBuilder sb = new StringBuilder();
        String[] tertiaryArray = source.getTertiaryArray();
        // Items inside an array are joined with ", ", but the sections are appended with no
        // separator between them: tertiary {"a","b"} followed by primary {"c"} gives "a, bc".
        sb.append(
                tertiaryArray != null
                        ? String.join(", ", tertiaryArray)
                        : StringDecoder.decode("B14FAC16")
        );

        String[] primaryArray = source.getPrimaryArray();
        sb.append(
                primaryArray != null
                        ? String.join(", ", primaryArray)
                        : StringDecoder.decode("B14FAC16")
        );

        String[][] groupedArray = source.getGroupedArray();
        if (groupedArray != null) {
            // Each category row is joined on its own and appended directly after the previous one,
            // so {{"x"},{"y"}} adds "xy". An empty grouped array adds nothing, while a null one
            // adds the placeholder.
            for (String[] category : groupedArray) {
                sb.append(String.join(", ", category));
            }
        } else {
            sb.append(StringDecoder.decode("B14FAC16"));
        }

        String[] secondaryArray = this.source.getSecondaryArray();
        sb.append(
                secondaryArray != null
                        ? String.join(", ", secondaryArray)
                        : StringDecoder.decode("B14FAC16")
        );
        String dataSignature = sb.toString();
        // 初めての署名の場合のみ処理する
        if (SecureStorageManager.INSTANCE.getString(dataSignature) == null) {
            // A null from getString means this exact signature has no stored entry. markSeen
            // records it, so a later report built from identical contents skips both flushes.
            SecureStorageManager.INSTANCE.markSeen(dataSignature);
            SecureStorageManager.INSTANCE.flushSecondary();
            SecureStorageManager.INSTANCE.flushPrimary();
        }
    }

    @Override
    public List<String> getPrimaryValues() {
        String[] primaryString = source.getPrimaryArray();
        // ArraysKt.asList returns a fixed-size view backed by the array, not a copy. Element
        // writes reach the provider's array, and add or remove throw.
        return primaryString != null ? ArraysKt.asList(primaryString) : null;
    }

    @Override
    public List<String> getSecondaryValues() {
        String[] second = source.getSecondaryArray();
        return second != null ? ArraysKt.asList(second) : null;
    }

    @Override
    public List<String> getTertiaryValues() {
        String[] tertiary = source.getTertiaryArray();
        return tertiary != null ? ArraysKt.asList(tertiary) : null;
    }

    @Override
    public List<List<String>> getGroupedValues() {
        String[][] groupedStrings = source.getGroupedArray();
        if (groupedStrings != null) {
            // Capacity is preset to the number of categories. Each inner list is a fixed-size view
            // of its own row.
            ArrayList<List<String>> groupedList = new ArrayList<>(groupedStrings.length);
            for (String[] s : groupedStrings) {
                groupedList.add(ArraysKt.asList(s));
            }
           return groupedList;
        }

        return null;
    }

    // --- ジェネレータ ---
    public static final class CheckReportFactory {
        /**
         * The nested checks mark the provider invalid only when all four arrays are null or
         * zero-length. A single non-empty array is enough to build a report, for example only
         * secondary {"x"}. Each getter may be called twice here and again in the constructor, and
         * building the report also records its signature.
         */
        public final CheckReport createIfValid(ArrayProvider obj) {
            boolean isInvalid = false;
            if ((obj.getTertiaryArray() == null || obj.getTertiaryArray().length == 0)) {
                if ((obj.getPrimaryArray() == null || obj.getPrimaryArray().length == 0)) {
                    if ((obj.getGroupedArray() == null || obj.getGroupedArray().length == 0)) {
                        if ((obj.getSecondaryArray() == null || obj.getSecondaryArray().length == 0)) {
                            isInvalid = true;
                        }
                    }
                }
            }

            return isInvalid ? null : new CheckReport(obj);

        }
    }

    /**
     * Delegates to the shared factory instance, so it has the same null-on-empty rule.
     */
    public static final CheckReport of(ArrayProvider obj) {
        return factory.createIfValid(obj);
    }
}
