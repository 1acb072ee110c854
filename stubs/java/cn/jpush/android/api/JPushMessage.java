// Stand-in for JPush's JPushMessage (cn.jpush.android, not served by any registry): the result of a tag or alias request.
package cn.jpush.android.api;

/**
 * Carries no tags: JPush's class also offers getTags for the results of tag requests.
 */
public class JPushMessage {
    private final int sequence;
    private final String alias;
    private final int errorCode;

    public JPushMessage(int sequence, String alias, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    /** 0 on success; this stand-in has no push service, so never 0. */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias=" + alias + ", errorCode=" + errorCode + "}";
    }
}
