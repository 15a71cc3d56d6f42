/*
 * Picks the SharedPreferences file name once and remembers the choice through an empty marker file
 * in a directory under the app's data folder. The constructor calls resolvePrefsName, which reuses
 * the name behind an existing marker. Otherwise it draws a random candidate from every
 * name-plus-suffix combination and moves or creates the marker for it. Any failure on that path
 * falls back to the default name. The remaining methods are thin wrappers over the chosen
 * preferences file.
 */
package app.integrity;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Helper class for shared preferences whose file name is chosen once and remembered by a marker file.
 */
public class PrefsFileStore {

    /**
     * Opened once in the constructor with MODE_PRIVATE; all key reads and writes go through it.
     */
    public final SharedPreferences prefs;

    public static final String markerName = StringDecoder.decode("F142AD16");

    /**
     * Wrapped in separator characters so it can sit between the data folder path and a marker file
     * name.
     */
    public static final String markerDir = File.separatorChar + StringDecoder.xorDecode(StringDecoder.hexToBytes("AC52A1085C2605882C769392")) + File.separatorChar;

    /**
     * The 30 suffixes are crossed with every name the caller supplies; for example, two names give
     * 60 candidate file names.
     */
    public static final String[] markerSuffixes = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("EB608938603B1397064593D01A93B9B16A02719AF2233D6087BAFA4CE8C4CBE1AE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BA428F1C003B17813679AD8336A08D8816247FA697441978A2")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C0DB13975251C81375099D12D9A90C91C1E6483F8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("880FA13C740008970B23B8A234A091C34C0C499AE352217990E9DF6AF0F481F1937FB30355042CBF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9056A642562517B16D528DAD36BC88C6707D1490E6510F47BCBAF74EF7E4DC85B84F9642562F1E94")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BA56AA4E4C771E881F6796D01ABD96BB453B129E995C3D6FA6B6FA56E2C5F4F3874BAB117D77359D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9B7CF43948316D823A69C593248A9EA1681D568B957137659ED4EC48D9EBFEDE966384")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("954AA414582F23AB0455C4D47A9C99B2681B6380F926327A84E9FE54AADDFDDB8840F308762362CA")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("970B861549381DBA3356BEA606DAB198483F77A4E25A01338CDBDB5CF7FFF8CF8A7BB03653")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8A6F8A430E7A3397187AC1881B87BAA1461E77A0CC56167F9FE48128E594F2E7E75897")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9809A3000A201F9E1B78B2D104B3BF96621E60C7E3550B52B8CEFF2EF9DCCFD78D7C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("E94BBA437E3012CC6F7FBD8230BD9CBA7D1342A8C95E296288C48468D5EE8BFA975C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BA6F932C43290EA116209BB12AA291A6702F7098E9651C589DCB845BA2C18BECE66AA2146904")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5190094C173E8F1B6396D37B9ECC97681967CAD3603E4FDDF0FC58D5E9EDEF8D0C86026F266D82")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B156824D0C1B69C06B5093AE06A2CF87471E6FA2F878344CDDCEF12AF0E9DBF99355AF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("917EA4487F332C926C25B6AF05BEBEC8141D16B69344126FA2D0C029FFE8DADFA575A32C5A153E970B74BC852F8F98A75D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9156A828690F318E0E669EA93193889D1D28678891541746A7FBE04EA59FFEFFE703893E5503")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B27DF41D7B2F37B06B268F9B23829EA71D2567B0E22E396DBBB0FB6DC3F9C3D2EC0E83115F1429AA")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("880BA62A5B082A9C6A61808015B3B89677046CC4D95E283F9ADADD50DEDEFDD98E49AB23")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A86DA13E76030ECF684196B90BDB959966077FA5F8273649DBE8867CD6C3C987875581167E082B8A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("EC50862254250ACA367A81B91181A9896D1846A0D3420B4BDDE1FD21C0FEFAE3B408F6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9A5E92025F0B33A9047FB2863AACBB88501F4A81D6233B7D9EF18F56F0DAFBC38850A8237234108C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("856FF133010E6BBC29449898169B8BB95D236CCBC0461A4EA3F6DE57E5E6DE8DAA52AC4B6F262D97")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BB7EB0235F0A13826E4593AF2486BCBA6A3264AAC2671D4F9BCEF056F6C1FCD38D57F52D09050C9F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AA538415011531812C5884B57BADC8C5603240CAF274417E9FC3EF73E4D5F182AB54B24A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8876920B5D312A813871C1A908ACCE9E663B608AF0654A46DAE6DD")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BE0DB8485377339E1769979020A6C99D613B6DCBD66F1A5E9CD5F07FDF9DDECCB96B8F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("995486087E2D0A996C58C3AF2EBBAD887E2342B9955B0D50BEE6FA73E4CFCDC0E650A703512D6C9D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B74CB843562B6FB2277E9CAA12D3B6B677034080E8650132B2EFCF2CF0F4CC82AF5FAB36521A19A0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9272B7395B216DCD3F41BD85118CB8C05D094CB6"))};
    /**
     * The file name is resolved first because the final prefs field depends on it.
     */
    public PrefsFileStore(@NonNull Context context, @NonNull String defaultPrefsFileName, @NonNull String[] prefsFileNames) {
        String prefsFileName = resolvePrefsName(context, defaultPrefsFileName, prefsFileNames);
        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns either the chosen name or the default. A marker already kept under the default name
     * is renamed to the new name instead of a second marker being created.
     */
    public final String resolvePrefsName(Context context, String defaultPrefsFileName, String[] prefsFileNames) {
        try {
            String currentUsedFileName = findExistingMarker(context, prefsFileNames);
            // An existing marker wins, so the random choice below happens only when none of the
            // candidates has a marker yet.
            if (!currentUsedFileName.isEmpty()) return currentUsedFileName;
            List<String> filePool = new LinkedList<>();
            collectCandidates(prefsFileNames, filePool);
            // The marker directory sits under the parent of getFilesDir, which is the app's data
            // directory.
            File file = new File(context.getFilesDir().getParent() + markerDir);
            // The mkdir result is not checked. If the directory cannot exist, creating the marker
            // throws and the default name is used.
            file.mkdir();
            // An empty prefsFileNames array leaves the pool empty, so nextInt(0) throws
            // IllegalArgumentException and the catch returns the default name.
            String newFileName = filePool.get(new Random().nextInt(filePool.size()));
            if (markerExists(context, defaultPrefsFileName)) {
                renameMarker(context, defaultPrefsFileName, newFileName);
            } else {
                createMarker(context, newFileName);
            }
            return newFileName;
        } catch (Exception e) {
            // Catching Exception covers IO, security and argument errors alike, so this method
            // never throws.
            return defaultPrefsFileName;
        }
    }
    /**
     * Suffixes form the outer loop, so when markers exist for several candidates the earlier
     * suffix wins before name order is considered.
     */
    public final String findExistingMarker(@NonNull Context context, @NonNull String[] prefsFileNames) throws SecurityException {
        for (String extension : markerSuffixes) {
            for (String fileName : prefsFileNames) {
                File file = new File(context.getFilesDir().getParent() + markerDir + fileName + extension + markerName);
                if (file.exists()) return fileName + extension;
            }
        }
        return StringDecoder.decode("");
    }
    /**
     * apply changes memory at once and writes to disk in the background; putValue and removeKey
     * follow the same pattern.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * createNewFile returns false when the file already exists, and this method turns that into an
     * IOException.
     */
    public final void createMarker(@NonNull Context context, @NonNull String name) throws IOException {
        File marker = new File(context.getFilesDir().getParent() + markerDir + name + markerName);
        boolean creationSuccess = marker.createNewFile();
        if (!creationSuccess)
            throw new IOException(StringDecoder.xorDecode(StringDecoder.hexToBytes("8C52A1085C267AA82C769384308E93934138059FC0701169CAE4DF75F78DD1DCB14EE0195637369C303481C1208EDD93562E4486C473586893A2D070FEC8CACCAC4EA517")));
    }
    /**
     * renameTo reports failure through its return value rather than an exception, so a false
     * result is converted into an IOException.
     */
    public final void renameMarker(@NonNull Context context, @NonNull String oldName, @NonNull String newName) throws IOException, SecurityException {
        File file = new File(context.getFilesDir().getParent() + markerDir + oldName + markerName);
        boolean renameSuccess = file.renameTo(new File(context.getFilesDir().getParent() + markerDir + newName + StringDecoder.xorDecode(StringDecoder.hexToBytes("F142AD16"))));
        if (!renameSuccess)
            throw new IOException(StringDecoder.xorDecode(StringDecoder.hexToBytes("9058A60F4A213B8C377C9BC12F829A82453F4C9DCF371B659FEED277B5D999C7BA54A1175C62358A37749C8F2387DDA445275697C2370B628BF0D37DB2DDCBD0B95FB21F57213F8B")));
    }
    public void putValue(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Fills the pool in the same suffix-then-name order that findExistingMarker searches.
     */
    public final void collectCandidates(@NonNull String[] prefsFileNames, @NonNull List<String> filePool) throws SecurityException {
        for (String extension : markerSuffixes) {
            for (String its : prefsFileNames) {
                filePool.add(its + extension);
            }
        }
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }
    public void removeKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
    /**
     * Every method builds marker paths the same way: the parent of the files folder, then the
     * marker directory, the name and markerName.
     */
    public final boolean markerExists(Context context, String name) throws SecurityException {
        File file = new File(context.getFilesDir().getParent() + markerDir + name + markerName);
        return file.exists();
    }
    /**
     * Returns null when the key is absent.
     */
    public String readValue(String key) {
        return prefs.getString(key, null);
    }
}
