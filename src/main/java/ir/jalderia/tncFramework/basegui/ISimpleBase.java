package ir.jalderia.tncFramework.basegui;

public interface ISimpleBase {

    /**
     * Initial operations -> Call it at first
     */
    public void initParam();

    /**
     * Call AFTER initParam
     */
    public void setComponents();
}
