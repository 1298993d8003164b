/*
 * Checks ParserIPTV and DataIPTV rules on plain strings, without Android or a server.
 */
package com.torretix.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PortRulesTest {

    @Test
    public void aPageThatIsNotTheWholeSettingsPageGivesNoData() {
        assertNull(new ParserIPTV().parse("Http failed"));
        // One good row is not enough: fewer than 22 rows gives null.
        assertNull(new ParserIPTV().parse("<tr><td>Sat</td><td>1</td><td>1</td></tr>"));
    }

    @Test
    public void anInputSetAsOutputNoLongerFeedsItsOutputs() {
        // Mask 49 is binary 110001, bits 0, 4 and 5: Sat feeds outputs 4 and 5, while port 0,
        // itself an input, shows no feed.
        StringBuilder page = new StringBuilder("<tr><td>Sat</td><td>1</td><td>49</td></tr>");
        for (int i = 1; i < 22; i++) page.append("<tr><td>P</td><td>0</td><td>0</td></tr>");
        DataIPTV data = new ParserIPTV().parse(page.toString());
        assertEquals(-1, data.getItsinputID(0));
        assertEquals(0, data.getItsinputID(4));
        assertEquals("Sat", data.getItsinputName(5));

        // All false makes every port an output, and the former input's routes go with it.
        data.resetType(new boolean[22]);
        assertFalse(data.getinputType(0));
        assertEquals(-1, data.getItsinputID(4));
        assertEquals(-1, data.getItsinputID(5));
    }
}
