/*
 * Supplies one process-wide configuration built from an ArrayProvider. It is exposed through three
 * inner views: arrays passed through from the provider, strings, and integer flags. The debug
 * value read at construction picks which encoded text getText returns and whether several flags
 * return a NullIntegerHolder value or 0. getInstance creates the object lazily with double-checked
 * locking, so the first caller's ArrayProvider wins and later arguments are ignored.
 */
package app.security;

import app.config.ArrayProvider;
import app.integrity.NullIntegerHolder;
import app.integrity.StringDecoder;

public class ConfigProvider implements ConfigSource {
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object.
     */
    public static volatile ConfigProvider instance;
    /**
     * Read once from config, so later changes there are not seen.
     */
    public final boolean debug;
    public final ArrayProvider config;
    /**
     * The inner views are non-static and read config and debug from this instance.
     */
    public final StringValues stringValues = new ResourceStrings();
    public final ArrayValues arrayValues = new ArrayConfig();
    public final IntegerValues integerValues = new IntegerFlags();

    public ConfigProvider(final ArrayProvider config) {
        this.config = config;
        this.debug = config.isDebug();
    }

    public static ConfigProvider getInstance(final ArrayProvider config) {
        // The outer check avoids locking once the object exists. The inner check stops two racing
        // threads from each constructing one.
        if (instance == null) {
            synchronized (ConfigProvider.class) {
                if (instance == null) {
                    instance = new ConfigProvider(config);
                }
            }
        }

        return instance;
    }

    @Override
    public IntegerValues getIntegerValues() {
        return integerValues;
    }

    @Override
    public String getFirstString() {
        // Always null, as is getSecondString, so callers must handle a missing value.
        return null;
    }

    @Override
    public String getSecondString() {
        return null;
    }

    @Override
    public StringValues getStringValues() {
        return stringValues;
    }

    @Override
    public ArrayValues getArrayValues() {
        return arrayValues;
    }

    public class ArrayConfig implements ArrayValues {
        @Override
        public String[] getPrimaryItems() {
            return config.getPrimaryItems();
        }

        @Override
        public String[] getSecondaryItems() {
            return config.getSecondaryItems();
        }

        @Override
        public String[] getFallbackItems() {
            // The single fallback item is wrapped in a one-element array, so a null item gives
            // [null], not an empty array.
            return new String[]{config.getFallbackItem()};
        }
    }

    public class ResourceStrings implements StringValues {
        @Override
        public String getText() {
            // debug chooses between two encoded strings that are decoded on each call.
            return debug
                    ? StringDecoder.decode("B74EB40A4A7875D76A70908570D99E91147D13969574193E8BB5812BA4CE80D4B95CA6425A7269C1706686CC278A8E84097A0B93D664566C85F7D87DBCC4D68FE608F44916363B942D7696BE2E849AAF54394A96FE76166E98EDDF7DCDCBCBD0BA65B70850363FD701779A827D9B948041274C9CC42A0C6B86F1D37ACDC1D6D28053AE1E5C3A")
                    : StringDecoder.decode("B74EB40A4A7875D76A70908570D99E91147D13969574193E8BB5812BA4CE80D4B95CA6425A7269C1706686CC278A8E84097A0B93D664566C85F7D87DBCC4D68FE608F44916363B942D7696BE2E849AAF402E53ADC0791C7885EBD246F4DFDCD0804DB2134D2775A73A7C96DE32828D9548224B979C63196699E7D546FEC2DEEAB654A41F41");
        }

        @Override
        public String getFallback() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean isHidden() {
            return false;
        }
    }

    public class IntegerFlags implements IntegerValues {
        @Override
        public Integer getFlagA() {
            return 0;
        }

        @Override
        public Integer getFlagB() {
            return NullIntegerHolder.VALUE_F;
        }

        @Override
        public Integer getFlagC() {
            return debug ? 1 : 0;
        }

        @Override
        public Integer getFlagD() {
            // Integer.valueOf(0) keeps both branches of the conditional as Integer, so a null
            // holder value is returned as-is rather than unboxed.
            return debug ? NullIntegerHolder.VALUE_A : Integer.valueOf(0);
        }

        @Override
        public Integer getFlagE() {
            return 1;
        }

        @Override
        public Integer getFlagF() {
            return debug ? NullIntegerHolder.VALUE_H : Integer.valueOf(0);
        }

        @Override
        public Integer getFlagG() {
            return debug ? NullIntegerHolder.VALUE_G : Integer.valueOf(0);
        }

        @Override
        public Integer getFlagH() {
            return 0;
        }

        @Override
        public Integer getFlagI() {
            return debug ? NullIntegerHolder.VALUE_E : Integer.valueOf(0);
        }

        @Override
        public Integer getFlagJ() {
            return 1;
        }

        @Override
        public Integer getFlagK() {
            return NullIntegerHolder.VALUE_B;
        }

        @Override
        public Integer getFlagL() {
            return 1;
        }

        @Override
        public Integer getFlagM() {
            return debug ? NullIntegerHolder.VALUE_C : Integer.valueOf(0);
        }

        @Override
        public Integer getFlagN() {
            return NullIntegerHolder.VALUE_D;
        }
    }
}
