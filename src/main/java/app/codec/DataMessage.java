package app.codec;

/**
 * Message holding one bytes field, with the same default-instance, builder, parser and
 * ordinal-dispatch setup as ConfigMessage. The single default instance is registered at class
 * load, and newBuilder, parser and parseFrom all start from it. The data field starts as
 * ByteString.EMPTY.
 */
public final class DataMessage extends GeneratedMessageBase implements MessageLiteOrBuilder {

    private static volatile MessageParser PARSER = null;

    static final DataMessage DEFAULT_INSTANCE;
    private int bitField;

    ByteString data;

    static {
        DataMessage dataMessage = new DataMessage();
        DEFAULT_INSTANCE = dataMessage;
        GeneratedMessageBase.registerDefaultInstance(DataMessage.class, dataMessage);
    }

    private DataMessage() {
        // getData returns this field directly, so starting from EMPTY keeps a fresh message from
        // returning null.
        this.data = ByteString.EMPTY;
    }

    public static DataMessageBuilder newBuilder() {
        return (DataMessageBuilder) DataMessage.DEFAULT_INSTANCE.q();
    }

    public static DataMessage parseFrom(ByteString byteString, ExtensionRegistry extensionRegistry) throws InvalidProtocolBufferException {
        return (DataMessage) GeneratedMessageBase.parseFrom(DataMessage.DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static MessageParser parser() {
        return DataMessage.DEFAULT_INSTANCE.x();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        MethodToInvoke methodToInvoke2 = MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED;
        // Ordinal 0 reports initialized as byte 1, 1 yields null, 2 message info, 3 a new message,
        // 4 a builder, 5 the default instance and 6 the lazily created parser; any other ordinal
        // throws.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", ""};
                return GeneratedMessageBase.newMessageInfo(DataMessage.DEFAULT_INSTANCE, "", objects);
            case 3:
                return new DataMessage();
            case 4:
                return new DataMessageBuilder(null);
            case 5:
                return DataMessage.DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = DataMessage.PARSER;
                if (parser == null) {
                    synchronized (DataMessage.class) {
                        // The second read under the class lock makes sure that concurrent first
                        // calls share one parser instance.
                        parser = DataMessage.PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceParser(DataMessage.DEFAULT_INSTANCE);
                            DataMessage.PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the raw presence bits as stored; nothing shown here sets them, so they stay at 0.
     */
    public final int getBitField() {
        return this.bitField;
    }

    public final ByteString getData() {
        return this.data;
    }
}
