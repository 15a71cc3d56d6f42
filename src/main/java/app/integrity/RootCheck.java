/*
 * Runs a series of device-environment probes and folds them into a RiskFlags outcome. The probes
 * cover build tags, file and binary presence, writable paths, shell-read properties, running
 * processes, usage stats, installed packages, native hook and tamper queries, and a
 * package-manager heuristic. Each probe returns true on its first hit and, before returning,
 * records a key/value through addPrimaryPair or addPair, so details build up as a side effect.
 * buildOutcome mostly combines probes with non-short-circuit |, so a later probe still runs and
 * records after an earlier one hits. initialize goes through runChecks, which evaluates
 * buildOutcome inside measure and passes the result to applyState. The verbose field decides
 * whether recorded values show the matched names or a fixed decoded token.
 */
package app.integrity;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.security.ThreatCallback;

public class RootCheck extends GaugeFlushTask {
    /**
     * Taken from the callback config's flag D. Only the values 2 or 3 turn on the extra command
     * probe in buildOutcome.
     */
    public final Integer apiLevel;
    /**
     * When false, probes record a fixed decoded token or the bare command instead of the matched
     * package, process or string.
     */
    public final boolean verbose;

    // --- コンストラクタ ---
    public RootCheck(ThreatReporter scanEnv, BitFlags config, ThreatCallback callbackObject) {
        super(scanEnv, config, callbackObject);
        this.apiLevel = callbackObject.getConfig().getFlagD();
        this.verbose = scanEnv.isEnabled();
    }

    private RiskFlags buildOutcome(Context context, PackageManager packageManager) {
        // Single | evaluates every probe in the chain, so each hit is recorded even after
        // isCompromised is already true.
        boolean isCompromised = checkBuildTags() |
                checkHookingApps(context) |
                checkSystemProperty(StringDecoder.decode("AD55EE095C212F8A3B"), StringDecoder.xorDecode(StringDecoder.hexToBytes("EF"))) |
                checkDangerousFiles() |
                checkBinaryPaths() |
                checkPathBinaries();

        // The null test comes before the comparisons so that a null Integer is never unboxed. For
        // example, apiLevel 1 or null skips the probe.
        if (this.apiLevel != null && (this.apiLevel == 2 || this.apiLevel == 3)) {
            isCompromised |= checkCommandAvailable(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4F")));
        }


        // Passing false to these four probes skips their extra EMPTY_LIST pass. Only the
        // PACKAGE_NAMES list and the single decoded substring are searched.
        isCompromised = isCompromised |
                checkExpectedFileMissing() |
                checkWritableSystemPaths() |
                checkRunningProcesses(context,false) |
                checkSystemProperties(false) |
                checkInstalledPackages(context, false) | checkUsageStats(context, false);


        // This block runs only when ValueComparator.matchesDecoded returns true for these two arguments.
        if (ValueComparator.matchesDecoded("BD5BB3135A", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) {
            isCompromised = isCompromised |
                    checkRootManagerApp(packageManager);

        }



        // Second group: the native tamper query, one shell probe and the build-property chain. All
        // three run because | is used.
        boolean isSuspect = checkDebuggable() | checkSystemPropertySuffix(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4F"))) | checkBuildProperties();


        // Starts false so the third flag stays clear when neither gated block runs.
        boolean isCrit = false;

        // This block is gated by the same matchesDecoded call as the one above and feeds the third flag.
        if (ValueComparator.matchesDecoded("BD5BB3135A", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) {
            isCrit = isCrit |
                    checkFileInPaths(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD4FB3035B2D22"))) |
                    checkCommandAvailable(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD4FB3035B2D22"))) |
                    checkSystemPropertySuffix(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD4FB3035B2D22"))) |
                   checkPropertyEnabled();
        }

        if (ValueComparator.matchesDecoded("BD5BB3135A", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) {
            isCrit = isCrit | checkFlagProperty();
        }

        // Each group result is negated, so true in a position means no probe in that group hit.
        // For example, a hit only in checkDebuggable gives (true, false, true).
        return new RiskFlags(!isCompromised, !isSuspect, !isCrit);
    }

    /**
     * Packages that findApplicationInfo cannot resolve are dropped. The result keeps input order
     * but may be shorter, or empty when none are installed.
     */
    public final String[] getSourceDirs(Context context, String[] packages) {
        ArrayList<String> apkPaths = new ArrayList<>(); // 動的な要素追加をサポートするリストを使用。
        for (String packageName : packages) {
            ApplicationInfo appInfo = findApplicationInfo(context, packageName);
            if (appInfo != null) {
                apkPaths.add(appInfo.sourceDir);
            }
        }
        // ArrayListをString配列に変換。
        return apkPaths.toArray(new String[apkPaths.size()]);
    }

    public final boolean checkHookingApps(Context context) {
        String[] hookPackages = NativeBridge.getHookPackages();
        // With no list from NativeBridge there is nothing to verify, so the check reports false
        // and records nothing.
        if (hookPackages == null) {
            return false;
        }

        String[] sourceDirs = getSourceDirs(context, hookPackages);

        // verify receives only the APK paths of installed packages. The array is empty when none
        // of the listed packages are present.
        boolean isHook = NativeBridge.verify(sourceDirs);
        if (isHook) {
            addPrimaryPair(
                    StringDecoder.decode("BE48A53B492929B928729C8D23899195"),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B15BB4134F27"))
            );
        }
        return isHook;
    }

    /**
     * Each process is tested in order against the extra list (only with strictScan), then
     * PACKAGE_NAMES, then one decoded substring. The first match ends the whole scan. Matching
     * uses contains, so "pkg:remote" matches a listed "pkg".
     */
    public final boolean checkRunningProcesses(Context context, boolean strictScan) {
        // 記録用のキー。
        String found = StringDecoder.decode("B649920F572C3396394080B130849E9557384081E0740C639CEBC260DFCCD7D4B85FB2");

        // 実行中のアプリケーションプロセスを取得。
        ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder.xorDecode(StringDecoder.hexToBytes("BE59B4134F2B2E81")));
        // With no service, the check returns false without recording anything.
        if (manager == null) {
            return false;
        }
        // Android may return null here, which is treated the same as no processes.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        // プロセスをチェック。
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String processName = process.processName;
            if (processName == null) {
                continue;
            }

            // フルスキャンの場合、特定の文字列に対して検索。
            if (strictScan) {
                for (String str : ConfigStrings.EMPTY_LIST) {
                    if (processName.contains(str)) {
                        // Hits from the extra list are recorded with addPair; the other hits use
                        // addPrimaryPair.
                        addPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : processName);
                        return true;
                    }
                }
            }

            // 特定のパッケージ名が含まれるかどうかをチェック。
            for (String packageName : ConfigStrings.PACKAGE_NAMES) {
                if (processName.contains(packageName)) {
                    addPrimaryPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : processName);
                    return true;
                }
            }

            // 特定の文字列を含むかどうかをチェック。
            if (processName.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")))) {
                addPrimaryPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : processName);
                return true;
            }
        }

        // 不審なものは見つからなかったとき。
        return false;
    }

    /**
     * Runs three decoded shell commands through execSafely and skips any that return null output.
     * Each output gets the same three-stage search as checkRunningProcesses. In verbose mode the
     * recorded value is the command plus a separator plus the matched text; otherwise it is the
     * command alone.
     */
    public final boolean checkSystemProperties(boolean checkSuspicious) {
        String found = StringDecoder.decode("B649920F572C3396394080B130849E9557384081F144");
        String[] props = {
                StringDecoder.xorDecode(StringDecoder.hexToBytes("AF49")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("AF49E05778")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("AF49E0575C"))
        };

        for (String command : props) {
            // Each command's output is searched before moving to the next, so a hit in the first
            // command stops the others from running.
            String result = ShellExecutor.execSafely(command);
            if (result != null) {
                // checkSuspicious が true の場合、追加の文字列チェックを行う。
                if (checkSuspicious) {
                    for (String s : ConfigStrings.EMPTY_LIST) {
                        if (result.contains(s)) {
                            addPair(found, !this.verbose ? command : command
                                    + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF"))
                                    + s);
                            return true;
                        }
                    }
                }

                // 定義されたパッケージ名が含まれているかチェック。
                for (String packageName : ConfigStrings.PACKAGE_NAMES) {
                    if (result.contains(packageName)) {
                        addPrimaryPair(found, !this.verbose ? command : command
                                + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF"))
                                + packageName);
                        return true;
                    }
                }

                // 特定の文字列が含まれているかチェック。
                if (result.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")))) {
                    addPrimaryPair(found, !this.verbose ? command : command
                            + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF"))
                            +  StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")));
                    return true;
                }
            }
        }
        return false;
    }


    public void runChecks(@NonNull Context context) {
        // パッケージマネージャを取得。
        PackageManager packageManager = context.getPackageManager();
        // The PackageManager is fetched before the task is queued. The outcome is built inside the
        // lambda handed to measure.
        super.applyState(measure(
                () -> buildOutcome(context, packageManager)
        ));
    }

    /**
     * Scans daily usage records from roughly the last 100,000,000 ms, in the same three stages as
     * the process scan.
     */
    public final boolean checkUsageStats(Context context, boolean fullScan) {
        // 記録用のキー。
        String found = StringDecoder.decode("B649920F572C3396394080B130849E9557384081F263197E99CFD777F3CADCC7");

        // 使用統計情報を取得し、有効性を確認。
        UsageStatsManager statsManager = (UsageStatsManager) context.getSystemService(StringDecoder.xorDecode(StringDecoder.hexToBytes("AA49A11D5C312E992A60")));
        if (statsManager == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        List<UsageStats> stats = statsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                currentTime - 100000000, currentTime); // 直近約1.15日間のデータを取得。
        // A null list ends the check with false. An empty list just falls through the loop to
        // false.
        if (stats == null) {
            return false;
        }

        // 各統計情報についてループし、特定のパッケージ名が含まれているかチェック。
        for (UsageStats stat : stats) {
            String packageName = stat.getPackageName();
            if (packageName == null) continue;

            // 「fullScan」が「true」の場合、特定の文字列がパッケージ名に含まれているかチェック。
            if (fullScan) {
                for (String keyword : ConfigStrings.EMPTY_LIST) {
                    if (packageName.contains(keyword)) {
                        addPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : packageName);
                        return true;
                    }
                }
            }

            // 特定のパッケージ名が含まれているかチェック。
            for (String listedName : ConfigStrings.PACKAGE_NAMES) {
                if (packageName.contains(listedName)) {
                    addPrimaryPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : packageName);
                    return true;
                }
            }

            // 特定の文字列がパッケージ名に含まれているかチェック。
            if (packageName.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")))) {
                addPrimaryPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : packageName);
                return true;
            }
        }

        // 何も見つからなかった場合。
        return false;
    }

    /**
     * Records the command text itself, not its output, whenever canExecuteCommand reports output.
     */
    public final boolean checkCommandAvailable(String command) {
        boolean available = canExecuteCommand(command);
        if (available) {
            addPrimaryPair(StringDecoder.decode("BC5BAE3F4127398D2A76B68E2F869C9E40"), command);
        }
        return available;
    }

    /**
     * The property is read by a shell command built from a decoded prefix plus the name. Only an
     * exact equals counts, so null output never matches.
     */
    public final boolean checkSystemProperty(String propertyName, String expectedValue) {
        // 指定プロパティの値を取得。
        String propertyValue = ShellExecutor.execSafely(StringDecoder.decode("B85FB40A4B2D2AD8") + propertyName);

        // 取得したプロパティが期待値と一致するかどうかチェック。
        boolean matchesExpected = propertyValue != null && propertyValue.equals(expectedValue);
        if (matchesExpected) {
            // 一致した場合は記録。
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B64993034A363F950E619A9127998989613A5093CD4317")), propertyName + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF00E0")) + expectedValue);
        }

        return matchesExpected;
    }

    /**
     * Tries every binary name against every suspicious path through checkFileInPaths, stopping at
     * the first hit. For example, 2 names and 5 paths mean up to 10 existence checks.
     */
    public final boolean checkBinaryPaths() {
        // ConfigStringsから定義されたバイナリ名のリストを取得。
        // BINARY_NAMES の各名前について、疑わしいパスの中に存在しないかをチェック。
        for (String name : ConfigStrings.BINARY_NAMES) {
            if (checkFileInPaths(name)) return true; // 対応するバイナリが見つかった場合。
        }

        // 全てのパスチェックが失敗した場合、false を返す。
        return false;
    }

    /**
     * The parameter is appended to each probe path with a decoded separator and run as a shell
     * command. Any non-null output counts as a hit, and the first path that gives one is recorded.
     */
    public final boolean checkSystemPropertySuffix(String checkSum) {
        // ConfigStrings.PROBE_PATHS から各パスについてループ。
        for (String path : ConfigStrings.PROBE_PATHS) {
            // パスと名前を組み合わせて実行結果を確認。
            boolean found = ShellExecutor.execSafely(path + StringDecoder.decode("FF") + checkSum) != null;
            if (found) {
                // 結果が得られた場合は記録。
                addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC5BAE3F4127398D2A76B68E2F869C9E401E569BCF702F6283E1DE")),
                        path + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF"))  + checkSum);
                return true;
            }
        }

        // 全てのパスで結果が得られなかった場合は false を返す。
        return false;
    }

    /**
     * Checks SIGNATURE_PATHS in order and records the first path that exists.
     */
    public final boolean checkDangerousFiles() {
        // 特定のパスにファイルが存在するかをチェック。
        for (String path : ConfigStrings.SIGNATURE_PATHS) {
            if (new File(path).exists()) { // 危険なファイルが存在するかどうかを確認。
                // ファイルが存在する場合、記録。
                addPrimaryPair(StringDecoder.decode("BE48A53C502E3F8B0E619092278589"), path);
                return true; // 危険なファイルが見つかったため、true を返す。
            }
        }
        return false; // 全てのファイルが存在しない場合は false を返す。
    }

    /**
     * Path and name are joined by plain concatenation, so SUSPICIOUS_PATHS entries must end with a
     * separator: "/a/" + "b" gives "/a/b", but "/a" + "b" gives "/ab".
     */
    public final boolean checkFileInPaths(String binaryName) {
        // それぞれの疑わしいパスに対して、指定されたバイナリ名の存在チェック。
        for (String path : ConfigStrings.SUSPICIOUS_PATHS) {
            // パスとバイナリ名を組み合わせて、ファイルの存在をチェック。
            if (new File(path + binaryName).exists()) {
                // バイナリが存在した場合、記録。
                addPrimaryPair(StringDecoder.decode("BE48A538502C3B8A377686B1308E8E954A3F"), path + binaryName);
                return true; // バイナリが存在したため、true を返す。
            }
        }

        // 全てのパスでバイナリが見つからなかった場合、false を返す。
        return false;
    }

    /**
     * canWrite reflects whether this process can write the path. The first writable entry is
     * recorded and ends the loop.
     */
    public final boolean checkWritableSystemPaths() {
        // 書き込み権限があるかどうかチェックするパスのリスト。
        // 各パスに対して書き込み権限をチェック。
        for (String pathToCheck : ConfigStrings.WRITABLE_CHECK_PATHS) {
            if (new File(pathToCheck).canWrite()) { // 書き込み可能かをチェック。
                addPrimaryPair(StringDecoder.decode("BE48A53C562E3E9D2C60A2932B9F9C92482E"), pathToCheck); // 書き込み可能なパスが見つかった場合、記録。
                return true; // 書き込み可能なパスが存在するため、true を返す。
            }
        }

        // 全てのパスに対してチェックを終えたが、書き込み可能なものが存在しなかった場合は false を返す。
        return false;
    }

    /**
     * Any non-null output, even an empty string, counts as executable. Every exception, including
     * the process failing to start, maps to false.
     */
    public final boolean canExecuteCommand(String command) {
        try {
            // コマンドを実行し、結果を取得。
            String output = ShellExecutor.execAndRead(command);

            // 出力があるかどうかをチェック。
            return output != null;

        } catch (Exception e) {
            // コマンド実行に失敗した場合、false を返す。
            return false;
        }
    }


    /**
     * Because || short-circuits, only the first property that matches gets recorded by
     * checkSystemProperty.
     */
    public final boolean checkBuildProperties() {
        // いずれかのプロパティが期待値と一致すれば true を返す（最初の一致で打ち切る）。
        return checkSystemProperty(StringDecoder.decode("B654A90E17312C9B707E94862B9896AF542D56"), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EAF0A49273E")))
                || checkSystemProperty(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B707E94862B9896AF542D5696")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EAF0A49273E")))
                || checkSystemProperty(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B707E94862B9896AF572E5784C8741D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EAF0A49273E")))
                || checkSystemProperty(StringDecoder.xorDecode(StringDecoder.hexToBytes("AF5FB20950312ED6337292883180D3984D2F40")), StringDecoder.xorDecode(StringDecoder.hexToBytes("EE")));
    }

    /**
     * Reads the property as an Integer and boxes 1 for the comparison. A hit is recorded with
     * addPair, not addPrimaryPair, and the value is the name plus a separator plus 1.
     */
    public final boolean checkPropertyValueOne() {
        // 確認するプロパティ名。
        String prop = StringDecoder.decode("AC5FB20C50213FD63F7797CF30849284");

        // プロパティの値を取得。
        Integer propValue = ShellExecutor.getSystemPropertyInt(prop);

        // プロパティの値が1であるかをチェック。
        if (propValue.equals(1)) {
            // プロパティが1であれば、記録し true を返す。

            addPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B64993034A363F950E619A9127998989613A5093CD4317")), prop + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF00E0")) + propValue);
            return true;
        } else {
            // プロパティが1でなければ false を返す。
            return false;
        }
    }



    /**
     * Delegates to checkPropertyValueOne. In buildOutcome it feeds only the third flag, behind its
     * gate.
     */
    public final boolean checkFlagProperty() {
        return checkPropertyValueOne();
    }


    /**
     * The recorded value is the same decoded path that was checked.
     */
    public final boolean checkExpectedFileMissing() {
        // 特定のファイルが存在しないかをチェック
        // The result is inverted: the finding is that this file is absent.
        boolean isDetected = !new File(StringDecoder.decode("F05FB41916313F9B2B619C953BC4928445284080D564567083F2")).exists();

        // 検出された場合は記録を行う
        if (isDetected) {
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B6498F0E58013F8A2A7A9388218A899569225681C8791F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("F05FB41916313F9B2B619C953BC4928445284080D564567083F2")));
        }

        return isDetected;
    }

    /**
     * Unlike checkPropertyValueOne, a hit here records a fixed decoded token rather than the
     * property value, and it uses addPrimaryPair.
     */
    public final boolean checkPropertyEnabled() {
        // 確認するプロパティ名。
        String propToCheck = StringDecoder.decode("AD55EE1E5C202F9F3972978D27");

        // プロパティの値を取得。
        Integer propValue = ShellExecutor.getSystemPropertyInt(propToCheck);

        // プロパティが '1' の場合、真と判断。
        if (propValue.equals(1)) {
            // 検出された場合は記録。
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519521228972E7687953BAF9892512C4293C37B1D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
            return true;
        }

        // プロパティが存在しないか、'1' でない場合は偽と判断。
        return false;
    }


    /**
     * Reads a decoded environment variable, splits it on a decoded separator and looks for one
     * decoded file name in each directory.
     */
    public final boolean checkPathBinaries() {
        // 環境変数を取得。
        String pathEnv = System.getenv(StringDecoder.decode("8F7B9432"));
        // An unset variable leaves no directory to search.
        if (pathEnv == null) return false;

        // 区切り文字で分割して各ディレクトリを判定。
        for (String path : pathEnv.split(StringDecoder.xorDecode(StringDecoder.hexToBytes("E5")))) {
            // 各ディレクトリ内に特定のファイルが存在するかどうかを検索。
            File candidate = new File(path, StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4F")));
            if (candidate.exists()) {
                // 存在する場合は記録。
                addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B649930F762C0A992A7B")), path);
                return true;
            }
        }

        // 存在しない場合は偽と判断。
        return false;
    }

    /**
     * Build.TAGS is matched by substring, and the full tag string is recorded on a hit.
     */
    public final boolean checkBuildTags() {
        // システムのビルドタグ文字列を取得。
        String tags = Build.TAGS;

        // ビルドタグが取得でき、かつ特定の文字列を含んでいるかチェック。
        boolean result = tags != null && tags.contains(StringDecoder.decode("AB5FB30E14293F812D"));

        // 条件を満たした場合はその状態を記録。
        if (result) {
            addPrimaryPair(StringDecoder.decode("BE48A52E5C312EB33B6A86A42C8A9F9C412F"), tags);
        }

        return result;
    }

    /**
     * The result comes only from NativeBridge.isTampered; no Java-side flag is read.
     */
    public final boolean checkDebuggable() {
        // ネイティブ側の判定結果を確認。
        if (NativeBridge.isTampered()) {
            addPrimaryPair(StringDecoder.decode("AD55AF0E77232E912876"), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
            return true;
        }

        // 該当しない場合は偽と判断。
        return false;
    }


    @Override
    public void initialize(final Context context) {
        this.runChecks(context);
    }

    /**
     * On API 33 and up the ApplicationInfoFlags overload is used, and older releases use the int
     * overload. Only NameNotFoundException becomes null; other exceptions propagate to the caller.
     */
    public final ApplicationInfo findApplicationInfo(Context context, String packageName) {
        try {
            final PackageManager pm = context.getPackageManager();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0));
            } else {
                return pm.getApplicationInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException ngf) {
            return null;
        }
    }


    /**
     * Looks up each listed package with findApplicationInfo, so a package counts only if the
     * package manager resolves it. The first resolved name ends the check.
     */
    public final boolean checkInstalledPackages(Context context, boolean fullScan) {
        // 変数と記録用のキーを定義。
        String found = StringDecoder.decode("B75BB328562D2E913074A58021809C9741386C9CD263196686E7D2");

        // フルスキャンが有効な場合、指定された文字列リストをチェック。
        if (fullScan) {
            for (String pkg : ConfigStrings.EMPTY_LIST) {
                if (this.findApplicationInfo(context, pkg) != null) {
                    addPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : pkg);
                    return true;
                }
            }
        }

        // 特定のパッケージ名をチェック。
        for (String pkg : ConfigStrings.PACKAGE_NAMES) {
            if (this.findApplicationInfo(context, pkg) != null) {
                addPrimaryPair(found, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : pkg);
                return true;
            }
        }

        // 検出されなかった場合は偽と判断。
        return false;
    }


    /**
     * Finds activities for a decoded intent action, then keeps only candidates that are non-system
     * and declare exactly 2 activities, 2 services, 1 receiver and 1 provider. A candidate must
     * also request all nine decoded permissions and have an APK size in one of two ranges. Any
     * exception while inspecting a candidate skips just that candidate.
     */
    public final boolean checkRootManagerApp(final PackageManager pm) {
        final List<ResolveInfo> infos;
        try {
            infos = pm.queryIntentActivities(new Intent(StringDecoder.decode("BE54A408562B3ED6377D81842C9FD391473F4C9DCF39354BA3CC")), PackageManager.MATCH_ALL);
            if (infos == null) return false;
        } catch (Exception ignored) {
            return false;
        }
        for (ResolveInfo resolveInfo : infos) {
            try {
                PackageInfo managerInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_ACTIVITIES
                        | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                        | PackageManager.GET_PERMISSIONS);
                if (managerInfo == null)
                    continue;
                final ApplicationInfo ai = managerInfo.applicationInfo;
                // Packages flagged as system apps are skipped, as are those with no
                // ApplicationInfo.
                if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    continue;
                final ActivityInfo[] activities = managerInfo.activities;
                if (activities == null)
                    continue;
                final ServiceInfo[] services = managerInfo.services;
                if (services == null)
                    continue;
                final ActivityInfo[] receivers = managerInfo.receivers;
                if (receivers == null)
                    continue;
                final ProviderInfo[] providers = managerInfo.providers;
                if (providers == null)
                    continue;


                // Component counts must match exactly; one extra service, for example, rejects the
                // package.
                if (activities.length != 2) continue;
                if (services.length != 2) continue;
                if (receivers.length != 1) continue;
                if (providers.length != 1) continue;

                HashSet<String> permissions = new HashSet<>(Arrays.asList(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BBBEF433D58A4C7E2")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BB4EE453D4DB8CDE357D6F2EAF08D6C89397C")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA7F2522748A3CDFB5CC6FFF0F6")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA3F4522A53B5C3FA55CDFDF8F6947B873F6A")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BB3E2543D59B9DDF85CC6FAF6E79465932E78161F")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BBAE8533D55A5D4F34BDEECE0EA88738E3E761509")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA7F252274CA3CCF15CC0FDEBFC916E")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA7F153395EAFDDE658D1E6F8F29A699F2D701612B70B47AAB411AEAFAF650871BBEE59")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA0E4462D4FB9D6E950DCFEEDF493769F2A780111B91956A6"))
                ));

                final String[] requestedPermissions = managerInfo.requestedPermissions;
                // The length test is a cheap early exit before building the set. Fewer than nine
                // requested permissions cannot contain all nine.
                if (requestedPermissions == null || requestedPermissions.length < permissions.size()) {
                    continue;
                }

                final HashSet<String> requestedPermissionsSet = new HashSet<>(Arrays.asList(managerInfo.requestedPermissions));
                if (!requestedPermissionsSet.containsAll(permissions))
                    continue;


                // Check apk file size

                final File file = new File(ai.sourceDir);
                // Integer division truncates to whole KiB: 20,479 bytes gives 19 and fails, while
                // 20,480 gives 20 and passes.
                final long apkSize = file.length() / 1024;

                // && binds tighter than ||, so this accepts either 20–40 KiB or 9,216–20,480 KiB.
                if (apkSize >= 20 && apkSize <= 40 || apkSize >= 9 * 1024 && apkSize <= 20 * 1024) {
                    addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B75BB3375825338B3540819420")), !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : managerInfo.packageName);
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
