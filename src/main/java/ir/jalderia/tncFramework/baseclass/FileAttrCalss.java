/*
 * Holds the attributes of one file (id, name, size, checksum, paths and a numeric tid) and judges
 * whether it is usable. Size and tid arrive as text and are parsed to int in the constructors,
 * while the setters take ints directly.
 */
package ir.jalderia.tncFramework.baseclass;

public class FileAttrCalss {


    private String name;
    private String id;
    private int size;
    private String checkSum;
    private int tid;
    private String middlePath;
    private String picturePath;

    public String getPicturePath() {
        return this.picturePath;
    }

    public void setPicturePath(String str) {
        this.picturePath = str;
    }

    public FileAttrCalss(String fId, String fName, String fSize, String fChecksum) {
        this.id = fId;
        this.name = fName;
        // A null or empty size string yields 0. Any other text must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        if (fSize != null && fSize.length() > 0)
            this.size = Integer.valueOf(fSize);
        else
            this.size = 0;
        this.checkSum = fChecksum;
    }

    /**
     * @param id String
     * @param name String
     * @param size String
     * @param checkSum String
     * @param middlePath String
     * @param picturePath String
     * @param tid String
     */
    public FileAttrCalss(String id,
                         String name,
                         String size,
                         String checkSum,
                         String middlePath,
                         String picturePath,
                         String tid) {
        this(id, name, size, checkSum);
        this.middlePath = middlePath;
        this.picturePath = picturePath;
        // Unlike size, tid has no empty check, so this constructor needs tid to be a parsable int
        // string.
        this.tid = Integer.valueOf(tid);
    }


    public FileAttrCalss() {
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    // stores one less than the given value
    public void setSize(int size) {
        this.size = size - 1;
    }

    public String getCheckSum() {
        // Replaces a null checksum with an empty string in the field itself, so this getter never
        // returns null.
        if (this.checkSum == null) {
            this.checkSum = "";
        }
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setMiddlePath(String _midPath) {
        this.middlePath = _midPath;
    }

    public String getMiddlePath() {
        return this.middlePath;
    }

    public boolean isValid() {
        // Requires a positive size and a non-empty name. Since setSize stores one less, setSize(1)
        // leaves 0 and makes the file invalid.
        return size > 0
                && name != null
                && !name.isEmpty();
    }
}
