/*
 * Converts fetched markup into lists of string arrays for the app's screens. The three URI methods
 * create a DocumentBuilder, parse the URI into the shared doc field, and then call a matching
 * Parsing method that walks the document. Of the two HTML list methods, each cuts fragments out
 * with GeneralHelper.getTagValues, wraps them under a synthetic xml root and parses that string.
 * parseSeferHtml does no parsing; it only splices fragments into a fixed HTML page. Every parse
 * overwrites doc and db, so a Parsing method reads whatever the last parse left. URI parse
 * failures are printed and end in an error row or an empty list, while string parse failures are
 * rethrown as RuntimeException.
 */
package com.miveto.eskisehirotobustramvay;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ReaderXML {
    /**
     * Document from the most recent parse; it is null after a failed URI parse, and the Parsing
     * methods check for that first.
     */
    Document doc;
    DocumentBuilder db;

    /**
     * Returns one four-element array per table row: the text of the first two td cells followed by
     * their data attribute values. A missing document, root or tr list yields a single
     * {"HATA","HATA"} row instead.
     */
    ArrayList<String[]> ParsingIzbanSefer() {
        ArrayList<String[]> arrayList = new ArrayList<>();
        if(this.doc == null) {
            arrayList.add(new String[]{"HATA", "HATA"});
            Log.e("sefer", "doc is null");
            return arrayList;
        }
        Element documentElement = this.doc.getDocumentElement();
        Log.e("sefer", documentElement.toString());
        if(documentElement == null) {
            arrayList.add(new String[]{"HATA", "HATA"});
            Log.e("sefer", "element is null");
            return arrayList;
        }
        // Searches all descendants, so rows of nested tables are counted too.
        NodeList elementsByTagName = documentElement.getElementsByTagName("tr");
        if(elementsByTagName.getLength() == 0) {
            arrayList.add(new String[]{"HATA", "HATA"});
            Log.e("sefer", "node is null");
            return arrayList;
        }
        // Starting at 1 skips the first tr. With three tr elements the result holds two arrays,
        // and a single tr gives an empty list.
        for(int i = 1; i < elementsByTagName.getLength(); i++) {
            Node item = elementsByTagName.item(i);
            if(item.getNodeType() == Node.ELEMENT_NODE) {
                NodeList cells = ((Element) item).getElementsByTagName("td");
                // Throws if a row has fewer than two td cells or a cell lacks a data attribute,
                // because each lookup is dereferenced directly.
                String firstData = cells.item(0).getAttributes().getNamedItem("data").getNodeValue();
                String secondData = cells.item(1).getAttributes().getNamedItem("data").getNodeValue();
                arrayList.add(new String[]{
                        cells.item(0).getTextContent(),
                        cells.item(1).getTextContent(),
                        firstData,
                        secondData
                });
            }
        }
        return arrayList;
    }

    /**
     * Builds {first attribute value, first child's value} pairs from every option element after
     * the first. Unlike the other Parsing methods, it returns an empty list rather than an error
     * row when the document or root is missing.
     */
    ArrayList<String[]> ParsingIzbanIstasyon() {
        ArrayList<String[]> arrayList = new ArrayList<>();
        if(this.doc != null) {
            Element documentElement = this.doc.getDocumentElement();
            if(documentElement != null) {
                NodeList elementsByTagName = documentElement.getElementsByTagName("option");
                for(int i = 1; i < elementsByTagName.getLength(); i++) {
                    Node item = elementsByTagName.item(i);
                    if(item.getNodeType() == Node.ELEMENT_NODE) {
                        // Reads the first entry of the attribute map rather than a named
                        // attribute, and throws if an option has no child node.
                        arrayList.add(new String[]{
                                item.getAttributes().item(0).getNodeValue(),
                                item.getChildNodes().item(0).getNodeValue()
                        });
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Same row walk as ParsingIzbanSefer, but it collects the text of the first three td cells. An
     * empty tr list gives an empty list rather than an error row, while a missing document or root
     * still gives the single {"HATA","HATA"} row.
     */
    ArrayList<String[]> ParsingYaklasanOtobus() {
        ArrayList<String[]> arrayList = new ArrayList<>();
        if(this.doc == null) {
            arrayList.add(new String[]{"HATA", "HATA"});
            Log.e("sefer", "doc is null");
            return arrayList;
        }
        Element documentElement = this.doc.getDocumentElement();
        if(documentElement == null) {
            arrayList.add(new String[]{"HATA", "HATA"});
            Log.e("sefer", "element is null");
            return arrayList;
        }
        NodeList elementsByTagName = documentElement.getElementsByTagName("tr");
        if(elementsByTagName.getLength() == 0) {
            Log.e("sefer", "node is null");
            return arrayList;
        }
        // The first tr is skipped here as well, and a row with fewer than three td cells throws.
        for(int i = 1; i < elementsByTagName.getLength(); i++) {
            Node item = elementsByTagName.item(i);
            if(item.getNodeType() == Node.ELEMENT_NODE) {
                NodeList cells = ((Element) item).getElementsByTagName("td");
                arrayList.add(new String[]{
                        cells.item(0).getTextContent(),
                        cells.item(1).getTextContent(),
                        cells.item(2).getTextContent()
                });
            }
        }
        return arrayList;
    }

    ArrayList<String[]> parseIzbanSefer(String uri) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // If builder creation fails, the exception is only printed and db keeps its previous
            // value.
            this.db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // Clearing doc first means a failed parse below leaves null, so the Parsing method reports
        // an error instead of reading the previous document.
        this.doc = null;
        try {
            // DocumentBuilder.parse(String) treats the argument as a URI and reads the content
            // from it. SAX and IO errors are printed, not rethrown.
            this.doc = this.db.parse(uri);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ParsingIzbanSefer();
    }

    /**
     * Same load sequence as parseIzbanSefer, then reads option pairs through ParsingIzbanIstasyon.
     */
    ArrayList<String[]> parseIzbanIstasyon(String uri) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            this.db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        this.doc = null;
        try {
            this.doc = this.db.parse(uri);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ParsingIzbanIstasyon();
    }

    /**
     * Same load sequence, then reads three-cell rows through ParsingYaklasanOtobus.
     */
    ArrayList<String[]> parseYaklasanOtobus(String uri) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            this.db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        this.doc = null;
        try {
            this.doc = this.db.parse(uri);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ParsingYaklasanOtobus();
    }

    /**
     * Turns the route select of an HTML page into {value attribute, text} pairs, one per option
     * after the first.
     */
    ArrayList<String[]> parseHatHtml(String html) {
        // Index 1 is used below, so the page must yield at least two matches; otherwise get throws
        // IndexOutOfBoundsException.
        List<String> tagValues = GeneralHelper.getTagValues(html, "<select class=\"form-control\" name=\"otobus_hat_renk\"", "</select>");
        // The fragment gets a synthetic xml root because the XML parser needs a single root
        // element, and the matching closing tag is appended at parse time. Every menu_id query
        // part is removed from the fragment, and the result must still be well-formed XML or
        // parsing throws.
        String xml = "<xml>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" + tagValues.get(1).replace("&menu_id=57", "");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            this.db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Unlike the URI methods, failures here reach the caller as RuntimeException.
            throw new RuntimeException();
        }
        try {
            this.doc = this.db.parse(new InputSource(new StringReader(xml + "\n</xml>")));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        ArrayList<String[]> arrayList = new ArrayList<>();
        Element documentElement = this.doc.getDocumentElement();
        if (documentElement != null) {
            NodeList elementsByTagName = documentElement.getElementsByTagName("option");
            // Index 1 skips the first option.
            for (int i = 1; i < elementsByTagName.getLength(); i++) {
                Node item = elementsByTagName.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    arrayList.add(new String[]{item.getAttributes().getNamedItem("value").getNodeValue(), item.getTextContent()});
                }
            }
        }
        return arrayList;
    }

    /**
     * Builds a standalone HTML page string from three table fragments of the given page; no XML
     * parsing takes place.
     */
    String parseSeferHtml(String html) {
        // Widths of 99% are rewritten to 50% before searching, so tables declared at 99% also
        // match the 50% start marker. The two 50% matches and the first 100% match are placed in
        // that order inside a fixed-width div, and fewer matches make get throw.
        List<String> tagValues = GeneralHelper.getTagValues(html.replace("99%", "50%"), "<table width=\"50%\" cellpadding=\"5\" cellspacing=\"0\"", "</table>");
        return "<!DOCTYPE html>\n\t\t<html lang=\"tr\">\n\t\t<head>\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-9\" />\n\t\t<title>IETT Sefer Saatleri API</title>\n\t\t<style>\n\n\t\t.tableee {\n\t\t\tbackground:#f0f0f0;\n\t\t\tmargin:0px;\n\t\t\tborder:#ccc 1px solid;\n\t\t\tfont-weight:bold;\n\t\t\tcolor:#3f3f3f;\n\n\t\t}\n\t\t.tableee_saat {\n\t\t\tbackground:#f0f0f0;\n\t\t\tmargin-bottom:5px;\n\t\t\tborder:#ccc 1px solid;\n\t\t\tfont-weight:bold;\n\t\t\tcolor:#3f3f3f;\n\t\t\tfont-size:12px;\n\t\t\tfloat: left;\n\t\t\tpadding:3px;\n\t\t}\n\n\t\t\t\n\t\t/* To make table heading with different color */\n\t\t.tableee th { \n\t\tbackground:#f0f0f0;\n\t\t}\n\t\t.tableee_saat th { \n\t\tbackground:#f0f0f0;\n\t\tborder:#ccc 1px solid;\n\t\t}\n\n\t\t.tableee_saat td { \n\t\tborder:#ccc 1px solid;\n\t\t}\n\n\t\t/* Table to look like zebra cross */\n\t\t.tbody tr:nth-child(odd) {\n\t\t   background-color: #fff;\n\t\t\tborder-left-color:#000;\n\t\t\tborder:#ccc 1px solid;\n\t\t}\n\n\t\t.tbody td:nth-child(odd) {\n\n\t\t   border-left-color:#000;\n\t\t   border:#ccc 1px solid;\n\n\t\t}\n\n\t\t.tableee a\n\t\t{\n\t\t\ttext-decoration:none;\n\n\t\t}\n\t\t.tableee a:hover\n\t\t{\n\t\t\ttext-decoration:none;\n\n\t\t}\n\t\t/*.highslide-html-content {\n\t\tdisplay: none;\n\t\twidth: 400px;\n\t\tpadding: 0 5px 5px 5px;\n\t\t}*/\n\t\t</style>\n\n\t\t<script type=\"text/javascript\" src=\"dosyalar/highslide-with-html.js\"></script>\n\t\t<link rel=\"stylesheet\" type=\"text/css\" href=\"dosyalar/highslide.css\" />\n\t\t\n\t\t<script type=\"text/javascript\">\n\t\t\t// Apply the Highslide settings\n\t\t\ths.graphicsDir = \"http://www.eskisehir.bel.tr/lightbox_highslide/highslide/graphics/\";\n\t\t\ths.outlineType = \"rounded-white\";\n\t\t\ths.outlineWhileAnimating = true;\n\t\t\ths.align = \"center\";\n\t\t\ths.transitions = [\"expand\", \"crossfade\"];\n\t\t\ths.fadeInOut = true;\n\t\t</script>\n\n\n\t\t</head>\n\n\t\t<body>\n\t\t\t<div style='width:600px; margin:auto;'>\n" + tagValues.get(0) + tagValues.get(1) + GeneralHelper.getTagValues(html.replace("99%", "50%"), "<table width='100%' border='0' cellpadding='5' cellspacing='0'", "</table>").get(0) + "</div></body></html>";
    }

    /**
     * Extracts {caption, image URL} pairs from the item blocks of a gallery page, one img element
     * per block.
     */
    ArrayList<String[]> parseTramvayHtml(String html) {
        List<String> tagValues = GeneralHelper.getTagValues(html, "<div class=\"item\">", "</a></h5>");
        String xml = "<xml>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n";
        for(int i = 0; i < tagValues.size(); i++) {
            String itemHtml = tagValues.get(i) + "\n</div>\n</div>\n";
            xml += GeneralHelper.getTagValues(itemHtml, "<a href=\"", " class=\"item popup-gallery\">").get(0).replace(" class=\"item popup-gallery\"", "").replace("<a href", "<img src") + GeneralHelper.getTagValues(itemHtml, "<h5><a href=\"#\">", "</a></h5>").get(0).replace("<h5><a href=\"#\">", "").replace("</a></h5>", "").trim() + "</img>\n";
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            this.db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeException();
        }
        try {
            this.doc = this.db.parse(new InputSource(new StringReader(xml + "\n</xml>")));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        ArrayList<String[]> arrayList = new ArrayList<>();
        Element documentElement = this.doc.getDocumentElement();
        if (documentElement != null) {
            NodeList elementsByTagName = documentElement.getElementsByTagName("img");
            // Starts at 0, so every img element becomes an entry, unlike the option lists that
            // skip their first element.
            for (int i = 0; i < elementsByTagName.getLength(); i++) {
                Node item = elementsByTagName.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    // The src value is prefixed with the site root to form the full image URL.
                    arrayList.add(new String[]{item.getTextContent(), "https://www.estram.com.tr/" + item.getAttributes().getNamedItem("src").getNodeValue()});
                }
            }
        }
        return arrayList;
    }
}
