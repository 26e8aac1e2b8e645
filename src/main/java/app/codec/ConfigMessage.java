package app.codec;

/**
 * Message with two optional sub-messages, settings and options, whose presence is tracked in
 * bitField. One default instance, created at class load, backs newBuilder, parser and parseFrom.
 * The framework reaches this class through dynamicMethod, which dispatches on the MethodToInvoke
 * ordinal. The static setters store a value and set its presence bit. The getters return the
 * sub-message's default instance when a field is unset.
 */
public final class ConfigMessage extends GeneratedMessageBase implements MessageLiteOrBuilder {

    /**
     * Volatile so that the double-checked lazy creation in dynamicMethod publishes a fully built
     * parser to other threads.
     */
    private static volatile MessageParser PARSER = null;

    static final ConfigMessage DEFAULT_INSTANCE;
    private int count;
    ConfigSettings config;
    int bitField;
    OptionsMessage options;

    static {
        // Created once at class load; the builder factory, the parser and parseFrom all start from
        // this instance.
        ConfigMessage defaultInstance = new ConfigMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(ConfigMessage.class, defaultInstance);
    }

    private ConfigMessage() {
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) ConfigMessage.DEFAULT_INSTANCE.q();
    }

    public static ConfigMessage parseFrom(ByteString byteString, ExtensionRegistry extensionRegistry) throws InvalidProtocolBufferException {
        return (ConfigMessage) GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static MessageParser parser() {
        return ConfigMessage.DEFAULT_INSTANCE.x();
    }

    // Stores the config and marks it as present.
    static void setConfig(ConfigMessage message, ConfigSettings config) {
        // getClass() throws NullPointerException on null before anything is stored, so a null
        // argument changes neither the field nor the bits.
        config.getClass();
        message.config = config;
        // Config uses bit 1 and options use bit 2, so a message with both set has bitField 3.
        message.bitField |= 1;
    }

    // Stores the options and marks them as present.
    static void setOptions(ConfigMessage message, OptionsMessage options) {
        options.getClass();
        message.options = options;
        message.bitField |= 2;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        MethodToInvoke memoizedIsInitialized = MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED;
        // Ordinal 0 reports initialized as byte 1, 1 yields null, 2 builds message info from the
        // default instance, 3 a new empty message, 4 a new builder, 5 the default instance and 6
        // the shared parser; any other ordinal throws.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", "", "", ""};
                return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(null);
            case 5:
                return ConfigMessage.DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = ConfigMessage.PARSER;
                if (parser == null) {
                    synchronized (ConfigMessage.class) {
                        // Read again under the lock so that two threads racing past the first
                        // check still create only one parser.
                        parser = ConfigMessage.PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceParser(ConfigMessage.DEFAULT_INSTANCE);
                            ConfigMessage.PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final int getCount() {
        return this.count;
    }

    public final ConfigSettings getConfig() {
        ConfigSettings config2 = this.config;
        // An unset config, stored as null, reads as the ConfigSettings default instance, so
        // callers never receive null.
        return config2 == null ? ConfigSettings.getDefaultInstance() : config2;
    }

    public final OptionsMessage getOptions() {
        OptionsMessage options2 = this.options;
        return options2 == null ? OptionsMessage.getDefaultInstance() : options2;
    }
}
