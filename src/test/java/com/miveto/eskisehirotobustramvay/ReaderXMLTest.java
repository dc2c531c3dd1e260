/*
 * Checks ReaderXML's parsing in plain JUnit, without Robolectric or the server: parseHatHtml gives
 * one [link, name] pair for each line option, and both parsers throw on pages that lack their
 * pieces.
 */
package com.miveto.eskisehirotobustramvay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;

import org.junit.Test;

public class ReaderXMLTest {
    /**
     * The tag carries an extra id attribute, so the parser has to find the select by the text up
     * to its name.
     */
    static final String SELECT = "<select class=\"form-control\" name=\"otobus_hat_renk\" id=\"x\">";

    @Test
    public void lineListSkipsThePromptAndStripsTheMenuId() {
        // The first select holds only a "Renk" prompt; the lines come from the second, whose
        // empty-valued prompt is skipped.
        String page = "<body>" + SELECT + "<option value=\"\">Renk</option></select>\n" + SELECT
                + "<option value=\"\">Hat seçiniz</option>"
                + "<option value=\"detay?hat=4&menu_id=57\">4 - Otogar - Vişnelik</option>"
                + "<option value=\"detay?hat=11&menu_id=57\">11 - Çaybaşı - Osmangazi</option></select></body>";
        ArrayList<String[]> lines = new ReaderXML().parseHatHtml(page);
        assertEquals(2, lines.size());
        // "&menu_id=57" is cut off each link, so "detay?hat=4&menu_id=57" becomes "detay?hat=4".
        assertArrayEquals(new String[]{"detay?hat=4", "4 - Otogar - Vişnelik"}, lines.get(0));
        assertArrayEquals(new String[]{"detay?hat=11", "11 - Çaybaşı - Osmangazi"}, lines.get(1));
    }

    @Test
    public void pagesWithoutTheirPiecesThrow() {
        // The tasks fall back to their cache on these exceptions.
        assertThrows(RuntimeException.class, () -> new ReaderXML().parseHatHtml("<body>" + SELECT + "</select></body>"));
        assertThrows(RuntimeException.class, () -> new ReaderXML().parseSeferHtml(""));
    }
}
