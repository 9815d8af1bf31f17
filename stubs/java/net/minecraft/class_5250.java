package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/** Stand-in for Minecraft's MutableText: formatting is dropped. */
public class class_5250 implements class_2561 {
    private final String text;
    public final List<class_2561> siblings = new ArrayList<>();
    public class_2583 style = new class_2583(null, null);

    class_5250(String text) { this.text = text; }

    public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }
    /**
     * Returns itself unchanged, while the game applies the formatting to the style.
     */
    public class_5250 method_27692(class_124 formatting) { return this; }
    public class_5250 method_27694(UnaryOperator<class_2583> styler) { style = styler.apply(style); return this; }

    @Override
    public String getString() { return text + String.join("", siblings.stream().map(class_2561::getString).toList()); }
}
