// Stand-in for textstyleplus' ClickListener (org.liushui.textstyleplus): told the text of the styled
// piece that was tapped.
package org.liushui.textstyleplus;

public interface ClickListener {
    void click(String text);
}
