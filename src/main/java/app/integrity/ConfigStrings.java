/*
 * Holds text constants and lists of encoded entries as public static fields, each built by a
 * StringDecoder call while the class is being initialized. The single values sit in the *_TEXT
 * fields, and the arrays group entries under the role their names give them. Each array literal
 * fixes its length and order once. Nothing decoded here is cached or recomputed later, so any
 * decode cost or failure happens on the first access to any member. Later accesses only read the
 * stored references. EMPTY_LIST is a shared zero-length array.
 */
package app.integrity;

/**
 * Şifreli saklanan string sabitleri; değerler çalışma anında StringDecoder ile çözülür.
 */
public final class ConfigStrings {
    /**
     * Every constant here is built in the static initializer when the class first loads. An
     * exception from StringDecoder on any entry fails the whole class with
     * ExceptionInInitializerError, and later accesses throw NoClassDefFoundError. FIRST_TEXT
     * passes the hex text straight to decode, while the rest pass hexToBytes output to xorDecode.
     */
    public static final String FIRST_TEXT = StringDecoder.decode("AC4EAF0A49273E");
    /**
     * From here to the end of the class, every entry passes its hex literal through hexToBytes and
     * then xorDecode. FIRST_TEXT is the only value that goes straight into decode. A new or
     * changed constant has to follow the same path as its neighbours to be read the same way.
     */
    public static final String SECOND_TEXT = StringDecoder.xorDecode(StringDecoder.hexToBytes("BD4FB3035B2D22"));
    /**
     * Its encoded bytes begin with F0. That is the same leading byte as every entry of
     * SIGNATURE_PATHS, SUSPICIOUS_PATHS and WRITABLE_CHECK_PATHS, and as the first two PROBE_PATHS
     * entries.
     */
    public static final String THIRD_TEXT = StringDecoder.xorDecode(StringDecoder.hexToBytes("F05FB41916313F9B2B619C953BC4928445284080D564567083F2"));
    /**
     * FOURTH_TEXT and FIFTH_TEXT share their first five encoded bytes (AC4FB01F4B) and differ only
     * after them.
     */
    public static final String FOURTH_TEXT = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FB01F4B312F"));
    /**
     * The first two encoded bytes, AC4F, are also the whole of the first BINARY_NAMES entry and
     * the start of the second.
     */
    public static final String FIFTH_TEXT = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FB01F4B37299D2C"));
    /**
     * Built from the same encoded bytes as the last entry of BINARY_NAMES.
     */
    public static final String SIXTH_TEXT = StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29"));
    /**
     * Three entries. The first is two encoded bytes, and the second starts with those same two
     * bytes. The third repeats SIXTH_TEXT's literal but is decoded by its own call, so it is a
     * separate String object.
     */
    public static final String[] BINARY_NAMES = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FA415")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29"))};

    /**
     * Three entries. The first two share their leading encoded bytes with many entries in
     * SIGNATURE_PATHS and SUSPICIOUS_PATHS.
     */
    public static final String[] PROBE_PATHS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D726719C8F6D9C95994723")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D73C7A9BCE358394934C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A852A91951"))};
    /**
     * Six entries. The fourth and sixth begin with the encoded bytes that form the twelfth
     * SUSPICIOUS_PATHS entry (F049B9094D2737D726719C8F6D), and the first PROBE_PATHS entry starts
     * with them too. The fifth extends the eleventh SUSPICIOUS_PATHS entry with more bytes.
     */
    public static final String[] SIGNATURE_PATHS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D73F6385CE119E8D95563E5697D339197A81")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D73B6796CE2B8594840A2F0ACB98440D7A8FF0E54CD6CCDCD8B054")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA50C1621359570789A943183949B403E5186C0390B7F9AE7C46CE1C8CB9BBB5BA517562C75")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D726719C8F6D8F9C9549244B81D4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D72B6087CE358ED09E412E41DFD378177EC5F1C334F0CCDADEAA4A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D726719C8F6D8688"))
    };
    /**
     * Sixteen entries. Several are encoded prefixes of others in the same list. The fourteenth
     * (F05EA10E586D) starts the first three, and the first starts the second and third. The last
     * (F049B9094D2737D7) is the leading part of the seventh through twelfth entries. Both a short
     * entry and its longer extension are present, so each appears on its own and is matched or
     * counted separately by whatever reads the array.
     */
    public static final String[] SUSPICIOUS_PATHS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA10E586D36973D7299CE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA10E586D36973D7299CE208293DF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA10E586D36973D7299CE3A89949E0B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049A213576D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B5555B2B34D7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B5554A373E9771")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D73C7A9BCE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D73C7A9BCE6C8E85840B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D73C7A9BCE248A949C572A43978E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D72D77DA99208293DF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D72B6087CE358ED09E412E41DFD378177EC5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D726719C8F6D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F059A119512775")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA10E586D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA50C16")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D7"))
    };
    /**
     * Twelve entries, each opening with the encoded byte F0, and the last one is that single byte
     * alone. The second (F049B9094D2737) is the leading part of the third, fourth and fifth. The
     * first is the leading part of the fourteenth SUSPICIOUS_PATHS entry.
     */
    public static final String[] WRITABLE_CHECK_PATHS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA10E58")), StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D73C7A9B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D72D719C8F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B9094D2737D726719C8F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F04CA5145D2D28D73C7A9B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049A21357")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05FB419")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049B909")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F04AB2155A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F05EA50C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F0"))
    };
    /**
     * One flat array. The blank lines inside the initializer only group entries visually and add
     * no structure or separators. Most entries open with the same four encoded bytes, BC55AD54.
     * Some entries are another entry plus trailing bytes, for example the pair starting
     * BC55AD54582F2A90 and the pair starting BC55AD545D272C99. Both members of such a pair are
     * listed, so each one is kept as its own element.
     */
    public static final String[] PACKAGE_NAMES = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BA4FEE1951233396387A87846C98888041395687")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8C4FB01F4B37299D2C3D949129")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9453AE1D561035972A3D949129")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9453AE1D4B2D358C7072858A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB55B71F553035972A3D949129")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54522B349F317285916C99929F50")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54522B349F2C7C9A956C80949E433E5697D3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545E2735903167DB952D9C989C56244A86")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544B2D358C2E7F80926C80949E43")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544A2B3E99707D90962982939756244A86C8790B7E8BEEDA7CE0C8D8C6A6")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD5451272299337C97CF2A848A844B394A9DD5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545D272C913D76878E2D9FD39B4D254281C07B146E8FF4DF7AF783DDD0A953A31F4B2D358C357A9B86")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544A2134D62C7C9A95238599824B3C4C86C9780D7E9AE1")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544E383F9D2C7C9A951DDFCFC71D7A16C38F760861")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54432A33892B639ECF308492840A2C499DC37614")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54582E3F88366994882CC59B8245264480CE780C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544A2D3C8C3A6BDB932D84899540234C96C4")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545D272C993A65948F218ED3824B245191CD781961")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545D272C993A65948F218ED3824B245191CD7819619AEEC36A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FEE0856202CD63F7D91932D8299DE5C3B4A81C473566384F1C278FEC1DCC7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544A232F8A3778DB9237898E84562A5197")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54432339902D639A8F25C58995493B579DCE630A6F87EDC07CF8CF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54582F2A90316194926C83949441265C80CE780C")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54582F2A90316194926C83949441265C80CE780C6B8EE4C47CF7")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545F2D2895277B98CF2A82999556244A86F1651D6783F7DB")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545F2D2895277B98CF2A82999556244A86")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54572D29902B759A946C8A939456244C968F640D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54572D29902B759A946C8A939456244C968F640D248FEEDF6DF7")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54522D2F8B367A9E85379F89910A385082C4650D798FF0")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544D2A338A3A6394933692D383513B4080D4641D78")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD5440273694316490926C9888")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544D2D2A92317B9B9637C5909143225699")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54522D2F8B367A9E85379F89910A394A9FCC76166B8DE7C4")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54522D2F8B367A9E85379F89910A394A9FCC76166B8DE7C437FEC4DAD0B149A5")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545D2B379730659C852784D39C51284E8BD1760C6982E7C4")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545A2A3F942E6686CF2E8A9E9B5D3B4486C27F")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544B23379C2C7C9C856C8A8D80553E4480C0790C6384E7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54582C3E8A317A91CF348E93944D2542DCC37E146683ECD137DBC3F8C5AF78A916552B349F0D7687972B8898DE67046CBC")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545A2A3F942E6686CF2E9E9E9B5D3B4486C27F1D78")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544B23379C2C7C9C856C8A8D80553E4480C0790C6384E7C66BFD")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54582C3E8A317A91CF319E8D95563E5697D3")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("B655EE1D5036328D3C3D839720D9CDC614654893C67E0B61")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B655EE1D5036328D3C3D839720D9CDC614654893C67E0B61C4EEDF6DF7")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("B048A7545427358F3D7281CF278F85804B3840968F7A19648BE5D36B")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("B048A75455312A972D7691CF2F8A9391432E57")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB55B0545A2334813776DB85308E9C9D482A4B968F7A19648BE5D36B")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("B25FEE0D5C2B29902B3D909932")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD54582C3E8A317A91CF348E93944D2543")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("B255A5544A2A33822B7880CF308E9999562E4686D26317788BE5D3")),

            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD544D31349F707B9C8527868491543B499BD263")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC54EE1D5C27318C3F7D92CF3299948645285C81D1761B6F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545F2D22CA3D7C91846C86909D"))
    };

    /**
     * A zero-length array has no elements to change, so this single instance can be handed out
     * wherever an empty list is needed without sharing risk.
     */
    public static final String[] EMPTY_LIST = new String[0];
}
