/*
 * Runs SDASOctaveTokenMarker over one line in a JEditTextArea. It checks the token ids given to an
 * SDAS class and method name, an Octave function, a marker word and plain text.
 */
package org.ixvero.impl.gui;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Segment;

import org.junit.Test;
import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.tokenmarker.Token;

/** SDAS and Octave keywords marked in a line of an edit area. */
public class SDASOctaveTokenMarkerTest {

    @Test
    public void marksSdasFunctionsOctaveFunctionsAndMarkers() {
        JEditTextArea area = new JEditTextArea();
        area.setTokenMarker(new SDASOctaveTokenMarker());
        area.setText("x = SDASServer.searchEventsByEventNumber(1); disp(x) sdas_end");
        Segment line = new Segment();
        area.getLineText(0, line);
        Map<String, Byte> types = new HashMap<>();
        int offset = 0;
        // The tokens form a linked list ending at Token.END. offset adds up token lengths to cut
        // each token's text out of the segment. The trimmed text maps to its id, and a later token
        // with the same text overwrites an earlier one.
        for (Token t = area.getTokenMarker().markTokens(line, 0); t.id != Token.END; t = t.next) {
            types.put(new String(line.array, line.offset + offset, t.length).trim(), t.id);
            offset += t.length;
        }
        assertEquals(Token.KEYWORD1, (byte) types.get("SDASServer"));
        assertEquals(Token.KEYWORD1, (byte) types.get("searchEventsByEventNumber"));
        assertEquals(Token.KEYWORD1, (byte) types.get("disp"));
        assertEquals(Token.LITERAL2, (byte) types.get("sdas_end"));
        // The text before SDASServer is expected to be one NULL token, which reads "x =" after
        // trimming.
        assertEquals(Token.NULL, (byte) types.get("x ="));
    }
}
