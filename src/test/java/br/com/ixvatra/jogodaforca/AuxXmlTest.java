/*
 * Checks AuxXml's tag reading on one sample document. A getFirst call sets the text that the
 * matching getNext calls then walk forward through. Every miss, whether no tag is left, the tag is
 * absent or the attribute is absent, gives an empty string, not null.
 */
package br.com.ixvatra.jogodaforca;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AuxXmlTest {

    @Test
    public void regrasDeLeituraDoXml() {
        AuxXml aux = new AuxXml();
        String xml = "<lista><r>um</r><r>dois</r><item id=\"7\" tipo=\"a\">sete</item><item id=\"8\">oito</item></lista>";

        assertEquals("um", aux.getFirstTag("r", xml));
        assertEquals("dois", aux.getNextTag("r"));
        // A third read of r finds none left, and a tag absent from the text also gives the empty
        // string.
        assertEquals("", aux.getNextTag("r"));
        assertEquals("", aux.getFirstTag("falta", xml));

        assertEquals("sete", aux.getFirstTagParcial("item", xml));
        assertEquals("oito", aux.getNextTagParcial("item"));
        assertEquals("", aux.getNextTagParcial("item"));

        // A fresh AuxXml reads an attribute of the first matching tag, here tipo on the item whose
        // id is 7.
        assertEquals("a", new AuxXml().getParamFirstTagParcial("item", "tipo", xml));
        assertEquals("7", aux.getParamFirstTagParcial("item", "id", "<item id=\"7\">sete</item>"));
        assertEquals("", aux.getParamFirstTagParcial("item", "cor", xml));
        assertEquals("", aux.getParamFirstTagParcial("falta", "id", xml));

        assertEquals("texto <b>", AuxXml.filtraCData(" <![CDATA[texto <b>]]> "));
        assertEquals("simples", AuxXml.filtraCData(" simples "));
    }

}
