package app.codec;

/**
 * A location the VPN connected to, kept in the recent servers list.
 */
public class RecentServer {

    public String countryCode;
    public long serverId;
    public long type;
    public String name;
}
