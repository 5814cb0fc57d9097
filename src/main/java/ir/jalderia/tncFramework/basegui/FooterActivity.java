package ir.jalderia.tncFramework.basegui;

public class FooterActivity {
}
