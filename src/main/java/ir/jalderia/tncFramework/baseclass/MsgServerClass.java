package ir.jalderia.tncFramework.baseclass;

public class MsgServerClass {
    private Integer code;
    private String caption;
    private String hint;
    private boolean raise;
    private boolean success;

    public MsgServerClass(Integer code, String caption, String hint, boolean raise, boolean success) {
        this.code = code;
        this.caption = caption;
        this.hint = hint;
        this.raise = raise;
        this.success = success;
    }

    public int getCode() {
        return code == null ? 0 : code;
    }

    public String getCaption() {
        return caption;
    }

    public String getHint() {
        return hint;
    }

    public boolean isShowMessage() {
        return raise;
    }

    public boolean isSuccess() {
        return success;
    }
}
