/*
 * Extracts the errCode and errInfo attributes from the first Resp element in an XML response and
 * returns them as a pair. It returns null when parsing fails or no Resp element exists.
 */
package com.solritra.dmrcmnmoneytransfer.utils;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

    public static Pair<String, String> getErrorDetails(String response) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it, to block external entities
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // getBytes encodes the response with the platform default charset before parsing.
            Document doc = db.parse(new ByteArrayInputStream(response.getBytes()));
            doc.getDocumentElement().normalize();

            // Matches Resp at any depth, in document order, so only the first match is read.
            NodeList respNodes = doc.getElementsByTagName("Resp");
            if (respNodes != null && respNodes.getLength() > 0) {
                Node respNode = respNodes.item(0);
                if (respNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element respElem = (Element) respNode;
                    // A missing attribute yields an empty string rather than null, so the pair can
                    // hold empty values.
                    String errCode = respElem.getAttribute("errCode");
                    String errInfo = respElem.getAttribute("errInfo");
                    System.out.println("errCode: " + errCode);
                    System.out.println("errInfo: " + errInfo);
                    return new Pair<>(errCode, errInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
