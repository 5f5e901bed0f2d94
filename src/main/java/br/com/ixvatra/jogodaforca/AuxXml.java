/*
 * Extracts values from XML text by plain string search, without a parser. A cursor made of the
 * text and a position is shared across calls. The getFirst methods set the text and reset the
 * position to 0, and the getNext methods continue from the end of the last match, so a getFirst
 * call must come before getNext on the same instance. A missing tag yields an empty string. Static
 * helpers strip a CDATA wrapper and download a URL into a string.
 */
package br.com.ixvatra.jogodaforca;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Classe auxiliar para manusear textos XML
 */
public class AuxXml {

    /**
     * Current text and search position. After a match, posXML points at that match's closing tag,
     * so the next search starts past the returned content.
     */
    private String sXML;
    private int posXML;

    public String getFirstTag(String aTag, String aXML) {
        sXML = aXML;
        posXML = 0;
        return getNextTag(aTag);
    }

    /**
     * Finds the next <tag>...</tag> from posXML. Example: tag "r" in "<r>a</r><r>b</r>" gives "a"
     * and leaves posXML at 4, where "</r>" starts, so the next call gives "b". The first closing
     * tag with that name ends the match. On no match, posXML is left unchanged.
     */
    public String getNextTag(String aTag) {

        int posIni;
        int posFim;
        String sTag;

        sTag = "";

        posIni = sXML.indexOf("<" + aTag + ">", posXML);
        if (posIni >= 0) {
            posIni += aTag.length() + 2;
            posFim = posIni;
            if (posFim < sXML.length()) {
                posFim = sXML.indexOf("</" + aTag + ">", posFim);
                if (posFim >= 0) {
                    sTag = sXML.substring(posIni, posFim);
                    posXML = posFim;
                }
            }
        }

        return sTag;

    }

    public String getFirstTagParcial(String aTag, String aXML) {
        sXML = aXML;
        posXML = 0;
        return getNextTagParcial(aTag);
    }

    /**
     * Same search, but for an opening tag that has attributes. It matches "<tag ", skips to the
     * first ">", and takes the text up to the next "</tag". Example: "<p id="1">x</p>" with tag
     * "p" gives "x". A tag written with no attributes, as "<tag>", is not matched.
     */
    public String getNextTagParcial(String aTag) {

        int posIni;
        int posFim;
        String sTag;

        sTag = "";

        posIni = sXML.indexOf("<" + aTag + " ", posXML);
        if (posIni >= 0) {
            posIni += aTag.length() + 1;
            posFim = posIni;
            if (posFim < sXML.length()) {
                posFim = sXML.indexOf(">", posFim);
                if (posFim >= 0) {
                    posIni = posFim + 1;
                    posFim = posIni;
                    if (posFim < sXML.length()) {
                        posFim = sXML.indexOf("</" + aTag, posFim);
                        if (posFim >= 0) {
                            sTag = sXML.substring(posIni, posFim);
                            posXML = posFim;
                        }
                    }
                }
            }
        }

        return sTag;

    }

    /**
     * Returns the quoted value after aParam=" that follows the first "<tag ". Example: tag "img"
     * and param "src" in "<img src="a.png">" give "a.png". The attribute search is not stopped at
     * that tag's ">", so it continues into later text. Also resets the cursor to position 0.
     */
    public String getParamFirstTagParcial(String aTag, String aParam, String aXML) {

        int posIni;
        int posFim;
        String sTag;

        sTag = "";
        sXML = aXML;
        posXML = 0;

        posIni = sXML.indexOf("<" + aTag + " ");
        if (posIni >= 0) {
            posIni = sXML.indexOf(aParam + "=\"", posIni + aTag.length() + 1);
            if (posIni >= 0) {
                posIni += aParam.length() + 2;
                posFim = posIni;
                if (posFim < sXML.length()) {
                    posFim = sXML.indexOf("\"", posFim);
                    if (posFim >= 0) {
                        sTag = sXML.substring(posIni, posFim);
                    }
                }
            }
        }

        return sTag;

    }

    /**
     * Returns the text between "![CDATA[" and the next "]]", trimmed; 8 is the length of
     * "![CDATA[". If either marker is missing, the whole input is returned trimmed.
     */
    public static String filtraCData(String aStr) {

        int posIni;
        int posFim;

        posFim = aStr.indexOf("![CDATA[");
        if (posFim >= 0) {
            posIni = posFim + 8;
            posFim = aStr.indexOf("]]", posIni);
            if (posFim >= 0) {
                aStr = aStr.substring(posIni, posFim);
            }
        }

        return aStr.trim();

    }

    /**
     * Retorna o conteúdo de uma URL.
     *
     * @param aURL URL para buscar o conteúdo
     *
     * @param aTimeOut tempo limite em milisegundos para buscar o conteúdo.
     *                 Pode ser 0 para não definir limite
     *
     * @return String com o conteúdo da pagina. Retorna vazio quando ocorrer algum erro.
     */
    public static String getUrlContent(String aURL, int aTimeOut) {

        URL url;
        URLConnection conn;
        BufferedReader br = null;
        String linha;
        StringBuffer retorno;

        try {

            url = new URL(aURL);
            conn = url.openConnection();

            // A zero timeout leaves the connection's default timeouts unchanged.
            if (aTimeOut != 0) {
                conn.setConnectTimeout(aTimeOut);
                conn.setReadTimeout(aTimeOut);
            }

            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            retorno = new StringBuffer("");

            // Lines are rejoined with "\n", so "\r\n" endings become "\n" and any non-empty result
            // ends with a newline.
            while ((linha = br.readLine()) != null) {
                retorno.append(linha + "\n");
            }

            br.close();

            return retorno.toString();

        } catch (Exception aErr) {
            System.out.println(aErr.toString());
            retorno = new StringBuffer("");
        } finally {
            try { if (br != null) br.close(); } catch (Exception aErr) { }
        }

        return retorno.toString();

    }

}
