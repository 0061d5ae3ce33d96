package app.mms;

public class MmsMessage {
    public String id;
    public String name;
    public String read;
    public String threadId;
    /**
     * In milliseconds when built by MmsProvider, which scales 10-digit second values.
     */
    public long recvTime;
    /**
     * Holds the saved image paths from getImagePaths, concatenated.
     */
    public String photo;
    public String textContent;
    public String fromAddress;

    /**
     * The constructor leaves name null; toString prints "null" unless name is set afterwards.
     */
    public MmsMessage(String id, String fromAddress, String read, String threadId
            , String textContent, long recvTime, String photo) {
        this.id = id;
        this.fromAddress = fromAddress;
        this.read = read;
        this.threadId = threadId;
        this.textContent = textContent;
        this.photo = photo;
        this.recvTime = recvTime;
    }

    @Override
    public String toString() {
        return "MMSMessage{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", read='" + read + '\'' +
                ", threadId='" + threadId + '\'' +
                ", recvTime=" + recvTime +
                ", photo=" + photo +
                ", textContent='" + textContent + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                '}';
    }
}
