/*
 * Builds a set of string constants and string tables once, at class initialization, by passing hex
 * text through StringDecoder: every field except SDK_PREFIX uses xorDecode(hexToBytes(...)), and
 * SDK_PREFIX uses decode directly. Static initializers run in textual order, so every
 * StringDecoder call here happens when the class is first used, and an exception from any of them
 * surfaces as an ExceptionInInitializerError on that first use. Many tables reuse the same encoded
 * inputs as each other and as the single-key constants, but each copy is a separate literal. RULES
 * holds eighteen NameAndValues pairs: six with a one-entry list of the same input, seven with
 * lists of one to five inputs, and five with null instead of a list.
 */
package app.integrity;

/**
 * Tables of encoded strings.
 */
public final class ApiConstants {

    /**
     * This is the only field that goes through StringDecoder.decode on the raw hex text rather
     * than xorDecode(hexToBytes(...)). The same hex text is an xorDecode input in
     * EMULATOR_PRODUCTS, EMULATOR_DEVICES and EMULATOR_MODELS, so whether those entries equal this
     * constant depends on how the two decoding paths relate.
     */
    public static final String SDK_PREFIX = StringDecoder.decode("9B48AF135D7602");
    /**
     * Its hex input is repeated verbatim in EMULATOR_PRODUCTS, EMULATOR_DEVICES and
     * EMULATOR_FINGERPRINTS; editing it here leaves those entries unchanged, since each is its own
     * literal.
     */
    public static final String SDK_VERSION_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F"));
    /**
     * ANDROID_ID_KEY through INSTALL_ID_KEY use hex inputs that no table in this class repeats, so
     * each can be edited without touching any array.
     */
    public static final String ANDROID_ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED53C669C8D26"));
    public static final String APP_ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("EE0FF54F0C706BCD6B"));
    public static final String PACKAGE_NAME_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("E703F04B0D736ACB6C22C4D073D3C8C1147C17C2"));
    public static final String TIMESTAMP_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("EC0BF0480F726AC86E23C5D172DBCD"));
    public static final String INSTALL_ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("EE0FF54F0B736DCD6E27CC"));
    /**
     * The same hex input opens EMULATOR_BRANDS and EMULATOR_DEVICES and is the first
     * EMULATOR_FINGERPRINTS entry, and two longer inputs in BRANDS and DEVICES begin with this hex
     * text.
     */
    public static final String PROCESS_NAME_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39"));
    /**
     * This key and the two below again use inputs found nowhere else in the class.
     */
    public static final String THREAD_NAME_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54A41F5F2B349D3A"));
    public static final String USER_ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("9155B85A692E3B813B61"));
    public static final String SESSION_ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("9D56B51F6A363B9B3560"));

    /**
     * Ten entries. The eighth and ninth match the hex text of SDK_PREFIX and SDK_VERSION_KEY, and
     * the last appears in every EMULATOR_ table except EMULATOR_HARDWARE and EMULATOR_DIRECTORIES.
     * An edit here must therefore be repeated wherever the same input is meant to change.
     */
    public static final String[] EMULATOR_PRODUCTS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AF1D5527058B3A78")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB25417A6C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF0201742A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB255E2D359F3276AA912A8493957B331DC4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB255E2D359F3276")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7602")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403"))
    };

    /**
     * Five entries, all of which recur in the same relative order inside EMULATOR_BRANDS, where
     * three more inputs are interleaved among them.
     */
    public static final String[] EMULATOR_MANUFACTURERS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54AB14563534")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("985FAE03542D2E91317D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8B53A1144D2B3B96085E"))
    };

    /**
     * Holds every input of EMULATOR_MANUFACTURERS plus three more. The two tables are separate literals,
     * so editing one does not change the other.
     */
    public static final String[] EMULATOR_BRANDS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54AB14563534")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("985FAE03542D2E91317D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("927394")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8B53A1144D2B3B96085E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39A7262BC3"))
    };

    /**
     * Nine entries drawn mostly from other tables: the first two match the last two
     * EMULATOR_BRANDS inputs, and the seventh is that second input extended by four more hex
     * digits.
     */
    public static final String[] EMULATOR_DEVICES = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39A7262BC3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7602")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39A7262BC3BE74DF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF0201742A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB"))
    };

    /**
     * EMULATOR_MODELS and EMULATOR_HARDWARE end with the same three encoded inputs, and they are kept as
     * separate literals. The trailing comma after the last element is legal Java and adds no
     * entry.
     */
    public static final String[] EMULATOR_MODELS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AF1D5527058B3A78")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7602")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DCDD802D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9A57B5165836358A")),
    };

    /**
     * Seven entries, read in the order written. The second input is shared with
     * EMULATOR_FINGERPRINTS, and both the first and second inputs each appear in four RULES value
     * lists, so those copies must be edited together if they are meant to stay equal.
     */
    public static final String[] EMULATOR_HARDWARE = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637663A62CE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DCDD802D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9A57B5165836358A")),
    };

    /**
     * Reuses inputs that already appear in PROCESS_NAME_KEY, EMULATOR_HARDWARE and SDK_VERSION_KEY.
     * Element order stays exactly as written.
     */
    public static final String[] EMULATOR_FINGERPRINTS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F"))
    };

    /** Names, each with its list of values or null. */
    public static final NameAndValues[] RULES = {
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B707496841D8D8EAF49244B9BD5780A")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077908C328E8B954A3F499DC6")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077808C32828D93482442")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077808C32879297472A51")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077808C32879297472A51DFC4710B")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B70759C8D2786929E")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),

        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1C58212E972C6A8184319F")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")),StringDecoder.xorDecode(StringDecoder.hexToBytes("EE")),StringDecoder.xorDecode(StringDecoder.hexToBytes("A6"))}),

        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1258303E8F3F6190CF34828F84512A49ADC5720E6389E7")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")),StringDecoder.xorDecode(StringDecoder.hexToBytes("B859A525417A6C"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE115C30349D323D948F2699929940294A9DD539106B98E6C178E0C8")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")),StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")),StringDecoder.xorDecode(StringDecoder.hexToBytes("AD5BAE195137")),StringDecoder.xorDecode(StringDecoder.hexToBytes("B859A525417A6C"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1258303E8F3F6190")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")),StringDecoder.xorDecode(StringDecoder.hexToBytes("AD5BAE195137")),StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1258303E8F3F6190CF239E99994B655580C87A197893")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990"))}),

        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE18562D2ED636728785358A8F95")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")),StringDecoder.xorDecode(StringDecoder.hexToBytes("B859A525417A6C")),StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")),StringDecoder.xorDecode(StringDecoder.hexToBytes("AD5BAE195137"))}),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE184C2B369C7063878E269E9E84")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AF1D5527058B3A78")),StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7622")),StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB25417A6C")),StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB255E2D359F3276")),StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF0201742A"))}),

        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7065978E3AD3CBDD572E5187D1")), null),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AE5FAD0F17313CD638729E841D889C9D413944")), null),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B70749A8D268D94834C66499DC674197E")), null),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B70749A8D268D94834C665697D56208")), null),
        new NameAndValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7062908C378F")), null)
    };

    /**
     * Two entries whose encoded inputs occur nowhere else in the class, so this table can be
     * changed without affecting any other constant.
     */
    public static final String[] EMULATOR_DIRECTORIES = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049A41958303ED7297A9B852D9C8EDF663851A1C9760A6F8EC4D975F6C8CB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F057AE0E163533963A7C82926DA98E8477234480C4733E6586E6D36B"))
    };

}
