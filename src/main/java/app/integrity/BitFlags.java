/*
 * Keeps a byte array of on/off flags loaded from an InstallIdStore. setBitValue and setBitFor
 * write the whole array back after each change, while setBit and clearBit alone change only memory
 * until saveBits runs.
 */
package app.integrity;

public class BitFlags {
    public final byte[] bits;
    public final InstallIdStore storage;

    public BitFlags(InstallIdStore storage) {
        this.storage = storage;
        this.bits = storage.loadData();
    }

    /**
     * Indices are not checked: a byteIndex outside the array throws, and bitIndex should be 0 to
     * 7. For example, bitIndex 3 clears the bit with the mask ~0x08.
     */
    public final void clearBit(int byteIndex, int bitIndex) {
        bits[byteIndex] &= (byte) ~(1 << bitIndex);
    }

    public final void setBitValue(int byteIndex, int bitIndex, boolean value) {
        if (value) {
            setBit(byteIndex, bitIndex);
        } else {
            clearBit(byteIndex, bitIndex);
        }
        saveBits();
    }

    public void setBitFor(InfoCache.SettingKey key, boolean value) {
        setBitValue(key.byteIndex, key.bitIndex, value);
    }

    public final void saveBits() {
        storage.saveData(bits);
    }

    public final void setBit(int byteIndex, int bitIndex) {
        bits[byteIndex] |= (byte) (1 << bitIndex);
    }
}
